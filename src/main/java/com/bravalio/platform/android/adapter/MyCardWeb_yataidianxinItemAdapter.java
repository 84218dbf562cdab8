/*
 * Presents purchasable amounts as list rows whose buy button starts a TWD order for the chosen
 * price. The constructor stores a service code for each supported price. getView fills recycled
 * rows from Gold items and tags each button with the item's amount as an int. A click copies the
 * tag into selectedPrice, places the matching code in merchant_data and posts the request. On
 * error_code 0 it messages mainHandler, records an Order on a worker thread and hands the
 * initial_res value to PurchaseActivity.unipinChange.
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

public class MyCardWeb_yataidianxinItemAdapter extends ItemBaseAdapter{

	/**
	 * Assigned on each click and read by the Order-saving thread when that thread runs; its value
	 * is -1 until something is tapped. A later click can change it before the thread reads it.
	 */
	private int selectedPrice = -1;
	/**
	 * Keyed by price as a decimal string, the same form String.valueOf(selectedPrice) produces, so
	 * a button tagged 1000 reads "1000"; an unlisted price maps to null.
	 */
	private HashMap<String, String> serviceId = null;

	public MyCardWeb_yataidianxinItemAdapter(Context context,
			Payment_method p_method, ArrayList<Gold> items, int type,
			Handler handler, ArrayList<Giftbag> list) {
		
		super(context, p_method, items, type, handler, list);
		// Populated once per adapter instance, with ten fixed entries.
		serviceId = new HashMap<String, String>();
		serviceId.put("50", "SPS0248325");
		serviceId.put("150", "SPS0248326");
		serviceId.put("300", "SPS0248327");
		serviceId.put("350", "SPS0248328");
		serviceId.put("400", "SPS0248329");
		serviceId.put("450", "SPS0248330");
		serviceId.put("500", "SPS0248331");
		serviceId.put("1000", "SPS0248332");
		serviceId.put("1150", "SPS0248333");
		serviceId.put("2000", "SPS0248334");
	}

	// No notice row here: one row an amount.
	@Override
	public int getCount() {
		return mList.size();
	}
	  @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        ViewHolder viewHolder;
	        // Fresh rows are inflated and their views cached in a ViewHolder kept as the tag;
	        // recycled rows fetch that holder instead of searching the view tree again.
	        if (null == convertView) {
	            viewHolder = new ViewHolder();
	            LayoutInflater layoutInflater = LayoutInflater.from(context);
	            // The layout and ids are found by name in Xinyd.PACKAGE_NAME at runtime, so the
	            // resource names must match that package.
	            convertView = (RelativeLayout) layoutInflater
	                    .inflate(context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
	            viewHolder.total = (TextView) convertView.findViewById(
	                    context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
	            viewHolder.detail = (TextView) convertView.findViewById(
	                    context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
	            // Set only on a newly inflated row; a recycled row keeps the strike-through.
	            viewHolder.detail.getPaint().setFlags(
	                    viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	            viewHolder.buy = (Button) convertView.findViewById(
	                    context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
	            convertView.setTag(viewHolder);
	        } else {
	            viewHolder = (ViewHolder) convertView.getTag();
	        }
	        // "%,d" groups digits, so 50000 shows as "50,000" with type_name appended; getTotal
	        // must return an integer type, or %d throws.
	        viewHolder.total.setText(String.format("%,d", mList.get(position).getTotal())+type_name);
	        // The pattern has no decimal places, so an amount such as 350 prints as "350" and 1150
	        // as "1,150".
	        DecimalFormat df = new DecimalFormat("###,###");
	        viewHolder.detail.setText(df.format(mList.get(position).getBasic())+ type_name);
	        // getCurrency() selects an entry of CURRENCY_NAME, so it must be a valid index.
	        viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(position).getCurrency()]+df.format(mList.get(position).getAmount()));
	        // The cast to int drops any fraction, and this tag is what onClick later uses as the
	        // serviceId key.
	        viewHolder.buy.setTag((int)mList.get(position).getAmount());
	        // Each bind replaces the listener, so a recycled button never keeps its previous
	        // item's handler.
	        viewHolder.buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    selectedPrice = (Integer) v.getTag();
                    // Only uid, device_id, the Xinyd ids and merchant_data change between
                    // requests; the remaining fields are constants.
                    HashMap<String, String> post =new HashMap<String, String>();
                    post.put("need_initial","1");
                    post.put("tradeseq","");
                    post.put("pay_amount","0");
                    post.put("uid", Xinyd.XYD_USER_ENTITY.getUser_id());
                    post.put("app_id", Xinyd.APP_ID);
                    post.put("game_id",String.valueOf(Xinyd.GAME_ID));
                    post.put("server_id",String.valueOf(Xinyd.SERVER_ID));
                    post.put("sdk_id",String.valueOf(Xinyd.channel_id));
                    post.put("pay_type_id",String.valueOf(1));
                    post.put("currency_name","TWD");
                    post.put("method_id","1");
                    post.put("device_id", Xinyd.IMEI);
                    post.put("goods_type",String.valueOf(0));
                    post.put("yuanbao_amount","0");
                    JSONObject merchantData = new JSONObject();
                    try {
                        // An unlisted price gives null here, and org.json's put then removes
                        // service_id, so merchant_data is sent as "{}".
                        merchantData.put("service_id",serviceId.get(String.valueOf(selectedPrice)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    post.put("merchant_data",merchantData.toString());
                    try {
                        // The request is synchronous: the calling thread waits for the response
                        // string before it is parsed.
                        String res = XinydUtil.makeRequest( Xinyd.LOGIN_URL, post, 65483);
                        JSONObject orderObject = new JSONObject(res);
                        // Without error_code, getInt throws JSONException; a non-zero code ends
                        // the click with nothing else done.
                        int error_code = orderObject.getInt("error_code");
                        if (error_code == 0) {// 获取成功
                            // Because the message is sent first, a response missing order_sn or
                            // exchange still triggers message 2 and then fails into the
                            // JSONException catch without storing an Order.
                            Message msg = mainHandler.obtainMessage();
                            msg.what = 2;
                            mainHandler.sendMessage(msg);
                            final String orderId = orderObject.getString("order_sn");
                            final double exchange = orderObject.getDouble("exchange");
                            // The Order is written on a separate thread, which the hand-off to
                            // unipinChange below does not wait for.
                            new Thread(new Runnable() {
                                public void run() {
                                    Order order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(), exchange, orderId, selectedPrice);
                                    XinydUtil.add_order(context, order);
                                }
                            }).start();
                            // If initial_res is absent, optString supplies "", which is still
                            // forwarded; the cast requires context to be a PurchaseActivity.
                            String redirect_url =orderObject.optString("initial_res");
                            ((PurchaseActivity)(context)).unipinChange(redirect_url);
                        }
                    } catch (IOException e) {
                        // Both network and parsing failures are only printed; nothing is shown to
                        // the user.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
				}
			});
	        // The configured row goes to the base adapter's getView, and its result is what the
	        // list displays.
	        return super.getView(position, convertView, parent);
	    }
}
