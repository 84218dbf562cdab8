/*
 * Renders the rows of purchasable gold or giftbag items and, on a buy tap, creates a server order
 * that is then paid through CodaSDK. getView fills a recycled row from mList, using
 * PurchaseActivity.firstChargePriceList to decide whether a gold total is shown doubled. Giftbag
 * names come from mGiftbags or, when that is empty, from PurchaseActivity.giftbags. After a
 * successful order response, a background thread stores an Order through XinydUtil.add_order while
 * the payment request is built and sent on the click's own thread.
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

import com.codapayments.sdk.CodaSDK;
import com.codapayments.sdk.model.ItemInfo;
import com.codapayments.sdk.model.PayInfo;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.asynctask.GetOrderWeb;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Order;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.purchases.CodaPay;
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
 * The fields used below, including mList, item_type, mainHandler, mGiftbags and type_name, are
 * inherited from ItemBaseAdapter, which receives the constructor arguments unchanged.
 */
public class CodaItemAdapter extends ItemBaseAdapter {
	
	public CodaItemAdapter(Context context, Payment_method method,
			ArrayList<Gold> alList, int item_type, Handler handler, ArrayList<Giftbag> giftbags) {
		super(context, method, alList, item_type, handler, giftbags);
	}

	@Override
	public Object getItem(int position) {
		// The item is looked up directly in mList by position.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows without a holder tag, such as the explanation TextView returned below, are not
		// reused; a new row is inflated instead.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = (RelativeLayout) mInflater.inflate(context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
			viewHolder.total = (TextView)convertView.findViewById(context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView)convertView.findViewById(context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			// The detail line is struck through once here and shown only for doubled first-charge
			// totals.
			viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.buy = (Button)convertView.findViewById(context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Hidden on each bind so a recycled row does not keep a strike-through total from a
		// doubled item.
		viewHolder.detail.setVisibility(View.GONE);
		// An empty list turns the row into a hint to pick another method and hides the buy button.
		if(mList.size()==0){
			viewHolder.buy.setVisibility(View.GONE);
			viewHolder.total.setText(Constant.tips.get(Xinyd.LANG).get("plzchangeanotherway"));
			viewHolder.total.setGravity(Gravity.LEFT);
			viewHolder.total.setTextSize(10);
		}else{
			//最后加上首充优惠说明
			if(position==mList.size()&&item_type<99){	
				// One past the last item, only when item_type is below 99, a plain explanation
				// TextView replaces the row and is returned before any holder fields are touched.
				TextView fExplainTv=new TextView(context);
				AbsListView.LayoutParams fparams=new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				fExplainTv.setLayoutParams(fparams);
				fExplainTv.setText("Penjelasan TopUp Perdana 2x Lipat:\n1.Pembayaran Google Play nominal IDR 119.000, IDR 229.000, dan IDR 1.119.000 pada setiap server yang berbeda akan dapatkan Bonus TopUp Perdana 2x lipat.\nContoh : TopUp Perdana nominal IDR 119.000 pada setiap server yang berbeda mendapatkan : 1350 x 2 = 2700 Diamond, TopUp kedua kali nominal 119.000 hanya mendapatkan : 1350 Diamond, kemudian TopUp Perdana di server yang berbeda dengan nominal IDR 119.000 akan mendapatkan: 1350 x 2 = 2700 Diamond.\n2.Selain Google Play, jenis pembayaran lainnya pada server yang berbeda juga akan mendapatkan Bonus 2x lipat, yaitu pada nominal : IDR 100.000, IDR 200.000 dan IDR 300.000.\n3.Untuk Monthly Card, khusus untuk Google Play adalah nominal IDR 59.000 dan untuk jenis pembayaran lainnya adalah nominal IDR 50.000.\n4.Untuk kondisi normal, pembayaran dengan menggunakan Bank Transfer akan mendapatkan jumlah Diamond yang lebih banyak, dibandingkan dengan jenis pembayaran lainnya dengan nominal yang sama. \nKeterangan lebih lanjut hubungi ID line kami : cs_line atau menghubungi email CS kami : cs@support.example");
				fExplainTv.setTextColor(Color.BLACK);
				return fExplainTv;
			}
			// Values the empty-list branch may have changed on a reused view are restored here.
			viewHolder.buy.setVisibility(View.VISIBLE);
			viewHolder.total.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			viewHolder.total.setTextSize(25);
			
			// Types below 100 are gold rows; the giftbag branch needs item_type of at least 100
			// because it indexes PurchaseActivity.keyset[item_type - 100].
			if (item_type<100) {
				if(PurchaseActivity.firstChargePriceList!=null&&PurchaseActivity.firstChargePriceList.size()!=0
						&&PurchaseActivity.firstChargePriceList.contains((int)mList.get(position).getAmount())){
					// The total is shown doubled when the int-cast amount is on the first-charge
					// list, e.g. total 500 displays "1,000" with "500" struck below it.
					viewHolder.total.setText(String.format("%,d", mList.get(position).getTotal()*2)+type_name);
					viewHolder.detail.setVisibility(View.VISIBLE);
				}else{
				    viewHolder.total.setText(String.format("%,d", mList.get(position).getTotal())+type_name);
				}
			}else{
				if(mGiftbags!=null&&mGiftbags.size()!=0){
					// A non-empty mGiftbags is indexed by the same position as mList.
					viewHolder.total.setText(mGiftbags.get(position).getPackage_name());
				}else{
					// The fallback copies the chosen map's keys in iteration order and takes the
					// first Giftbag of the list under the key at this position.
					String[] keyset = new String[(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100])).keySet().size()];
					(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100])).keySet().toArray(keyset);
					viewHolder.total.setText(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).get(keyset[position]).get(0).getPackage_name());
				}
			}

		    // Thousands are grouped without decimals, e.g. 12500 becomes "12,500".
		    DecimalFormat df=new DecimalFormat("###,###");
			viewHolder.detail.setText(df.format(mList.get(position).getTotal())+type_name);
		    
			// The label combines the currency name indexed by getCurrency with the formatted
			// amount.
			viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(position).getCurrency()]+df.format(mList.get(position).getAmount()));
			viewHolder.buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The handler gets what 2 here and again on each outcome of the request.
					Message msg1 = mainHandler.obtainMessage();
					msg1.what = 2;
					mainHandler.sendMessage(msg1);
					new GetOrderWeb(context);
					
					// The order parameters fix currency_name to IDR and goods_type to 5.
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type_id", String.valueOf(method.getPay_type_id()));
					params.put("method_id", String.valueOf(method.getPay_method_id()));
					params.put("pay_amount", String.valueOf(mList.get(position).getAmount()));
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

					// Only item_type above 99 attaches a giftbag_id.
					if(item_type>99){//礼包提交giftbag_id
						// A giftbag order attaches the id of the same giftbag whose name the row
						// displays.
						if(mGiftbags!=null&&mGiftbags.size()!=0){
							params.put("giftbag_id",  String.valueOf((mGiftbags.get(position)).getGiftbag_id()));
						}else{
							String[] keyset = new String[(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100])).keySet().size()];
							(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100])).keySet().toArray(keyset);
							params.put("giftbag_id", String.valueOf((PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100])).get(keyset[position]).get(0).getGiftbag_id()));
						}
					}
					
					try {
						// The response body is fetched synchronously; network errors surface as
						// IOException, handled below.
						String order = XinydUtil.makeRequest(Xinyd.LOGIN_URL, params,  65483);
						JSONObject orderObject = new JSONObject(order);
						Log.e("aaa", orderObject.toString());
						// A missing error_code throws JSONException, which is treated as an order
						// failure.
						int error_code = orderObject.getInt("error_code");

						if(error_code == 0){
							Message msg2 = mainHandler.obtainMessage();
							msg2.what = 2;
							mainHandler.sendMessage(msg2);
							// order_sn and exchange are both read before the thread starts; if
							// either is absent, the JSON catch runs and nothing is stored or paid.
							final String orderId = orderObject.getString("order_sn");
							final double exchange = orderObject.getDouble("exchange");
							// The Order record, made from the user id, exchange, order id and
							// amount, is saved on a separate thread that captures position and the
							// final response values.
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									Order order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(), exchange, orderId, mList.get(position).getAmount());
									XinydUtil.add_order(context, order);
								}
							});
							thread.start();
							
							// The payment carries one ItemInfo whose price is the row's amount.
							ArrayList<ItemInfo> infos = new ArrayList<ItemInfo>();
							String productName = Constant.tips.get(Xinyd.LANG).get("productYuanbao");
							// Giftbag purchases use a fixed product name; gold uses the localized
							// tip text.
							if(item_type > 99) productName = "Diamond Event";
							ItemInfo itemInfo = new ItemInfo (productName, 
									productName, 
									mList.get(position).getAmount(),
									(short) 0);
							infos.add(itemInfo);
							// CodaSDK is obtained with CodaPay as its callback class.
							CodaSDK codaPay = CodaSDK.getInstance(context, CodaPay.class);
							// PayInfo pairs the server order id with the fixed API key, country,
							// currency and environment from Constant.
							PayInfo payInfo = new PayInfo(Constant.IDN_API_KEY, 
									String.valueOf(orderId), 
									Constant.IDN_COUNTRY_CODE, 
									Constant.IDN_CURRENCY_CODE, 
									Constant.ENVIRONMENT, 
									infos);
							// Payment starts only on the success path, after the store thread has
							// been started.
							codaPay.pay(payInfo);
						}else{
							// A non-zero error code shows the order-failed toast and starts no
							// payment.
							Message msg2 = mainHandler.obtainMessage();
							msg2.what = 2;
							mainHandler.sendMessage(msg2);
							XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("initial_order_failed"));
						}
					} catch (IOException e) {
						// IOException means the request itself failed, so the network error text
						// is shown.
						Message msg2 = mainHandler.obtainMessage();
						msg2.what = 2;
						mainHandler.sendMessage(msg2);
						e.printStackTrace();
						XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("networkError"));
					} catch (JSONException e) {
						// Unparseable or incomplete responses use the order-failed text.
						Message msg2 = mainHandler.obtainMessage();
						msg2.what = 2;
						mainHandler.sendMessage(msg2);
						e.printStackTrace();
						XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("initial_order_failed"));
					}
				}
			});
		}
		// Both the empty-list hint row and the filled item row are returned here.
		return convertView;
	}

}
