/*
 * Shows one priced row for each Gold amount and, on a tap, requests an order with fixed type,
 * method and id values. It then records the order locally and passes the reply's initial_res to
 * PurchaseActivity.unipinChange. Unlike the Google adapter it has no notice row, giftbag rows or
 * busy flag, and its messages always come from the "indo" tip table. setItemType also swaps the
 * shown list between chipList and goldList.
 */
package com.bravalio.platform.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.asynctask.GetOrderWeb;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Order;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndomogItemAdapter extends ItemBaseAdapter {

	public IndomogItemAdapter(Context context, Payment_method method, ArrayList<Gold> amounts, int item_type,Handler handler,ArrayList<Giftbag> giftbags){
		super(context, method, amounts, item_type,handler,giftbags);
	}

	// No notice row here: one row an amount.
	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * A recycled view is read through its tag, and every view this adapter returns is an inflated,
	 * tagged row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		ViewHolder viewHolder = null;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = (RelativeLayout)inflater.inflate(context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);	
			viewHolder.total = (TextView) convertView.findViewById(context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView) convertView.findViewById(context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.buy = (Button) convertView.findViewById(context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The large text shows the total, while the crossed-out detail shows getBasic, so basic
		// 1000 and total 1200 display "1,200" with "1,000" struck through.
		viewHolder.total
		.setText(String.format("%,d",mList.get(pos).getTotal()) + type_name);
		DecimalFormat df = new DecimalFormat("###,###");
		viewHolder.detail.setText(df.format(mList.get(pos).getBasic()) + type_name);
		// The buy label is the currency name at the Gold's currency index followed by the amount
		// grouped in thousands.
		viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(pos).getCurrency()] + df.format(mList.get(position).getAmount()));
		viewHolder.buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				GetOrderWeb task = new GetOrderWeb(context);
				final Map<String, String> params = new HashMap<String, String>();
				params.put("pay_type_id", String.valueOf(method.getPay_type_id()));
				params.put("method_id", String.valueOf(method.getPay_method_id()));
				params.put("pay_amount", String.valueOf(mList.get(pos).getAmount()));
				params.put("server_id", String.valueOf(Xinyd.SERVER_ID));
				params.put("currency_name", "IDR");
				params.put("need_initial", String.valueOf(0));
				// This map is built but not sent; the request below uses literal ids.
				params.put("sdk_id", String.valueOf(2));

				try {
					// The literals 1, 17 and 2 sit where the Google adapter passes the server id,
					// pay type id and method id, and need_initial is 1 here instead of 0.
					String order = Xinyd.get_order_web(
							1,17,2,
							mList.get(pos).getAmount(),Constant.CURRENCY_NAME[mList.get(pos)
							                                         .getCurrency()], 
							                                         1,
							                                         Xinyd.channel_id,item_type,
							                                         mList.get(pos).getTotal()/10000);// total is sent in units of 10000
					final JSONObject orderObject = new JSONObject(order);
					// On success there is no handler message or listener call, and the order is
					// recorded on a background thread while the reply is handed to the activity.
					if (orderObject.getInt("error_code") == 0) {
						final String orderId = orderObject.getString("order_sn");
						final double exchange = orderObject.getDouble("exchange");
						new Thread(new Runnable() {//order add it.
							public void run() {
								Order  order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(),//user_id
										exchange, orderId, mList.get(pos).getAmount());
								XinydUtil.add_order(context, order);
							}
						}).start();
						((PurchaseActivity)context).unipinChange(orderObject.optString("initial_res"));
					} else {
						XinydToastUtil.showMessage(context, Constant.tips
								.get("indo").get(
								"initial_order_failed"));
					}
				}catch(IOException e){
					// A network failure is printed and reported with the ensure_network tip, and
					// the tap can simply be repeated since no state was changed.
					e.printStackTrace();
					XinydToastUtil.showMessage(context, Constant.tips
							.get("indo").get(
							"ensure_network"));

				} catch (JSONException e) {
					e.printStackTrace();
					XinydToastUtil.showMessage(context, Constant.tips
							.get("indo").get(
							"initial_order_failed"));
				}
			}
		});
		return convertView;
	}

	@Override
	public void  setItemType(int item_type) {
		// The base sets item_type and type_name first. Then 1 selects chipList and 2 selects
		// goldList, and any other value keeps the current mList, so the chosen list field must
		// already be set.
		super.setItemType(item_type);
		if (item_type == 1) {
			mList = chipList;
		} else if (item_type == 2) {
			mList = goldList;
		}
	}
}
