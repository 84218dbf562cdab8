/*
 * Builds a payment screen listing one of two things. When item_type is below 100 it shows five
 * fixed Gold entries. Otherwise it shows the gift bags in PurchaseActivity's shared maps whose pay
 * type is 3, method is 4 and price is in priceList. refreshList fills mgiftbags index for index
 * with the Gold rows. Both go to a voucher item adapter at view creation, and again when
 * updateItemType rebuilds the list.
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
import com.bravalio.platform.android.adapter.TelkomselVoucherItemAdapter;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;

import java.util.ArrayList;

public class TelkomselVoucher extends PurchaseBaseFragment {

    public TelkomselVoucher() {
        super();
    }

    public TelkomselVoucher(Payment_method method, int item_type, Handler handler) {
        super(method, item_type, handler);
    }

    /**
     * The allowed gift bag prices, which are only 50000. A bag's price is cast to int before the
     * check.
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

        method = new Payment_method(3, 4, "", 0, "Upoint");
        // The list has no adapter at this point, so refreshList's adapter update is skipped and
        // the gift bags go in through the constructor.
        ArrayList<Gold> goldList = refreshList();

        // the adapter is given the Mimopay method
        method = new Payment_method(3, 4, "", 0, "Mimopay");

        items.setAdapter(new TelkomselVoucherItemAdapter(context, method, goldList, item_type,
                mMainHandler, mgiftbags));
        return view;
    }

    @Override
    protected ArrayList<Gold> refreshList() {
        // Reset on every call so only bags for the current type remain.
        mgiftbags = new ArrayList<Giftbag>();
        ArrayList<Gold> goldList = new ArrayList<Gold>();
        if (item_type < 100) {
            goldList.add(new Gold(3, 4, 7, 5000, 60, 60, 0, 0));
            goldList.add(new Gold(3, 4, 7, 10000, 120, 120, 0, 0));
            goldList.add(new Gold(3, 4, 7, 25000, 300, 300, 0, 0));
            goldList.add(new Gold(3, 4, 7, 50000, 600, 600, 0, 0));
            goldList.add(new Gold(3, 4, 7, 100000, 1200, 1200, 0, 0));
        } else {
            // gift bag types start at 100
            String[] keyset = new String[PurchaseActivity.giftbags.get(
                    PurchaseActivity.keyset[item_type - 100]).keySet().size()];
            // With item_type 103, the map under PurchaseActivity.keyset[3] is read. An index
            // beyond keyset throws ArrayIndexOutOfBoundsException.
            PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet()
                    .toArray(keyset);
            for (String key : keyset) {
                ArrayList<Giftbag> list = PurchaseActivity.giftbags.get(
                        PurchaseActivity.keyset[item_type - 100]).get(key);
                for (Giftbag gb : list) {
                    // A passing bag gives one Gold built from 3, 4, its currency and its price,
                    // with the last four values zero. The bag itself is also added to mgiftbags.
                    if (gb.getPay_type_id() == 3 && gb.getMethod_id() == 4
                            && priceList.contains((int) gb.getPrice())) {
                        goldList.add(new Gold(3, 4, gb.getCurrency(), gb.getPrice(), 0, 0, 0, 0));
                        mgiftbags.add(gb);
                    }
                }
            }
        }

        // An adapter exists only when updateItemType calls this. It receives the new bags before
        // the base class sets the returned list and redraws.
        if (items.getAdapter() != null) {
            ((ItemBaseAdapter) items.getAdapter()).refreshMGiftbag(mgiftbags);
        }
        return goldList;
    }
}
