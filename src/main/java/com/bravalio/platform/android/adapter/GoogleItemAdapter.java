/*
 * Builds the Google Play purchase rows and, when a buy button is tapped, creates a server order
 * and hands it to an OnBuyListener. getView fills each row from the inherited Gold list, from
 * mGiftbags, or from the static giftbag map on PurchaseActivity, and for item types below 99 it
 * adds one notice row after the amounts. A tap first checks Google Play services. It then requests
 * an order through Xinyd.get_order_web for item types below 100, or through XinydUtil.makeRequest
 * with a parameter map for giftbags. On success it signals the main handler, records the order on
 * a background thread, sets async_in_progress and calls the listener, and endAsyncFlag must run
 * before another purchase can start.
 */
package com.bravalio.platform.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.asynctask.GetOrderWeb;
import com.bravalio.platform.android.interfaces.OnBuyListener;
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

public class GoogleItemAdapter extends ItemBaseAdapter {

	/**
	 * Set once an order has been passed to the listener, and while it is true every buy button in
	 * this adapter ignores taps.
	 */
	private boolean async_in_progress = false;

	/**
	 * Called with the product id, order number and amount once the server accepts an order. It is
	 * called without a null check, so an adapter built with the six-argument constructor needs
	 * setOnBuyListener before a successful tap.
	 */
	private OnBuyListener googleBuyListener;

	public GoogleItemAdapter(Context context, Payment_method method, ArrayList<Gold> amounts, int item_type,Handler handler,OnBuyListener mListener,ArrayList<Giftbag> giftbags){
		super(context, method, amounts, item_type,handler,giftbags);
		googleBuyListener = mListener;
	}

	/**
	 * An adapter built this way gets its listener through setOnBuyListener.
	 */
	public GoogleItemAdapter(Context context, Payment_method method, ArrayList<Gold> amounts, int item_type,Handler handler,ArrayList<Giftbag> giftbags){
		super(context, method, amounts, item_type,handler,giftbags);
	}

	/**
	 * Overrides the base setter so the listener lands in googleBuyListener, the field the click
	 * handler reads, and the inherited mListener stays unset.
	 */
	@Override
	public void setOnBuyListener(OnBuyListener onBuyListener) {
		googleBuyListener = onBuyListener;
	}

	/**
	 * Produces one of three row kinds. With an empty list it shows a single message row with the
	 * buy button hidden. At position mList.size() for types below 99 it shows the notice.
	 * Otherwise it shows a priced row with a buy button.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		ViewHolder viewHolder = null;
		if(convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// The layout and view ids are looked up by name in Xinyd.PACKAGE_NAME at run time, so
			// those resource names must exist in that package.
			convertView = (RelativeLayout)inflater.inflate(context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);	
			viewHolder.total = (TextView) convertView.findViewById(context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView) convertView.findViewById(context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			// The strike-through is set once per inflated row, so the detail text always appears
			// crossed out when it is shown.
			viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.buy = (Button) convertView.findViewById(context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
		}
		// The detail line is hidden on every bind and shown again only for first-charge rows, so a
		// reused row does not keep a stale crossed-out value.
		viewHolder.detail.setVisibility(View.GONE);
		// The base getCount returns at least 1 for an empty list, so this single row shows the
		// change-another-way tip instead of a product.
		if (mList.size() == 0) {
			viewHolder.buy.setVisibility(View.GONE);
			viewHolder.total.setText(Constant.tips.get(Xinyd.LANG).get("plzchangeanotherway"));
			viewHolder.total.setGravity(Gravity.LEFT);
			viewHolder.total.setTextSize(10);
		} else {
			// The item_type < 99 test matches the base getCount, which adds the extra row only for
			// those types, and for other types the position never reaches mList.size().
			if (position == mList.size() && item_type < 99) {
				// the extra last row shows the top-up notice
				TextView tv = new TextView(context);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(lp);
				tv.setText("Penjelasan TopUp Perdana 2x Lipat:\n" +
						"1.Pembayaran Google Play nominal IDR 119.000, IDR 229.000, dan IDR 1.119.000 pada setiap server yang berbeda akan dapatkan Bonus TopUp Perdana 2x lipat.\n" +
						"Contoh : TopUp Perdana nominal IDR 119.000 pada setiap server yang berbeda mendapatkan : 1350 x 2 = 2700 Diamond, TopUp kedua kali nominal 119.000 hanya mendapatkan : 1350 Diamond, kemudian TopUp Perdana di server yang berbeda dengan nominal IDR 119.000 akan mendapatkan: 1350 x 2 = 2700 Diamond.\n" +
						"2.Selain Google Play, jenis pembayaran lainnya pada server yang berbeda juga akan mendapatkan Bonus 2x lipat, yaitu pada nominal : IDR 100.000, IDR 200.000 dan IDR 300.000.\n" +
						"3.Untuk Monthly Card, khusus untuk Google Play adalah nominal IDR 59.000 dan untuk jenis pembayaran lainnya adalah nominal IDR 50.000.\n" +
						"4.Untuk kondisi normal, pembayaran dengan menggunakan Bank Transfer akan mendapatkan jumlah Diamond yang lebih banyak, dibandingkan dengan jenis pembayaran lainnya dengan nominal yang sama. \n" +
						"Keterangan lebih lanjut hubungi ID line kami : gamecs atau menghubungi email CS kami : cs@support.example");
				tv.setTextColor(Color.BLACK);
				// Returning a bare TextView with no tag makes the tag check at the top inflate a
				// new row if this view is later recycled.
				convertView = tv;
			}else {
				// Visibility, gravity and text size are reset here because a reused view may have
				// been set up as the empty-list message row.
				viewHolder.buy.setVisibility(View.VISIBLE);
				viewHolder.total.setGravity(Gravity.CENTER);
				viewHolder.total.setTextSize(25);
				if (item_type < 100) {
					// An amount counts as a first charge when its value, truncated to int, is in
					// PurchaseActivity.firstChargePriceList. In that case the shown total is
					// doubled, so a total of 1350 shows "2,700" plus the unit, while the
					// crossed-out detail shows 1,350.
					if(PurchaseActivity.firstChargePriceList!=null&&PurchaseActivity.firstChargePriceList.size()!=0
							&&PurchaseActivity.firstChargePriceList.contains((int)mList.get(pos).getAmount())){
						viewHolder.total
						.setText(String.format("%,d",mList.get(pos).getTotal()*2) + type_name);
						viewHolder.detail.setVisibility(View.VISIBLE);
					}else{
						viewHolder.total
						.setText(String.format("%,d",mList.get(pos).getTotal()) + type_name);
					}
				} else {
			
					// Giftbag titles come from mGiftbags when it has entries. Otherwise they come
					// from PurchaseActivity.giftbags under PurchaseActivity.keyset[item_type-100],
					// with the row position indexing that map's key set in iteration order, so
					// item_type 100 uses keyset[0].
					if(mGiftbags!=null&&mGiftbags.size()!=0){
						viewHolder.total.setText(mGiftbags.get(pos).getPackage_name());
					}else{
						String keyset[] = new String[PurchaseActivity.giftbags
						                             .get(PurchaseActivity.keyset[item_type-100]).keySet().size()];
						PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet()
						.toArray(keyset);
						viewHolder.total.setText(PurchaseActivity.giftbags
								.get(PurchaseActivity.keyset[item_type-100]).get(keyset[pos]).get(0).getPackage_name());
					}
				}
				// The pattern groups digits in thousands, so an amount of 1119000 is shown as
				// 1,119,000 after the currency name taken from Constant.CURRENCY_NAME at the
				// Gold's currency index.
				DecimalFormat df = new DecimalFormat("###,###");
				viewHolder.detail.setText(df.format(mList.get(pos).getTotal()) + type_name);
				viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(pos).getCurrency()] + df.format(mList.get(position).getAmount()));
				viewHolder.buy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Any result other than SUCCESS or SERVICE_VERSION_UPDATE_REQUIRED shows a
						// dialog and ends the tap, and an update-required result is let through to
						// ordering.
						if (GooglePlayServicesUtil
								.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS
								&& GooglePlayServicesUtil
								.isGooglePlayServicesAvailable(context) != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
							((Activity) context).runOnUiThread(new Runnable() {
								public void run() {
									AlertDialog.Builder builder = new AlertDialog.Builder(context);
									builder.setMessage(Constant.tips.get(Xinyd.LANG).get(
									"needgoogleplayservice"));
									builder.setNeutralButton(Constant.tips.get(Xinyd.LANG).get(
									"ok"), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											try {
												dialog.dismiss();
											} catch (Exception e) {
											}
										}
									});
									// A non-cancelable dialog can only be closed through its
									// single neutral button.
									builder.setCancelable(false);
									builder.create().show();
								}
							});
							return;
						}
						// While an earlier purchase is pending the tap does nothing and shows no
						// message.
						if (!async_in_progress) {
							GetOrderWeb task = new GetOrderWeb(context);
							final Map<String, String> params = new HashMap<String, String>();
							params.put("pay_type_id", String.valueOf(method.getPay_type_id()));
							params.put("method_id", String.valueOf(method.getPay_method_id()));
							// This map is only sent for giftbags, through makeRequest below; the
							// item_type below 100 path passes its values straight to get_order_web.
							params.put("pay_amount", String.valueOf(mList.get(pos).getAmount()));
							params.put("server_id", String.valueOf(Xinyd.SERVER_ID));
							params.put("currency_name", "IDR");
							params.put("need_initial", String.valueOf(0));
							params.put("sdk_id", String.valueOf(Xinyd.channel_id));
							
							try {
								if (item_type < 100) {							
									// Sends the server id, pay type and method ids, amount,
									// currency name, need_initial 0, channel id, item type and the
									// Gold total, and the reply string is parsed as JSON.
									String order = Xinyd.get_order_web(
											Xinyd.SERVER_ID,
											method.getPay_type_id(),
											method.getPay_method_id(),
											mList.get(pos).getAmount(),
											Constant.CURRENCY_NAME[mList.get(pos)
													.getCurrency()], 
													0,
											Xinyd.channel_id,item_type,
											mList.get(pos).getTotal());//chip or gold...
									JSONObject orderObject = new JSONObject(order);	
									
									// An error_code of 0 means the order was accepted. A missing
									// order_sn or exchange makes getString or getDouble throw a
									// JSONException, which is caught below as
									// initial_order_failed.
									if (orderObject.getInt("error_code") == 0) {
										// Message 2 goes to the handler passed in at construction
										// before the listener runs.
										mainHandler.sendEmptyMessage(2);
										final String orderId = orderObject.getString("order_sn");
										final String goodsId = mList.get(pos).getProduct_id();
										final double exchange = orderObject.getDouble("exchange");
										// The local Order is written on a new thread so the click
										// returns without waiting, and that thread reads the
										// amount from mList again at run time.
										new Thread(new Runnable() {//order add it.
											public void run() {
												Order order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(),
														exchange, orderId, mList.get(pos).getAmount());
												XinydUtil.add_order(context, order);
											}
										}).start();
										// The flag is set before onBuy, so taps made during or
										// after the listener call are ignored until endAsyncFlag.
										async_in_progress = true;
										googleBuyListener.onBuy(goodsId,orderId,mList.get(pos).getAmount());
									} else {//初始化订单数据出现异常
										XinydToastUtil.showMessage(context, Constant.tips
												.get(Xinyd.LANG).get(
												"initial_order_failed"));
									}
								} else {
									// The giftbag id is chosen by the same rule as the title in
									// getView, so the id sent matches the row's title.
									if(mGiftbags!=null&&mGiftbags.size()!=0){
										params.put("giftbag_id", String.valueOf(mGiftbags.get(pos).getGiftbag_id()));
									}else{
										String keyset[] = new String[PurchaseActivity.giftbags
										                             .get(PurchaseActivity.keyset[item_type-100]).keySet().size()];
										PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet()
										.toArray(keyset);
										params.put("giftbag_id", String.valueOf(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).get(keyset[pos]).get(0).getGiftbag_id()));
									}
									
									// These fields are added only for giftbags, with tradeseq
									// empty and goods_type 5 and yuanbao_amount 0 as fixed values.
									params.put("uid", Xinyd.XYD_USER_ENTITY.getUser_id());
									params.put("tradeseq", "");
									params.put("game_id", String.valueOf(Xinyd.GAME_ID));
									params.put("app_id", Xinyd.APP_ID);
									params.put("device_id", Xinyd.IMEI);
									params.put("goods_type", String.valueOf(5));
									params.put("yuanbao_amount", String.valueOf(0));								
									// The whole map, including the common fields added before the
									// try, is sent to Xinyd.LOGIN_URL.
									String order = XinydUtil.makeRequest(Xinyd.LOGIN_URL, params,65483);

									JSONObject orderObject = new JSONObject(order);		
									if (orderObject.getInt("error_code") == 0) {
										mainHandler.sendEmptyMessage(2);
										final String orderId = orderObject.getString("order_sn");
										final String goodsId = mList.get(pos).getProduct_id();
										final double exchange = orderObject.getDouble("exchange");
										new Thread(new Runnable() {//order add it.
											public void run() {
												Order order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(),
														exchange, orderId, mList.get(pos).getAmount());
												XinydUtil.add_order(context, order);
											}
										}).start();
										async_in_progress = true;
										googleBuyListener.onBuy(goodsId,orderId,mList.get(pos).getAmount());
									} else {//初始化订单数据出现异常
										XinydToastUtil.showMessage(context, Constant.tips
												.get(Xinyd.LANG).get(
												"initial_order_failed"));
									}
								}
							} catch (IOException e) {
								// On a network error or a bad reply, async_in_progress is still
								// false, so the user can tap again.
								XinydToastUtil.showMessage(context, Constant.tips
										.get(Xinyd.LANG).get("networkError"));
							} catch (JSONException e) {
								XinydToastUtil.showMessage(context, Constant.tips
										.get(Xinyd.LANG).get(
										"initial_order_failed"));
							}
						}
					}
				});
			}
		}
		return convertView;
	}
	

	/**
	 * Must be called once the listener's purchase ends, because until then every buy button in
	 * this adapter ignores taps.
	 */
	public void endAsyncFlag() {
		async_in_progress = false;
	}
}
