/*
 * Builds rows for IDR top-ups on top of MimopayBaseAdapter, where item rows list chips, gold or
 * gift bags and a buy button creates an order before starting a top-up. setItemType picks which
 * list backs mList. getView chooses among an empty-list notice, a trailing explanation row and
 * item rows, and item rows double the shown total when the price is in
 * PurchaseActivity.firstChargePriceList. A click posts the order request and, on success, records
 * the order on a worker thread, then calls initMimopay with the order number and runs executeTopup
 * on mMimopay.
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

public class SevelinItemAdapter extends MimopayBaseAdapter {
		
	public SevelinItemAdapter(Context context, Payment_method method, ArrayList<Gold> goldlist, int item_type, Handler mainHandler, ArrayList<Giftbag> mgiftbags) {
		super(context, method, goldlist, item_type, mainHandler, mgiftbags);
	}

	/**
	 * After the base class handles the type, 1 points mList at chipList and 2 at goldList; any
	 * other value keeps whatever mList the base call left.
	 */
	@Override
	public void setItemType(int item_type) {
		super.setItemType(item_type);
		if(item_type == 1) mList = chipList;
		else if(item_type == 2) mList = goldList;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		
		// the info row below carries no tag, so it must not be reused as an item row
		if(convertView==null || convertView.getTag()==null ){
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = (RelativeLayout) inflater.inflate(context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
			viewHolder.total = (TextView) convertView.findViewById(context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView) convertView.findViewById(context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
	        viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	        viewHolder.buy = (Button)convertView.findViewById(context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
		}else 
			viewHolder = (ViewHolder) convertView.getTag();
		// detail is hidden on every pass and shown again only for doubled first-charge rows, so a
		// recycled row never keeps a stale strike-through.
		viewHolder.detail.setVisibility(View.GONE);
		// With no items, the row becomes a small left-aligned notice asking for another payment
		// way, and the buy button is hidden.
		if(mList.size()==0){
			viewHolder.buy.setVisibility(View.GONE);
			viewHolder.total.setText(Constant.tips.get(Xinyd.LANG).get("plzchangeanotherway"));
			viewHolder.total.setGravity(Gravity.LEFT);
			viewHolder.total.setTextSize(10);
		}else if(position==mList.size() && item_type < 99){
			// extra row after the items: first top-up bonus explanation
			TextView tv = new TextView(context);
			// AbsListView.LayoutParams are used because this view is returned straight to the list
			// rather than inflated into a parent.
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			tv.setText("Penjelasan TopUp Perdana 2x Lipat:\n" +
   					"1.Pembayaran Google Play nominal IDR 119.000, IDR 229.000, dan IDR 1.119.000 pada setiap server yang berbeda akan dapatkan Bonus TopUp Perdana 2x lipat.\n" +
   					"Contoh : TopUp Perdana nominal IDR 119.000 pada setiap server yang berbeda mendapatkan : 1350 x 2 = 2700 Diamond" +
   					", TopUp kedua kali nominal 119.000 hanya mendapatkan : 1350 Diamond" +
   					", kemudian TopUp Perdana di server yang berbeda dengan nominal IDR 119.000 akan mendapatkan: 1350 x 2 = 2700 Diamond.\n" +
   					"2.Selain Google Play, jenis pembayaran lainnya pada server yang berbeda juga akan mendapatkan Bonus 2x lipat, yaitu pada nominal : " +
   					"IDR 100.000, IDR 200.000 dan IDR 300.000.\n" +
   					"3.Untuk Monthly Card, khusus untuk Google Play adalah nominal IDR 59.000 dan untuk jenis pembayaran lainnya adalah nominal IDR 50.000.\n" +
   					"4.Untuk kondisi normal, pembayaran dengan menggunakan Bank Transfer akan mendapatkan jumlah Diamond yang lebih banyak, dibandingkan" +
   					" dengan jenis pembayaran lainnya dengan nominal yang sama. \n" +
   					"Keterangan lebih lanjut hubungi ID line kami : gamesupport atau menghubungi email CS kami : support@helpdesk.example");
	        tv.setTextColor(Color.BLACK);
			// Any holder built above is dropped here, and only the text view is returned.
			convertView=tv;
		}else{
		// Restores the layout the empty-list notice changes, since a recycled row may have been
		// that notice.
		viewHolder.buy.setVisibility(View.VISIBLE);
		viewHolder.total.setGravity(Gravity.CENTER);
		viewHolder.total.setTextSize(25);
		// Types below 100 are amount rows, and 100 and above are gift bag rows.
		if(item_type < 100){
		// first charge at this price counts double
		if(PurchaseActivity.firstChargePriceList != null && PurchaseActivity.firstChargePriceList.size()!= 0 && 
				(PurchaseActivity.firstChargePriceList.contains((int)(mList.get(position).getAmount())))){
		// A total of 1350 at a first-charge price shows as 2,700, and the struck-through detail
		// then shows the plain 1,350 set below.
		viewHolder.total.setText(String.format("%,d",2*mList.get(position).getTotal()) + type_name);
		viewHolder.detail.setVisibility(View.VISIBLE);
		}else{
			viewHolder.total.setText(String.format("%,d", mList.get(position).getTotal()) + type_name);
		}}else{
			if(mGiftbags!=null && mGiftbags.size()!=0){
				// When mGiftbags is supplied, the row's position indexes it directly.
				viewHolder.total.setText(mGiftbags.get(position).getPackage_name());
			}else{
				// Otherwise the gift bag map is chosen by PurchaseActivity.keyset[item_type -
				// 100], so item_type 101 uses keyset[1]; its keys are copied into an array in the
				// map's iteration order, position picks a key, and the first gift bag under that
				// key names the row.
				String[] keyset=new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet().size()];
				PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet().toArray(keyset);
				viewHolder.total.setText(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).get(keyset[position]).get(0).getPackage_name());
			}
		}
		DecimalFormat df = new DecimalFormat("###,###");
		// detail always holds the undoubled total, whether or not it is visible.
		viewHolder.detail.setText(df.format(mList.get(position).getTotal()) + type_name);
		viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(position).getCurrency()] + df.format(mList.get(position).getAmount()));
		viewHolder.buy.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				new GetOrderWeb(context);
				Map<String, String> params = new HashMap<String, String>();	
				params.put("pay_type_id", String.valueOf(method.getPay_type_id()));
				params.put("method_id", String.valueOf(method.getPay_method_id()));
				params.put("pay_amount", String.valueOf(0));
				params.put("server_id", String.valueOf(Xinyd.SERVER_ID));
				// Currency is fixed to IDR, pay type and method come from method, and goods_type
				// is 5.
				params.put("currency_name", "IDR");
				params.put("need_initial", String.valueOf(0));
				params.put("sdk_id", String.valueOf(Xinyd.channel_id));
				params.put("uid", Xinyd.XYD_USER_ENTITY.getUser_id());
				params.put("tradeseq", "");
				params.put("game_id", String.valueOf(Xinyd.GAME_ID));
				params.put("app_id", Xinyd.APP_ID);
				params.put("device_id", Xinyd.IMEI);
				// need_initial is put a second time with the same value, and the map keeps a
				// single entry.
				params.put("need_initial", String.valueOf(0));
				params.put("goods_type", String.valueOf(5));
				params.put("yuanbao_amount", String.valueOf(0));
				
				// gift bag purchases send the gift bag id
				if(item_type>99){
					if(mGiftbags!=null && mGiftbags.size()!=0){
						params.put("giftbag_id", String.valueOf(mGiftbags.get(position).getGiftbag_id()));
					}else{
						String[] keyset=new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet().size()];
						PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet().toArray(keyset);
						params.put("giftbag_id", String.valueOf(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).get(keyset[position]).get(0).getGiftbag_id()));	
					}
				}
				try {
					// A missing key makes getInt or getString throw JSONException, which is
					// reported as a failed order.
					String order = XinydUtil.makeRequest(Xinyd.LOGIN_URL, params, 65483);		
					JSONObject orderObject = new JSONObject(order);	
					int error_code = orderObject.getInt("error_code");
					if(error_code==0){
						final String orderId = orderObject.getString("order_sn");
						final double exchange = orderObject.getDouble("exchange");
						Thread net_worker = new Thread(new Runnable(){
							@Override
							public void run() {
								// The worker records the order with the clicked row's amount read
								// from mList.
								Order order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(), exchange, orderId, mList.get(position).getAmount());
								XinydUtil.add_order(context, order);
							}
						});
						net_worker.start();
						
						// initMimopay receives the new order number before executeTopup is called
						// on mMimopay with the argument sevelin.
						initMimopay(orderId);
						mMimopay.executeTopup("sevelin");
					} else {
						// A non-zero error_code, an I/O failure and a JSON failure each end in a
						// localized toast drawn from Constant.tips.
						XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("initial_order_failed"));
					}
                }catch (IOException e) {
                	e.printStackTrace();
                	XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("networkError"));
				}catch (JSONException e) {
					e.printStackTrace();
					XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("initial_order_failed"));
				}
			}
		});}

		// Returns the item row or the explanation TextView directly, without going through the
		// base class's getView.
		return convertView;
	}

}
