/*
 * Single-method callback that hands an item name, a currency string and a price to its
 * implementer.
 */
package com.bravalio.platform.android.interfaces;

public interface OnBuyListener{
    void onBuy(String itemName, String mCurrency, double mPrice);
}
