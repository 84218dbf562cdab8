/*
 * Builds one payment screen. It inflates the shared purchase layout and fills its list with ten
 * fixed Gold entries. These are bound through this screen's item adapter, together with the
 * current item_type and the fragment's handler. The entries do not change with item_type. Because
 * refreshList is not overridden here, a later updateItemType call hands the adapter the null list
 * returned by the base class.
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
import com.bravalio.platform.android.adapter.MyCardWeb_zhonghuadianxinshineidianhuaqingsongfuItemAdapter;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.util.ArrayList;

public class MyCardWeb_zhonghuadianxinshineidianhuaqingsongfu extends PurchaseBaseFragment{
    public MyCardWeb_zhonghuadianxinshineidianhuaqingsongfu(
            Payment_method method, int item_type, Handler handler) {
        super(method, item_type, handler);
    }
    
    public MyCardWeb_zhonghuadianxinshineidianhuaqingsongfu() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout and the list id are looked up by name in Xinyd.PACKAGE_NAME at run time.
        // getIdentifier returns 0 for an unknown name, and inflating id 0 fails.
        RelativeLayout view = (RelativeLayout) inflater.inflate(getResources().getIdentifier(
                "purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);
        items = (ListView) view.findViewById(getResources().getIdentifier("purchase_items", "id",
                Xinyd.PACKAGE_NAME));
        // Must be set before the adapter is built, because the adapter receives it and
        // setWaitScreen also reads it.
        context = getActivity();
        
        // In every entry the fifth argument is 1.42 times the fourth: 50 gives 71, 1150 gives 1633
        // and 2000 gives 2840. All other arguments are the same in all ten.
        ArrayList<Gold> goldList = new ArrayList<Gold>();
        goldList.add(new Gold(1, 1, 1, 50, 71, 108, 0, 1));
        goldList.add(new Gold(1, 1, 1, 150, 213, 108, 0, 1));
        goldList.add(new Gold(1, 1, 1, 300, 426, 108, 0, 1));
        goldList.add(new Gold(1, 1, 1, 350, 497, 108, 0, 1));
        goldList.add(new Gold(1, 1, 1, 400, 568, 108, 0, 1));
        goldList.add(new Gold(1, 1, 1, 450, 639, 108, 0, 1));
        goldList.add(new Gold(1, 1, 1, 500, 710, 108, 0, 1));
        goldList.add(new Gold(1, 1, 1, 1000, 1420, 108, 0, 1));
        goldList.add(new Gold(1, 1, 1, 1150, 1633, 108, 0, 1));
        goldList.add(new Gold(1, 1, 1, 2000, 2840, 108, 0, 1));
        
        method = new Payment_method(1, 1, "", 1, "[臺灣]MyCard 線上購卡");
        // The last argument, where the gift bag screens pass their mgiftbags, is null here.
        items.setAdapter(new MyCardWeb_zhonghuadianxinshineidianhuaqingsongfuItemAdapter(context, method, goldList, item_type, mMainHandler, null));
        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A row click only shows this fixed toast and starts nothing else.
                XinydToastUtil.showMessage(context, "you click list item");                
            }
        });
        return view;
    }

}
