/*
 * Turns a tap on a purchasable row into a server order for the GameOn method. When the server
 * accepts it, the order is recorded locally and the payment page the server returns is shown. buy
 * asks Xinyd.get_order_web for an order and parses the JSON reply. It then stores an Order through
 * XinydUtil.add_order and hands initial_res to the hosting PurchaseActivity. All other list
 * behaviour comes from GVItemAdapter.
 */
package com.bravalio.platform.android.adapter;

import android.content.Context;
import android.os.Handler;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Order;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for GameOn purchases: Buy creates an order with need_initial 1 and opens the server's
 * initial_res page through PurchaseActivity.unipinChange.
 */
public class GameOnItemAdapter extends GVItemAdapter {

	/**
	 * Passes every argument to GVItemAdapter unchanged; this adapter keeps no state of its own.
	 */
	public GameOnItemAdapter(Context context, Payment_method method, ArrayList<Gold> amounts, int item_type, Handler handler, ArrayList<Giftbag> giftbags) {
		super(context, method, amounts, item_type, handler, giftbags);
	}

	/** Buy on a row: the order is created with need_initial 1 and its initial_res page opens. */
	@Override
	protected void buy(Gold gold) {
		try {
			// The 1 after the currency name is the need_initial flag. The currency name comes from
			// indexing Constant.CURRENCY_NAME with the Gold's currency index, so an index outside
			// that array throws before any request is sent.
			String order = Xinyd.get_order_web(Xinyd.SERVER_ID, method.getPay_type_id(), method.getPay_method_id(), gold.getAmount(),
					Constant.CURRENCY_NAME[gold.getCurrency()], 1, Xinyd.channel_id, item_type, gold.getTotal());
			JSONObject orderObject = new JSONObject(order);
			// Only error_code 0 counts as success. If error_code is missing, getInt throws
			// JSONException, which ends in the same initial_order_failed toast as a nonzero code.
			if (orderObject.getInt("error_code") == 0) {
				// The local record is written before the page opens. If exchange or order_sn is
				// missing, the JSONException skips both steps. The context cast requires this
				// adapter to be hosted by PurchaseActivity.
				XinydUtil.add_order(context, new Order(Xinyd.XYD_USER_ENTITY.getUser_id(), orderObject.getDouble("exchange"),
						orderObject.getString("order_sn"), gold.getAmount()));
				((PurchaseActivity) context).unipinChange(orderObject.optString("initial_res"));
			} else {
				XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("initial_order_failed"));
			}
		} catch (IOException e) {
			// A network failure gets its own tip, separate from a refused or unreadable order.
			XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("ensure_network"));
		} catch (JSONException e) {
			XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("initial_order_failed"));
		}
	}
}
