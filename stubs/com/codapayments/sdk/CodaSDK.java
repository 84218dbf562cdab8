// Stand-in for the Coda Payments SDK (a billing service, not rebuilt here). pay() logs the request,
// creates the given handler class and hands it an unpaid result.
package com.codapayments.sdk;

import android.content.Context;
import android.util.Log;

import com.codapayments.sdk.interfaces.PaymentResultHandler;
import com.codapayments.sdk.model.PayInfo;
import com.codapayments.sdk.model.PayResult;

public class CodaSDK {
	public static final String TAG = "CodaSDK";
	private final Class<?> handlerClass;

	private CodaSDK(Class<?> handlerClass) {
		this.handlerClass = handlerClass;
	}

	public static CodaSDK getInstance(Context context, Class<?> handlerClass) {
		return new CodaSDK(handlerClass);
	}

	public void pay(PayInfo payInfo) {
		Log.i(TAG, "pay " + payInfo);
		try {
			PaymentResultHandler handler = (PaymentResultHandler) handlerClass.getDeclaredConstructor().newInstance();
			handler.handleResult(new PayResult(payInfo.getOrderId(), PayResult.RESULT_UNPAID));
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no result handler " + handlerClass, e);
		}
	}
}
