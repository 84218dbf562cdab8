/*
 * Builds the PayPal payment screen. It inflates the shared purchase layout, offers a single fixed
 * Gold entry, and binds it with the PayPal item adapter along with the current item_type and the
 * fragment's handler. The entry does not depend on item_type. Because refreshList is not
 * overridden here, updateItemType passes the adapter the null list from the base class.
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
import com.bravalio.platform.android.adapter.PayPalItemAdapter;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.util.ArrayList;

public class PayPal extends PurchaseBaseFragment{
    public PayPal(
            Payment_method method, int item_type, Handler handler) {
        super(method, item_type, handler);
    }
    
    public PayPal() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(getResources().getIdentifier(
                "purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);
        items = (ListView) view.findViewById(getResources().getIdentifier("purchase_items", "id",
                Xinyd.PACKAGE_NAME));
        // Set before the adapter is built, since the adapter receives it and setWaitScreen reads
        // it later.
        context = getActivity();
        
        ArrayList<Gold> goldList = new ArrayList<Gold>();
        goldList.add(new Gold(2, 1, 1, 1000, 85, 108, 0, 1));
        
        method = new Payment_method(2, 1, "", 1, "PayPal");
        // The gift bag argument is null, so the adapter gets only the one Gold entry.
        items.setAdapter(new PayPalItemAdapter(context, method, goldList, item_type, mMainHandler, null));
        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Row clicks only show a fixed toast.
                XinydToastUtil.showMessage(context, "you click list item");                
            }
        });
        return view;
    }

}
