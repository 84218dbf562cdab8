/*
 * A value for one purchasable row: the pay type and method it belongs to, the price with its
 * currency index, and the game currency it grants. That grant is held as basic, extra and huodong
 * parts alongside their total. Only its constructors set the fields, and payment pages build these
 * for their adapters to read when creating orders.
 */
package com.bravalio.platform.android.model;

/**
 * One purchasable amount: a row of the pay_amount table (price, currency index, and the game
 * currency it buys).
 */
public class Gold {
	private int pay_type_id;
	private int pay_method_id;
	private int currency;
	private double amount;
	/**
	 * Game currency granted; the fixed lists on the payment pages pass the same number as basic,
	 * with zero extra and huodong.
	 */
	private long total;
	private long basic;
	private long extra;
	private long huodong;
	/**
	 * Empty rather than null when the eight-argument constructor is used, so callers can read it
	 * without a null check.
	 */
	private String product_id = "";

	public Gold(int pay_type_id, int pay_method_id, int currency, double amount, long total, long basic, long extra, long huodong) {
		this.pay_type_id = pay_type_id;
		this.pay_method_id = pay_method_id;
		this.currency = currency;
		this.amount = amount;
		this.total = total;
		this.basic = basic;
		this.extra = extra;
		this.huodong = huodong;
	}

	public Gold(int pay_type_id, int pay_method_id, int currency, double amount, long total, long basic, long extra, long huodong, String product_id) {
		// Fills the eight shared fields through the other constructor, then replaces the empty
		// product_id.
		this(pay_type_id, pay_method_id, currency, amount, total, basic, extra, huodong);
		this.product_id = product_id;
	}

	public double getAmount() {
		return amount;
	}

	public long getTotal() {
		return total;
	}

	public long getBasic() {
		return basic;
	}

	public int getCurrency() {
		return currency;
	}

	public String getProduct_id() {
		return product_id;
	}
}
