/*
 * Fragment whose whole area is a WebView loading the URL given at construction. Setting a
 * WebViewClient keeps link navigation inside this view rather than handing it to a browser.
 */
package com.bravalio.platform.android.purchases;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a payment provider's page, the order's initial_res, inside the picker's pay_content.
 */
public class UniPinWebView extends Fragment {
	private String url;
	private Activity activity;

	public UniPinWebView() {
	}

	public UniPinWebView(String url, Activity activity) {
		this.url = url;
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built on the activity passed in; both the activity and the url come only
		// from the two-argument constructor.
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		return webView;
	}
}
