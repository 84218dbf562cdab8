/*
 * Fragment that shows bank-transfer purchase options in a list. onCreateView inflates the shared
 * purchase_content layout, builds Gold rows through refreshList and hands them to a
 * BankTransferItemAdapter along with item_type and the main handler. refreshList either returns a
 * hardcoded price ladder or filters giftbags from PurchaseActivity's static map. On later calls it
 * also pushes the matching giftbags into the existing adapter.
 */
package com.bravalio.platform.android.purchases;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.adapter.BankTransferItemAdapter;
import com.bravalio.platform.android.adapter.ItemBaseAdapter;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;

import java.util.ArrayList;

public class BankTransfer extends PurchaseBaseFragment {

	/**
	 * Shared by every instance. Giftbag prices are cast to int before the contains check, so
	 * 50000.0 matches, while 49999.99 truncates to 49999 and is dropped.
	 */
	private static ArrayList<Integer> priceList = new ArrayList<Integer>();
	static{
		priceList.add(50000);	
	}
	
	private ArrayList<Giftbag> mgiftbags = null;

	public BankTransfer(){
		
	}
	
	public BankTransfer(Payment_method method, int type ,Handler handler) {
		super(method, type,handler);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
		RelativeLayout view = (RelativeLayout) inflater.inflate(getResources().getIdentifier("purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);
		
		items = (ListView) view.findViewById(getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));
		context = getActivity();
		method = new Payment_method(10, 1, "", 0, "Bank Transfer");
		// Must run after items is assigned, because refreshList reads items.getAdapter(); on this
		// first call the adapter is still null, so no giftbag refresh happens.
		ArrayList<Gold> goldList = refreshList();
		
		method = new Payment_method(10, 1, "", 0, "Bank Transfer");		
		items.setAdapter(new BankTransferItemAdapter(context, method,
				goldList , item_type ,mMainHandler,null));
        return view;
    }

	
	@Override
	protected ArrayList<Gold> refreshList() {
		// item_type below 100 is a fixed item list, otherwise giftbags from the server
		mgiftbags = new ArrayList<Giftbag>();
		ArrayList<Gold> goldList = new ArrayList<Gold>();
		if(item_type < 100){
			// The last four numbers scale at 7200 per 500000 of price, so 1000000.0 pairs with
			// 14400 and 50000000.0 pairs with 720000.
			goldList.add(new Gold(10, 1, 7, 500000.0,7200*1,7200*1,0,7200*1));
			goldList.add(new Gold(10, 1, 7, 1000000.0,7200*2,7200*2,0,7200*2));
			goldList.add(new Gold(10, 1, 7, 2000000.0,7200*4,7200*4,0,7200*4));
			goldList.add(new Gold(10, 1, 7, 3000000.0,7200*6,7200*6,0,7200*6));
			goldList.add(new Gold(10, 1, 7, 5000000.0,7200*10,7200*10,0,7200*10));
			goldList.add(new Gold(10, 1, 7, 10000000.0,7200*20,7200*20,0,7200*20));
			goldList.add(new Gold(10, 1, 7, 50000000.0,7200*100,7200*100,0,7200*100));
		}else{
			// item_type 100 selects PurchaseActivity.keyset[0] and 101 selects keyset[1]. The keys
			// of that inner map are copied to an array, and the giftbag list under each key is
			// scanned.
			String keyset[] = new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().size()];
			PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().toArray(keyset);
			for(String key : keyset){
				ArrayList<Giftbag> list = PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).get(key);
				for(Giftbag giftbag : list){
					if(giftbag.getPay_type_id() == 10 && giftbag.getMethod_id() == 1 && priceList.contains((int)giftbag.getPrice())){
						// Giftbag rows get zero for the four trailing numbers, and each match also
						// goes into mgiftbags, so index i names the same item in both lists.
						goldList.add(new Gold(10, 1, giftbag.getCurrency(), giftbag.getPrice(),0,0,0,0));
						mgiftbags.add(giftbag);
					}
				}
			}
		}
		// 对于取道具， 可以根据index取到道具； 对于道具包，根据giftbag的list取得真实的giftbag信息，注意：数量是等于道具list的长度
		if(items.getAdapter() != null){
			((ItemBaseAdapter)items.getAdapter()).refreshMGiftbag(mgiftbags);
		}
		return goldList;
	}
	
}
