/*
 * Shows the GV page of the purchase screen and handles its payment result. onCreateView calls
 * refreshList, which returns either a fixed set of Gold rows or, for item types from 100 up, rows
 * built from matching gift bags in PurchaseActivity's shared tables. The Gold rows and the
 * matching gift bags go to a GVItemAdapter. When an activity started with request code 401 returns
 * OK, onActivityResult sends the order to the server and notifies the purchase listener.
 */
package com.bravalio.platform.android.purchases;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.adapter.GVItemAdapter;
import com.bravalio.platform.android.adapter.ItemBaseAdapter;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GV extends PurchaseBaseFragment {

	
	public GV() {

	}

	public GV(Payment_method currentsetting, int item_type, Handler mhandler) {
		super(currentsetting, item_type, mhandler);
	}

	/**
	 * Rebuilt by every refreshList call. In the gift-bag case, entry i matches Gold row i; for the
	 * fixed list it stays empty.
	 */
	private ArrayList<Giftbag> mgiftbags=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		method = new Payment_method(4, 1, "", 0, "GV");
		
		RelativeLayout rview = (RelativeLayout) inflater.inflate(getResources().getIdentifier("purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);

		// items must be assigned before refreshList runs, because refreshList reads
		// items.getAdapter().
		items = (ListView) rview.findViewById(getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));
		context=this.getActivity();
		
       
        ArrayList<Gold> allGoldList = this.refreshList();
		
		method = new Payment_method(4, 1, "", 0, "GV");
		
		items.setAdapter(new GVItemAdapter(context, method, allGoldList, item_type, mMainHandler,mgiftbags));
		

		return rview;
	}
	

	/**
	 * Static, so it is shared by every GV page. It holds only 50000, so only gift bags priced at
	 * 50000 pass the filter in refreshList.
	 */
	private static ArrayList<Integer> priceList=new ArrayList<Integer>();
	static{
        priceList.add(50000);
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.i("result", "fragment result");
		if (requestCode == 401) {
			if (resultCode == Activity.RESULT_OK) {
				data.getStringExtra("STATUS");
				String order_sn = data.getStringExtra("ORDER_ID");
				data.getStringExtra("AMOUNT");
				String trcode = data.getStringExtra("REF_NUMBER");
				
				// The order id and reference number go out with the app id and device id in one
				// request to Xinyd.LOGIN_URL.
				Map<String,String> params=new HashMap<String,String>();
				params.put("order_sn", order_sn);
				params.put("tradeseq", trcode);
				params.put("app_id", Xinyd.APP_ID);
				params.put("device_id", Xinyd.IMEI);
				try {
					XinydUtil.makeRequest(Xinyd.LOGIN_URL, params,65479);
				} catch (IOException e) {
					e.printStackTrace();
					Log.i("offer_service", "error");
				}
				
				// Reached even when makeRequest throws IOException, because the catch block only
				// logs.
				Xinyd.XYD_PURCHASE_LISTENER.onComplete(0, "success");
				XinydToastUtil.showMessage(context, "purchase success");
			}else if(resultCode == Activity.RESULT_CANCELED){
				// A cancelled result is only logged as status:order id.
				String status = data.getStringExtra("STATUS");
				String order_sn = data.getStringExtra("ORDER_ID");
				
				Log.i("gv", status+":"+order_sn);
			}
			
		}

	
	}
	

	@Override
	protected  ArrayList<Gold>  refreshList(){
		mgiftbags=new ArrayList<Giftbag>();
		ArrayList<Gold> allGoldList = new ArrayList<Gold>();
		// Item types below 100 get the fixed list. For example, item_type 102 reads
		// PurchaseActivity.giftbags under keyset[2] and walks every gift-bag list in that inner
		// map.
		if(item_type<100){
			
			allGoldList.add(new Gold(4, 1, 7, 10000, 120, 120,0,0));
			allGoldList.add(new Gold(4, 1, 7, 50000, 600, 600,0,0));
			allGoldList.add(new Gold(4, 1, 7, 100000, 1200, 1200,0,0));
			allGoldList.add(new Gold(4, 1, 7, 200000, 2400, 2400,0,0));
			allGoldList.add(new Gold(4, 1, 7, 500000, 6000, 6000,0,0));
			allGoldList.add(new Gold(4, 1, 7, 1000000, 12000, 12000,0,0));
			
		}else{
			// gift bag lists start at item_type 100
			String[] keyset=new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet().size()];
	        PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet().toArray(keyset);
	        for(String key:keyset){
	        	ArrayList<Giftbag> gflist=PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).get(key);
	        	for(Giftbag gb:gflist){
	        		// A gift bag with pay type 4, method 1 and price 50000 passes and becomes a
	        		// Gold row with its own currency and zeros for the last four values. A price
	        		// of 60000 is skipped. The price is cast to int before the check.
	        		if(gb.getPay_type_id()==4&&gb.getMethod_id()==1&&priceList.contains((int)gb.getPrice())){
	        			allGoldList.add(new Gold(4, 1,gb.getCurrency(), gb.getPrice(), 0, 0, 0, 0));
	        			mgiftbags.add(gb);
	        		}
	        	}
	        }
	        
		}
		// On the first call, from onCreateView, the new ListView has no adapter yet. Later calls
		// hand the new gift-bag list to the adapter already shown.
		if(items.getAdapter()!=null){		
			((ItemBaseAdapter) items.getAdapter()).refreshMGiftbag(mgiftbags);
		}
        
		return allGoldList;
		
	}

}
