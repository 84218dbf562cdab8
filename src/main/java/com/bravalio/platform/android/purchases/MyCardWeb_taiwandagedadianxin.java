/*
 * Shows a MyCard online purchase list. onCreateView inflates the shared purchase_content layout,
 * builds ten fixed Gold entries, sets method and hands both to a
 * MyCardWeb_taiwandagedadianxinItemAdapter. The Gold list and Payment_method match those built by
 * MyCardWeb_weibaodianxin, MyCardWeb_yataidianxin, MyCardWeb_yuanchuandianxin and
 * MyCardWeb_zhonghuadianxin839; only the adapter class differs.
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
import com.bravalio.platform.android.adapter.MyCardWeb_taiwandagedadianxinItemAdapter;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.util.ArrayList;

/**
 * MyCard 点卡支付
 */
@SuppressLint("ValidFragment")
public class MyCardWeb_taiwandagedadianxin extends PurchaseBaseFragment {
    public MyCardWeb_taiwandagedadianxin(Payment_method pm, int itype, Handler h){
        super(pm, itype, h);
    }

    /**
     * Android restores fragments through this no-argument constructor, which does not pass a
     * method, type or handler to the superclass.
     */
    @SuppressWarnings("unused")
    public MyCardWeb_taiwandagedadianxin() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and id are found by name in Xinyd.PACKAGE_NAME. With attachToRoot false, the view
        // is returned without a parent.
        RelativeLayout view = (RelativeLayout) inflater.inflate(getResources().getIdentifier("purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);

        items = (ListView) view.findViewById(getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));

        context = getActivity();

        ArrayList<Gold> golds = new ArrayList<Gold>();

        // There are ten entries in ascending order of the fourth argument, from 50 to 2000. Each
        // fifth argument is the fourth times 1.42, so 2000 gives 2840.
        golds.add(new Gold(1,1,1,50,71,108,0,1));
        golds.add(new Gold(1,1,1,150,213,108,0,1));
        golds.add(new Gold(1,1,1,300,426,108,0,1));
        golds.add(new Gold(1,1,1,350,497,108,0,1));
        golds.add(new Gold(1,1,1,400,568,108,0,1));
        golds.add(new Gold(1,1,1,450,639,108,0,1));
        golds.add(new Gold(1,1,1,500,710,108,0,1));
        golds.add(new Gold(1,1,1,1000,1420,108,0,1));
        golds.add(new Gold(1,1,1,1150,1633,108,0,1));
        golds.add(new Gold(1,1,1,2000,2840,108,0,1));

        method = new Payment_method(1,1,"",1,"[臺灣]MyCard 線上購卡");


        // The adapter is built after method is assigned, so it sees the Payment_method from the
        // line above. Its last argument is null.
        items.setAdapter(new MyCardWeb_taiwandagedadianxinItemAdapter(context, method, golds, item_type, mMainHandler, null));

        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap shows only a fixed toast.
                XinydToastUtil.showMessage(context, "you click list item");
            }

        });

        return view;
    }
}
