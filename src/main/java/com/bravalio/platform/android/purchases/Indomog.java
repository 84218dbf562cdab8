/*
 * Builds the Indomog page of the purchase screen. It inflates the shared purchase_content layout
 * and lists six fixed Gold rows through an IndomogItemAdapter with the Indomog payment setting and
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
import com.bravalio.platform.android.adapter.IndomogItemAdapter;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.util.ArrayList;

public class Indomog extends PurchaseBaseFragment {

	
	/**
	 * The page can be built without arguments, but then it passes no payment setting, item type or
	 * handler to the base class.
	 */
	public Indomog() {

	}

	public Indomog(Payment_method currentsetting, int item_type, Handler mhandler) {
		super(currentsetting, item_type, mhandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		method = new Payment_method(17, 1, "", 0, "Indomog");
		
		// Resolved by name in Xinyd.PACKAGE_NAME at run time; a missing name makes getIdentifier
		// return 0.
		RelativeLayout rview = (RelativeLayout) inflater.inflate(getResources().getIdentifier("purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);
		
		items = (ListView) rview.findViewById(getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));
		context=this.getActivity();
		
		ArrayList<Gold> allGoldList = new ArrayList<Gold>();
				
		// The rows are fixed, and their first two values match the payment setting's 17 and 1. The
		// fifth and sixth values equal the fourth divided by 250 and then multiplied by 3: 9000
		// gives 108.
		allGoldList.add(new Gold(17, 1,6, 9000, 108, 108,0,0));
		allGoldList.add(new Gold(17, 1,6, 45000, 540, 540,0,0));
		allGoldList.add(new Gold(17, 1,6, 90000, 1080, 1080,0,0));
		allGoldList.add(new Gold(17, 1,6, 450000, 5400, 5400,0,0));
		allGoldList.add(new Gold(17, 1,6, 900000, 10800, 10800,0,0));
		allGoldList.add(new Gold(17, 1,6, 4500000, 54000, 54000,0,0));
		
		items.setAdapter(new IndomogItemAdapter(context, method, allGoldList, item_type, mMainHandler,null));
		

		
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
