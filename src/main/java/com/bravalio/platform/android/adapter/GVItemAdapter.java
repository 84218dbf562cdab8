/*
 * Shows one row per Gold amount and, on Buy, passes the payment method and the row's amount to
 * PurchaseActivity.onBuy. The adapter's context must therefore be a PurchaseActivity, or the cast
 * in buy fails. Rows reuse a ViewHolder kept in the view's tag.
 */
package com.bravalio.platform.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Adapter for GudangVoucher purchases: Buy hands the amount to PurchaseActivity.onBuy, which
 * creates the order and opens GVInitiate.
 */
public class GVItemAdapter extends ItemBaseAdapter {

	public GVItemAdapter(Context context, Payment_method method, ArrayList<Gold> amounts, int item_type, Handler handler, ArrayList<Giftbag> giftbags) {
		super(context, method, amounts, item_type, handler, giftbags);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Gold gold = mList.get(position);
		// Rebinding on every call lets a recycled row show this position's values. The Buy
		// listener is replaced too, so Buy on a reused row buys the current amount, not the one it
		// showed before.
		convertView = bindRow(convertView, gold);
		((ViewHolder) convertView.getTag()).buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buy(gold);
			}
		});
		return convertView;
	}

	/** Buy on a row: PurchaseActivity.onBuy creates the order and opens GVInitiate. */
	protected void buy(Gold gold) {
		((PurchaseActivity) context).onBuy(method, gold.getAmount());
	}

	/** Fills an amount row, as the sibling adapters do: the total, the basic amount struck through, and the price on Buy. */
	private View bindRow(View convertView, Gold gold) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
			viewHolder.total = (TextView) convertView.findViewById(context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView) convertView.findViewById(context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			// Set only when the row is first inflated; recycled rows keep the flag.
			viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.buy = (Button) convertView.findViewById(context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Groups by thousands, so 10000 formats as "10,000".
		DecimalFormat df = new DecimalFormat("###,###");
		viewHolder.total.setText(String.format("%,d", gold.getTotal()) + type_name);
		viewHolder.detail.setText(df.format(gold.getBasic()) + type_name);
		// The currency index picks the label; for example, index 6 with amount 10000 shows
		// "Rp10,000". An index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
		viewHolder.buy.setText(Constant.CURRENCY_NAME[gold.getCurrency()] + df.format(gold.getAmount()));
		return convertView;
	}
}
