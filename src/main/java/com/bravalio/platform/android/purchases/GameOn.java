/*
 * Builds the GameOn page of the purchase screen. It inflates the shared purchase_content layout
 * and lists six fixed Gold rows through a GameOnItemAdapter with the gameon payment setting and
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
import com.bravalio.platform.android.adapter.GameOnItemAdapter;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.util.ArrayList;

public class GameOn extends PurchaseBaseFragment {

	
	/**
	 * The page can be built without arguments, but then it passes no payment setting, item type or
	 * handler to the base class.
	 */
	public GameOn() {

	}
	
	public GameOn(Payment_method currentsetting, int item_type, Handler mhandler) {
		super(currentsetting, item_type, mhandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		method = new Payment_method(16, 1, "", 0, "gameon");

		// The layout and list are resolved by name in Xinyd.PACKAGE_NAME at run time; a missing
		// name makes getIdentifier return 0.
		RelativeLayout rview = (RelativeLayout) inflater.inflate(getResources().getIdentifier("purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);

		items = (ListView) rview.findViewById(getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));
		context=this.getActivity();
		
		ArrayList<Gold> allGoldList = new ArrayList<Gold>();
				
		// The rows are fixed. In each row the fifth and sixth values are equal and scale with the
		// fourth: 10000 gives 120 and 500000 gives 6000.
		allGoldList.add(new Gold(9, 1, 7, 10000, 120, 120,0,0));
		allGoldList.add(new Gold(9, 1, 7, 20000, 240, 240,0,0));
		allGoldList.add(new Gold(9, 1, 7, 35000, 420, 420,0,0));
		allGoldList.add(new Gold(9, 1, 7, 65000, 780, 780,0,0));
		allGoldList.add(new Gold(9, 1, 7, 175000, 2100, 2100,0,0));
		allGoldList.add(new Gold(9, 1, 7, 500000, 6000, 6000,0,0));
		
		items.setAdapter(new GameOnItemAdapter(context, method, allGoldList, item_type, mMainHandler,null));
		

		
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
