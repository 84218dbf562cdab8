/*
 * Shows the MyCard card purchase list. onCreateView sets a Payment_method whose title comes from
 * Constant.tips, inflates the shared purchase_content layout, builds nine fixed Gold entries and
 * passes them to a MyCardItemAdapter. The inherited items, context and method fields are set here
 * before the adapter is built.
 */
package com.bravalio.platform.android.purchases;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.adapter.MyCardItemAdapter;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.util.ArrayList;

/**
 * MyCard 点卡支付
 */
@SuppressLint("ValidFragment")
public class MyCard extends PurchaseBaseFragment {

    /**
     * Android recreates fragments with this public no-argument constructor, and that path never
     * reaches the three-argument superclass constructor.
     */
    @SuppressWarnings("unused")
    public MyCard(){}

    public MyCard(Payment_method pm, int itype, Handler h){
        super(pm, itype, h);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // This runs before inflation. The result of the outer "TWD" lookup is dereferenced
        // directly, so that entry must not be null when the view is created.
        method = new Payment_method(1,2,"",1, Constant.tips.get("TWD").get("mycard_card_title"));

        // Layout and id are resolved by name in Xinyd.PACKAGE_NAME. With attachToRoot false, the
        // view comes back unattached to container.
        RelativeLayout view = (RelativeLayout) inflater.inflate(getResources().getIdentifier("purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);

        items = (ListView) view.findViewById(getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));
        context = getActivity();
        ArrayList<Gold> golds = new ArrayList<Gold>();

        // The fourth argument rises from 50 to 1150, and the fifth is always the fourth times
        // 1.42, so 350 gives 497. The first three and last three arguments are the same in every
        // entry.
        golds.add(new Gold(1,2,0,50,71,2333,0,0));
        golds.add(new Gold(1,2,0,150,213,2333,0,0));
        golds.add(new Gold(1,2,0,300,426,2333,0,0));
        golds.add(new Gold(1,2,0,350,497,2333,0,0));
        golds.add(new Gold(1,2,0,400,568,2333,0,0));
        golds.add(new Gold(1,2,0,450,639,2333,0,0));
        golds.add(new Gold(1,2,0,500,710,2333,0,0));
        golds.add(new Gold(1,2,0,1000,1420,2333,0,0));
        golds.add(new Gold(1,2,0,1150,1633,2333,0,0));

        // The adapter is created only after method, context and the list are ready, and its final
        // argument is null.
        items.setAdapter(new MyCardItemAdapter(context, method, golds, item_type, mMainHandler, null));

        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap shows a fixed toast, and the position and id are ignored.
                XinydToastUtil.showMessage(context, "you click list item");
            }

        });

        return view;
    }
}
