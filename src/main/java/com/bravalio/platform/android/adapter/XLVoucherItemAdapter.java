/*
 * Lists the top-up amounts or gift bags for one payment method and starts a voucher payment when a
 * buy button is tapped. getView chooses between an empty-list notice, a trailing bonus explanation
 * row, an amount row that may show a doubled first-charge total, and a gift-bag row, all based on
 * mList and item_type. The click handler builds the order request from the same mList entry and
 * PurchaseActivity gift-bag data as the label, posts it, hands the returned order to
 * XinydUtil.add_order on a separate thread, and then calls initMimopay with the order id followed
 * by executeXLHrn.
 */
package com.bravalio.platform.android.adapter;

import android.content.Context;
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
 * Voucher variant of MimopayBaseAdapter; its fields and mMimopay are inherited from the base
 * class.
 */
public class XLVoucherItemAdapter extends MimopayBaseAdapter{

	/**
	 * Every argument is forwarded unchanged to the base class.
	 */
	public XLVoucherItemAdapter(Context context, Payment_method method, ArrayList<Gold> golds, int item_type,Handler handler,ArrayList<Giftbag> giftbags) {
		super(context, method, golds, item_type, handler,giftbags);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		ViewHolder viewHolder;
		// A tagless view, such as the trailing TextView, has no cached holder, so the item layout
		// is inflated again and a new holder is stored on it.
		if(convertView == null || convertView.getTag()==null){
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = (RelativeLayout)inflater.inflate(context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
			viewHolder.total = (TextView) convertView.findViewById(context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView)convertView.findViewById(context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			// The strike-through flag is applied once at inflation, so the detail line always
			// appears crossed out when it is visible.
			viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.buy = (Button)convertView.findViewById(context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The detail line is hidden before each bind so a recycled view does not keep a doubled
		// row's original total.
		viewHolder.detail.setVisibility(View.GONE);
		// With no items, a single row shows the change-method tip, hides the buy button and uses
		// small left-aligned text.
		if(mList.size() == 0){
			viewHolder.buy.setVisibility(View.GONE);
			viewHolder.total.setText(Constant.tips.get(Xinyd.LANG).get("plzchangeanotherway"));
			viewHolder.total.setGravity(Gravity.LEFT);
			viewHolder.total.setTextSize(10);
		}else if(position == mList.size() && item_type < 99){
			// Trailing row: explanation of the first top-up bonus
			TextView tv = new TextView(context);
			// The row is returned untagged, so it is never reused through the holder path;
			// item_type 99 and above skip it.
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			tv.setText("Penjelasan TopUp Perdana 2x Lipat:\n1.Pembayaran Google Play nominal IDR 119.000, IDR 229.000, dan IDR 1.119.000 pada setiap server yang berbeda akan dapatkan Bonus TopUp Perdana 2x lipat.\nContoh : TopUp Perdana nominal IDR 119.000 pada setiap server yang berbeda mendapatkan : 1350 x 2 = 2700 Diamond, TopUp kedua kali nominal 119.000 hanya mendapatkan : 1350 Diamond, kemudian TopUp Perdana di server yang berbeda dengan nominal IDR 119.000 akan mendapatkan: 1350 x 2 = 2700 Diamond.\n2.Selain Google Play, jenis pembayaran lainnya pada server yang berbeda juga akan mendapatkan Bonus 2x lipat, yaitu pada nominal : IDR 100.000, IDR 200.000 dan IDR 300.000.\n3.Untuk Monthly Card, khusus untuk Google Play adalah nominal IDR 59.000 dan untuk jenis pembayaran lainnya adalah nominal IDR 50.000.\n4.Untuk kondisi normal, pembayaran dengan menggunakan Bank Transfer akan mendapatkan jumlah Diamond yang lebih banyak, dibandingkan dengan jenis pembayaran lainnya dengan nominal yang sama. \nKeterangan lebih lanjut hubungi ID line kami : contohline atau menghubungi email CS kami : cs@mail.example");
			tv.setTextColor(Color.BLACK);
			return tv;
		}else{
			// These values restore what the empty-list branch may have changed on a recycled view.
			viewHolder.buy.setVisibility(View.VISIBLE);
			viewHolder.total.setGravity(Gravity.CENTER);
			viewHolder.total.setTextSize(25);
			if(item_type < 100){
				// For an amount in firstChargePriceList, the total is doubled and the undoubled
				// figure appears struck through; a total of 500 shows 1,000 over 500.
				if(PurchaseActivity.firstChargePriceList != null && 
						PurchaseActivity.firstChargePriceList.size() != 0 && 
						PurchaseActivity.firstChargePriceList.contains((int)mList.get(pos).getAmount())){
					// Multiplying by the long literal keeps the doubled value from overflowing an
					// int.
					viewHolder.total.setText(String.format("%,d", mList.get(pos).getTotal()*2L)+ type_name);
					viewHolder.detail.setVisibility(View.VISIBLE);
				}else{
					viewHolder.total.setText(String.format("%,d", mList.get(pos).getTotal())+ type_name);
				}
			}else{
				// Otherwise the name is the first Giftbag under the pos-th key of the map selected
				// by PurchaseActivity.keyset[item_type - 100].
				if(mGiftbags != null && mGiftbags.size() != 0){
					viewHolder.total.setText(mGiftbags.get(pos).getPackage_name());
				}else{
					// The keys are copied into an array so a position can index them in iteration
					// order; the click handler repeats this lookup.
					String[] keyset = new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().size()];
					PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().toArray( keyset );
					viewHolder.total.setText(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).get(keyset[pos]).get(0).getPackage_name());
				}
			}
			// The format groups digits, so 25000 is shown as 25,000 under a comma-grouping locale.
			DecimalFormat df = new DecimalFormat( "###,###");
			viewHolder.detail.setText(df.format(mList.get(pos).getTotal())+ type_name);
			viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(pos).getCurrency()] + df.format(mList.get(position).getAmount()));
			// No tag is set on the button here, since executeXLHrn takes no amount argument.
			viewHolder.buy.setOnClickListener(new android.view.View.OnClickListener(){

				@Override
				public void onClick(final View v) {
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
					// Gift-bag rows also send giftbag_id, found by the same lookup as their label.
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
						// error_code 0 means the reply also holds order_sn and exchange; any other
						// value shows the order-failed tip.
						String order = XinydUtil.makeRequest(Xinyd.LOGIN_URL, params, 65483);
						JSONObject orderObject = new JSONObject(order);
						int error_code = orderObject.getInt("error_code");
						if(error_code == 0){
							final String orderId = orderObject.getString("order_sn");
							final double exchange = orderObject.getDouble("exchange");
							// The order is saved on a separate thread while the payment starts
							// without waiting.
							new Thread(new Runnable(){

								@Override
								public void run() {
									Order order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(), exchange, orderId, mList.get(pos).getAmount());
									XinydUtil.add_order(context, order);
								}

							}).start();
							// The payment is started only after initMimopay has received the order
							// id.
							initMimopay(orderId);
							mMimopay.executeXLHrn();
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
	 * Type 1 uses chipList and type 2 uses goldList; any other type keeps the list set by the base
	 * class.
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
