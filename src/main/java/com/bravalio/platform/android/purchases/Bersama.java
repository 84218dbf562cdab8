/*
 * Fragment listing Bersama purchase options under pay type 3, method 6. onCreateView sets method,
 * inflates purchase_content and looks up the purchase_items list. It builds the rows through
 * refreshList before attaching a BersamaItemAdapter, which also receives the giftbags matched
 * during that call. When item_type is below 100 the list is a fixed price ladder; otherwise it
 * holds giftbags from PurchaseActivity, filtered by method and price.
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
import com.bravalio.platform.android.adapter.BersamaItemAdapter;
import com.bravalio.platform.android.adapter.ItemBaseAdapter;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;

import java.util.ArrayList;

public class Bersama extends PurchaseBaseFragment{
	
	/**
	 * Static and holding only 50000, so giftbag mode keeps only giftbags whose price truncates to
	 * 50000.
	 */
	private static ArrayList<Integer> priceList = new ArrayList<Integer>();
	static{
		priceList.add(50000);
	}
	
	public Bersama(){
		
	}

	private ArrayList<Giftbag> mgiftbags = null;
	
	public Bersama(Payment_method method, int item_type, Handler handler) {
		super(method,item_type,handler);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
		method = new Payment_method(3, 6, "", 0, "Bersama");
		RelativeLayout view = (RelativeLayout) inflater.inflate(getResources().getIdentifier("purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);
		
		items = (ListView) view.findViewById(getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));
		
		context = getActivity();
        
		// The adapter is not set yet, so refreshList only builds the lists here, and mgiftbags is
		// ready by the time the adapter is constructed.
		ArrayList<Gold> mList = refreshList();
		
		items.setAdapter(new BersamaItemAdapter(context,
				method, mList, item_type, mMainHandler ,mgiftbags));
        return view;
    }	
	
	@Override
	protected ArrayList<Gold> refreshList() {
		mgiftbags = new ArrayList<Giftbag>();
		ArrayList<Gold> goldList = new ArrayList<Gold>();
		if(item_type < 100){
			// Uses the same ladder values as BcaATM with this method's ids; the fifth and sixth
			// numbers are 600 per 50000, so 3000000.0 gives 36000.
			goldList.add(new Gold(3,6, 7, 50000.0,600,600,0,0));
			goldList.add(new Gold(3,6, 7, 100000.0,1200,1200,0,0));
			goldList.add(new Gold(3,6, 7, 200000.0,2400,2400,0,0));
			goldList.add(new Gold(3,6, 7, 500000.0,6000,6000,0,0));
			goldList.add(new Gold(3,6, 7, 1000000.0,12000,12000,0,0));
			goldList.add(new Gold(3,6, 7, 2000000.0,24000,24000,0,0));
			goldList.add(new Gold(3,6, 7, 3000000.0,36000,36000,0,0));
			goldList.add(new Gold(3,6, 7, 4000000.0,48000,48000,0,0));
			goldList.add(new Gold(3,6, 7, 5000000.0,60000,60000,0,0));
		}else{
			// Subtracting 100 from item_type gives the PurchaseActivity.keyset index; an index
			// past the end of the array throws ArrayIndexOutOfBoundsException.
			String keyset[] = new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().size()];
			PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().toArray(keyset);
			for(String key : keyset){
				ArrayList<Giftbag> list = PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).get(key);
				for(Giftbag giftbag : list){
					if(giftbag.getPay_type_id() == 3 && giftbag.getMethod_id() == 6 && priceList.contains((int)giftbag.getPrice())){
						goldList.add(new Gold(3, 6, giftbag.getCurrency(), giftbag.getPrice(),0,0,0,0));
						mgiftbags.add(giftbag);
					}
				}
			}
		}
		// Later refreshes replace the adapter's giftbag list; the cast assumes the attached
		// adapter extends ItemBaseAdapter.
		if(items.getAdapter() != null){
			((ItemBaseAdapter)items.getAdapter()).refreshMGiftbag(mgiftbags);
		}
		return goldList;
	}
}
