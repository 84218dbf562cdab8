package com.bravalio.platform.android.model;

/**
 * An order created on the platform's server: a row of the pay_order table.
 */
public class Order {
	private String user_id;
	private double exchange;
	private String order_sn;
	private double pay_amount;

	public Order(String user_id, double exchange, String order_sn, double pay_amount) {
		this.user_id = user_id;
		this.exchange = exchange;
		this.order_sn = order_sn;
		this.pay_amount = pay_amount;
	}

	public String getUser_id() {
		return user_id;
	}

	public double getExchange() {
		return exchange;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public double getPay_amount() {
		return pay_amount;
	}
}
