/*
 * Shows each purchasable amount as a row with a buy button and turns a tap into a TWD order
 * request for that price. The constructor maps each supported price to a service code. getView
 * binds Gold items to recycled rows and tags each button with its amount as an int. On a click the
 * tag becomes selectedPrice, the matching code goes into merchant_data, and the request is posted.
 * A zero error_code sends a message to mainHandler, stores an Order on a background thread and
 * forwards the initial_res value to PurchaseActivity.unipinChange.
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

public class MyCardWeb_weibaodianxinItemAdapter extends ItemBaseAdapter{

	/**
	 * Written by each click and read by the background thread that builds the Order; it is -1
	 * before any click. Because the thread reads the field rather than a copy, it sees the value
	 * current when it runs.
	 */
	private int selectedPrice = -1;
	/**
	 * Price strings map to service codes; onClick builds the key with String.valueOf, so a button
	 * tagged 500 looks up "500", and an unlisted price gives null.
	 */
	private HashMap<String, String> serviceId = null;

	public MyCardWeb_weibaodianxinItemAdapter(Context context,
												Payment_method p_method, ArrayList<Gold> items, int type,
												Handler handler, ArrayList<Giftbag> list) {
		
		super(context, p_method, items, type, handler, list);
		// Built once in the constructor with ten fixed price keys.
		serviceId = new HashMap<String, String>();
		serviceId.put("50", "SPS0248345");
		serviceId.put("150", "SPS0248346");
		serviceId.put("300", "SPS0248347");
		serviceId.put("350", "SPS0248348");
		serviceId.put("400", "SPS0248349");
		serviceId.put("450", "SPS0248350");
		serviceId.put("500", "SPS0248351");
		serviceId.put("1000", "SPS0248352");
		serviceId.put("1150", "SPS0248353");
		serviceId.put("2000", "SPS0248354");
	}

	// No notice row here: one row an amount.
	@Override
	public int getCount() {
		return mList.size();
	}
	
	  @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        ViewHolder viewHolder;
	        // A null convertView means a fresh row: it is inflated, its views are found once and
	        // kept in a ViewHolder set as the tag. A recycled row skips that work and reads the
	        // holder back.
	        if (null == convertView) {
	            viewHolder = new ViewHolder();
	            LayoutInflater layoutInflater = LayoutInflater.from(context);
	            // Resource ids are looked up by name in Xinyd.PACKAGE_NAME at runtime, so these
	            // names must exist in that package's resources.
	            convertView = (RelativeLayout) layoutInflater.inflate(
	                    context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
	            viewHolder.total = (TextView) convertView.findViewById(
	                    context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
	            viewHolder.detail = (TextView) convertView.findViewById(
	                    context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
	            // Applied only at inflation; recycled rows already carry the strike-through flag.
	            viewHolder.detail.getPaint().setFlags(
	                    viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	            viewHolder.buy = (Button) convertView.findViewById(
	                    context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
	            convertView.setTag(viewHolder);
	        } else {
	            viewHolder = (ViewHolder) convertView.getTag();
	        }
	        // "%,d" adds thousands separators, so 2000 becomes "2,000" plus type_name; getTotal
	        // must be an integer type for %d.
	        viewHolder.total.setText(String.format("%,d", mList.get(position).getTotal())+type_name);
	        // This pattern prints grouped whole numbers with no decimals, e.g. 1150 becomes
	        // "1,150".
	        DecimalFormat df = new DecimalFormat("###,###");
	        viewHolder.detail.setText(df.format(mList.get(position).getBasic())+ type_name);
	        // getCurrency() is an index into CURRENCY_NAME and must be within its bounds.
	        viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(position).getCurrency()]+df.format(mList.get(position).getAmount()));
	        // The amount is cast to int, dropping any fraction, and this tag is the only link
	        // between the row and the click handler's price.
	        viewHolder.buy.setTag((int)mList.get(position).getAmount());
	        // Each bind installs a fresh listener, overwriting the one from the row's previous
	        // item.
	        viewHolder.buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    selectedPrice = (Integer) v.getTag();
                    // All fields are fixed literals except uid, device_id, the Xinyd ids and
                    // merchant_data.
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
                        // If selectedPrice has no entry, get returns null and org.json's put
                        // removes the key, leaving merchant_data as "{}".
                        merchantData.put("service_id",serviceId.get(String.valueOf(selectedPrice)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    post.put("merchant_data",merchantData.toString());
                    try {
                        // This call blocks the calling thread until the server reply arrives as a
                        // string.
                        String res = XinydUtil.makeRequest( Xinyd.LOGIN_URL, post, 65483);
                        JSONObject orderObject = new JSONObject(res);
                        // A missing error_code throws JSONException; a non-zero value ends the
                        // click without further action.
                        int error_code = orderObject.getInt("error_code");
                        if (error_code == 0) {// 获取成功
                            // Message 2 is sent before order_sn and exchange are read, so if
                            // either is missing the message has already gone out and no Order is
                            // saved.
                            Message msg = mainHandler.obtainMessage();
                            msg.what = 2;
                            mainHandler.sendMessage(msg);
                            final String orderId = orderObject.getString("order_sn");
                            final double exchange = orderObject.getDouble("exchange");
                            // The Order is stored on its own thread, and the redirect below
                            // proceeds without waiting for it.
                            new Thread(new Runnable() {
                                public void run() {
                                    Order order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(), exchange, orderId, selectedPrice);
                                    XinydUtil.add_order(context, order);
                                }
                            }).start();
                            // optString yields "" when initial_res is missing, and that is still
                            // passed on; context has to be a PurchaseActivity, or the cast throws
                            // ClassCastException.
                            String redirect_url =orderObject.optString("initial_res");
                            ((PurchaseActivity)(context)).unipinChange(redirect_url);
                        }
                    } catch (IOException e) {
                        // Errors are only logged to the stack trace, and the user sees no
                        // response.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
				}
			});
	        // The bound row goes through the base adapter's getView, whose return value is what
	        // the list displays.
	        return super.getView(position, convertView, parent);
	    }
}
