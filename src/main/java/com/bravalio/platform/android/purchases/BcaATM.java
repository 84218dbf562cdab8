/*
 * Fragment listing BcaATM purchase options. onCreateView fixes method to pay type 3, method 2,
 * inflates purchase_content and fills the list through refreshList. It then passes both the Gold
 * rows and the matching giftbags to a BcaItemAdapter. refreshList rebuilds mgiftbags on each call
 * and, once an adapter exists, hands the new list to it.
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
import com.bravalio.platform.android.adapter.BcaItemAdapter;
import com.bravalio.platform.android.adapter.ItemBaseAdapter;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;

import java.util.ArrayList;

public class BcaATM extends PurchaseBaseFragment{
	
	/**
	 * Holds only 50000, so a giftbag whose price truncates to any other int is skipped in giftbag
	 * mode.
	 */
	private static ArrayList<Integer> priceList = new ArrayList<Integer>();
	static{
		priceList.add(50000);	
	}
	
	public BcaATM(){
		
	}
	
	private ArrayList<Giftbag> mgiftbags = null;

	public BcaATM(Payment_method method, int type, Handler handler) {
		super(method, type, handler);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
		method = new Payment_method(3, 2, "", 0, "BcaATM");
		RelativeLayout view = (RelativeLayout) inflater.inflate(getResources().getIdentifier("purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);
		
		items = (ListView) view.findViewById(getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));
		
		context = getActivity();
        
		// Runs before setAdapter, so its adapter refresh is skipped here; the freshly built
		// mgiftbags goes to the adapter constructor instead.
		ArrayList<Gold> mList = refreshList();
		
		items.setAdapter(new BcaItemAdapter(context, 
				method,
				mList, item_type, mMainHandler ,mgiftbags));
        return view;
    }
	
	
	@Override
	protected ArrayList<Gold> refreshList() {
		mgiftbags = new ArrayList<Giftbag>();
		ArrayList<Gold> goldList = new ArrayList<Gold>();
		// Below 100 gives the fixed list; giftbag mode indexes PurchaseActivity.keyset with
		// item_type - 100.
		if(item_type < 100){
			// Each fixed row carries 600 per 50000 of price in the two following numbers, so
			// 1000000.0 gives 12000; the last two numbers are 0.
			goldList.add(new Gold(3, 2, 7, 50000.0,600,600,0,0));
			goldList.add(new Gold(3, 2, 7, 100000.0,1200,1200,0,0));
			goldList.add(new Gold(3, 2, 7, 200000.0,2400,2400,0,0));
			goldList.add(new Gold(3, 2, 7, 500000.0,6000,6000,0,0));
			goldList.add(new Gold(3, 2, 7, 1000000.0,12000,12000,0,0));
			goldList.add(new Gold(3, 2, 7, 2000000.0,24000,24000,0,0));
			goldList.add(new Gold(3, 2, 7, 3000000.0,36000,36000,0,0));
			goldList.add(new Gold(3, 2, 7, 4000000.0,48000,48000,0,0));
			goldList.add(new Gold(3, 2, 7, 5000000.0,60000,60000,0,0));
		}else{
			String keyset[] = new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().size()];
			PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().toArray(keyset);
			for(String key : keyset){
				ArrayList<Giftbag> list = PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).get(key);
				for(Giftbag giftbag : list){
					// A giftbag qualifies only when its pay type is 3, its method is 2 and its
					// truncated price is in priceList. Each match adds one Gold and one Giftbag at
					// the same index.
					if(giftbag.getPay_type_id() == 3 && giftbag.getMethod_id() == 2 && priceList.contains((int)giftbag.getPrice())){
						goldList.add(new Gold(3, 2, giftbag.getCurrency(), giftbag.getPrice(),0,0,0,0));
						mgiftbags.add(giftbag);
					}
				}
			}
		}
		// On calls after the view exists, the adapter gets the new giftbag list, so its indexes
		// follow the rebuilt Gold rows.
		if(items.getAdapter() != null){
			((ItemBaseAdapter)items.getAdapter()).refreshMGiftbag(mgiftbags);
		}
		return goldList;
	}
	
}
