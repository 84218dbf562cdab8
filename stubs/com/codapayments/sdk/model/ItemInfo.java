// Stand-in for the Coda Payments SDK's item (a billing service, not rebuilt here).
package com.codapayments.sdk.model;

public class ItemInfo {
	private final String code;
	private final String name;
	private final double price;
	private final short type;

	public ItemInfo(String code, String name, double price, short type) {
		this.code = code;
		this.name = name;
		this.price = price;
		this.type = type;
	}

	@Override
	public String toString() {
		return code + "/" + name + "/" + price + "/" + type;
	}
}
