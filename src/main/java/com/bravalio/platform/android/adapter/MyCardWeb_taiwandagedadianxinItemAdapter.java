/*
 * Lists purchasable amounts as rows with a buy button and, when one is tapped, asks the server to
 * open a TWD payment order for that amount. The constructor fills serviceId with one code per
 * price. getView binds each Gold item to a recycled row and stores the item's amount as an int tag
 * on its button. The click handler reads that tag into selectedPrice and looks the price up in
 * serviceId to build merchant_data. It then posts the order request and, on error_code 0, notifies
 * mainHandler, saves an Order on a worker thread and passes the returned initial_res value to
 * PurchaseActivity.unipinChange.
 */
package com.bravalio.platform.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Order;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardWeb_taiwandagedadianxinItemAdapter extends ItemBaseAdapter{

	/**
	 * Set on each button click from the button's tag and read later by the order-saving thread; it
	 * stays -1 until the first click. The thread reads the field when it runs, so it sees whatever
	 * value the field holds at that moment.
	 */
	private int selectedPrice = -1;
	/**
	 * Keys are prices as decimal strings, matching String.valueOf(selectedPrice) in onClick, so a
	 * tapped price of 150 looks up "150". A price without a key yields null.
	 */
	private HashMap<String, String> serviceId = null;

	public MyCardWeb_taiwandagedadianxinItemAdapter(Context context,
			Payment_method p_method, ArrayList<Gold> items, int type,
			Handler handler, ArrayList<Giftbag> list) {
		
		super(context, p_method, items, type, handler, list);
		// Filled once per adapter instance; only these ten price keys have a code.
		serviceId = new HashMap<String, String>();

		serviceId.put("50", "SPS0248315");
		serviceId.put("150", "SPS0248316");
		serviceId.put("300", "SPS0248317");
		serviceId.put("350", "SPS0248318");
		serviceId.put("400", "SPS0248319");
		serviceId.put("450", "SPS0248320");
		serviceId.put("500", "SPS0248321");
		serviceId.put("1000", "SPS0248322");
		serviceId.put("1150", "SPS0248323");
		serviceId.put("2000", "SPS0248324");
	}

	// No notice row here: one row an amount.
	@Override
	public int getCount() {
		return mList.size();
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        ViewHolder viewHolder;
        // Rows are recycled: a null convertView is inflated and its views are cached in a
        // ViewHolder stored as its tag, while a reused row takes the holder back from that tag.
        if(null==convertView){
            viewHolder=new ViewHolder();
            LayoutInflater layoutInflater= LayoutInflater.from(context);
            // The layout and view ids are resolved by name at runtime against Xinyd.PACKAGE_NAME
            // rather than through generated resource constants.
            convertView= (RelativeLayout) layoutInflater.inflate(
                    context.getResources().getIdentifier("com_bravalio_amount_item",
                            "layout", Xinyd.PACKAGE_NAME), null);
            viewHolder.total=(TextView) convertView.findViewById(
                    context.getResources().getIdentifier("total_amount",
                            "id", Xinyd.PACKAGE_NAME));
            viewHolder.detail=(TextView) convertView.findViewById(
                    context.getResources().getIdentifier("detail_info",
                            "id", Xinyd.PACKAGE_NAME));
            // The strike-through flag is set only when a row is inflated, and a recycled row keeps
            // it, so it is not applied again on rebind.
            viewHolder.detail.getPaint().setFlags(
                    viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.buy=(Button) convertView.findViewById(
                    context.getResources().getIdentifier("item_buy",
                            "id", Xinyd.PACKAGE_NAME));
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // "%,d" groups thousands, so a total of 12000 shows as "12,000" followed by type_name;
        // getTotal must return an integer type, or the %d conversion throws.
        viewHolder.total.setText(String.format("%,d",mList.get(position).getTotal()) + type_name);
        // The pattern has no fraction digits, so values show as whole numbers with grouping, for
        // example 1150 as "1,150".
        DecimalFormat df = new DecimalFormat("###,###");
        viewHolder.detail.setText(df.format(mList.get(position).getBasic())+ type_name);
        // getCurrency() indexes CURRENCY_NAME, so it must lie within that array's bounds.
        viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(position).getCurrency()]+df.format(mList.get(position).getAmount()));
        // The tag is the amount cast to int, which drops any fraction; onClick reads it back as an
        // Integer and uses it as the serviceId key.
        viewHolder.buy.setTag((int) mList.get(position).getAmount());
        // A new listener is set on each bind, replacing the one left over from the row's previous
        // item.
        viewHolder.buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedPrice = (Integer) v.getTag();
                // Only uid, device_id, the Xinyd ids and merchant_data vary between requests;
                // every other field is a fixed literal.
                HashMap<String, String> post = new HashMap<String, String>();
                post.put("need_initial", "1");
                post.put("tradeseq", "");
                post.put("pay_amount", "0");
                post.put("uid", Xinyd.XYD_USER_ENTITY.getUser_id());
                post.put("app_id", Xinyd.APP_ID);
                post.put("game_id", String.valueOf(Xinyd.GAME_ID));
                post.put("server_id", String.valueOf(Xinyd.SERVER_ID));
                post.put("sdk_id", String.valueOf(Xinyd.channel_id));
                post.put("pay_type_id", String.valueOf(1));
                post.put("currency_name", "TWD");
                post.put("method_id", "1");
                post.put("device_id", Xinyd.IMEI);
                post.put("goods_type", String.valueOf(0));
                post.put("yuanbao_amount", "0");
                JSONObject merchantData = new JSONObject();
                try {
                    // For a price with no entry the value is null, and org.json's put removes the
                    // key in that case, so merchant_data becomes "{}".
                    merchantData.put("service_id",serviceId.get(String.valueOf(selectedPrice)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                post.put("merchant_data", merchantData.toString());
                try {
                    // The request runs synchronously on the calling thread, and the response
                    // string is parsed only after it returns.
                    String res = XinydUtil.makeRequest( Xinyd.LOGIN_URL, post, 65483);
                    JSONObject orderObject = new JSONObject(res);
                    // getInt throws JSONException if error_code is missing; any non-zero code ends
                    // the click with nothing else done.
                    int error_code = orderObject.getInt("error_code");
                    if (error_code == 0) {// 获取成功
                        // The message is sent before order_sn and exchange are read, so a response
                        // lacking either still sends message 2 and then ends in the JSONException
                        // catch without saving an Order.
                        Message msg = mainHandler.obtainMessage();
                        msg.what = 2;
                        mainHandler.sendMessage(msg);
                        final String orderId = orderObject.getString("order_sn");
                        final double exchange = orderObject.getDouble("exchange");
                        // Saving runs off the click thread, and the hand-off to unipinChange below
                        // does not wait for it.
                        new Thread(new Runnable() {
                            public void run() {
                                Order order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(), exchange, orderId, selectedPrice);
                                XinydUtil.add_order(context, order);
                            }
                        }).start();
                        // optString returns "" when initial_res is absent, and that empty value is
                        // still passed on; context must be a PurchaseActivity, or the cast throws
                        // ClassCastException.
                        String redirect_url =orderObject.optString("initial_res");
                        ((PurchaseActivity)(context)).unipinChange(redirect_url);
                    }
                } catch (IOException e) {
                    // Request and parse failures are only printed, so the row shows no change.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The row bound here is passed to the base adapter's getView, and its result is what the
        // list displays.
        return super.getView(position, convertView, parent);
    }
}
