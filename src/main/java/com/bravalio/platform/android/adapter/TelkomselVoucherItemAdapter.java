/*
 * Binds rows of a purchase list for one payment method: each row shows an amount of currency or a
 * gift bag name with a buy button, and a trailing row holds fixed explanatory text. Pressing buy
 * builds a parameter map from the row, the payment method and static session fields in Xinyd, then
 * posts it through XinydUtil.makeRequest. On an error_code of 0 it saves the returned order in a
 * background thread and passes the order number to initMimopay before calling executeUPointHrn.
 * Row content depends on item_type, on static lists in PurchaseActivity and on mList, which
 * setItemType swaps.
 */
package com.bravalio.platform.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

/**
 * context, method, mList, chipList, goldList, mGiftbags, item_type, type_name and the payment
 * start helpers are not declared here and come from the base class.
 */
public class TelkomselVoucherItemAdapter extends MimopayBaseAdapter {
	public TelkomselVoucherItemAdapter(Context context, Payment_method method,
			ArrayList<Gold> list, int item_type, Handler mainHandler, ArrayList<Giftbag> giftbags) {
		super(context, method, list, item_type, mainHandler,giftbags);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		ViewHolder viewHolder = null;
		// Only a view carrying a ViewHolder tag is reused; the trailing text view has no tag, so
		// when it comes back for recycling a fresh row layout is inflated instead of casting it.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(context);
			// Layout and view ids are looked up by name at run time against Xinyd.PACKAGE_NAME;
			// getIdentifier returns 0 when a name is not found.
			convertView = (RelativeLayout) mInflater.inflate(context
					.getResources().getIdentifier("com_bravalio_amount_item",
							"layout", Xinyd.PACKAGE_NAME), null);
			viewHolder.total = (TextView)convertView.findViewById(context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView)convertView.findViewById(context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			// The detail line is drawn struck through because it holds the undoubled total shown
			// beside a doubled first-charge figure.
			viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.buy = (Button)convertView.findViewById(context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
		}
		
		// Hidden on every bind so a recycled row never keeps the struck-through line from an
		// earlier first-charge row.
		viewHolder.detail.setVisibility(View.GONE);
		// With no items the row turns into a small left-aligned notice with the buy button hidden;
		// the other branch restores gravity, size and visibility, which matters because views are
		// recycled.
		if (mList.size() == 0) {
			viewHolder.buy.setVisibility(View.GONE);
			viewHolder.total.setText(Constant.tips.get(Xinyd.LANG).get("plzchangeanotherway"));
			viewHolder.total.setGravity(Gravity.LEFT);
			viewHolder.total.setTextSize(10);
		} else {
			// A position equal to mList.size(), one past the last item, becomes fixed text when
			// item_type is below 99; type 99 and gift bag types from 100 up never get this row.
			if(position == mList.size() && item_type<99){//添加last条提示信息
				TextView tv = new TextView(context);
				AbsListView.LayoutParams l = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(l);//添加到之前创建的TextView中
				tv.setText("Penjelasan TopUp Perdana 2x Lipat:\n1.Pembayaran Google Play nominal IDR 119.000, IDR 229.000, dan IDR 1.119.000 pada setiap server yang berbeda akan dapatkan Bonus TopUp Perdana 2x lipat.\nContoh : TopUp Perdana nominal IDR 119.000 pada setiap server yang berbeda mendapatkan : 1350 x 2 = 2700 Diamond, TopUp kedua kali nominal 119.000 hanya mendapatkan : 1350 Diamond, kemudian TopUp Perdana di server yang berbeda dengan nominal IDR 119.000 akan mendapatkan: 1350 x 2 = 2700 Diamond.\n2.Selain Google Play, jenis pembayaran lainnya pada server yang berbeda juga akan mendapatkan Bonus 2x lipat, yaitu pada nominal : IDR 100.000, IDR 200.000 dan IDR 300.000.\n3.Untuk Monthly Card, khusus untuk Google Play adalah nominal IDR 59.000 dan untuk jenis pembayaran lainnya adalah nominal IDR 50.000.\n4.Untuk kondisi normal, pembayaran dengan menggunakan Bank Transfer akan mendapatkan jumlah Diamond yang lebih banyak, dibandingkan dengan jenis pembayaran lainnya dengan nominal yang sama. \nKeterangan lebih lanjut hubungi ID line kami : examplecs atau menghubungi email CS kami : cs@support.example");
				tv.setTextColor(Color.BLACK);
				return tv;
			}else{
				
			viewHolder.buy.setVisibility(View.VISIBLE);
			viewHolder.total.setGravity(Gravity.CENTER);
			viewHolder.total.setTextSize(25);
			// Types below 100 show an amount of currency: when the row's amount, cast to int, is
			// in firstChargePriceList, the total is doubled and the detail line is shown, so a
			// total of 1350 displays 2,700 with 1,350 struck through (grouping follows the default
			// locale).
			if(item_type<100){
				if(PurchaseActivity.firstChargePriceList != null && PurchaseActivity.firstChargePriceList.size() != 0 && PurchaseActivity.firstChargePriceList.contains((int) mList.get(pos).getAmount())){
					viewHolder.total.setText(new StringBuilder(String.format("%,d", mList.get(pos).getTotal()*2)).append(type_name).toString());
					viewHolder.detail.setVisibility(View.VISIBLE);
				}else{
					viewHolder.total.setText(new StringBuilder(String.format("%,d", mList.get(pos).getTotal())).append(type_name).toString());
				}				
			}else{
				// Gift bag names come from mGiftbags by position when it has entries; otherwise
				// keyset[item_type - 100] picks an inner map of PurchaseActivity.giftbags (type
				// 102 uses keyset[2]), its keys are copied into an array, and the key at pos gives
				// a list whose first entry is used.
				if(mGiftbags!=null && mGiftbags.size()!=0){
					viewHolder.total.setText(mGiftbags.get(pos).getPackage_name());
				}else{
					String [] keyset = new String [PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet().size()];
					PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet().toArray(keyset);
					viewHolder.total.setText(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).get(keyset[pos]).get(0).getPackage_name());
				}				
			}
			// The pattern has no fraction digits, so an amount of 100000 shows as 100,000 after
			// the currency name indexed by getCurrency().
			DecimalFormat df = new DecimalFormat("###,###");
			viewHolder.detail.setText(new StringBuilder(df.format(mList.get(pos).getTotal())).append(type_name));
			viewHolder.buy.setText(new StringBuilder(String.valueOf(Constant.CURRENCY_NAME[mList.get(pos).getCurrency()])).append(df.format(mList.get(position).getAmount())));
			viewHolder.buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//执行支付
					GetOrderWeb getOrderWeb = new GetOrderWeb(context);
					//获取支付相关参数	
					Map<String, String> params = new HashMap<String, String>();
					// pay_amount is sent as 0; the row's amount and total are not part of the
					// request, only ids, session fields and, for gift bags, giftbag_id.
					params.put("pay_type_id", String.valueOf(method.getPay_type_id()));
					params.put("method_id", String.valueOf(method.getPay_method_id()));
					params.put("pay_amount", String.valueOf(0));
					params.put("server_id", String.valueOf(Xinyd.SERVER_ID));
					params.put("currency_name", "IDR");
					params.put("need_initial", String.valueOf(0));
					params.put("sdk_id", String.valueOf(Xinyd.channel_id));
					params.put("uid", Xinyd.XYD_USER_ENTITY.getUser_id());
					params.put("tradeseq", "");
					params.put("game_id", String.valueOf(Xinyd.GAME_ID));
					params.put("app_id", Xinyd.APP_ID);
					params.put("device_id", Xinyd.IMEI);
					params.put("need_initial", String.valueOf(0));
					params.put("goods_type", String.valueOf(5));
					params.put("yuanbao_amount", String.valueOf(0));
					//大礼包
					if(item_type>99){
						if(mGiftbags!=null && mGiftbags.size()!=0){
							params.put("giftbag_id", String.valueOf(mGiftbags.get(pos).getGiftbag_id()));
						}else{
							String [] keyset = new String [PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet().size()];
							PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet().toArray(keyset);
							params.put("giftbag_id", String.valueOf(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).get(keyset[pos]).get(0).getGiftbag_id()));
						}	
					}
					try{
						String order = XinydUtil.makeRequest(Xinyd.LOGIN_URL, params, 65483);
						JSONObject orderObject = new JSONObject(order);
						Log.e("aaa", orderObject.toString());
						// getInt, getString and getDouble throw JSONException on a missing or
						// mistyped key, which ends in the same initial_order_failed tip as a
						// non-zero error_code.
						int error_code = orderObject.getInt("error_code");
						if (error_code == 0) {
							final String orderId = orderObject.getString("order_sn");
							final double exchange = orderObject.getDouble("exchange");
							//开启线程,本地记录订单
							new Thread(new Runnable() {
								// The Order stores the user id, the server's exchange and order
								// number, and the amount read from mList at pos when this thread
								// runs; the payment start below does not wait for the save.
								public void run() {
									//把订单数据保存到本地
									Order order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(), exchange, orderId,mList.get(pos).getAmount());
									XinydUtil.add_order(context, order);
								}
							}).start();
							
							//初始化mimopay
							initMimopay(orderId);
							// Runs after initMimopay has been given the order number from this
							// response.
							mMimopay.executeUPointHrn();
						}else {
							// Any non-zero error_code ends here without saving an order or
							// starting payment.
							XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("initial_order_failed"));
						}
						
					}catch (IOException e) {
						e.printStackTrace();
						// An IOException from makeRequest is reported as a network problem rather
						// than an order failure.
						XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("networkError"));
					} catch (JSONException e) {
						e.printStackTrace();
						XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("initial_order_failed"));
					}					
				}
			});
			}//end of else
		}
		return convertView;
	}
	
	/**
	 * The base class records the type first; then 1 selects chipList and 2 selects goldList, while
	 * any other value keeps mList as it stands after the super call, and the change shows on the
	 * next getView.
	 */
	public void setItemType(int item_type) {
		super.setItemType(item_type);
		if (item_type == 1) {
			mList = chipList;
		}else if(item_type == 2){
			mList = goldList;
		}
	}
}
