/*
 * Builds the Voucher-Pulsa payment page: a list of purchasable amounts shown through
 * XLVoucherItemAdapter. For item types below 100, the list is a fixed price ladder in currency
 * index 7. For 100 and above, it is filtered from PurchaseActivity.giftbags, keeping gift bags for
 * pay type 3, method 3 whose price is in priceList. The matching Giftbag objects fill mgiftbags in
 * the same order. onCreateView sets the method and inflates the layout, then calls refreshList
 * before attaching the adapter.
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
import com.bravalio.platform.android.adapter.XLVoucherItemAdapter;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;

import java.util.ArrayList;

/**
 * Voucher-Pulsa payment page with pay type 3, method 3: Buy hands the order to Mimopay.
 */
public class VoucherPulsa extends PurchaseBaseFragment {

	/**
	 * Allowed gift-bag prices; a gift bag whose price, cut to an int, is not listed is left out.
	 */
	private static ArrayList<Integer> priceList = new ArrayList<Integer>();
	static {
		// With only 50000 listed, a gift-bag category shows just its 50000-priced bags.
		priceList.add(50000);
	}

	/**
	 * Runs parallel to the returned Gold list, index for index; it stays empty for item types
	 * below 100.
	 */
	private ArrayList<Giftbag> mgiftbags = null;

	public VoucherPulsa() {
	}

	public VoucherPulsa(Payment_method method, int type, Handler handler) {
		super(method, type, handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Replaces whatever method the constructor received, so orders from this page always use
		// pay type 3, method 3.
		method = new Payment_method(3, 3, "", 0, "VoucherPulsa");
		RelativeLayout view = (RelativeLayout) inflater.inflate(getResources().getIdentifier("purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);
		items = (ListView) view.findViewById(getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));
		context = getActivity();
		// items is already assigned here, which refreshList needs for its adapter check.
		ArrayList<Gold> goldList = refreshList();
		items.setAdapter(new XLVoucherItemAdapter(context, method, goldList, item_type, mMainHandler, mgiftbags));
		return view;
	}

	@Override
	protected ArrayList<Gold> refreshList() {
		mgiftbags = new ArrayList<Giftbag>();
		ArrayList<Gold> goldList = new ArrayList<Gold>();
		// Each fixed row keeps 12 game currency per 1000. For example, 5000 buys 60, 25000 buys
		// 300 and 100000 buys 1200.
		if (item_type < 100) {
			goldList.add(new Gold(3, 3, 7, 5000, 60, 60, 0, 0));
			goldList.add(new Gold(3, 3, 7, 10000, 120, 120, 0, 0));
			goldList.add(new Gold(3, 3, 7, 25000, 300, 300, 0, 0));
			goldList.add(new Gold(3, 3, 7, 50000, 600, 600, 0, 0));
			goldList.add(new Gold(3, 3, 7, 100000, 1200, 1200, 0, 0));
		} else {
			// item_type - 100 indexes PurchaseActivity.keyset, so type 100 reads the first
			// category. The keys are copied into an array before iterating.
			String[] keyset = new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().size()];
			PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().toArray(keyset);
			for (String key : keyset) {
				for (Giftbag giftbag : PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).get(key)) {
					// The int cast drops the fraction before the priceList lookup.
					if (giftbag.getPay_type_id() == 3 && giftbag.getMethod_id() == 3 && priceList.contains((int) giftbag.getPrice())) {
						// Gift-bag rows take the gift bag's currency and carry zero game-currency
						// amounts.
						goldList.add(new Gold(3, 3, giftbag.getCurrency(), giftbag.getPrice(), 0, 0, 0, 0));
						mgiftbags.add(giftbag);
					}
				}
			}
		}
		// Skipped on the first call from onCreateView, when no adapter is attached yet. Later
		// calls hand the new gift bags to the existing adapter.
		if (items.getAdapter() != null) {
			((ItemBaseAdapter) items.getAdapter()).refreshMGiftbag(mgiftbags);
		}
		return goldList;
	}
}
