package com.bravalio.platform.android.asynctask;

import android.content.Context;

/**
 * Order task the adapters construct before they create an order; the order itself goes through
 * Xinyd.get_order_web or XinydUtil.makeRequest.
 */
public class GetOrderWeb {

	public GetOrderWeb(Context context) {
	}
}
