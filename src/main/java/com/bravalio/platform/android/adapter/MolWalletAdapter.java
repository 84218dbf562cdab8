/*
 * Shows one row per amount and on buy pays through the MOL wallet. The click requests an order
 * from Xinyd.get_order_web using the row's amount, its total and the currency name chosen by the
 * row's currency index. When error_code is 0, the returned order_sn becomes the referenceId for
 * MOLPayment.walletPay. A non-zero code shows initial_order_failed, an IOException shows
 * ensure_network, and a JSON parse error shows initial_network_failed, all from the indo tips
 * table.
 */
package com.bravalio.platform.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mol.payment.MOLPayment;
import com.mol.payment.PaymentListener;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.asynctask.GetOrderWeb;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面ListView控件的适配器
 *
 */
public class MolWalletAdapter extends ItemBaseAdapter {
	
	public MolWalletAdapter(Context context,Payment_method method,ArrayList<Gold> amountList,int item_type,Handler handler,ArrayList<Giftbag> giftList){
		super(context, method,amountList,item_type,handler,giftList);
	}

	// No notice row here: one row an amount.
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final int pos = position;
		ViewHolder viewHolder;
		// Only a null convertView is inflated; the ViewHolder kept in the tag spares recycled rows
		// the id lookups.
		if(convertView==null){
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = (RelativeLayout)inflater.inflate(context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
			viewHolder.total=(TextView) convertView.findViewById(context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail=(TextView) convertView.findViewById(context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			viewHolder.buy = (Button)convertView.findViewById(context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.total.setText(String.format("%,d", mList.get(pos).getTotal())+type_name);
		//items data form
		DecimalFormat df = new DecimalFormat("###,###");
		// DecimalFormat with ###,### rounds to a whole number and groups by three, so a basic
		// value of 30000 reads 30,000.
		viewHolder.detail.setText(df.format(mList.get(pos).getBasic())+type_name);
		//buy-button data form
		viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(pos).getCurrency()]+df.format(mList.get(position).getAmount()));
		// The listener is replaced on every bind, so a click uses the row currently shown.
		viewHolder.buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final GetOrderWeb  getMisson= new GetOrderWeb(context);
				Map<String, String> params = new HashMap<String, String>();
		        params.put("pay_type_id", String.valueOf(method.getPay_type_id()));
		        params.put("method_id", String.valueOf(method.getPay_method_id()));   
		        params.put("pay_amount", String.valueOf(0));
		        params.put("server_id", String.valueOf(Xinyd.SERVER_ID));
		        params.put("currency_name", "IDR");
		        params.put("need_initial", String.valueOf(0));
		        params.put("sdk_id", String.valueOf(2));

		        String order = null;
		        try {
		        	// Here the order's currency comes from Constant.CURRENCY_NAME indexed by the
		        	// row's currency, the same label shown on the buy button.
		        	order = Xinyd.get_order_web(
		        			1, method.getPay_type_id(), method.getPay_method_id(), mList.get(pos).getAmount(), 
			        		Constant.CURRENCY_NAME[mList.get(pos).getCurrency()], 0,Xinyd.channel_id,item_type,mList.get(pos).getTotal());
		        			JSONObject tjObject = new JSONObject(order);
		        			// A missing error_code throws JSONException and is reported as
		        			// initial_network_failed by the last catch.
		        			int ec = tjObject.getInt("error_code");
		        			if (ec == 0)
		        			{
		        				String orderId = tjObject.getString("order_sn");
		        				// Test mode is turned off before the MOLPayment object is created
		        				// with the application code and key.
		        				MOLPayment.setTestMode(false);
		        				MOLPayment molPayObj = new MOLPayment(context,"MOL_APPLICATION_CODE_PLACEHOLDER","MOL_SECRET_KEY_PLACEHOLDER");
		        				Bundle inputBundle = new Bundle();
		        				inputBundle.putString("referenceId", orderId);
		        				// The bundle's currencyCode stays IDR whatever currency index the
		        				// row carries.
		        				inputBundle.putString("currencyCode", "IDR");
		        				inputBundle.putString("description",mList.get(pos).getAmount()+"gold");
		        				// The amount is cast to long for the bundle, and the description
		        				// joins the same amount with gold.
		        				inputBundle.putLong("amount", (long)mList.get(pos).getAmount());
		        				inputBundle.putString("customerId",Xinyd.XYD_USER_ENTITY.getUser_id());
		        				
		        				// walletPay is given the context, the bundle and a listener that
		        				// writes the result bundle to the log under molwallet.
		        				molPayObj.walletPay(context, inputBundle, 
		        					new PaymentListener(){
		        						@Override
		        						public void onBack(int code, Bundle result) {
		        							Log.i("molwallet",result.toString());
		        						}
		        					}					
		        				);
		        			}
		        			else
		        			{
		        				// No order was created, so the wallet payment is not started.
		        				XinydToastUtil.showMessage(context,Constant.tips.get("indo").get("initial_order_failed"));
		        			}
		        			
		        		} catch (IOException e) {
		        			e.printStackTrace();
		        			XinydToastUtil.showMessage(context,Constant.tips.get("indo").get("ensure_network"));
		        	} catch (JSONException e) {
							e.printStackTrace();
							// Parse failures use the initial_network_failed tip rather than
							// initial_order_failed.
							XinydToastUtil.showMessage(context,Constant.tips.get("indo").get("initial_network_failed"));
					}
			}
		});
		return convertView;
	}
}
