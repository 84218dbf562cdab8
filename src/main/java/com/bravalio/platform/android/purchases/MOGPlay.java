/*
 * Builds the MOGPlay page of the purchase screen. It inflates the shared purchase_content layout
 * and lists five fixed Gold rows through a MOGPlayItemAdapter with the MOGPlay payment setting and
 * the base class's handler. It does no gift-bag lookup.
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
import com.bravalio.platform.android.adapter.MOGPlayItemAdapter;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.util.ArrayList;

public class MOGPlay extends PurchaseBaseFragment {

	/**
	 * The page can be built without arguments, but then it passes no payment setting, item type or
	 * handler to the base class.
	 */
	public MOGPlay() {

	}

	public MOGPlay(Payment_method currentsetting, int item_type, Handler mhandler) {
		super(currentsetting, item_type, mhandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		method = new Payment_method(17, 2, "", 0, "MOGPlay");
		
		// Resolved by name in Xinyd.PACKAGE_NAME at run time; a missing name makes getIdentifier
		// return 0.
		RelativeLayout rview = (RelativeLayout) inflater.inflate(getResources().getIdentifier("purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);
		
		items = (ListView) rview.findViewById(getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));
		context=this.getActivity();

		
		ArrayList<Gold> allGoldList = new ArrayList<Gold>();

		// The rows are fixed. In each row the fifth and sixth values are equal and scale with the
		// fourth: 20000 gives 240 and 500000 gives 6000.
		allGoldList.add(new Gold(5, 1,7, 20000, 240, 240,0,0));
		allGoldList.add(new Gold(5, 1,7, 50000, 600, 600,0,0));
		allGoldList.add(new Gold(5, 1,7, 100000, 1200, 1200,0,0));
		allGoldList.add(new Gold(5, 1,7, 200000, 2400, 2400,0,0));
		allGoldList.add(new Gold(5, 1,7, 500000, 6000, 6000,0,0));

		
		items.setAdapter(new MOGPlayItemAdapter(context, method, allGoldList, item_type, mMainHandler,null));
		

		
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
