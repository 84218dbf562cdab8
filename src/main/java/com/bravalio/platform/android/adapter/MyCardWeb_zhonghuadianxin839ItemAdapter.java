/*
 * Lists each Gold entry as a row showing its grouped total, its basic amount with a strike-through
 * and a buy button priced in its currency. Pressing buy sends a blocking order request to
 * Xinyd.LOGIN_URL, with merchant_data set to the service id matched to the button's price. On
 * error_code 0 it sends what 2 to mainHandler, saves an Order from a new thread and passes
 * initial_res to PurchaseActivity.unipinChange. The selectedPrice field links the click handler to
 * that thread, and context must be a PurchaseActivity.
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

public class MyCardWeb_zhonghuadianxin839ItemAdapter extends ItemBaseAdapter {
	
	/**
	 * Set by every buy click from any row and read by the order-saving thread; it is -1 before any
	 * click.
	 */
	private int selectedPrice = -1;
	// service id for each price point
	private HashMap<String, String> serviceId = null;
	
	public MyCardWeb_zhonghuadianxin839ItemAdapter(Context mContext, Payment_method mObj,
			ArrayList<Gold> mList, int item_type, Handler handler, ArrayList<Giftbag> giftbagList) {
		super(mContext, mObj, mList, item_type, handler, giftbagList);
		// Lookup keys are the price as a decimal string; the int tag 2000 maps through key "2000".
		serviceId = new HashMap<String, String>();
		serviceId.put("50", "SPS0248305");
		serviceId.put("150", "SPS0248306");
		serviceId.put("300", "SPS0248307");
		serviceId.put("350", "SPS0248308");
		serviceId.put("400", "SPS0248309");
		serviceId.put("450", "SPS0248310");
		serviceId.put("500", "SPS0248311");
		serviceId.put("1000", "SPS0248312");
		serviceId.put("1150", "SPS0248313");
		serviceId.put("2000", "SPS0248314");
		
	}

	// No notice row here: one row an amount.
	@Override
	public int getCount() {
		// One row per entry, with no extra rows; an empty list gives zero.
		return mList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final int pos = position;
		
		ViewHolder viewHolder;
		
		// New views are inflated only when none is recycled, with resource ids resolved by name
		// under Xinyd.PACKAGE_NAME.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = (RelativeLayout)inflater.inflate(
					context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
			
			viewHolder.total = (TextView)convertView.findViewById(
					context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView)convertView.findViewById(
					context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			// The strike-through is applied once per inflated view, and recycling keeps it.
			viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
			viewHolder.buy = (Button)convertView.findViewById(
					context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			
			// Storing the holder as the tag avoids repeated findViewById on reuse.
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// %,d requires an integral total and inserts grouping, e.g. 50000 becomes "50,000" plus
		// type_name.
		viewHolder.total.setText(String.format("%,d", mList.get(pos).getTotal()) + type_name);
		// This pattern drops fraction digits with half-even rounding, e.g. 300 becomes "300" and
		// 1000 becomes "1,000".
		DecimalFormat df = new DecimalFormat("###,###");
		viewHolder.detail.setText(df.format(mList.get(pos).getBasic()) + type_name);
		viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(pos).getCurrency()] 
				+ df.format(mList.get(position).getAmount()));
		// Truncating to int gives the tag used as the serviceId key and as the Order price.
		viewHolder.buy.setTag((int) mList.get(position).getAmount());
		// The listener is reassigned on each bind, so a reused row buys its current amount.
		viewHolder.buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The price comes from the button's own tag, not from position.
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
					// An unmapped price gives null; org.json then removes the key and
					// merchant_data is "{}".
					aa.put("service_id", serviceId.get(String.valueOf(selectedPrice)));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				post.put("merchant_data", aa.toString());
				
				try {
					// This call blocks for the reply; network or parse errors are printed and the
					// click ends.
					String res = XinydUtil.makeRequest(Xinyd.LOGIN_URL, post, 65483);
					JSONObject orderObject = new JSONObject(res);
					int error_code = orderObject.getInt("error_code");
					
					// A non-zero error_code does nothing further.
					if (error_code == 0) {
						// The handler is notified before order_sn and exchange are read, so a
						// missing field throws only after the notification.
						Message msg2 = mainHandler.obtainMessage();
				    	msg2.what = 2;
				    	mainHandler.sendMessage(msg2);
				    	
				    	final String orderId = orderObject.getString("order_sn");
				    	final double exchange = orderObject.getDouble("exchange");

						// selectedPrice is read when the thread runs, not when it starts.
						new Thread(new Runnable(){

							@Override
							public void run() {
								Order order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(), 
					    				exchange, orderId, selectedPrice);
								XinydUtil.add_order(context, order);
							}
							
						}).start();
						
						// A missing initial_res becomes "".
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
		
		// Returns whatever the base class produces from the filled row.
		return super.getView(position, convertView, parent);
	}

}
