/*
 * Builds the purchase list rows for the Telkomsel UPoint payment channel and starts an airtime
 * payment when a row's buy button is tapped. getView fills a reused or newly inflated row with an
 * empty-list hint, a fixed notice, or one priced entry from mList or a gift bag. It also stores
 * the row's amount as the button's tag. On a click, the tag is sent as the order's pay amount, the
 * returned order is saved on a background thread, and the same tag is passed to the mimopay UPoint
 * airtime call. Shared state lives in MimopayBaseAdapter fields and in static PurchaseActivity and
 * Xinyd tables.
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
 * Differs from the plain top-up adapters in that the button tag carries the amount from binding to
 * the click.
 */
public class TelkomselUpointItemAdapter extends MimopayBaseAdapter {



	public TelkomselUpointItemAdapter(Context context,
			Payment_method method, ArrayList<Gold> list, int item_type,
			Handler handler, ArrayList<Giftbag> mGiftbags) {
		super(context, method, list, item_type, handler, mGiftbags);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Copied for the listener and thread below; every bind replaces the listener, so recycled
		// buttons never keep an old row's index.
		final int pos = position;
		ViewHolder viewHolder = null;
		// Untagged views are the notice TextView returned below and cannot hold a ViewHolder, so
		// they are replaced by a freshly inflated row.
		if (convertView == null || (convertView != null && convertView.getTag() == null)) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// Resources are looked up by name in Xinyd.PACKAGE_NAME at runtime; a missing name
			// yields id 0.
			convertView = (RelativeLayout) inflater.inflate(context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
			viewHolder.total = (TextView) convertView.findViewById(context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView) convertView.findViewById(context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			// Combines the existing paint flags with strike-through once per inflated row, since
			// the holder keeps this view for later binds.
			viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.buy = (Button) convertView.findViewById(context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Cleared first so a recycled row does not keep a previous item's discount detail.
		viewHolder.detail.setVisibility(View.GONE);

		// 若没有商品，不显示购买按钮 并给出提示
		if (mList.size() == 0) {
			viewHolder.buy.setVisibility(View.GONE);
			// Shows the change-method hint in place of a total, left aligned at 10sp, and hides
			// the button.
			viewHolder.total.setText(Constant.tips.get(Xinyd.LANG).get("plzchangeanotherway"));
			viewHolder.total.setGravity(Gravity.LEFT);
			viewHolder.total.setTextSize(10f);

		} else {

			// 如果是item为列表最后一项，显示注意事项
			if (position == mList.size() && item_type < 99) {
				// The extra last position gets a plain notice text for item_type below 99; this
				// new view, not the inflated row, is returned.
				TextView tv = new TextView(context);
				tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
				String message = "Penjelasan TopUp Perdana 2x Lipat:\n1.Pembayaran Google Play nominal IDR 119.000, IDR 229.000, dan IDR 1.119.000 pada setiap server yang berbeda akan dapatkan Bonus TopUp Perdana 2x lipat.\nContoh : TopUp Perdana nominal IDR 119.000 pada setiap server yang berbeda mendapatkan : 1350 x 2 = 2700 Diamond, TopUp kedua kali nominal 119.000 hanya mendapatkan : 1350 Diamond, kemudian TopUp Perdana di server yang berbeda dengan nominal IDR 119.000 akan mendapatkan: 1350 x 2 = 2700 Diamond.\n2.Selain Google Play, jenis pembayaran lainnya pada server yang berbeda juga akan mendapatkan Bonus 2x lipat, yaitu pada nominal : IDR 100.000, IDR 200.000 dan IDR 300.000.\n3.Untuk Monthly Card, khusus untuk Google Play adalah nominal IDR 59.000 dan untuk jenis pembayaran lainnya adalah nominal IDR 50.000.\n4.Untuk kondisi normal, pembayaran dengan menggunakan Bank Transfer akan mendapatkan jumlah Diamond yang lebih banyak, dibandingkan dengan jenis pembayaran lainnya dengan nominal yang sama. \nKeterangan lebih lanjut hubungi ID line kami : examplecs atau menghubungi email CS kami : cs@support.example";
				tv.setText(message);
				tv.setTextColor(Color.BLACK);

				convertView = tv;

			} else {
				// Undoes the empty-state styling a recycled row may carry.
				viewHolder.buy.setVisibility(View.VISIBLE);
				viewHolder.total.setGravity(Gravity.CENTER);
				viewHolder.total.setTextSize(25f);
				// 根据item_type区分充值和礼包，并添加后缀或者商品名
				if (item_type < 100) {
					// 如果当前商品是优惠商品
					if (PurchaseActivity.firstChargePriceList != null && PurchaseActivity.firstChargePriceList.size() != 0 && PurchaseActivity.firstChargePriceList.contains((int)(mList.get(pos).getAmount()))) {
						// When the amount, cast to int, is in the first-charge list, the total is
						// doubled as a long. For example, total 1350 shows "2,700" with "1,350"
						// struck through beneath.
						viewHolder.total.setText(String.format("%,d", mList.get(pos).getTotal() * 2L)+type_name);
						viewHolder.detail.setVisibility(View.VISIBLE);
					} else {
						viewHolder.total.setText(String.format("%,d", mList.get(pos).getTotal())+type_name);
					}
				} else {
					if (mGiftbags != null && mGiftbags.size() != 0) {
						// Gift bag rows use the passed list by position when it has entries.
						viewHolder.total.setText(mGiftbags.get(pos).getPackage_name());
					} else {
						// Otherwise the key at PurchaseActivity.keyset[item_type - 100] selects a
						// map in giftbags. Its keys are copied to an array in iteration order, and
						// keyset[pos] then selects a list whose first bag gives the name.
						String[] keyset = new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().size()];
						PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().toArray(keyset);
						viewHolder.total.setText(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).get(keyset[pos]).get(0).getPackage_name());
					}
				}

				DecimalFormat df = new DecimalFormat("###,###");
				// Set for every item; shown only when the first-charge branch made it visible.
				viewHolder.detail.setText(df.format(mList.get(pos).getTotal()) + type_name);
				// The currency name is indexed by getCurrency and prefixed to the amount formatted
				// with thousands grouping.
				viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(pos).getCurrency()] + df.format(mList.get(position).getAmount()));

				// 保存金额，点击时作为支付金额使用
				viewHolder.buy.setTag(String.valueOf(mList.get(position).getAmount()));
				
				// The tag set just above is read back from v here, so the amount sent always
				// belongs to the row that was tapped.
				viewHolder.buy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						new GetOrderWeb(context);

						Map<String, String> params = new HashMap<String, String>();
						params.put("pay_type_id", String.valueOf(method.getPay_type_id()));
						params.put("method_id", String.valueOf(method.getPay_method_id()));
						// String.valueOf of the tag gives the same text stored at bind time.
						params.put("pay_amount", String.valueOf(v.getTag()));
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

						// 礼包需要附带giftbag_id
						if (item_type > 99) {
							// 优先使用传入的礼包列表
							if (mGiftbags != null && mGiftbags.size() != 0) {
								// Same source as the shown name, so the id sent matches the bag on
								// screen.
								params.put("giftbag_id", String.valueOf(mGiftbags.get(pos).getGiftbag_id()));
								// 否则使用PurchaseActivity中的静态礼包表
							} else {
								// Repeats getView's lookup, so the map's key order must not change
								// between showing and tapping.
								String[] keyset = new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().size()];
								PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().toArray(keyset);
								params.put("giftbag_id", String.valueOf(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).get(keyset[pos]).get(0).getGiftbag_id()));
							}
						}

						try {
							// Runs within onClick; a response without error_code, order_sn or
							// exchange raises JSONException and is handled below.
							String order = XinydUtil.makeRequest(Xinyd.LOGIN_URL, params, 65483);
							JSONObject orderObject = new JSONObject(order);
							// Logs the parsed response under the tag "aaa" before it is checked.
							Log.e("aaa", orderObject.toString());
							int error_code = orderObject.getInt("error_code");
							if (error_code == 0) {
								final String orderId = orderObject.getString("order_sn");
								final double exchange = orderObject.getDouble("exchange");

								// A separate thread stores an Order built from the user id,
								// exchange rate, order_sn and the row's amount.
								new Thread(new Runnable() {

									@Override
									public void run() {
										Order order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(), exchange, orderId, mList.get(pos).getAmount());
										XinydUtil.add_order(context, order);

									}
								}).start();

								// 此处创建mimopay
								initMimopay(orderId);
								// Called after initMimopay has received this order id. The tag is
								// cast back to String, which holds because binding always stores a
								// String.
								mMimopay.executeUPointAirtime((String)v.getTag());

							} else {
								// Any nonzero error_code stops the flow here with a failed-order
								// tip.
								XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("initial_order_failed"));
							}
						} catch (IOException e) {
							e.printStackTrace();
							// Network failures show the network error tip.
							XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("networkError"));
						} catch (JSONException e) {
							e.printStackTrace();
							// Unparseable or incomplete JSON is reported as a failed order.
							XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("initial_order_failed"));
						}

					}
				});

			}
		}
		return convertView;

	}



	@Override
	public void setItemType(int item_type) {
		// After the base update, item types 1 and 2 point mList at chipList or goldList; any other
		// type leaves mList as the base set it.
		super.setItemType(item_type);
		if (item_type == 1) {
			mList = chipList;
		} else if (item_type == 2) {
			mList = goldList;
		}
	}
}
