/*
 * Shows the MolWallet purchase list. onCreateView inflates the shared purchase_content layout,
 * builds nine fixed Gold entries and passes them with a Payment_method to a MolWalletAdapter. The
 * inherited items, context and method fields are all set inside onCreateView before the adapter is
 * built.
 */
package com.bravalio.platform.android.purchases;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.adapter.MolWalletAdapter;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.util.ArrayList;

/**
 * MolWallet 支付
 */
@SuppressLint("ValidFragment")
public class MolWallet extends PurchaseBaseFragment {

    public MolWallet(Payment_method pm, int itype, Handler handler) {
        super(pm, itype, handler);
    }

    /**
     * Android recreates fragments through this public no-argument constructor, so that path skips
     * the superclass constructor that takes the method, type and handler.
     */
    @SuppressWarnings("unused")
    public MolWallet() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getIdentifier looks up the layout by name in Xinyd.PACKAGE_NAME. Because attachToRoot is
        // false, container only supplies layout parameters and the returned view has no parent
        // yet.
        RelativeLayout view = (RelativeLayout) inflater.inflate(getResources().getIdentifier("purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);

        items = (ListView) view.findViewById(getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));

        context = getActivity();


        method = new Payment_method(22,2,"",0,"MolWallet");

        ArrayList<Gold> golds = new ArrayList<Gold>();

        // Entries are added in ascending order of the fourth argument, from 4500 to 500000, and
        // the fifth and sixth arguments are equal in every entry. ArrayList keeps this insertion
        // order.
        golds.add(new Gold(7,1,6,4500,51,51,0,1));
        golds.add(new Gold(7,1,6,9000,103,103,0,1));
        golds.add(new Gold(7,1,6,10000,115,115,0,1));
        golds.add(new Gold(7,1,6,18000,206,206,1,1));
        golds.add(new Gold(7,1,6,20000,230,230,1,1));
        golds.add(new Gold(7,1,6,50000,575,575,5,4));
        golds.add(new Gold(7,1,6,100000,1150,1150,12,7));
        golds.add(new Gold(7,1,6,200000,2300,2300,30,15));
        golds.add(new Gold(7,1,6,500000,5750,5750,100,40));


        method = new Payment_method(7,1,"",0,"Mimopay");


        // The adapter receives method as last assigned above, together with the golds list and the
        // inherited item_type and mMainHandler. Its final argument is null.
        items.setAdapter(new MolWalletAdapter(context, method, golds, item_type, mMainHandler, null));

        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap shows a fixed toast only, and the position and id arguments are not read.
                XinydToastUtil.showMessage(context, "you click list item");
            }

        });

        return view;
    }
}
