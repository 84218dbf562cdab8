// Stand-in for the MOL payment SDK's callback (a billing service, not rebuilt here).
package com.mol.payment;

import android.os.Bundle;

public interface PaymentListener {
	void onBack(int code, Bundle result);
}
