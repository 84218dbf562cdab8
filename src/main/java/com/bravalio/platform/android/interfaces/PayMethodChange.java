package com.bravalio.platform.android.interfaces;

import com.bravalio.platform.android.model.Payment_method;

/**
 * Callback telling a payment page that the chosen payment method changed.
 */
public interface PayMethodChange {
    void onMethodChanged(Payment_method method);
}
