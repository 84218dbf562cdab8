/*
 * Renders the rows of purchasable gold or giftbag items for the ATM payment flow. On a buy tap, it
 * creates a server order and hands that order to the inherited mMimopay client. getView fills a
 * recycled row from mList. A gold row's display depends on PurchaseActivity.firstChargePriceList,
 * and a giftbag row takes its name from mGiftbags or, when that is empty, from
 * PurchaseActivity.giftbags. The click listener posts messages to mainHandler around a synchronous
 * order request. On success it calls initMimopay with the order id before the two mMimopay calls.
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

/**
 * context, method, mList, item_type, mainHandler, mGiftbags, type_name and mMimopay are not
 * declared here, so they come from MimopayBaseAdapter, which receives the constructor arguments
 * unchanged.
 */
public class BersamaItemAdapter extends MimopayBaseAdapter {
	public BersamaItemAdapter(Context context, Payment_method method, ArrayList<Gold> alList, int item_type, Handler handler, ArrayList<Giftbag> giftbags) {
		super(context, method, alList, item_type, handler, giftbags);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null tag means the view is not an inflated row, such as the untagged explanation
		// TextView returned below, so a fresh row is inflated instead of casting a missing holder.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = (RelativeLayout) mInflater.inflate(context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
			viewHolder.total = (TextView)convertView.findViewById(context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView)convertView.findViewById(context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			// The strike-through is applied once at inflation, so the detail line always reads as
			// a crossed-out original total whenever it is made visible.
			viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.buy = (Button)convertView.findViewById(context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reset on every bind because a recycled row may still show the detail line from an
		// earlier doubled row.
		viewHolder.detail.setVisibility(View.GONE);
		// With no items the row becomes a hint to choose another method and the buy button is
		// hidden; the else branch restores gravity, size and visibility for recycled rows.
		if(mList.size()==0){
			viewHolder.total.setText(Constant.tips.get(Xinyd.LANG).get("plzchangeanotherway"));
			viewHolder.total.setGravity(Gravity.LEFT);
			viewHolder.total.setTextSize(10);
			viewHolder.buy.setVisibility(View.GONE);
		}else{
			//最后加上首充优惠说明
			if(position==mList.size()&&item_type<99){
				// A position equal to mList.size(), one past the last item, returns a standalone
				// explanation TextView only when item_type is below 99, so item_type 99 gets no
				// explanation even though its rows still use the gold branch.
				TextView fExplainTv=new TextView(context);
				AbsListView.LayoutParams fparams=new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				fExplainTv.setLayoutParams(fparams);

				fExplainTv.setText("Penjelasan TopUp Perdana 2x Lipat:\n1.Pembayaran Google Play nominal IDR 119.000, IDR 229.000, dan IDR 1.119.000 pada setiap server yang berbeda akan dapatkan Bonus TopUp Perdana 2x lipat.\nContoh : TopUp Perdana nominal IDR 119.000 pada setiap server yang berbeda mendapatkan : 1350 x 2 = 2700 Diamond, TopUp kedua kali nominal 119.000 hanya mendapatkan : 1350 Diamond, kemudian TopUp Perdana di server yang berbeda dengan nominal IDR 119.000 akan mendapatkan: 1350 x 2 = 2700 Diamond.\n2.Selain Google Play, jenis pembayaran lainnya pada server yang berbeda juga akan mendapatkan Bonus 2x lipat, yaitu pada nominal : IDR 100.000, IDR 200.000 dan IDR 300.000.\n3.Untuk Monthly Card, khusus untuk Google Play adalah nominal IDR 59.000 dan untuk jenis pembayaran lainnya adalah nominal IDR 50.000.\n4.Untuk kondisi normal, pembayaran dengan menggunakan Bank Transfer akan mendapatkan jumlah Diamond yang lebih banyak, dibandingkan dengan jenis pembayaran lainnya dengan nominal yang sama. \nKeterangan lebih lanjut hubungi ID line kami : cs_line atau menghubungi email CS kami : cs@support.example");
				fExplainTv.setTextColor(Color.BLACK);
				return fExplainTv;
			}
			// These restore what the empty-list branch may have changed on a reused view.
			viewHolder.buy.setVisibility(View.VISIBLE);
			viewHolder.total.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			viewHolder.total.setTextSize(25);

			// item_type below 100 means gold items; the giftbag branch maps item_type to
			// PurchaseActivity.keyset[item_type - 100], so it needs item_type of at least 100
			// there.
			if (item_type < 100) {
				//首充判断，成功的话就*2 显示，原价值就变成代划线价格
				if(PurchaseActivity.firstChargePriceList!=null&&PurchaseActivity.firstChargePriceList.size()!=0
						&&PurchaseActivity.firstChargePriceList.contains((int)mList.get(position).getAmount())){
					// The amount is cast to int before contains, so the list matches by integer
					// value; e.g. total 1350 on a listed amount shows "2,700" plus type_name, and
					// the detail line shows the struck original "1,350".
					viewHolder.total.setText(String.format("%,d", mList.get(position).getTotal()*2)+type_name);
					viewHolder.detail.setVisibility(View.VISIBLE);
				}else{
				    viewHolder.total.setText(String.format("%,d", mList.get(position).getTotal())+type_name);
				}
			} else {
				// A non-empty mGiftbags is indexed directly by position, so it must line up with
				// mList.
				if(mGiftbags!=null&&mGiftbags.size()!=0){
					viewHolder.total.setText(mGiftbags.get(position).getPackage_name());
				}else{
					// Otherwise PurchaseActivity.keyset[item_type - 100] picks a map in
					// PurchaseActivity.giftbags, its keys are copied in that map's iteration
					// order, and position selects a key whose list's first Giftbag supplies the
					// name; item_type 100 reads keyset[0].
					String[] keyset = new String[(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100])).keySet().size()];
					(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100])).keySet().toArray(keyset);
					viewHolder.total.setText(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).get(keyset[position]).get(0).getPackage_name());
				}
			}

		    // The pattern groups thousands with no decimals, e.g. 1350 becomes "1,350".
		    DecimalFormat df=new DecimalFormat("###,###");
			viewHolder.detail.setText(df.format(mList.get(position).getTotal())+type_name);
	    
			// The currency prefix comes from Constant.CURRENCY_NAME indexed by the item's currency
			// value.
			viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(position).getCurrency()]+df.format(mList.get(position).getAmount()));
			// The amount string stored here is read back in onClick as v.getTag() and passed to
			// executeATMs.
			viewHolder.buy.setTag(String.valueOf(mList.get(position).getAmount()));
			viewHolder.buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// what 1 is posted before the request, and each outcome below posts what 2.
					Message msg = mainHandler.obtainMessage();
					msg.what = 1;
					mainHandler.sendMessage(msg);
					new GetOrderWeb(context);
					
					// The request fixes currency_name to IDR, goods_type to 5 and yuanbao_amount
					// to 0, and leaves tradeseq empty.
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

					// Greater than 99, as in the display test, so item_type 99 sends no giftbag_id.
					if(item_type>99){//礼包提交giftbag_id
						// The giftbag id uses the same lookup as the displayed name, so the order
						// matches the row the user saw.
						if(mGiftbags!=null&&mGiftbags.size()!=0){
							params.put("giftbag_id",  String.valueOf((mGiftbags.get(position)).getGiftbag_id()));
						}else{
							String[] keyset = new String[(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100])).keySet().size()];
							(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100])).keySet().toArray(keyset);
							params.put("giftbag_id", String.valueOf((PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100])).get(keyset[position]).get(0).getGiftbag_id()));
						}
					}

					try {
						// makeRequest returns the response body as a string and throws IOException
						// on network failure; the third argument is passed through unchanged.
						String order = XinydUtil.makeRequest(Xinyd.LOGIN_URL, params,  65483);
						JSONObject orderObject = new JSONObject(order);
						Log.e("aaa", orderObject.toString());
						// A missing error_code makes getInt throw JSONException, which is handled
						// as a failed order.
						int error_code = orderObject.getInt("error_code");

						// Only error_code 0 counts as success and leads on to payment.
						if(error_code == 0){
							Message msg2 = mainHandler.obtainMessage();
							msg2.what = 2;
							mainHandler.sendMessage(msg2);
							// order_sn is required; if it is absent, getString throws and the JSON
							// catch shows a failure toast.
							String orderId = orderObject.getString("order_sn");
							initMimopay(orderId);
							mMimopay.setActiveATMsUI(true);
							// The ATM payment starts only after initMimopay has run with the new
							// order id.
							mMimopay.executeATMs("atm_bersama", (String)v.getTag());
						}else{
							// A non-zero error code gives the order-failed toast.
							Message msg2 = mainHandler.obtainMessage();
							msg2.what = 2;
							mainHandler.sendMessage(msg2);
							XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("initial_order_failed"));
						}
					} catch (IOException e) {
						// Network failures get their own toast text.
						Message msg2 = mainHandler.obtainMessage();
						msg2.what = 2;
						mainHandler.sendMessage(msg2);
						e.printStackTrace();
						XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("networkError"));
					} catch (JSONException e) {
						// Malformed or incomplete JSON is reported with the same message as a
						// rejected order.
						Message msg2 = mainHandler.obtainMessage();
						msg2.what = 2;
						mainHandler.sendMessage(msg2);
						e.printStackTrace();
						XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("initial_order_failed"));
					}
				}
			});
		}
		// Both the empty-list row and the filled item row are returned here.
		return convertView;
	}

}
