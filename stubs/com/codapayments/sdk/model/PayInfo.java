// Stand-in for the Coda Payments SDK's payment request (a billing service, not rebuilt here).
package com.codapayments.sdk.model;

import java.util.ArrayList;

public class PayInfo {
	final String apiKey;
	final String orderId;
	final short country;
	final short currency;
	final String environment;
	final ArrayList<ItemInfo> items;

	public PayInfo(String apiKey, String orderId, short country, short currency, String environment, ArrayList<ItemInfo> items) {
		this.apiKey = apiKey;
		this.orderId = orderId;
		this.country = country;
		this.currency = currency;
		this.environment = environment;
		this.items = items;
	}

	public String getOrderId() {
		return orderId;
	}

	@Override
	public String toString() {
		return "order=" + orderId + " country=" + country + " currency=" + currency + " env=" + environment + " items=" + items;
	}
}
