/*
 * Shows one purchase row per entry of the current amount list, each with a grouped total, a
 * struck-through basic value and a buy button labelled with the row's currency and price. Tapping
 * buy opens a card-number prompt. On OK the inherited progress dialog is shown, the card number is
 * posted through XinydUtil.makeRequest along with the payment method, row amount, server, user and
 * app ids, and the message nested in the reply is shown in a dialog. setItemType points the list
 * at the inherited chip or gold list, and getCount and getView read whichever list it last chose.
 */
package com.bravalio.platform.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面ListView控件的适配器
 *
 */
public class MOGPlayItemAdapter extends ItemBaseAdapter {
    
    private boolean mShow;

    public MOGPlayItemAdapter(Context context,Payment_method method,ArrayList<Gold> amountList,int item_type,Handler handler,ArrayList<Giftbag> giftList){
		super(context, method,amountList,item_type,handler,giftList);
	}

	// No notice row here: one row an amount.
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final int pos = position;
		ViewHolder viewHolder;
		// Only a fresh row is inflated and has its views looked up; the ViewHolder stored in the
		// tag lets recycled rows skip the findViewById calls.
		if(convertView==null){
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// Layout and view ids are resolved by name within Xinyd.PACKAGE_NAME at run time, so
			// renaming a resource breaks this lookup rather than compilation.
			convertView = (RelativeLayout)inflater.inflate(context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
			viewHolder.total=(TextView) convertView.findViewById(context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail=(TextView) convertView.findViewById(context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			// The strike-through flag is set once when the row is created and stays on recycled
			// rows, so binding does not need to set it again.
			viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			viewHolder.buy = (Button)convertView.findViewById(context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// %,d groups digits by the default locale, so a total of 12000 reads 12,000 in an English
		// locale before type_name is appended.
		viewHolder.total.setText(String.format("%,d", mList.get(pos).getTotal())+type_name);
		//items data form
		DecimalFormat df = new DecimalFormat("###,###");
		// The ###,### pattern groups digits by three and shows no decimals, so a basic value of
		// 15000 becomes 15,000.
		viewHolder.detail.setText(df.format(mList.get(pos).getBasic())+type_name);
		//buy-button data form
		viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(pos).getCurrency()]+df.format(mList.get(position).getAmount()));
		// A new listener is set on each bind, so a recycled button acts on the row it now shows
		// through the captured pos.
		viewHolder.buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			     
			    final EditText editText = new EditText(context);
		        AlertDialog.Builder builder=new AlertDialog.Builder(context);
		        builder.setTitle("input card number").setView(editText).setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog goes up before the input check, so the empty branch,
                        // the success path and both catch blocks each have to dismiss it.
                        myselfDialog.show();
                        try{
                        	// Only a wholly empty entry is refused; an entry of spaces is sent as
                        	// the card number.
                        	if("".equals(editText.getText().toString())){
        						XinydToastUtil.showMessage(context, "can not empty");
        						myselfDialog.dismiss();
        					}else{
                                String numberString = editText.getText().toString();
                        		Map<String, String> params = new HashMap<String, String>();
                                params.put("pay_type_id", String.valueOf(method.getPay_type_id()));
                                params.put("method_id", String.valueOf(method.getPay_method_id()));   
                                params.put("pay_amount", String.valueOf(mList.get(pos).getAmount()));
                                params.put("server_id", String.valueOf(Xinyd.SERVER_ID));
                                params.put("currency_name", "IDR");
                                params.put("need_initial", String.valueOf(1));
                                params.put("sdk_id", String.valueOf(2));
                                params.put("uid", Xinyd.XYD_USER_ENTITY.getUser_id());
                                params.put("card_number", numberString);
                                params.put("card_secret", "CARD_SECRET_PLACEHOLDER");
                                params.put("app_id", Xinyd.APP_ID);
                                
                                String response = XinydUtil.makeRequest(Xinyd.LOGIN_URL,params,65483);
                                JSONObject rejson = new JSONObject(response);
                                // The reply nests JSON text inside JSON, and initial_res must hold
                                // a string that is parsed a second time. For example,
                                // {"initial_res":"{\"msg\":\"ok\"}"} ends in a dialog that reads
                                // ok.
                                String reString = (String) rejson.get("initial_res");
                                JSONObject secondjson = new JSONObject(reString);
                                // optString yields an empty string when msg is absent, so the
                                // result dialog can open with no text.
                                String msgString = secondjson.optString("msg");
                                myselfDialog.dismiss();
                                
                                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                                builder.setMessage(msgString);
                                builder.setNeutralButton("OK", null);
                                // The dialog is not cancelable, so only its OK button closes it.
                                builder.setCancelable(false);
                                AlertDialog alertDialog=builder.create();
                                alertDialog.show();
        					}
                        	
                        }catch (IOException e) {
                            e.printStackTrace();
                            // A network or parse failure only logs the error and removes the
                            // progress dialog; the user sees no message.
                            myselfDialog.dismiss();
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                            myselfDialog.dismiss();
                        }
                    }
                }).show();
			    
			   } 
		});
		return convertView;
	}

    @Override
    public void setItemType(int item_type){
    	super.setItemType(item_type);
    	// After the base class handles the type, 1 selects chipList and 2 selects goldList; any
    	// other value leaves mList as it was.
    	if(item_type==1){
    	    mList = chipList;
    	}else if(item_type==2){
    		mList= goldList;
    	}
    }

}
