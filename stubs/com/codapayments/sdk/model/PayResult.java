// Stand-in for the Coda Payments SDK's payment result (a billing service, not rebuilt here).
package com.codapayments.sdk.model;

public class PayResult {
	public static final short RESULT_UNPAID = 1;
	private final String orderId;
	private final short resultCode;

	public PayResult(String orderId, short resultCode) {
		this.orderId = orderId;
		this.resultCode = resultCode;
	}

	@Override
	public String toString() {
		return "order=" + orderId + " resultCode=" + resultCode + " (unpaid)";
	}
}
