/*
 * Builds one page of the purchase screen. It inflates the shared purchase_content layout, fills
 * its ListView with a fixed table of ten Gold rows, and hands them to a BersamaItemAdapter. The
 * adapter also receives the Easy2Pay payment setting and the base class's handler. No gift-bag
 * lookup happens here, so item_type only reaches the adapter.
 */
package com.bravalio.platform.android.purchases;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.adapter.BersamaItemAdapter;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.util.ArrayList;

public class Easy2Pay extends PurchaseBaseFragment {

	
	/**
	 * The page can be built without arguments, but then it passes no payment setting, item type or
	 * handler to the base class.
	 */
	public Easy2Pay() {

	}

	public Easy2Pay(Payment_method currentsetting, int item_type, Handler mhandler) {
		super(currentsetting, item_type, mhandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout and id are looked up by name in Xinyd.PACKAGE_NAME at run time. If a name is
		// missing, getIdentifier returns 0 and inflation or lookup fails.
		RelativeLayout rview = (RelativeLayout) inflater.inflate(getResources().getIdentifier("purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);

		items = (ListView) rview.findViewById(getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));
		context=this.getActivity();
		
		ArrayList<Gold> allGoldList = new ArrayList<Gold>();
				
		// The rows are fixed. In each row the fifth and sixth values are equal and grow in step
		// with the fourth: 50000 gives 450 and 100000 gives 900.
		allGoldList.add(new Gold(13, 6,7, 50000, 450, 450,0,0));
		allGoldList.add(new Gold(13, 6,7, 100000, 900, 900,0,0));
		allGoldList.add(new Gold(13, 6,7, 500000, 4500, 4500,0,0));
		allGoldList.add(new Gold(13, 6,7, 1000000, 9000, 9000,0,0));
		allGoldList.add(new Gold(13, 6,7, 2000000, 18000, 18000,0,0));
		allGoldList.add(new Gold(13, 6,7, 5000000, 45000, 45000,0,0));
		allGoldList.add(new Gold(13, 6,7, 10000000, 90000, 90000,0,0));
		allGoldList.add(new Gold(13, 6,7, 20000000, 180000, 180000,0,0));
		allGoldList.add(new Gold(13, 6,7, 50000000, 450000, 450000,0,0));
		allGoldList.add(new Gold(13, 6,7, 100000000, 900000, 900000,0,0));

		method = new Payment_method(3, 1, "", 0, "Easy2Pay");
		
		items.setAdapter(new BersamaItemAdapter(context, method, allGoldList, item_type, mMainHandler,null));
		

		
		// A row click only shows a toast and starts nothing else.
		items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	            // Note this callback is on main ui thread, so be sure to
	            // only do short work in it.
	        	XinydToastUtil.showMessage(context, "you click list item");
	        	

	        }
	    });


		return rview;
	}

}
