/*
 * Serves as a base for adapters that pay through the Mimopay library. It builds a Mimopay client
 * tied to the signed-in user and a given order id, and initMimopay stores that client in mMimopay
 * with logging and the gateway switched on.
 */
package com.bravalio.platform.android.adapter;

import android.content.Context;
import android.os.Handler;

import com.mimopay.Mimopay;
import com.mimopay.MimopayInterface;
import com.mimopay.merchant.Merchant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;

import java.util.ArrayList;

/**
 * 充值界面ListView控件的适配器
 *
 */
public class MimopayBaseAdapter  extends ItemBaseAdapter {

	public MimopayBaseAdapter(Context context,Payment_method method,ArrayList<Gold> amountList,int item_type,Handler handler,ArrayList<Giftbag> giftList){
		super(context, method,amountList,item_type,handler,giftList);
	}

	/**
	 * Null until initMimopay runs and reassigned by each later call, so it holds the client for
	 * the most recent order.
	 */
	protected Mimopay mMimopay;

	/**
	 * refreshMimopay builds the instance with its listener. mMimopay stays null when the merchant
	 * keys cannot be read.
	 */
	protected void initMimopay(String orderId) {
		mMimopay = refreshMimopay(orderId);
		if (mMimopay != null)
		{
			mMimopay.enableLog(true);
			mMimopay.enableGateway(true);
		}
	}

	/**
	 * Builds a Mimopay instance for the given order, or returns null if the merchant keys cannot be obtained.
	 */
	protected Mimopay refreshMimopay(String orderId) {
		String product_name = null;
		// The product name follows item_type: below 99 it is Diamonds, so types 1 and 2 give
		// Diamonds, while 99 or more gives Diamond_Event.
		if(item_type < 99){
			product_name = "Diamonds";
		}else{
			product_name = "Diamond_Event";
		}
		String secretKey_staging = null, secretKey_production = null;
	
		// Merchant.get is called with true for the staging key and with false for the production
		// key. An exception here leaves at least one key null.
		try {
			secretKey_staging =Merchant.get(true,"MIMOPAY_STAGING_KEY_PLACEHOLDER");
			secretKey_production =Merchant.get(false,"MIMOPAY_PRODUCTION_KEY_PLACEHOLDER");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		String currency = "IDR";
		
		Mimopay mimopay = null;
		if (secretKey_staging != null && secretKey_production != null) {
			
			MimopayInterface listener = new MimopayInterface() {
				@Override
				public void onReturn(String status,
						ArrayList<String> info) 
				{
				}
			};
			// One constructor call takes the context, user id, merchant code, product name, order
			// id, both keys, the IDR currency and the listener.
			mimopay = new Mimopay(context, Xinyd.XYD_USER_ENTITY.getUser_id(),
					"MIMOPAY_MERCHANT_CODE_PLACEHOLDER", product_name, orderId, secretKey_staging, 
					secretKey_production, currency, listener);
		} 
		
		return mimopay;
	}
}
