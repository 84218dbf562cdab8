/*
 * Fragment offering CodaPay purchases that also receives the SDK's payment callbacks. onCreateView
 * first installs the click listener, then inflates purchase_content and builds Gold rows with
 * refreshList. It then sets method to pay type 11, method 1 and attaches a CodaItemAdapter. A
 * click starts a payment through CodaSDK with a fixed item list, and the result and close
 * callbacks only log or do nothing. onMethodChanged lets outside code swap the payment method, and
 * setWaitScreen lets it toggle a progress dialog.
 */
package com.bravalio.platform.android.purchases;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.codapayments.sdk.CodaSDK;
import com.codapayments.sdk.interfaces.PaymentResultHandler;
import com.codapayments.sdk.model.ItemInfo;
import com.codapayments.sdk.model.PayInfo;
import com.codapayments.sdk.model.PayResult;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.adapter.CodaItemAdapter;
import com.bravalio.platform.android.adapter.ItemBaseAdapter;
import com.bravalio.platform.android.interfaces.PayMethodChange;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;

import java.util.ArrayList;

public class CodaPay extends PurchaseBaseFragment implements PaymentResultHandler, PayMethodChange{
	
	private static ArrayList<Integer> priceList = new ArrayList<Integer>();
	static{
		priceList.add(50000);	
	}
	
	public CodaPay(){
		
	}
	
	private ArrayList<Giftbag> mgiftbags = null;

	public CodaPay(Payment_method method, int type, Handler handler) {
		super(method, type, handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Assigns mClickListener before the view and the adapter exist.
		init_listener();
		
		RelativeLayout view = (RelativeLayout) inflater.inflate(getResources().getIdentifier("purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);
		
		items = (ListView) view.findViewById(getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));
		context = getActivity();
		
		ArrayList<Gold> goldList = refreshList();
		
		// Assigned after refreshList, which uses literal ids and does not read method. Any method
		// set earlier through onMethodChanged is replaced here each time the view is created.
		method = new Payment_method(11, 1, "", 0, "CodaPay");
		
		items.setAdapter(new CodaItemAdapter(context, method, 
				goldList,item_type,mMainHandler ,mgiftbags));
		
		return view;
	}
	
	@Override
	protected ArrayList<Gold> refreshList() {
		mgiftbags = new ArrayList<Giftbag>();
		ArrayList<Gold> goldList = new ArrayList<Gold>();
		if(item_type < 100){
			// Fixed rows use 120 per 10000 of price, so 300000.0 gives 3600; the last two numbers
			// are 0.
			goldList.add(new Gold(11,1, 7, 10000.0,120,120,0,0));
			goldList.add(new Gold(11,1, 7, 20000.0,240,240,0,0));
			goldList.add(new Gold(11,1, 7, 50000.0,600,600,0,0));
			goldList.add(new Gold(11,1, 7, 100000.0,1200,1200,0,0));
			goldList.add(new Gold(11,1, 7, 300000.0,3600,3600,0,0));
			goldList.add(new Gold(11,1, 7, 500000.0,6000,6000,0,0));
			goldList.add(new Gold(11,1, 7, 1000000.0,12000,12000,0,0));
			goldList.add(new Gold(11,1, 7, 2000000.0,24000,24000,0,0));
			goldList.add(new Gold(11,1, 7, 3000000.0,36000,36000,0,0));
			goldList.add(new Gold(11,1, 7, 4000000.0,48000,48000,0,0));
		}else{
			String keyset[] = new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().size()];
			PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().toArray(keyset);
			for(String key : keyset){
				ArrayList<Giftbag> list = PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).get(key);
				for(Giftbag giftbag : list){
					// Keeps giftbags with pay type 11, method 1 and a truncated price of 50000,
					// adding one Gold and one Giftbag per match so the indexes line up.
					if(giftbag.getPay_type_id() == 11 && giftbag.getMethod_id() == 1 && priceList.contains((int)giftbag.getPrice())){
						goldList.add(new Gold(11, 1, giftbag.getCurrency(), giftbag.getPrice(),0,0,0,0));
						mgiftbags.add(giftbag);
					}
				}
			}
		}
		if(items.getAdapter() != null){
			((ItemBaseAdapter)items.getAdapter()).refreshMGiftbag(mgiftbags);
		}
		return goldList;
	}

	// ~~~~~~~~~~~~~~~~~~~~~~~~~~  event
	private void init_listener() {
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The order id is epoch seconds, so 12345678 ms becomes 12345, and clicks within
				// the same second share an id.
				long orderId = System.currentTimeMillis() / 1000;
				ArrayList<ItemInfo> infos = new ArrayList<ItemInfo>();
				// The payment always carries this one item, whichever row was clicked, since
				// onClick does not read v.
				ItemInfo itemInfo = new ItemInfo("Coins", "Coins", 1000, (short) 0);
				infos.add(itemInfo);

				CodaSDK codaPay = CodaSDK.getInstance(context, CodaPay.class);
				// The API key, country, currency and environment all come from Constant; only the
				// order id varies between clicks.
				PayInfo payInfo = new PayInfo(Constant.IDN_API_KEY, String.valueOf(orderId), Constant.IDN_COUNTRY_CODE, Constant.IDN_CURRENCY_CODE, Constant.ENVIRONMENT, infos);

				codaPay.pay(payInfo);
			}
		};
	}

	@Override
	public void handleClose(PayResult result) {
	}

	@Override
	public void handleResult(PayResult result) {
		// Only logs the result; no purchase state is updated here.
		Log.i("codapay result handleresult fr", result.toString());
	}
	
	

	/**
	 * 显示wait信息
	 */
	@Override
	protected void setWaitScreen(boolean set) {
		
        if (set) {
            waiting = ProgressDialog.show(context, "", "please wait...");
			// Shrinks the dialog window to wrap its content.
			waiting.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
        	// Errors from dismiss are swallowed, and setting waiting to null makes a repeated
        	// false call a no-op.
        	try { 
	        	if (waiting != null) {
					waiting.dismiss();
					waiting = null;
	        	}
			}
			catch (Exception e) {}
		}
		
	}

	
	@Override
	public void onMethodChanged(Payment_method method) {
		this.method = method;
	}
	
}
