/*
 * Immutable holder of one billing response code. BillingHelper builds it and hands it to its
 * listeners, which test it with isSuccess or isFailure.
 */
package cx.ath.dish.mw.donation.billing;

/**
 * The response code of a billing call; 0 is success, any other code a failure.
 */
public final class BillingResult {
	private final int response;

	BillingResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == BillingHelper.RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
