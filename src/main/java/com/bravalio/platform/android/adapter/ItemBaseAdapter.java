/*
 * Holds the state shared by the item adapters: the Gold list, unit name, item type, payment
 * method, context, main handler and giftbags. Its getCount decides the row count that the
 * subclasses' getView methods rely on, and setItemType, setMList and refreshMGiftbag let the
 * caller change what is shown. Its own getView returns the given view unchanged, so subclasses
 * supply the rows.
 */
package com.bravalio.platform.android.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.interfaces.OnBuyListener;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydUtil;

import java.util.ArrayList;

public class ItemBaseAdapter extends BaseAdapter{
	protected ArrayList<Gold> mList;
	/**
	 * The unit suffix appended to shown totals, which starts as a space plus the localized
	 * productYuanbao tip.
	 */
	protected String type_name;
	/**
	 * Values below 99 mean amount lists with a notice row, and 100 and above are giftbag lists
	 * indexed at item_type-100 by the Google adapter.
	 */
	protected int item_type;
	protected Context context;
	protected Payment_method method;
	protected Dialog myselfDialog;
	protected ProgressDialog waiting;
	protected OnBuyListener mListener;
	protected Handler mainHandler;
	
	protected ArrayList<Giftbag> mGiftbags;
	protected ArrayList<Gold> chipList;
	protected ArrayList<Gold> goldList;

	public ItemBaseAdapter(Context context, Payment_method method, ArrayList<Gold> amounts, int item_type,Handler handler,ArrayList<Giftbag> giftbags){
		mList = amounts;
		this.method = method;
		this.context = context;
		mainHandler = handler;
		// The loading dialog is created when the adapter is built but is not shown by anything
		// here.
		myselfDialog = XinydUtil.createLoadingDialog(context, "initialing order");
		this.item_type = item_type;
		type_name = " " + Constant.tips.get(Xinyd.LANG).get("productYuanbao");
		mGiftbags = giftbags;
	}
	

	@Override
	public int getCount() {
		// non-giftbag lists get one extra row for the notice
		if(item_type < 99) {
			return mList.size() + 1;
		} else {
			return mList.size() == 0 ? 1 : mList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
	
	public void setOnBuyListener(OnBuyListener onBuyListener) {
		this.mListener = onBuyListener;
	}
	
	protected class ViewHolder {
		TextView total;
		TextView detail;
		Button buy;
		
	}
	
	/**
	 * Passing true opens a new ProgressDialog sized to its content. Passing false dismisses it,
	 * clears the field, ignores any exception, and does nothing when no dialog is open.
	 */
	protected void setWaitScreen(boolean set) {
		if (set) {
			waiting = ProgressDialog.show(context, "", "please wait...");
			waiting.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			try {
				if (waiting != null) {
					waiting.dismiss();
					waiting = null;
				}
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Only 1, 5 and 99 or above change type_name, so any other type, such as 2, keeps the previous
	 * unit label.
	 */
	public void setItemType(int item_type) {
		this.item_type = item_type;
		if(item_type == 1) {
			type_name = "chip";
		}else  if(item_type == 5) {
			type_name = " " + Constant.tips.get((Xinyd.LANG)).get("productYuanbao");
		} else if(item_type >= 99) {
			type_name = "Giftbag";
		}
	}
	
	/**
	 * Only the reference is replaced, with no notifyDataSetChanged here, so the caller must
	 * trigger the redraw; refreshMGiftbag below behaves the same way.
	 */
	public void setMList(ArrayList<Gold> list) {
		this.mList = list;
	}

	public void refreshMGiftbag(ArrayList<Giftbag> mGiftbags) {
		this.mGiftbags = mGiftbags;
	}
}
