/*
 * Shows a landscape, full-screen payment chooser: a list of payment methods and, in the
 * pay_content container, a page for the chosen method. A tap on a row stores its position in
 * curr_pos, marks the row through setButton and swaps in a fragment created by reflection from the
 * method's name. onCreate taps row 0 itself, so a page is there from the start. onBuy requests an
 * order over the network on the calling thread and, if the server accepts it, starts GVInitiate
 * with request code 401, whose result comes back in onActivityResult.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gudangvoucher.payment.GVInitiate;
import com.bravalio.platform.android.asynctask.GetOrderWeb;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.purchases.UniPinWebView;
import com.bravalio.platform.android.util.XinydToastUtil;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseActivity extends FragmentActivity   {

	private     Payment_method  pay_method;
	/**
	 * curr_pos is the index of the chosen row in payments_array, and getView compares against it
	 * to mark that row again whenever views are rebuilt; item_type is set to 1 by the buy_tongqian
	 * button.
	 */
	private     int             item_type,curr_pos;
	/**
	 * Row view currently marked as chosen (disabled) by setButton; null until the first tap.
	 */
	private     View            currentButton;
	/**
	 * The item-type button currently marked by setItemType, kept apart from the row selection.
	 */
	private     View            current_item_view;
	private     Context         context;
	private     ListView        payments;
	private     ListView        items;
	/**
	 * Read from the is_on intent extra, default true: true lists eleven methods, false lists only
	 * Google Play.
	 */
	private     boolean         is_on;
	private     TextView        buy_tongqian;
	private     ImageButton     close;
	/**
	 * Last fragment placed in pay_content, whether by a row tap, unipinChange or
	 * setCurrent_fragment.
	 */
	private     Fragment        current_fragment;
	private     Handler 		mMainHandler;
	private 	Dialog 			waitingDialog;
	
	/**
	 * payments_array and pay_logos are parallel lists: row n takes its text from payments_array
	 * entry n and its logo from pay_logos entry n, so their orders must match.
	 */
	private     ArrayList<Payment_method>           payments_array;
	private     ArrayList<String>                   pay_logos;

	/** Gift bags by group name, then by key; keyset names the groups for item types from 100. */
	public static Map<String, Map<String, ArrayList<Giftbag>>> giftbags;
	public static String[] keyset;
	/** Prices whose first top-up counts double. */
	public static ArrayList<Integer> firstChargePriceList;

	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages of an earlier instance are not restored: onCreate shows the first method's page
		// anyway, and some pages (the bank transfer form) can't be re-created by the framework.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Layouts, views and drawables are all looked up by name in Xinyd.PACKAGE_NAME at run
		// time, so every resource name used here must exist in that package.
		setContentView(getResources().getIdentifier("purchase_final", "layout",Xinyd.PACKAGE_NAME));
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {		
			// permitAll lifts the thread-policy checks; onBuy makes its network call on whatever
			// thread calls it, and with this policy that call is not rejected on the UI thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();		
			StrictMode.setThreadPolicy(policy);
		}
		
		is_on = getIntent().getBooleanExtra("is_on", true);
		context = PurchaseActivity.this;
		// A single loading dialog, shown and hidden through mMainHandler.
		waitingDialog = XinydUtil.createLoadingDialog(context, "initialing");
		item_type = 1;
		curr_pos = 0;
		current_fragment = null;
		
		mMainHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// what 1 shows the dialog and 2 hides it, and any other value is ignored; posting
				// here lets other threads change the dialog on the main thread the handler was
				// made on.
				if(msg.what == 1)
					waitingDialog.show();
				else if(msg.what == 2)
					waitingDialog.dismiss();
			}
		};

		final FragmentManager fm    = this.getSupportFragmentManager();
		payments_array              = new ArrayList<Payment_method>();
		
		// Both branches begin with GooglePlay, so index 0 of pay_logos fits either list.
		if(is_on)
		{
			payments_array.add(new Payment_method(15, 1, "GooglePlay", 0, "GooglePlay"));
			payments_array.add(new Payment_method(1, 1, "UniPin", 0, "UniPin"));
			payments_array.add(new Payment_method(11, 1, "Indosat-Esia", 0, "CodaPay"));
			payments_array.add(new Payment_method(3, 3, "Voucher-Pulsa", 0, "VoucherPulsa"));
			payments_array.add(new Payment_method(3, 4, "TelkomselUpoint", 0, "TelkomselUpoint"));
			payments_array.add(new Payment_method(3, 6, "ATM-BERSAMA", 0, "Bersama"));
			payments_array.add(new Payment_method(4, 1, "GudangVoucher", 0, "GV"));
			payments_array.add(new Payment_method(3, 1, "Smartfren-Sevelin", 0, "Smartfren"));
			payments_array.add(new Payment_method(3, 2, "BCA-ATM", 0, "BcaATM"));
			payments_array.add(new Payment_method(7, 3, "MOLPoints-PIN", 0, "MolPin"));
			payments_array.add(new Payment_method(7, 2, "MolPoints", 0, "MolWallet"));
		}
		else
		{
			payments_array.add(new Payment_method(23, 1, "GooglePlay", 0, "GooglePlay"));
		}


		
		pay_logos   =   new ArrayList<String>();
		pay_logos.add("googleplay_logo");
		pay_logos.add("unipin_logo");
		pay_logos.add("codapay_logo");
		pay_logos.add("xl_logo");
		pay_logos.add("telkomsel_logo");
		pay_logos.add("bersama_logo");
		pay_logos.add("gv_logo");
		pay_logos.add("smartfren_logo");
		pay_logos.add("bca_logo");
		pay_logos.add("molpin_logo");
		pay_logos.add("molwallet_logo");


		
		
		buy_tongqian   				=   (TextView)findViewById(getResources().getIdentifier("buy_tongqian", "id",Xinyd.PACKAGE_NAME));
		close						=	(ImageButton)findViewById(getResources().getIdentifier("purchase_close", "id", Xinyd.PACKAGE_NAME));
		PaymentAdapter adapter      =   new PaymentAdapter(context,payments_array,pay_logos);
		payments    				=   (ListView)findViewById(getResources().getIdentifier("payments", "id",Xinyd.PACKAGE_NAME));
		payments.setAdapter(adapter);
		payments.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		payments.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id){
		    	// Set before setButton and before the page swap, so getView marks this row
		    	// whenever the list redraws.
		    	curr_pos = position;
		    	setButton(v);
		    	FragmentTransaction transaction = fm.beginTransaction();
		    	Fragment fragment = null;
		    	// each payment method has a fragment class of the same name in the purchases package
		    	try {
					// The class name is built from getMethod_name(), e.g. "UniPin" loads
					// com.bravalio.platform.android.purchases.UniPin. Adding a method requires a
					// Fragment class with exactly that name and a public no-arg constructor.
					fragment = (Fragment) Class.forName("com.bravalio.platform.android.purchases." + payments_array.get(position).getMethod_name()).newInstance();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// replace drops the previous page, every page reuses the tag Purchase, and nothing
				// is added to the back stack, so Back does not return to the former method's page.
				transaction.replace(getResources().getIdentifier("pay_content", "id",Xinyd.PACKAGE_NAME), fragment,"Purchase");
				transaction.commit();
				current_fragment = fragment;
		    }
		});
		
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Activity)context).finish();
			}
		});
		
		// Taps row 0 in code so the first method's page and selection appear without user input;
		// getView(0, null, null) builds a fresh row view that setButton then marks.
		payments.performItemClick(
									payments.getAdapter().getView(0, null, null),
									0,
									payments.getAdapter().getItemId(0)
								);                       
		
		buy_tongqian.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v) {
				
				item_type   =   1;
				setItemType(v);
			}
        });
		
		// Likewise preselects the buy_tongqian item type at start.
		buy_tongqian.performClick();
	}
	
	/**
	 * Marks a row as chosen by disabling it; the former choice is unpressed and re-enabled first,
	 * so it does not stay disabled.
	 */
	private void setButton(View v){
		Log.i("setbutton", v.toString());
		if(currentButton != null){
			currentButton.setPressed(false);
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}
	
	
	/**
	 * Same scheme as setButton for the item-type buttons, using its own current_item_view.
	 */
	private void setItemType(View v){
		if(current_item_view != null){
			current_item_view.setPressed(false);
			current_item_view.setEnabled(true);
		}
		v.setEnabled(false);
		current_item_view = v;
	}
	
	
	public void setCurrent_fragment(Fragment fragment) {
		current_fragment = fragment;
	}

	/**
	 * Swaps the current page for a UniPinWebView that loads url, in the same container and under
	 * the same tag as row pages, so a later row tap replaces it in turn.
	 */
	public void  unipinChange(String url)
	{
		FragmentManager fm=getSupportFragmentManager();

		FragmentTransaction transaction = fm.beginTransaction();
		Fragment fragment = new UniPinWebView(url, (Activity)context);
		transaction.replace(getResources().getIdentifier("pay_content", "id",Xinyd.PACKAGE_NAME), fragment,"Purchase");
		transaction.commit();
		current_fragment = fragment;
	}
	
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        
        Log.i("result", "activity result");
        
        switch (requestCode) {
        // 401 is the request code onBuy passes when it starts GVInitiate.
        case 401:
                    if (resultCode == RESULT_OK) {
                    	// On RESULT_OK the purchase listener, if one is registered, gets code 0
                    	// and a success message before the toast.
                    	if(Xinyd.XYD_PURCHASE_LISTENER != null) {
            				Xinyd.XYD_PURCHASE_LISTENER.onComplete(0, "success");
            			}
      	    			XinydToastUtil.showMessage(context,"purchase success");
                    } else if (resultCode == RESULT_CANCELED){
                    // On cancel only the STATUS and ORDER_ID extras are logged; no listener is
                    // called.
                    String status = data.getStringExtra("STATUS");
                    String order_sn = data.getStringExtra("ORDER_ID");                    
                    Log.i("gv", status + ":" + order_sn);
                    }
            
            break;
        default:
            break;
    }

    	
    }
	
	/**
	 * Creates an order for buyed_pm at price in IDR, then hands its order number to GVInitiate. A
	 * network failure and a reply that is not JSON each end in a toast, and a nonzero error_code
	 * shows the server's error_msg.
	 */
	public void    onBuy(Payment_method buyed_pm,double price)
	{
		
		GetOrderWeb get_order_task  =   new GetOrderWeb(context);
		Map<String, String>   payment_info_map    =   new HashMap<String, String>();
		payment_info_map.put("pay_type_id", String.valueOf(buyed_pm.getPay_type_id()));
		payment_info_map.put("method_id", String.valueOf(buyed_pm.getPay_method_id()));
		payment_info_map.put("pay_amount", String.valueOf(price));
		payment_info_map.put("server_id",String.valueOf(1));
		payment_info_map.put("currency_name","IDR");
		payment_info_map.put("need_initial", String.valueOf(0));
		payment_info_map.put("sdk_id", String.valueOf(2));

		try {
			String order = Xinyd.get_order_web(1, buyed_pm.getPay_type_id(),buyed_pm.getPay_method_id(), price, "IDR", 0, 2, 1,1L);
			
			JSONObject jsonobject = new JSONObject(order);
			   // The reply must hold error_code, where 0 means an order was made; order_sn then
			   // names that order.
			   if(jsonobject.getInt("error_code") == 0)
			   {
				   String order_id = jsonobject.getString("order_sn");
					Intent i = new Intent(context, GVInitiate.class);
				    i.putExtra("PRODUCT_DESCRIPTION", "PACKAGE 1");
				    i.putExtra("PRODUCT", "item1");
				    // AMOUNT is the price cut to an int, so 15000.0 becomes 15000 and 9999.9
				    // becomes 9999.
				    i.putExtra("AMOUNT", String.valueOf((int)price));
				    i.putExtra("ORDER_ID", order_id);
				    i.putExtra("MERCHANT_ID", "YOUR_MERCHANT_ID");
				    i.putExtra("MERCHANT_KEY", "YOUR_MERCHANT_KEY");
				    i.putExtra("LANGUAGE", "");
				    i.putExtra("BRANCH", "ID");
				    // Code 401 ties the result to its case in onActivityResult.
				    startActivityForResult(i, 401);
			   }else{
				   XinydToastUtil.showMessage(context, "initial order failed"+jsonobject.optString("error_msg"));
			   }
		} catch (IOException e) {
			e.printStackTrace();
			XinydToastUtil.showMessage(context, "network error,initial order failed");
		} catch (JSONException e) {
			e.printStackTrace();
			XinydToastUtil.showMessage(context, "initial order failed");
		}

	}


	/**
	 * Builds list rows from payments_array and pay_logos by position; getItem returns the
	 * Payment_method, and getItemId is 0 for every row.
	 */
	private class PaymentAdapter extends BaseAdapter{
		

		private Context context;
		private ArrayList<Payment_method> payments;
		private ArrayList<String>         pay_logoArrayList;
		
		public PaymentAdapter(Context context,ArrayList<Payment_method> payments,ArrayList<String> pay_logo){
			this.context = context;
			this.payments = payments;
			pay_logoArrayList   =   pay_logo;
		}
		

		public int getCount() {
			return payments.size();
		}

		public Object getItem(int position) {
			return payments.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Each call inflates a new pay_item row, sets its logo and point form text, and passes it
		 * to setButton when it is the row at curr_pos, so the chosen row stays marked after a
		 * redraw.
		 */
		public View getView(int position, View v, ViewGroup parent){
			if(v == null){
				LayoutInflater inflater = LayoutInflater.from(context);
				v = inflater.inflate(context.getResources().getIdentifier("pay_item", "layout",Xinyd.PACKAGE_NAME), null);
				ViewHolder holder = new ViewHolder();
				holder.logo = (ImageView)v.findViewById(context.getResources().getIdentifier("pay_logo", "id",Xinyd.PACKAGE_NAME));
				holder.name = (TextView)v.findViewById(context.getResources().getIdentifier("pay_name", "id",Xinyd.PACKAGE_NAME));
				
				
				v.setTag(holder);
			}
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(context.getResources().getIdentifier("pay_item", "layout",Xinyd.PACKAGE_NAME), null);
			ViewHolder holder = new ViewHolder();
			holder.logo = (ImageView)v.findViewById(context.getResources().getIdentifier("pay_logo", "id",Xinyd.PACKAGE_NAME));
			holder.name = (TextView)v.findViewById(context.getResources().getIdentifier("pay_name", "id",Xinyd.PACKAGE_NAME));
			// The logo drawable is found by the name stored at this position in pay_logos.
			holder.logo.setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier(pay_logoArrayList.get(position), "drawable",Xinyd.PACKAGE_NAME)));
			holder.name.setText(payments.get(position).getPoint_form());
			
			if(curr_pos == position){
				setButton(v);
			}

			return v;
		}
		
		protected class ViewHolder{
			ImageView logo;
			TextView name;
		}
	}

	}
