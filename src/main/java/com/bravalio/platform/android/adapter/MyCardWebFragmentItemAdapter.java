/*
 * Lists purchase amounts as rows, and each row's buy button opens a dialog of payment ways for
 * that price, grouped by type and read from a local SQLite database. Clicking a way looks up its
 * service_id and posts an order request with it to Xinyd.LOGIN_URL. When the response has
 * error_code 0, the code notifies mainHandler, stores the order on a separate thread, and passes
 * the returned initial_res URL to PurchaseActivity.unipinChange. The dialog, its
 * ExpandableListView and that list's adapter are built on the first click and reused afterwards.
 * Before each showing, expandableListInit refills groupList and childList for the selected price.
 */
package com.bravalio.platform.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.db.MyCardDBHelper;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Order;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardWebFragmentItemAdapter extends ItemBaseAdapter {
    /**
     * Holds the distinct types_name values in first-seen order. childList holds, at the same
     * index, the ways_name values for that type.
     */
    private LinkedList<String> groupList = null;
    private LinkedList<LinkedList<String>> childList = null;
    private ExpandableListView innerView = null;
    private BaseExpandableListAdapter adapter = null;
    private AlertDialog dialog = null;
    /**
     * Holds the amount of the last clicked row. It is read later when the order is saved, and
     * stays -1 until a row is clicked.
     */
    private int selectedPrice = -1;
    
    public MyCardWebFragmentItemAdapter(Context context,
	    Payment_method method, ArrayList<Gold> goldList, int item_type,
	    Handler mainHandler, ArrayList<Giftbag> giftbag) {
	super(context, method, goldList, item_type, mainHandler, giftbag);
    }

    // No notice row here: one row an amount.
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	final int pos = position;
	ViewHolder viewHolder;
	if (convertView == null) {
	    viewHolder = new ViewHolder();
	    LayoutInflater inflater = LayoutInflater.from(context);
	    convertView = (RelativeLayout) inflater.inflate(context.getResources().getIdentifier("com_bravalio_amount_item","layout", Xinyd.PACKAGE_NAME),
            	    null);
	    viewHolder.total = (TextView) convertView.findViewById(context.getResources().getIdentifier("total_amount","id", Xinyd.PACKAGE_NAME));
	    viewHolder.detail = (TextView) convertView.findViewById(context.getResources().getIdentifier("detail_info","id", Xinyd.PACKAGE_NAME));
	    viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	    viewHolder.buy = (Button) convertView.findViewById(context.getResources().getIdentifier("item_buy","id", Xinyd.PACKAGE_NAME));
	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}
	viewHolder.total.setText(String.format("%,d", mList.get(pos).getTotal())+type_name);
	DecimalFormat df = new DecimalFormat("###,###");
	// The detail text is drawn with strike-through (set at inflation), and the total is shown
	// above it.
	viewHolder.detail.setText(df.format(mList.get(pos).getBasic())+type_name);
	viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(pos).getCurrency()]+df.format(mList.get(position).getAmount()));
	// The amount is stored on the button as an int tag so the shared click handler can recover the
	// price from the clicked view. A fractional amount is truncated, so 150.9 becomes 150.
	viewHolder.buy.setTag((int)mList.get(position).getAmount());
	viewHolder.buy.setOnClickListener(new View.OnClickListener() {
	    
            @Override
            public void onClick(View v) {
        	
        	// The tag is parsed back through toString. For a tag of 150, selectedPrice becomes 150
        	// and the ways priced at 150 are loaded.
        	selectedPrice = Integer.valueOf(v.getTag().toString());
        	expandableListInit(selectedPrice);
        	// The dialog is created only once, around innerView. Later clicks reuse it after
        	// expandableListInit has swapped in the new price's lists.
        	if(dialog == null){
        	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
            	    builder.setTitle(Constant.tips.get("TWD").get("mycard_online_select_way"));
            	    builder.setNegativeButton(Constant.tips.get("TWD").get("mycard_back"), null);
            	    builder.setView(innerView);
            	    dialog = builder.create();
        	}
        	dialog.show();
            }
	});

	return convertView;
    }
    
    public void expandableListInit(int price){
	// Fresh lists are assigned on every call. The adapter below reads these fields on each
	// callback rather than keeping a reference, so it always sees the current lists.
	groupList = new LinkedList<String>();
	childList = new LinkedList<LinkedList<String>>();
	MyCardDBHelper dbhelper = new MyCardDBHelper(context, 1);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        // This is an implicit join of three tables on way_id = ways_id and type_id = types_id,
        // filtered by price. Each row yields one (ways_name, types_name) pair.
        Cursor cursor = db.query("payment_service_ways,payment_service_ids,payment_service_types", new String[]{"ways_name","types_name"}, "price = "+price+" AND way_id = ways_id AND type_id = types_id", null, null, null, null);
        cursor.moveToFirst();
        for(int i = 0; i < cursor.getCount(); i++){
            String name = cursor.getString(cursor.getColumnIndex("ways_name"));
            String type = cursor.getString(cursor.getColumnIndex("types_name"));
            // Rows are grouped by type. For rows (A,t1), (B,t1), (C,t2), groupList becomes [t1,
            // t2] and childList becomes [[A, B], [C]].
            if(searchPositionInGroupList(groupList, type) == -1){
                groupList.add(type);
                childList.add(new LinkedList<String>());
            }
            childList.get(searchPositionInGroupList(groupList, type)).add(name);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        // The first call creates the list view and its adapter. Later calls only notify the
        // existing adapter that the lists were replaced.
        if(innerView == null){
            innerView = new ExpandableListView(context);
            adapter =  new BaseExpandableListAdapter() {
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
		    return true;
		}
		
		@Override
		public boolean hasStableIds() {
		    return false;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		    
		    if(convertView == null){
		        convertView = View.inflate(context, android.R.layout.simple_expandable_list_item_1, null);
		    }
		    TextView tv = (TextView)convertView;
		    convertView.setBackgroundColor(Color.WHITE);
		    tv.setText(groupList.get(groupPosition));
		    return convertView;
		}
		
		@Override
		public long getGroupId(int groupPosition) {
		    // Every group and child reports id 0, and hasStableIds returns false, so the list does
		    // not rely on ids.
		    return 0;
		}
		
		@Override
		public int getGroupCount() {
		    return groupList.size();
		}
		
		@Override
		public String getGroup(int groupPosition) {
		    return groupList.get(groupPosition);
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
		    return childList.get(groupPosition).size();
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		    if(convertView == null){
		        convertView = View.inflate(context, android.R.layout.simple_expandable_list_item_1, null);
		    }
		    TextView tv = (TextView)convertView;
		    convertView.setBackgroundColor(Color.WHITE);
		    tv.setText(childList.get(groupPosition).get(childPosition));
		    return convertView;
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
		    return 0;
		}
		
		@Override
		public String getChild(int groupPosition, int childPosition) {
		    return childList.get(groupPosition).get(childPosition);
		}
	    };
	    innerView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        // The child-click listener is replaced on each call but behaves the same every time,
        // because it reads childList and selectedPrice at click time.
        innerView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
        	    int childPosition, long id) {
                // The dialog is dismissed first, then the clicked ways_name is mapped back to its
                // service_id, taking the first matching row.
                dialog.dismiss();
                MyCardDBHelper dbhelper = new MyCardDBHelper(context, 1);
                SQLiteDatabase db = dbhelper.getWritableDatabase();
                Cursor cursor = db.query("payment_service_ways,payment_service_ids", new String[]{"service_id"}, "ways_name = ? AND way_id = ways_id", new String[]{childList.get(groupPosition).get(childPosition)}, null, null, null);
                cursor.moveToFirst();
                final String service_id = cursor.getString(cursor.getColumnIndex("service_id"));
                cursor.close();
                db.close();
                HashMap<String, String> post = new HashMap<String, String>();
                post.put("need_initial","1");
                post.put("tradeseq","");
                post.put("pay_amount","0");
                post.put("uid", Xinyd.XYD_USER_ENTITY.getUser_id());
                post.put("app_id", Xinyd.APP_ID);
                post.put("game_id", String.valueOf(Xinyd.GAME_ID));
                post.put("server_id", String.valueOf(Xinyd.SERVER_ID));
                post.put("sdk_id", String.valueOf(Xinyd.channel_id));
                post.put("pay_type_id", String.valueOf(1));
                post.put("currency_name", "TWD");
                post.put("method_id", String.valueOf(2));
                post.put("device_id", Xinyd.IMEI);
                post.put("goods_type", String.valueOf(0));
                post.put("yuanbao_amount", String.valueOf(0));
                JSONObject merchantData = new JSONObject();
                try {
                    merchantData.put("service_id", service_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // service_id is sent nested in a JSON string under merchant_data.
                post.put("merchant_data", merchantData.toString());
                try {
                    String res = XinydUtil.makeRequest(Xinyd.LOGIN_URL, post, 65483);
                    JSONObject orderObject = new JSONObject(res);
                    int error_code = orderObject.getInt("error_code");
                    // On success, what = 2 is sent to mainHandler, and the order is stored off
                    // this thread with the exchange and order_sn from the response plus
                    // selectedPrice.
                    if(error_code == 0){
                        Message msg = mainHandler.obtainMessage();
                        msg.what = 2;
                        mainHandler.sendMessage(msg);
                        final String orderId = orderObject.getString("order_sn");
                        final double exchange = orderObject.getDouble("exchange");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Order order = new Order(Xinyd.XYD_USER_ENTITY.getUser_id(), exchange, orderId, selectedPrice);
                                XinydUtil.add_order(context, order);
                            }
                        }).start();
                        // optString returns an empty string when initial_res is missing, so
                        // unipinChange still runs with "". The cast requires the context to be a
                        // PurchaseActivity.
                        String redirect_url = orderObject.optString("initial_res");
                        ((PurchaseActivity)context).unipinChange(redirect_url);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning false reports the click as not handled to ExpandableListView.
                return false;
            }
        });
    }
    
    /**
     * A linear search that returns the index of the first element equal to key, or -1 if there is
     * none. expandableListInit relies on this to decide whether a type gets a new group.
     */
    public int searchPositionInGroupList(LinkedList<String> gList, String key){
	int index = -1;
	for(int i=0; i<gList.size(); i++){
	    if(gList.get(i).equals(key)){
		index = i;
		break;
	    }
	}
	return index;
    }

    @Override
    public void setItemType(int item_type) {
	super.setItemType(item_type);
	// After the base call, type 1 shows chipList and type 2 shows goldList. Any other value leaves
	// mList unchanged here.
	if (item_type == 1) {
	    mList = chipList;
	} else if (item_type == 2) {
	    mList = goldList;
	}
    }
}
