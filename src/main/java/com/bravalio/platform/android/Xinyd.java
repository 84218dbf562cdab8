package com.bravalio.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.webkit.CookieManager;

import com.bravalio.platform.android.interfaces.OnBuyListener;
import com.bravalio.platform.android.interfaces.OnLoginListener;
import com.bravalio.platform.android.interfaces.OnPurchaseListener;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry: a game calls init once, then login to sign the player in and purchase to sell
 * game currency. Every request goes to the platform's server at LOGIN_URL, the game's setting.
 */
public class Xinyd {
	public static String PACKAGE_NAME;
	public static String LANG = "indo";
	public static String LOGIN_URL;
	public static String APP_ID;
	public static String IMEI;
	public static int GAME_ID;
	public static int SERVER_ID;
	public static int channel_id = 2;

	public static String QQWSID = "";
	public static String QQWUID = "";
	public static String QQWUNAME = "";
	public static String QQWTOKEN = "";

	public static XinydUser XYD_USER_ENTITY;
	public static OnLoginListener XYD_LOGIN_LISTENER;
	public static OnPurchaseListener XYD_PURCHASE_LISTENER;
	/** The game's Google Play billing, handed to the GooglePlay page when PurchaseActivity opens it. */
	public static OnBuyListener XYD_BUY_LISTENER;

	public static void init(Context context, String appId, int gameId, String loginUrl) {
		PACKAGE_NAME = context.getPackageName();
		APP_ID = appId;
		GAME_ID = gameId;
		LOGIN_URL = loginUrl;
		IMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Opens the account screen; the listener gets the signed-in user. */
	public static void login(Activity activity, OnLoginListener listener) {
		XYD_LOGIN_LISTENER = listener;
		Intent intent = new Intent(activity, Navigate.class);
		intent.putExtra("isLandscape", activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		intent.putExtra("login_url", LOGIN_URL);
		intent.putExtra("packageName", PACKAGE_NAME);
		activity.startActivity(intent);
	}

	/** Opens the payment picker for the given game server. */
	public static void purchase(Activity activity, int serverId, OnPurchaseListener listener, OnBuyListener buyListener) {
		SERVER_ID = serverId;
		XYD_PURCHASE_LISTENER = listener;
		XYD_BUY_LISTENER = buyListener;
		activity.startActivity(new Intent(activity, PurchaseActivity.class));
	}

	/** Ends the session: the session fields, which makeRequest sends as cookies, and the WebView's cookies. */
	public static void clear_cookie() {
		QQWSID = "";
		QQWUID = "";
		QQWUNAME = "";
		QQWTOKEN = "";
		CookieManager.getInstance().removeAllCookies(null);
	}

	/** Creates an order on the platform's server for the signed-in user and returns its reply. */
	public static String get_order_web(int server_id, int pay_type_id, int method_id, double pay_amount, String currency_name,
			int need_initial, int sdk_id, int goods_type, long yuanbao_amount) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pay_type_id", String.valueOf(pay_type_id));
		params.put("method_id", String.valueOf(method_id));
		params.put("pay_amount", String.valueOf(pay_amount));
		params.put("server_id", String.valueOf(server_id));
		params.put("currency_name", currency_name);
		params.put("need_initial", String.valueOf(need_initial));
		params.put("sdk_id", String.valueOf(sdk_id));
		params.put("uid", XYD_USER_ENTITY.getUser_id());
		params.put("tradeseq", "");
		params.put("game_id", String.valueOf(GAME_ID));
		params.put("app_id", APP_ID);
		params.put("device_id", IMEI);
		params.put("goods_type", String.valueOf(goods_type));
		params.put("yuanbao_amount", String.valueOf(yuanbao_amount));
		return XinydUtil.makeRequest(LOGIN_URL, params, 65483);
	}
}
