/*
 * Builds the MolPin page of the purchase screen. It inflates the shared purchase_content layout
 * and lists nine fixed Gold rows through a MolPinItemAdapter with the base class's handler. Two
 * payment settings are built in turn, and only the second reaches the adapter.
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
import com.bravalio.platform.android.adapter.MolPinItemAdapter;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.util.ArrayList;

public class MolPin extends PurchaseBaseFragment {

	/**
	 * Stores the payment setting, item type and handler through the base class.
	 */
	public MolPin(Payment_method currentsetting, int item_type,
			Handler mhandler) {
		super(currentsetting, item_type, mhandler);
	}

	/**
	 * The page can be built without arguments, but then it passes no payment setting, item type or
	 * handler to the base class.
	 */
	public MolPin() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		RelativeLayout rview = (RelativeLayout) inflater.inflate(getResources().getIdentifier("purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);

		items = (ListView) rview.findViewById(getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));
		context=this.getActivity();
		
		method = new Payment_method(22, 1, "", 0, "MolPin");
		
		ArrayList<Gold> allGoldList = new ArrayList<Gold>();
		// Unlike the other pages, these rows carry non-zero last two values, which rise with the
		// fourth value: 18000 gives 1 and 1, while 500000 gives 100 and 40.
		allGoldList.add(new Gold(7, 3,6, 4500, 51, 51,0,1));
		allGoldList.add(new Gold(7, 3,6, 9000, 103, 103,0,1));
		allGoldList.add(new Gold(7, 3,6, 10000, 115, 115,0,1));
		allGoldList.add(new Gold(7, 3,6, 18000, 206, 206,1,1));
		allGoldList.add(new Gold(7, 3,6, 20000, 230, 230,1,1));
		allGoldList.add(new Gold(7, 3,6, 50000, 575, 575,5,4));
		allGoldList.add(new Gold(7, 3,6, 100000, 1150, 1150,12,7));
		allGoldList.add(new Gold(7, 3,6, 200000, 2300, 2300,30,15));
		allGoldList.add(new Gold(7, 3,6, 500000, 5750, 5750,100,40));

		// This replaces the setting built above, and the adapter receives this one. Its first two
		// values, 7 and 3, match those of every row.
		method = new Payment_method(7, 3, "", 0, "Mimopay");

		
		items.setAdapter(new MolPinItemAdapter(context, method, allGoldList, item_type, mMainHandler,null));
		

		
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
