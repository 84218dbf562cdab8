package com.bravalio.platform.android.model;

/**
 * A package of the pay_amount table, as PurchaseBaseFragment.packages holds them.
 */
public class Pay_amount {
}
