/*
 * Lists purchasable amounts as rows, each with a buy button that opens a payment order in TWD with
 * the server. getView fills an inflated row from mList and keeps the item's price in the button's
 * tag. A click copies that price into selectedPrice and posts the order request. On success it
 * notifies mainHandler, records the order locally on a worker thread and passes the returned
 * redirect to the hosting PurchaseActivity. Each finished row is handed to the base class's
 * getView before it is shown.
 */
package com.bravalio.platform.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Order;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalItemAdapter extends ItemBaseAdapter {
	
	/**
	 * Price of the most recently clicked buy button, as an int, and -1 until the first click; the
	 * order-recording thread reads it after the click handler has set it.
	 */
	private int selectedPrice;
	
	public PayPalItemAdapter(Context context, Payment_method method, ArrayList<Gold> goldlist, int item_type, Handler mainHandler, ArrayList<Giftbag> giftbags) {
		super(context, method, goldlist, item_type, mainHandler, giftbags);
		selectedPrice=-1;
	}

	// No notice row here: one row an amount.
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder viewHolder;
		// Rows are inflated once and their views are cached in a ViewHolder stored as the view's
		// tag, so recycled rows skip the lookups.
		if(convertView==null){
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = (RelativeLayout) inflater.inflate(context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
			viewHolder.total = (TextView) convertView.findViewById(context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView) convertView.findViewById(context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
	        // The detail text shows the basic amount struck through, beside the larger total.
	        viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	        viewHolder.buy = (Button)convertView.findViewById(context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
		}else 
			viewHolder = (ViewHolder) convertView.getTag();
		// The %,d pattern groups thousands, so a total of 12000 shows as 12,000 followed by
		// type_name.
		viewHolder.total.setText(String.format("%,d", mList.get(position).getTotal()) + type_name);
		DecimalFormat df = new DecimalFormat("###,###");
		viewHolder.detail.setText(df.format(mList.get(position).getBasic()) + type_name);
		viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(position).getCurrency()] + df.format(mList.get(position).getAmount()));
		// The int cast drops any fraction, so an amount of 149.99 is stored as 149; onClick reads
		// this tag rather than the position.
		viewHolder.buy.setTag((int) mList.get(position).getAmount());
		viewHolder.buy.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				selectedPrice=(Integer) v.getTag();
				HashMap<String, String> post = new HashMap<String, String>();
				// Payment type, method and currency are fixed for this adapter rather than taken
				// from method.
				post.put("need_initial", "1");
				post.put("tradeseq", "");
				post.put("pay_amount", "0");
				post.put("uid", Xinyd.XYD_USER_ENTITY.getUser_id());
				post.put("app_id", Xinyd.APP_ID);
				post.put("game_id", String.valueOf(Xinyd.GAME_ID));
				post.put("server_id", String.valueOf(Xinyd.SERVER_ID));
				post.put("sdk_id", String.valueOf(Xinyd.channel_id));
				post.put("pay_type_id", String.valueOf(2));
				post.put("currency_name", "TWD");
				post.put("method_id", String.valueOf(1));
				post.put("device_id", Xinyd.IMEI);						
				post.put("goods_type", String.valueOf(0));
				post.put("yuanbao_amount", String.valueOf(0));
				try {
					// getInt and getString throw JSONException when a key is absent, which lands
					// in the catch below; a non-zero error_code falls through and nothing happens.
					String res = XinydUtil.makeRequest(Xinyd.LOGIN_URL, post, 65483);	
					JSONObject orderObject = new JSONObject(res);
					int error_code = orderObject.getInt("error_code");
					if(error_code==0){
						Message msg2 = mainHandler.obtainMessage();
						// Message what = 2 goes to the main handler before the order is recorded
						// or the redirect is followed.
						msg2.what = 2;
						mainHandler.sendMessage(msg2);

						final String orderId = orderObject.getString("order_sn");
						final double exchange = orderObject.getDouble("exchange");
						// The order is stored through add_order off the calling thread, using the
						// selectedPrice set at the start of this click.
						Thread net_worker = new Thread(new Runnable(){
							@Override
							public void run() {
								Order order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(), exchange, orderId, selectedPrice);
								XinydUtil.add_order(context, order);
							}
						});

						net_worker.start();
						
						// optString yields an empty string when initial_res is missing, and the
						// cast on the next line fails with ClassCastException unless the context
						// is a PurchaseActivity.
						String redirect_url=orderObject.optString("initial_res");
						((PurchaseActivity)context).unipinChange(redirect_url);
						
					} 
                }catch (IOException e) {
                	// Failures are only printed, so the user sees no message.
                	e.printStackTrace();
				}catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		// The filled row is passed to the base class's getView, and whatever it returns is shown.
		return super.getView(position, convertView, parent);
	}

}
