/*
 * Shows one list row per Gold entry, with a grouped total, a struck-through basic amount and a buy
 * button labelled with currency and price. A click on buy posts an order request to
 * Xinyd.LOGIN_URL, and its merchant_data carries the service id mapped from the clicked price.
 * When the reply's error_code is 0, it notifies mainHandler with what 2, stores an Order on a
 * background thread and hands initial_res to PurchaseActivity.unipinChange. The click handler and
 * that thread share the selectedPrice field, and context must be a PurchaseActivity for the final
 * cast.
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

public class MyCardWeb_yuanchuandianxinItemAdapter extends ItemBaseAdapter {
	
	/**
	 * Holds the price of the most recently clicked buy button and is shared by all rows; it stays
	 * -1 until the first click.
	 */
	private int selectedPrice = -1;
	// service id for each price point
	private HashMap<String, String> serviceId = null;
	
	public MyCardWeb_yuanchuandianxinItemAdapter(Context mContext, Payment_method mObj,
			ArrayList<Gold> mList, int item_type, Handler handler, ArrayList<Giftbag> giftbagList) {
		super(mContext, mObj, mList, item_type, handler, giftbagList);
		// Keys are decimal price strings and must equal String.valueOf of the int button tag, e.g.
		// amount 150.0 gives tag 150 and key "150".
		serviceId = new HashMap<String, String>();
		serviceId.put("50", "SPS0248335");
		serviceId.put("150", "SPS0248336");
		serviceId.put("300", "SPS0248337");
		serviceId.put("350", "SPS0248338");
		serviceId.put("400", "SPS0248339");
		serviceId.put("450", "SPS0248340");
		serviceId.put("500", "SPS0248341");
		serviceId.put("1000", "SPS0248342");
		serviceId.put("1150", "SPS0248343");
		serviceId.put("2000", "SPS0248344");
		
	}

	// No notice row here: one row an amount.
	@Override
	public int getCount() {
		// The count is exactly the list size, so an empty list shows no rows.
		return mList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final int pos = position;
		
		ViewHolder viewHolder;
		
		// Inflates only when there is no recycled view, looking up the layout and view ids by name
		// inside Xinyd.PACKAGE_NAME at runtime.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = (RelativeLayout)inflater.inflate(
					context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
			
			viewHolder.total = (TextView)convertView.findViewById(
					context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView)convertView.findViewById(
					context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			// The strike-through flag is set once at inflation, and recycled rows keep it.
			viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
			viewHolder.buy = (Button)convertView.findViewById(
					context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			
			// Keeping the holder in the tag lets recycled rows skip findViewById.
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// %,d needs an integral value and groups digits, e.g. 1000 becomes "1,000" followed by
		// type_name.
		viewHolder.total.setText(String.format("%,d", mList.get(pos).getTotal()) + type_name);
		// "###,###" shows no fraction digits, e.g. 1150 becomes "1,150", and a fractional amount
		// is rounded half-even.
		DecimalFormat df = new DecimalFormat("###,###");
		viewHolder.detail.setText(df.format(mList.get(pos).getBasic()) + type_name);
		viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(pos).getCurrency()] 
				+ df.format(mList.get(position).getAmount()));
		// The cast truncates the amount; this int is both the serviceId key and the price saved in
		// the Order.
		viewHolder.buy.setTag((int) mList.get(position).getAmount());
		// The listener is replaced on every bind, so a recycled row buys its current row's amount.
		viewHolder.buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Reads the price from the clicked button's tag rather than from position.
				selectedPrice = (Integer) v.getTag();
				
				HashMap<String, String> post = new HashMap<String, String>();
				post.put("need_initial", "1");
				post.put("tradeseq", "");
				post.put("pay_amount", "0");
				post.put("uid", Xinyd.XYD_USER_ENTITY.getUser_id());
				post.put("app_id", Xinyd.APP_ID);
				post.put("game_id", String.valueOf(Xinyd.GAME_ID));
				post.put("server_id", String.valueOf(Xinyd.SERVER_ID));
				post.put("sdk_id", String.valueOf(Xinyd.channel_id));
				post.put("pay_type_id", String.valueOf(1));
				post.put("currency_name", "TWD");
				post.put("method_id", String.valueOf(1));
				post.put("device_id", Xinyd.IMEI);
				post.put("goods_type", String.valueOf(0));
				post.put("yuanbao_amount", String.valueOf(0));
				
				
				JSONObject aa = new JSONObject();
				try {
					// A price with no mapping yields null, and org.json drops the key, so
					// merchant_data becomes "{}".
					aa.put("service_id", serviceId.get(String.valueOf(selectedPrice)));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				post.put("merchant_data", aa.toString());
				
				try {
					// The request blocks until a reply; an IOException or JSONException is only
					// printed, and the click then ends with no other effect.
					String res = XinydUtil.makeRequest(Xinyd.LOGIN_URL, post, 65483);
					JSONObject orderObject = new JSONObject(res);
					int error_code = orderObject.getInt("error_code");
					
					// Any non-zero error_code leaves the screen unchanged.
					if (error_code == 0) {
						// Message what 2 goes out before order_sn and exchange are read, so a
						// missing field still throws after the handler was notified.
						Message msg2 = mainHandler.obtainMessage();
				    	msg2.what = 2;
				    	mainHandler.sendMessage(msg2);
				    	
				    	final String orderId = orderObject.getString("order_sn");
				    	final double exchange = orderObject.getDouble("exchange");

						// The thread reads selectedPrice when it runs, not when it was started.
						new Thread(new Runnable(){

							@Override
							public void run() {
								Order order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(), 
					    				exchange, orderId, selectedPrice);
								XinydUtil.add_order(context, order);
							}
							
						}).start();
						
						// optString gives "" when initial_res is absent.
						String redirect_url = orderObject.optString("initial_res");
						((PurchaseActivity) context).unipinChange(redirect_url);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		});
		
		// The filled row is passed to the base class, and its result is returned.
		return super.getView(position, convertView, parent);
	}

}
