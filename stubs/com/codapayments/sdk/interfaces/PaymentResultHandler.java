// Stand-in for the Coda Payments SDK's result handler (a billing service, not rebuilt here).
package com.codapayments.sdk.interfaces;

import com.codapayments.sdk.model.PayResult;

public interface PaymentResultHandler {
	void handleResult(PayResult result);

	void handleClose(PayResult result);
}
