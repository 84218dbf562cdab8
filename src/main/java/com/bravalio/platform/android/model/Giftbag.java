/*
 * Model for one giftbag record built from a server JSON object. The constructor reads nine keys
 * into fields and records in init_success whether every read succeeded. The other members are
 * plain getters and setters that do no validation. The purchase fragments filter lists of these
 * objects by pay type, method and price.
 */
package com.bravalio.platform.android.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Giftbag {
	
	// server data params
	private int package_id;
	/**
	 * Filled from the "giftbag_class" key, not from a "package_class" key.
	 */
	private String package_class;
	private String package_name;
	private int   giftbag_id;
	private int    game_id;        
	/**
	 * Filled from the JSON "amount" key; the fragments truncate it to int when matching it against
	 * their price lists.
	 */
	private double price;         // price
	private int currency;         // currency
	private int is_use;
	private int pay_type_id;
	private int method_id;
	
	// flag
	private boolean init_success;
	
	/**
	 * Reads the keys in a fixed order, and the first missing or mistyped key throws. Fields read
	 * before that key keep their values, and the rest stay at Java defaults (0 or null). For
	 * example, JSON without "currency" leaves class, name, giftbag_id, game_id and price set, but
	 * currency, is_use, pay_type_id and method_id stay 0.
	 */
	public Giftbag(JSONObject json){
		try {
			this.package_class = json.getString("giftbag_class");
			this.package_name = json.getString("giftbag_name");
			this.giftbag_id = json.getInt("giftbag_id");
			this.game_id = json.getInt("game_id");
			this.price = json.getDouble("amount");
			this.currency = json.getInt("currency");
			this.is_use = json.getInt("is_use");
			this.pay_type_id = json.getInt("pay_type_id");
			this.method_id = json.getInt("method_id");
			// Reached only after all nine reads succeed.
			init_success = true;
		} catch (JSONException e) {
			init_success = false;
			Log.e("aaa","get giftbag failed beacuse:"+e.getMessage());
		}
	}
	
	/**
	 * get giftbag_class
	 * */
	public String getPackage_class() {
		return package_class;
	}

	/**
	 * set giftbag_class
	 * */
	public void setPackage_class(String package_class) {
		this.package_class = package_class;
	}

	/**
	 * get giftbag_name
	 * */
	public String getPackage_name() {
		return package_name;
	}

	/**
	 * set giftbag_name
	 * */
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	/**
	 * get giftbag_id
	 * */
	public int getGiftbag_id() {
		return giftbag_id;
	}

	/**
	 * set giftbag_id
	 * */
	public void setGiftbag_id(int giftbag_id) {
		this.giftbag_id = giftbag_id;
	}

	/**
	 * get game_id
	 * */
	public int getGame_id() {
		return game_id;
	}

	/**
	 * set game_id
	 * */
	public void setGame_id(int game_id) {
		this.game_id = game_id;
	}

	/**
	 * get amount
	 * */
	public double getPrice() {
		return price;
	}

	/**
	 * set amount
	 * */
	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * get currency
	 * */
	public int getCurrency() {
		return currency;
	}

	/**
	 * set currency
	 * */
	public void setCurrency(int currency) {
		this.currency = currency;
	}

	/**
	 * @return the is_use
	 */
	public int getIs_use() {
		return is_use;
	}

	/**
	 * set is_use
	 */
	public void setIs_use(int is_use) {
		this.is_use = is_use;
	}

	/**
	 * @return the pay_type_id
	 */
	public int getPay_type_id() {
		return pay_type_id;
	}

	/**
	 * @param pay_type_id the pay_type_id to set
	 */
	public void setPay_type_id(int pay_type_id) {
		this.pay_type_id = pay_type_id;
	}

	/**
	 * @return the method_id
	 */
	public int getMethod_id() {
		return method_id;
	}

	/**
	 * @param method_id the method_id to set
	 */
	public void setMethod_id(int method_id) {
		this.method_id = method_id;
	}

	/**
	 * A failed parse still yields an object, so callers need this flag before trusting the
	 * getters.
	 */
	public boolean isInit_success() {
		return init_success;
	}

	public void setInit_success(boolean init_success) {
		this.init_success = init_success;
	}

}
