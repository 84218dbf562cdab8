/*
 * Holds the state and helpers shared by the payment screen fragments. Subclasses fill items,
 * context and method in onCreateView. After that, the public methods act on the list's adapter,
 * which they cast to ItemBaseAdapter. Before that view exists, updateItemType and setOnBuyListener
 * leave the list alone, and setWaitScreen needs context already set.
 */
package com.bravalio.platform.android.purchases;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravalio.platform.android.adapter.ItemBaseAdapter;
import com.bravalio.platform.android.interfaces.OnBuyListener;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Pay_amount;
import com.bravalio.platform.android.model.Payment_method;

import java.util.ArrayList;

public class PurchaseBaseFragment extends Fragment {
    protected Payment_method method;
    protected ListView items;
    protected ArrayList<Pay_amount> packages;
    protected Context context;
    /**
     * Starts at 1. Values from 100 up select the gift bag lists in subclasses that override
     * refreshList.
     */
    protected int item_type = 1;
    protected Handler mMainHandler;
    protected View.OnClickListener mClickListener;
    protected ProgressDialog waiting;
    protected int fragment_type = 0;

    public PurchaseBaseFragment() {
        // Handler() binds to the Looper of the calling thread, so this constructor must run on a
        // thread that has one.
        mMainHandler = new Handler();
    }

    public PurchaseBaseFragment(Payment_method method, int item_type, Handler mainHandler) {
        this.method = method;
        this.item_type = item_type;
        mMainHandler = mainHandler;
    }

    public void updateItemType(int type) {
        Log.i("change_type", "" + type);
        // A repeated type returns early without rebuilding. A new type is stored even before the
        // view exists, and onCreateView then uses it.
        if (item_type == type) {
            return;
        } else {
            item_type = type;
            if (items != null && items.getAdapter() != null) {
                // The adapter learns the type first, then receives the list rebuilt by
                // refreshList, then redraws its rows.
                Log.i("first", "first time");
                ((ItemBaseAdapter) (items.getAdapter())).setItemType(item_type);
                ((ItemBaseAdapter) (items.getAdapter())).setMList(refreshList());
                ((ItemBaseAdapter) (items.getAdapter())).notifyDataSetChanged();
            }
        }
    }

    public void setOnBuyListener(OnBuyListener listener) {
        // Takes effect only once onCreateView has set an adapter. Before that the listener is
        // dropped and must be set again.
        if (items != null) {
            if (items.getAdapter() != null) {
                Log.i("setbuylistener", "setbuylistener");
                ((ItemBaseAdapter) (items.getAdapter())).setOnBuyListener(listener);
            }
        } else {
            Log.i("setbuylistener", "items is null");
        }
    }

    protected ArrayList<Gold> refreshList() {
        // Subclasses override this to rebuild their rows for the current item_type. The base
        // version returns null.
        return null;
    }

    protected void setWaitScreen(boolean set) {
        if (set) {
            // The dialog is kept in waiting so that a later false call can dismiss it. context
            // must already be set.
            waiting = ProgressDialog.show(context, "", "please wait...");
            waiting.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {
            // Errors on dismiss are ignored. In that case waiting keeps its old reference, because
            // it is cleared only after a successful dismiss.
            try {
                if (waiting != null) {
                    waiting.dismiss();
                    waiting = null;
                }
            } catch (Exception e) {

            }
        }
    }
    
    public int getFragmentType(){
        return fragment_type;
    }
}
