/*
 * Builds a payment screen whose rows come from refreshList. Below item_type 100 the rows are five
 * fixed Gold entries. Otherwise they are gift bags read from PurchaseActivity's shared maps, kept
 * only for pay type 3, method 1 and a price in priceList. mgiftbags is filled in the same order as
 * the Gold list, and the adapter receives both.
 */
package com.bravalio.platform.android.purchases;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.adapter.ItemBaseAdapter;
import com.bravalio.platform.android.adapter.SevelinItemAdapter;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;

import java.util.ArrayList;

public class Sevelin extends PurchaseBaseFragment {

    public Sevelin() {
        super();
    }

    public Sevelin(Payment_method method, int item_type, Handler handler) {
        super(method, item_type, handler);
    }

    /**
     * Holds only 50000, so the gift bag path lists only bags at that price, compared after an int
     * cast.
     */
    private static ArrayList<Integer> priceList = new ArrayList<Integer>();

    private ArrayList<Giftbag> mgiftbags = null;

    static {
        priceList.add(50000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(getResources().getIdentifier(
                "purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);
        items = (ListView) view.findViewById(getResources().getIdentifier("purchase_items", "id",
                Xinyd.PACKAGE_NAME));
        context = getActivity();

        method = new Payment_method(3, 1, "", 0, "SmartSevelin");
        // Runs before setAdapter, so refreshList finds no adapter and the gift bags reach it only
        // through the constructor below.
        ArrayList<Gold> goldList = refreshList();

        // the adapter is given the Mimopay method
        method = new Payment_method(3, 1, "", 0, "Mimopay");

        items.setAdapter(new SevelinItemAdapter(context, method, goldList, item_type, mMainHandler,
                mgiftbags));
        return view;
    }

    @Override
    protected ArrayList<Gold> refreshList() {
        // Replaced on each call, so bags from an earlier type are dropped.
        mgiftbags = new ArrayList<Giftbag>();
        ArrayList<Gold> goldList = new ArrayList<Gold>();
        // Types from 100 use the gift bag path, which indexes keyset[item_type - 100].
        if (item_type < 100) {
            goldList.add(new Gold(3, 1, 7, 5000, 60, 60, 0, 0));
            goldList.add(new Gold(3, 1, 7, 10000, 120, 120, 0, 0));
            goldList.add(new Gold(3, 1, 7, 20000, 240, 240, 0, 0));
            goldList.add(new Gold(3, 1, 7, 50000, 600, 600, 0, 0));
            goldList.add(new Gold(3, 1, 7, 100000, 1200, 1200, 0, 0));
        } else {
            // gift bag types start at 100
            String[] keyset = new String[PurchaseActivity.giftbags.get(
                    PurchaseActivity.keyset[item_type - 100]).keySet().size()];
            // For item_type 102 this reads the map under PurchaseActivity.keyset[2]. A type past
            // the end of keyset throws ArrayIndexOutOfBoundsException.
            PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet()
                    .toArray(keyset);
            for (String key : keyset) {
                ArrayList<Giftbag> list = PurchaseActivity.giftbags.get(
                        PurchaseActivity.keyset[item_type - 100]).get(key);
                for (Giftbag gb : list) {
                    // A matching 50000 bag adds one Gold with its own currency and price, and puts
                    // the same bag at the same index in mgiftbags.
                    if (gb.getPay_type_id() == 3 && gb.getMethod_id() == 1
                            && priceList.contains((int) gb.getPrice())) {
                        goldList.add(new Gold(3, 1, gb.getCurrency(), gb.getPrice(), 0, 0, 0, 0));
                        mgiftbags.add(gb);
                    }
                }
            }
        }

        // An adapter is found here only through updateItemType, which sets the returned Gold list
        // right after this gift bag update.
        if (items.getAdapter() != null) {
            ((ItemBaseAdapter) items.getAdapter()).refreshMGiftbag(mgiftbags);
        }
        return goldList;
    }
}
