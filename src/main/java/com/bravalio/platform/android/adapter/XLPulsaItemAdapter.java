/*
 * Lists the top-up amounts or gift bags for one payment method and, when a buy button is tapped,
 * asks the server for an order and starts an airtime payment. getView picks one of four row kinds
 * from mList and item_type: an empty-list notice, a trailing bonus explanation row, an amount row
 * whose total may be doubled for a first charge, or a gift-bag row. The click handler reads the
 * same mList entry and shared PurchaseActivity data as the row label and posts the order request.
 * On success it hands the order to XinydUtil.add_order on a separate thread and passes the order
 * id and the amount from the button tag to mMimopay.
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
 * Airtime variant of MimopayBaseAdapter; context, method, mList, mGiftbags, item_type, type_name
 * and mMimopay are all inherited from the base class.
 */
public class XLPulsaItemAdapter extends MimopayBaseAdapter{

	/**
	 * Every argument goes to the base class unchanged; this class keeps no state of its own.
	 */
	public XLPulsaItemAdapter(Context context, Payment_method method, ArrayList<Gold> golds, int item_type,Handler handler,ArrayList<Giftbag> giftbags) {
		super(context, method, golds, item_type, handler,giftbags);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		ViewHolder viewHolder;
		// A view without a tag, such as the bare TextView returned for the trailing row, cannot be
		// reused, so a fresh item layout is inflated and its holder cached.
		if(convertView == null || convertView.getTag()==null){
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// The layout and the view ids are looked up by name at runtime within
			// Xinyd.PACKAGE_NAME.
			convertView = (RelativeLayout)inflater.inflate(context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
			viewHolder.total = (TextView) convertView.findViewById(context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView)convertView.findViewById(context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			// The strike-through flag is set once per inflated view, so whenever the detail line
			// is shown it appears crossed out.
			viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.buy = (Button)convertView.findViewById(context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// A recycled view may still show the detail line from a doubled row, so it is hidden
		// before each bind.
		viewHolder.detail.setVisibility(View.GONE);
		// An empty list yields a single notice row with the buy button hidden and small
		// left-aligned text; the last branch restores these settings.
		if(mList.size() == 0){
			viewHolder.buy.setVisibility(View.GONE);
			viewHolder.total.setText(Constant.tips.get(Xinyd.LANG).get("plzchangeanotherway"));
			viewHolder.total.setGravity(Gravity.LEFT);
			viewHolder.total.setTextSize(10);
		}else if(position == mList.size() && item_type < 99){
			// Trailing row: explanation of the first top-up bonus
			TextView tv = new TextView(context);
			// The row is built fresh without a tag and returned directly, so the holder path never
			// reuses it; item_type 99 and above never get this row.
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			tv.setText("Penjelasan TopUp Perdana 2x Lipat:\n1.Pembayaran Google Play nominal IDR 119.000, IDR 229.000, dan IDR 1.119.000 pada setiap server yang berbeda akan dapatkan Bonus TopUp Perdana 2x lipat.\nContoh : TopUp Perdana nominal IDR 119.000 pada setiap server yang berbeda mendapatkan : 1350 x 2 = 2700 Diamond, TopUp kedua kali nominal 119.000 hanya mendapatkan : 1350 Diamond, kemudian TopUp Perdana di server yang berbeda dengan nominal IDR 119.000 akan mendapatkan: 1350 x 2 = 2700 Diamond.\n2.Selain Google Play, jenis pembayaran lainnya pada server yang berbeda juga akan mendapatkan Bonus 2x lipat, yaitu pada nominal : IDR 100.000, IDR 200.000 dan IDR 300.000.\n3.Untuk Monthly Card, khusus untuk Google Play adalah nominal IDR 59.000 dan untuk jenis pembayaran lainnya adalah nominal IDR 50.000.\n4.Untuk kondisi normal, pembayaran dengan menggunakan Bank Transfer akan mendapatkan jumlah Diamond yang lebih banyak, dibandingkan dengan jenis pembayaran lainnya dengan nominal yang sama. \nKeterangan lebih lanjut hubungi ID line kami : contohline atau menghubungi email CS kami : cs@mail.example");
			tv.setTextColor(Color.BLACK);
			return tv;
		}else{
			// These settings undo any changes left on a recycled view by the empty-list branch.
			viewHolder.buy.setVisibility(View.VISIBLE);
			viewHolder.total.setGravity(Gravity.CENTER);
			viewHolder.total.setTextSize(25);
			// Below 100 the row shows a count from mList; 100 and above show a gift-bag name.
			if(item_type < 100){
				// If the amount, narrowed to int, is in firstChargePriceList, the doubled total is
				// shown over the struck-through original; for example, a total of 1350 shows 2,700
				// over a crossed-out 1,350.
				if(PurchaseActivity.firstChargePriceList != null && 
						PurchaseActivity.firstChargePriceList.size() != 0 && 
						PurchaseActivity.firstChargePriceList.contains((int)mList.get(pos).getAmount())){
					// Multiplying by 2L makes the product a long, so doubling a large int total
					// cannot overflow.
					viewHolder.total.setText(String.format("%,d", mList.get(pos).getTotal()*2L)+ type_name);
					viewHolder.detail.setVisibility(View.VISIBLE);
				}else{
					viewHolder.total.setText(String.format("%,d", mList.get(pos).getTotal())+ type_name);
				}
			}else{
				// Without mGiftbags the name comes from PurchaseActivity.giftbags under
				// PurchaseActivity.keyset[item_type - 100], so item_type 102 uses keyset[2].
				if(mGiftbags != null && mGiftbags.size() != 0){
					viewHolder.total.setText(mGiftbags.get(pos).getPackage_name());
				}else{
					// The keys are copied into an array so the pos-th key can be indexed in the
					// map's iteration order; the first Giftbag under that key supplies the name.
					String[] keyset = new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().size()];
					PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().toArray( keyset );
					viewHolder.total.setText(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).get(keyset[pos]).get(0).getPackage_name());
				}
			}
			// The pattern inserts grouping separators, so 100000 becomes 100,000 under a locale
			// that groups with commas.
			DecimalFormat df = new DecimalFormat( "###,###");
			viewHolder.detail.setText(df.format(mList.get(pos).getTotal())+ type_name);
			viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(pos).getCurrency()] + df.format(mList.get(position).getAmount()));
			// The amount is stored as a string tag on the button; the click handler passes it to
			// executeXLAirtime, and it is reset on every bind so a recycled button carries the
			// current row.
			viewHolder.buy.setTag(String.valueOf(mList.get(position).getAmount()));
			// Each bind replaces the previous listener, which captures this row's pos.
			viewHolder.buy.setOnClickListener(new android.view.View.OnClickListener(){

				@Override
				public void onClick(View v) {
					new GetOrderWeb(context);
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type_id", String.valueOf(method.getPay_type_id()));
					params.put("method_id", String.valueOf(method.getPay_method_id()));
					params.put("pay_amount", String.valueOf(mList.get(pos).getAmount()));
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
					// A gift-bag id is sent only when item_type is above 99, picked by the same
					// key lookup as the label so that both refer to the same bag while the map is
					// unchanged.
					if(item_type > 99){
						if(mGiftbags != null && mGiftbags.size() != 0){
							params.put("giftbag_id", String.valueOf(mGiftbags.get(pos).getGiftbag_id()));
						}else{
							String[] keyset = new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().size()];
							PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().toArray( keyset );
							params.put("giftbag_id", String.valueOf(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).get(keyset[pos]).get(0).getGiftbag_id()));
						}
					}
					try {
						// The server replies with JSON: an error_code of 0 means success and
						// carries order_sn and exchange, and any other code shows the order-failed
						// tip.
						String order = XinydUtil.makeRequest(Xinyd.LOGIN_URL, params, 65483);
						Log.e("aaa", order);
						JSONObject orderObject = new JSONObject(order);
						int error_code = orderObject.getInt("error_code");
						if(error_code == 0){
							final String orderId = orderObject.getString("order_sn");
							final double exchange = orderObject.getDouble("exchange");
							// The order is stored on its own thread, and the payment below starts
							// without waiting for it.
							new Thread(new Runnable(){

								@Override
								public void run() {
									Order order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(), exchange, orderId, mList.get(pos).getAmount());
									XinydUtil.add_order(context, order);
								}

							}).start();
							// initMimopay receives the new order id before executeXLAirtime is
							// called.
							initMimopay(orderId);
							mMimopay.executeXLAirtime((String)v.getTag());
						}else{
							XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("initial_order_failed"));
						}
					} catch (IOException e) {
						e.printStackTrace();
						XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("networkError"));
					} catch (JSONException e) {
						e.printStackTrace();
						XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("initial_order_failed"));
					}
				}

			});
		}
		return convertView;
	}

	/**
	 * Type 1 selects chipList and type 2 selects goldList; any other value keeps whatever mList
	 * the base class left in place.
	 */
	@Override
	public void setItemType(int item_type) {
		super.setItemType(item_type);
		if(item_type == 1){
			mList = chipList;
		}else if(item_type == 2){
			mList = goldList;
		}
	}
}
