/*
 * Shows the MyCardWeb purchase list. onCreateView inflates the shared purchase_content layout,
 * builds a one-entry Gold list, sets method and passes both to a MyCardWebFragmentItemAdapter. The
 * items, context and method fields it sets are all assigned before the adapter is built.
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
import com.bravalio.platform.android.adapter.MyCardWebFragmentItemAdapter;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.util.ArrayList;

/**
 * MyCard 点卡支付
 */
@SuppressLint("ValidFragment")
public class MyCardWebFragment extends PurchaseBaseFragment {
    public MyCardWebFragment(Payment_method pm, int itype, Handler h){
        super(pm, itype, h);
    }

    /**
     * Needed so Android can recreate the fragment, though this path bypasses the three-argument
     * superclass constructor.
     */
    @SuppressWarnings("unused")
    public MyCardWebFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so container supplies layout parameters only and the view is
        // returned unattached.
        RelativeLayout view = (RelativeLayout) inflater.inflate(getResources().getIdentifier("purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);

        items = (ListView) view.findViewById(getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));

        context = getActivity();

        ArrayList<Gold> golds = new ArrayList<Gold>();

        // The list given to the adapter holds exactly this one entry.
        golds.add(new Gold(1,1,6,1000,85,108,0,1));

        method = new Payment_method(1,1,"",1,"MyCardWeb");


        // method is read here, after its assignment above.
        items.setAdapter(new MyCardWebFragmentItemAdapter(context, method, golds, item_type, mMainHandler, null));

        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap shows a fixed toast, and the position is ignored.
                XinydToastUtil.showMessage(context, "you click list item");
            }

        });

        return view;
    }
}
