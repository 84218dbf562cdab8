// Stand-in for the MOL payment SDK (a billing service, not rebuilt here). Each pay call logs the
// request and answers the listener unpaid: a non-zero code with the request's bundle.
package com.mol.payment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class MOLPayment {
	public static final String TAG = "MOLPayment";
	public static final int UNPAID = 1;

	public MOLPayment(Context context, String applicationCode, String secretKey) {}

	public static void setTestMode(boolean testMode) {}

	private void pay(String method, Bundle request, PaymentListener listener) {
		Log.i(TAG, method + " reference=" + request.getString("referenceId") + " amount=" + request.getLong("amount")
				+ " " + request.getString("currencyCode") + " customer=" + request.getString("customerId"));
		listener.onBack(UNPAID, request);
	}

	public void pinPay(Context context, Bundle request, PaymentListener listener) { pay("pinPay", request, listener); }

	public void walletPay(Context context, Bundle request, PaymentListener listener) { pay("walletPay", request, listener); }
}
