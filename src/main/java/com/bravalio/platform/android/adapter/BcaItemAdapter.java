/*
 * Shows the purchasable amounts or gift bags for one payment method and starts a bank-transfer ATM
 * payment when a buy button is tapped. It uses fields inherited from MimopayBaseAdapter: context,
 * method, mList, item_type, type_name, mGiftbags, mainHandler and mMimopay. getView fills each
 * row, and each buy button gets a click handler. That handler sends what=1 to mainHandler, posts
 * the order parameters through XinydUtil.makeRequest, and sends what=2 on every outcome. If
 * error_code is 0, it passes order_sn to initMimopay and starts the ATM flow. Otherwise it shows a
 * localized toast.
 */
package com.bravalio.platform.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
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

public class BcaItemAdapter extends MimopayBaseAdapter {
	
     
	public BcaItemAdapter(Context context, Payment_method method, ArrayList<Gold> list, int item_type, Handler handler, ArrayList<Giftbag> giftbag) {
		super(context,method,list, item_type, handler, giftbag);
		
	}
 
    public View getView(int position, View convertView, ViewGroup parent) {
    	final ViewHolder viewHolder;
    	final int pos = position;
		// A missing tag means the recycled view is the bare explanation TextView, which has no
		// holder, so a new row is inflated instead.
		if (convertView == null||convertView.getTag()==null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = (RelativeLayout) inflater.inflate(
					context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
			viewHolder.total = (TextView) convertView.findViewById(context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView) convertView.findViewById(context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			// The detail text is struck through because it shows the undoubled total next to a
			// doubled first-charge total.
			viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.buy = (Button) convertView.findViewById(context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
			
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Hidden by default so a recycled row does not keep the detail from an earlier
		// first-charge item.
		viewHolder.detail.setVisibility(View.GONE);
		
		// With no items, the row shows a localized hint and hides the buy button.
		if(mList.size()==0){
			viewHolder.total.setText(Constant.tips.get(Xinyd.LANG).get("plzchangeanotherway"));
			viewHolder.total.setGravity(Gravity.LEFT);
			viewHolder.total.setTextSize(10);
			viewHolder.buy.setVisibility(View.GONE);
		}else{
			// For item_type below 99, a position equal to mList.size() gets a plain TextView with
			// explanatory text instead of the inflated row. That view has no tag, which the
			// recycling check above relies on.
			if(position==mList.size() && item_type<99){
				TextView tv = new TextView(context);			
				tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		        tv.setText("Penjelasan TopUp Perdana 2x Lipat:\n1.Pembayaran Google Play nominal IDR 119.000, IDR 229.000, dan IDR 1.119.000 pada setiap server yang berbeda akan dapatkan Bonus TopUp Perdana 2x lipat.\nContoh : TopUp Perdana nominal IDR 119.000 pada setiap server yang berbeda mendapatkan : 1350 x 2 = 2700 Diamond, TopUp kedua kali nominal 119.000 hanya mendapatkan : 1350 Diamond, kemudian TopUp Perdana di server yang berbeda dengan nominal IDR 119.000 akan mendapatkan: 1350 x 2 = 2700 Diamond.\n2.Selain Google Play, jenis pembayaran lainnya pada server yang berbeda juga akan mendapatkan Bonus 2x lipat, yaitu pada nominal : IDR 100.000, IDR 200.000 dan IDR 300.000.\n3.Untuk Monthly Card, khusus untuk Google Play adalah nominal IDR 59.000 dan untuk jenis pembayaran lainnya adalah nominal IDR 50.000.\n4.Untuk kondisi normal, pembayaran dengan menggunakan Bank Transfer akan mendapatkan jumlah Diamond yang lebih banyak, dibandingkan dengan jenis pembayaran lainnya dengan nominal yang sama. \nKeterangan lebih lanjut hubungi ID line kami : cs_official atau menghubungi email CS kami : cs@publisher.example");
		        tv.setTextColor(Color.BLACK);
		        convertView = tv;
			}else{
				viewHolder.buy.setVisibility(View.VISIBLE);
				viewHolder.total.setGravity(Gravity.CENTER);
				viewHolder.total.setTextSize(25);
				if(item_type<100){
					// If the item's amount, cast to int, is in firstChargePriceList, the displayed
					// total is doubled. For example, a total of 1350 shows as 2,700 plus
					// type_name, and the struck-through detail shows 1,350. The %,d format groups
					// digits by the default locale.
					if(PurchaseActivity.firstChargePriceList!=null && PurchaseActivity.firstChargePriceList.size()!=0 && PurchaseActivity.firstChargePriceList.contains((int)mList.get(pos).getAmount())){
						viewHolder.total.setText(String.format("%,d", mList.get(pos).getTotal()*2L)+type_name);
						viewHolder.detail.setVisibility(View.VISIBLE);
					}else{
						viewHolder.total.setText(String.format("%,d", mList.get(pos).getTotal())+type_name);
					}
				}else{
					// Gift-bag types are 100 and above. The name comes from mGiftbags at pos if
					// that list is non-empty. Otherwise it comes from the
					// PurchaseActivity.giftbags group under keyset[item_type-100]: the group's
					// keys are copied in map iteration order, and pos picks one whose first bag is
					// shown. For example, item_type 101 uses keyset[1].
					if(mGiftbags!=null && mGiftbags.size()!=0){
						viewHolder.total.setText(mGiftbags.get(pos).getPackage_name());
					}else{
						String [] keyset = new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet().size()];
						PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet().toArray(keyset);
						viewHolder.total.setText(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).get(keyset[pos]).get(0).getPackage_name());
					}
				}
				DecimalFormat df = new DecimalFormat("###,###");				 
				viewHolder.detail.setText(df.format(mList.get(pos).getTotal())+type_name);
				// The currency prefix is Constant.CURRENCY_NAME indexed by the item's currency
				// code, followed by the amount grouped by DecimalFormat.
				viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(pos).getCurrency()]+df.format(mList.get(position).getAmount()));
				
				// The raw amount string stored as the tag is read back on click, both as
				// pay_amount and as the amount given to executeATMs.
				viewHolder.buy.setTag(String.valueOf(mList.get(position).getAmount()));
				viewHolder.buy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// what=1 marks the start of the order request, and every branch below ends
						// with what=2, so the two messages always pair.
						Message msg = mainHandler.obtainMessage();						
						msg.what = 1;					
						mainHandler.sendMessage(msg);
						new GetOrderWeb(context);

						Map<String,String> params = new HashMap<String, String>();
						params.put("pay_type_id", String.valueOf(method.getPay_type_id()));
						params.put("method_id", String.valueOf(method.getPay_method_id()));
						params.put("pay_amount", String.valueOf(v.getTag()));
						params.put("server_id", String.valueOf(Xinyd.SERVER_ID));
						params.put("currency_name", "IDR");
						params.put("need_initial", String.valueOf(0));
						params.put("sdk_id",  String.valueOf(Xinyd.channel_id));
						params.put("uid", Xinyd.XYD_USER_ENTITY.getUser_id());
						params.put("tradeseq", "");
						params.put("game_id",  String.valueOf(Xinyd.GAME_ID));
						params.put("app_id", Xinyd.APP_ID);
						params.put("device_id", Xinyd.IMEI);
						params.put("need_initial", String.valueOf(0));
						params.put("goods_type", String.valueOf(5));
						params.put("yuanbao_amount", String.valueOf(0));
						// giftbag_id is sent only for gift-bag types and is resolved the same way
						// as the displayed name.
						if(item_type>99){
							if(mGiftbags!=null && mGiftbags.size()!=0){
								params.put("giftbag_id",  String.valueOf(mGiftbags.get(pos).getGiftbag_id()));
							}else{
								String [] keyset = new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet().size()];
								PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet().toArray(keyset);
								params.put("giftbag_id",  String.valueOf(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).get(keyset[pos]).get(0).getGiftbag_id()));
							}
						}

						try {
							// makeRequest returns the response as a string, which must be a JSON
							// object with an integer error_code. A successful response also
							// carries an order_sn string.
							String order = XinydUtil.makeRequest(Xinyd.LOGIN_URL,params,65483);
							Log.e("aaa", order);
							JSONObject orderObject = new JSONObject(order);
							int error_code = orderObject.getInt("error_code");
							if(error_code==0){
								Message msg2 = mainHandler.obtainMessage();						
								msg2.what = 2;					
								mainHandler.sendMessage(msg2);
								String orderId = orderObject.getString("order_sn");
								// initMimopay must receive the order id before the ATM UI is
								// activated and executeATMs starts the "atm_bca" payment for the
								// tagged amount.
								initMimopay(orderId);
								mMimopay.setActiveATMsUI(true);
								mMimopay.executeATMs("atm_bca",(String) v.getTag() );
							}else{
								Message msg2 = mainHandler.obtainMessage();						
								msg2.what = 2;					
								mainHandler.sendMessage(msg2);
								XinydToastUtil.showMessage(context,Constant.tips.get(Xinyd.LANG).get("initial_order_failed"));
							}
						} catch (IOException e) {
							e.printStackTrace();
							Message msg2 = mainHandler.obtainMessage();						
							msg2.what = 2;					
							mainHandler.sendMessage(msg2);
							XinydToastUtil.showMessage(context,Constant.tips.get(Xinyd.LANG).get("networkError"));
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg2 = mainHandler.obtainMessage();						
							msg2.what = 2;					
							mainHandler.sendMessage(msg2);
							XinydToastUtil.showMessage(context,Constant.tips.get(Xinyd.LANG).get("initial_order_failed"));
						}

					}
				});
			}
			
			
		
		}
		
		return convertView;
    
    }
}
