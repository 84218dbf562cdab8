package com.bravalio.platform.android.interfaces;

/**
 * Callback a game passes to Xinyd.purchase: code 0 when a payment went through.
 */
public interface OnPurchaseListener {
    void onComplete(int code, String msg);
}
