/*
 * Static helpers shared across the SDK. makeRequest is the HTTP path: it sends a form POST
 * carrying the session cookies held in Xinyd's QQW* fields. It then writes back whatever session
 * cookies the server sets, so consecutive calls share one session through those static fields.
 * Each database helper fetches the XinydDBManager instance for the given context and forwards one
 * call.
 */
package com.bravalio.platform.android.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.db.XinydDBManager;
import com.bravalio.platform.android.model.Order;
import com.bravalio.platform.android.model.XinydUser;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's shared helpers: requests to the platform's server, which carry the session held in
 * Xinyd's QQW* fields, the loading dialog, and the local database's user and order records.
 */
public class XinydUtil {
	/**
	 * Posts the params and mid as a form, with the session in Xinyd's QQW* fields as its cookies,
	 * and returns the reply body. The server's session cookies go into those fields. A status other
	 * than 200 or a failed connection is an IOException.
	 */
	public static String makeRequest(String url, Map<String, String> params, int mid) throws IOException {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			form.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		// mid is appended after the params, so a mid key already in params is sent twice.
		form.add(new BasicNameValuePair("mid", String.valueOf(mid)));
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		// Fixed order of the four session cookies, each pairing its name with the current value in
		// Xinyd.
		String[][] session = { { "QQWSID", Xinyd.QQWSID }, { "QQWUID", Xinyd.QQWUID }, { "QQWUNAME", Xinyd.QQWUNAME },
				{ "QQWTOKEN", Xinyd.QQWTOKEN } };
		StringBuilder cookies = new StringBuilder();
		for (String[] cookie : session) {
			// Empty or null values are skipped, so before sign-in no Cookie header is sent. For
			// example, with only QQWSID=a and QQWTOKEN=b set, the header is QQWSID=a; QQWTOKEN=b.
			if (TextUtils.isEmpty(cookie[1])) continue;
			if (cookies.length() > 0) cookies.append("; ");
			cookies.append(cookie[0]).append('=').append(cookie[1]);
		}
		if (cookies.length() > 0) post.setHeader("Cookie", cookies.toString());
		// A new client per call, so its cookie store starts empty and afterwards holds only what
		// this reply set.
		DefaultHttpClient client = new DefaultHttpClient();
		String body;
		HttpResponse response;
		try {
			response = client.execute(post);
			// The body is read before the connection manager shuts down, since shutting down
			// closes the connection the body streams from.
			body = EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			// Runs even when execute throws; the IOException still propagates to the caller.
			client.getConnectionManager().shutdown();
		}
		// The status is checked after reading the body. A non-200 reply throws, so its body is
		// dropped and the session fields stay unchanged.
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IOException("server answered " + response.getStatusLine());
		}
		// Only the four known names are copied; a session cookie the server did not set keeps its
		// previous value in Xinyd.
		for (Cookie cookie : client.getCookieStore().getCookies()) {
			if ("QQWSID".equals(cookie.getName())) Xinyd.QQWSID = cookie.getValue();
			else if ("QQWUID".equals(cookie.getName())) Xinyd.QQWUID = cookie.getValue();
			else if ("QQWUNAME".equals(cookie.getName())) Xinyd.QQWUNAME = cookie.getValue();
			else if ("QQWTOKEN".equals(cookie.getName())) Xinyd.QQWTOKEN = cookie.getValue();
		}
		return body;
	}

	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		return dialog;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// 10 dp at density 1.5 gives 15.5, which becomes 15.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isNetAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void add_user(Context context, XinydUser user) {
		XinydDBManager.getInstance(context).add_user(user);
	}

	public static void delete_user(Context context, String uid) {
		XinydDBManager.getInstance(context).delete_user(uid);
	}

	public static XinydUser get_user_by_id(Context context, String uid) {
		return XinydDBManager.getInstance(context).get_user_by_id(uid);
	}

	public static void add_order(Context context, Order order) {
		XinydDBManager.getInstance(context).add_order(order);
	}
}
