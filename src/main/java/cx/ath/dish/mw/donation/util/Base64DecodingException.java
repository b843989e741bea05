/*
 * Checked, so decode's callers must handle it; the platform exception stays as its cause.
 */
package cx.ath.dish.mw.donation.util;

/**
 * Thrown by Base64Coder.decode for text that is not Base64.
 */
public class Base64DecodingException extends Exception {

	public Base64DecodingException(Throwable cause) {
		super(cause);
	}
}
