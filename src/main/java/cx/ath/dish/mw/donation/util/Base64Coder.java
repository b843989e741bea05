/*
 * Static wrappers over android.util.Base64; the private constructor blocks instances. decode reads
 * input with the DEFAULT flag and turns the platform's IllegalArgumentException into the checked
 * Base64DecodingException.
 */
package cx.ath.dish.mw.donation.util;

import android.util.Base64;

/**
 * Base64 for the billing keys and signatures, on top of android.util.Base64.
 */
public final class Base64Coder {

	private Base64Coder() {
	}

	/** Encodes without line breaks. */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String str) throws Base64DecodingException {
		try {
			return Base64.decode(str, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new Base64DecodingException(e);
		}
	}
}
