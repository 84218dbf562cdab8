/*
 * Renders each Gold entry as a row with a grouped total, a crossed-out basic amount and a buy
 * button showing currency and price. A buy click builds a fixed request, adds merchant_data
 * holding the service id mapped from that price, and sends it to Xinyd.LOGIN_URL, waiting for the
 * reply. On error_code 0 it sends what 2 to mainHandler, stores an Order from a background thread
 * and hands initial_res to PurchaseActivity.unipinChange. The click handler and that thread share
 * selectedPrice, and context is cast to PurchaseActivity.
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

public class MyCardWeb_zhonghuadianxinshineidianhuaqingsongfuItemAdapter extends ItemBaseAdapter {
	
	/**
	 * Holds the last clicked price across all rows and is read by the order thread; it starts at
	 * -1.
	 */
	private int selectedPrice = -1;
	// service id for each price point
	private HashMap<String, String> serviceId = null;
	
	public MyCardWeb_zhonghuadianxinshineidianhuaqingsongfuItemAdapter(Context mContext, Payment_method mObj,
			ArrayList<Gold> mList, int item_type, Handler handler, ArrayList<Giftbag> giftbagList) {
		super(mContext, mObj, mList, item_type, handler, giftbagList);
		// Each key is a price as a decimal string matching the int button tag, e.g. tag 450 looks
		// up "450".
		serviceId = new HashMap<String, String>();
		serviceId.put("50", "SPS0248295");
		serviceId.put("150", "SPS0248296");
		serviceId.put("300", "SPS0248297");
		serviceId.put("350", "SPS0248298");
		serviceId.put("400", "SPS0248299");
		serviceId.put("450", "SPS0248300");
		serviceId.put("500", "SPS0248301");
		serviceId.put("1000", "SPS0248302");
		serviceId.put("1150", "SPS0248303");
		serviceId.put("2000", "SPS0248304");
		
	}

	// No notice row here: one row an amount.
	@Override
	public int getCount() {
		// Row count equals entry count, with no extra rows.
		return mList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final int pos = position;
		
		ViewHolder viewHolder;
		
		// Inflates only without a recycled view; layout and ids are found by name within
		// Xinyd.PACKAGE_NAME.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = (RelativeLayout)inflater.inflate(
					context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
			
			viewHolder.total = (TextView)convertView.findViewById(
					context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView)convertView.findViewById(
					context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			// The strike-through is set once and kept when the view is recycled.
			viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
			viewHolder.buy = (Button)convertView.findViewById(
					context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			
			// The tagged holder lets reused rows skip view lookups.
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// %,d groups an integral total, e.g. 1150 becomes "1,150" plus type_name; a non-integral
		// value would throw.
		viewHolder.total.setText(String.format("%,d", mList.get(pos).getTotal()) + type_name);
		// No fraction digits are shown, and values are rounded half-even, e.g. 450 becomes "450".
		DecimalFormat df = new DecimalFormat("###,###");
		viewHolder.detail.setText(df.format(mList.get(pos).getBasic()) + type_name);
		viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(pos).getCurrency()] 
				+ df.format(mList.get(position).getAmount()));
		// The int cast truncates, and the tag serves as both the lookup key and the stored Order
		// price.
		viewHolder.buy.setTag((int) mList.get(position).getAmount());
		// The listener is rebound each time, so a recycled row buys its present amount.
		viewHolder.buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The tag of the clicked button, not position, gives the price.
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
					// A price missing from the map gives null, which org.json treats as removing
					// the key, leaving "{}".
					aa.put("service_id", serviceId.get(String.valueOf(selectedPrice)));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				post.put("merchant_data", aa.toString());
				
				try {
					// Blocks until the server answers; IOException and JSONException are printed
					// and the click stops.
					String res = XinydUtil.makeRequest(Xinyd.LOGIN_URL, post, 65483);
					JSONObject orderObject = new JSONObject(res);
					int error_code = orderObject.getInt("error_code");
					
					// Other error codes leave everything unchanged.
					if (error_code == 0) {
						// what 2 is sent before order_sn and exchange are read, so a missing field
						// throws after the handler was already notified.
						Message msg2 = mainHandler.obtainMessage();
				    	msg2.what = 2;
				    	mainHandler.sendMessage(msg2);
				    	
				    	final String orderId = orderObject.getString("order_sn");
				    	final double exchange = orderObject.getDouble("exchange");

						// The thread sees selectedPrice as it is when it runs, not when it was
						// started.
						new Thread(new Runnable(){

							@Override
							public void run() {
								Order order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(), 
					    				exchange, orderId, selectedPrice);
								XinydUtil.add_order(context, order);
							}
							
						}).start();
						
						// Absent initial_res yields "".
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
		
		// The base class receives the filled row, and its view is returned.
		return super.getView(position, convertView, parent);
	}

}
