/*
 * Builds the GooglePlay page of the purchase screen. refreshList returns seven fixed Gold rows,
 * each with a product ID string, or, for item types from 100 up, rows built from gift bags whose
 * price maps to a product ID through getProductIDFromPrice. The rows, their gift bags and an
 * OnBuyListener go to a GoogleItemAdapter. endAsyncFlag reaches that adapter later, so it only
 * works after onCreateView has set it.
 */
package com.bravalio.platform.android.purchases;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.adapter.GoogleItemAdapter;
import com.bravalio.platform.android.adapter.ItemBaseAdapter;
import com.bravalio.platform.android.interfaces.OnBuyListener;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;

import java.util.ArrayList;

public class GooglePlay extends PurchaseBaseFragment {
    
    /**
     * Passed to the adapter in onCreateView. Which constructor ran decides whether it holds a
     * listener or stays null.
     */
    private OnBuyListener mListener;
    
    /** PurchaseActivity creates the page by name: it takes the game's billing given to Xinyd.purchase. */
    public GooglePlay() {
        // The listener is read once here, so a listener set on Xinyd after this page is built is
        // not seen.
        this.mListener = Xinyd.XYD_BUY_LISTENER;
    }

    /**
     * This constructor leaves mListener null, and the adapter then receives null.
     */
    public GooglePlay(Payment_method currentsetting, int item_type, Handler mhandler) {
        super(currentsetting, item_type, mhandler);
    }

    public GooglePlay(Payment_method currentsetting, int item_type, Handler mhandler, OnBuyListener mListener) {
        super(currentsetting, item_type, mhandler);
        this.mListener = mListener;
    }

    private ArrayList<Giftbag> mgiftbags=null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        RelativeLayout rview = (RelativeLayout) inflater.inflate(getResources().getIdentifier("purchase_content", "layout", Xinyd.PACKAGE_NAME), container, false);

        // items is assigned before refreshList runs, because refreshList reads items.getAdapter().
        items = (ListView) rview.findViewById(getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));
        context=this.getActivity();

        ArrayList<Gold> allGoldList = this.refreshList();

        method = new Payment_method(15, 1, "", 0, "GooglePlay");
        
        items.setAdapter(new GoogleItemAdapter(context, method, allGoldList, item_type, mMainHandler, mListener, mgiftbags));

        return rview;
    }

    /**
     * Casts the current adapter to GoogleItemAdapter, so it needs onCreateView to have run first.
     */
    public void endAsyncFlag(){
        ((GoogleItemAdapter)items.getAdapter()).endAsyncFlag();
    }
    
    /**
     * Returns a product ID only for price 59000. Any other price gives an empty string, which
     * refreshList treats as "no product".
     */
    private String getProductIDFromPrice(int price){
        String pid="";
        switch(price){
        case 59000:
            pid="com.idgameland.poketmasterpro.event1";
            break;
        }
        return pid;
    }
    
    @Override
    protected  ArrayList<Gold>  refreshList(){
        mgiftbags=new ArrayList<Giftbag>();
        ArrayList<Gold> allGoldList = new ArrayList<Gold>();
        // Item types below 100 get the fixed list, and mgiftbags stays empty. Higher types read
        // PurchaseActivity.giftbags under keyset[item_type-100]; for example, 101 uses keyset[1].
        if(item_type<100){
            
            allGoldList.add(new Gold(15, 1, 7, 12000, 135, 135,0,0,"com.idgameland.poketmasterpro.135diamonds"));
            allGoldList.add(new Gold(15, 1, 7, 35000, 400, 400,0,0,"com.idgameland.poketmasterpro.400diamonds"));
            allGoldList.add(new Gold(15, 1, 7, 59000, 675, 675,0,0,"com.idgameland.poketmasterpro.675diamonds"));
            allGoldList.add(new Gold(15, 1, 7, 119000, 1350, 1350,0,0,"com.idgameland.poketmasterpro.1350diamonds"));
            allGoldList.add(new Gold(15, 1, 7, 229000, 2600, 2600,0,0,"com.idgameland.poketmasterpro.2600diamonds"));
            allGoldList.add(new Gold(15, 1, 7, 599000, 6900, 6900,0,0,"com.idgameland.poketmasterpro.6900diamonds"));
            allGoldList.add(new Gold(15, 1, 7, 1199000, 13650, 13650,0,0,"com.idgameland.poketmasterpro.13650diamonds"));
            
        }else{
            // gift bag lists start at item_type 100
            String[] keyset=new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet().size()];
            PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).keySet().toArray(keyset);
            for(String key:keyset){
                ArrayList<Giftbag> gflist=PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type-100]).get(key);
                for(Giftbag gb:gflist){
                	int gprice = (int)gb.getPrice();
                    // A gift bag with pay type 15, method 1 and price 59000 is kept with the ID
                    // for 59000. A bag priced 35000 gets an empty ID and is skipped. Kept bags are
                    // added to mgiftbags in the same order as their Gold rows.
                    if(gb.getPay_type_id()==15&&gb.getMethod_id()==1&&!TextUtils.isEmpty(getProductIDFromPrice(gprice))){
                        allGoldList.add(new Gold(15, 1, gb.getCurrency(), gb.getPrice(), 0, 0, 0, 0,getProductIDFromPrice(gprice)));
                        mgiftbags.add(gb);
                    }
                }
            }
            
        }
        // There is no adapter on the first call from onCreateView. Later calls push the new
        // gift-bag list into the adapter already shown.
        if(items.getAdapter()!=null){       
            ((ItemBaseAdapter) items.getAdapter()).refreshMGiftbag(mgiftbags);
        }
        
        return allGoldList;
        
    }

}
