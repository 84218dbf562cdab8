/*
 * Lists purchase amounts as rows, and each row's buy button opens a dialog that asks for a card
 * number and password. When the dialog is confirmed, both fields are checked for being non-empty
 * and then passed to ATask. ATask posts them in the background to Xinyd.LOGIN_URL, along with
 * user, app, game and device fields, and shows a success or failure toast based on the returned
 * error_code. dialogDismissController decides whether a button press actually closes the dialog,
 * which is what lets the empty-field checks keep it open.
 */
package com.bravalio.platform.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.asynctask.GetOrderWeb;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardItemAdapter extends ItemBaseAdapter{

    public MyCardItemAdapter(Context context, Payment_method method, ArrayList<Gold> goldList, int item_type, Handler mainHandler, ArrayList<Giftbag> giftbag) {
        super(context, method, goldList, item_type, mainHandler, giftbag);
    }

    // No notice row here: one row an amount.
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int pos = position;
        ViewHolder viewHolder;
        // Views are recycled, so a ViewHolder is only created and tagged when a fresh row is
        // inflated. A reused row reads its holder back from the tag instead of searching the view
        // tree again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Layouts and ids are looked up by name inside Xinyd.PACKAGE_NAME instead of through a
            // generated R class. getIdentifier returns 0 for an unknown name.
            convertView = (RelativeLayout) inflater.inflate(context.getResources().getIdentifier("com_bravalio_amount_item","layout", Xinyd.PACKAGE_NAME),
                    null);
            viewHolder.total = (TextView) convertView.findViewById(context.getResources().getIdentifier("total_amount","id", Xinyd.PACKAGE_NAME));
            viewHolder.detail = (TextView) convertView.findViewById(context.getResources().getIdentifier("detail_info","id", Xinyd.PACKAGE_NAME));
            // The detail text keeps a strike-through paint flag for the life of the row view, so
            // it is set only once, at inflation.
            viewHolder.detail.getPaint().setFlags(viewHolder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.buy = (Button) convertView.findViewById(context.getResources().getIdentifier("item_buy","id", Xinyd.PACKAGE_NAME));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The "###,###" pattern groups thousands, so 12000 formats as "12,000".
        DecimalFormat df = new DecimalFormat("###,###");
        viewHolder.detail.setText(df.format(mList.get(pos).getBasic())+type_name);
        // "%,d" groups digits using the default locale's separator and needs getTotal to return an
        // integral type. For example, a total of 5000 with type_name "X" shows as "5,000X".
        viewHolder.total.setText(String.format("%,d", mList.get(pos).getTotal())+type_name);
        viewHolder.detail.setText(mList.get(pos).getBasic()+type_name);
        // getCurrency is used as an index into Constant.CURRENCY_NAME, so it must be within that
        // array's bounds. The label is the currency name, a space, then the grouped amount, such
        // as "<name> 1,500".
        viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(pos).getCurrency()]+" "+df.format(mList.get(position).getAmount()));

        // A new listener is bound on every getView call because a recycled button may now belong
        // to a different position. Capturing pos ties each click to the row currently being shown.
        viewHolder.buy.setOnClickListener(new View.OnClickListener() {
            // These fields are overwritten on each click with views from a freshly inflated dialog
            // layout. The positive-button listener reads the most recent ones.
            private View innerView = null;
            private EditText etCardId = null;
            private EditText etCardPwd = null;
            private TextView tvCardId = null;
            private TextView tvCardPwd = null;

            @Override
            public void onClick(View v) {
                new GetOrderWeb(context);
                Map<String, String> idDate = new HashMap<String, String>();
                idDate.put("pay_type_id",
                        String.valueOf(method.getPay_type_id()));
                idDate.put("method_id",
                        String.valueOf(method.getPay_method_id()));
                idDate.put("pay_amount",
                        String.valueOf(mList.get(pos).getAmount()));
                idDate.put("server_id",
                        String.valueOf(1));
                idDate.put("currency_name",Constant.CURRENCY_NAME[mList.get(pos).getCurrency()]);
                idDate.put("need_initial",String.valueOf(0));
                idDate.put("sdk_id", String.valueOf(2));
                int id = context.getResources().getIdentifier("mycard_dialog_view",
                        "layout", Xinyd.PACKAGE_NAME);
                innerView = View.inflate(context, id,
                        null);
                etCardId = (EditText) innerView.findViewById(context.getResources().getIdentifier("editText1","id", Xinyd.PACKAGE_NAME));
                // Every hint, label and button title in the dialog comes from the "TWD" entry of
                // Constant.tips, so that entry and each key used here must exist.
                etCardId.setHint(Constant.tips.get("TWD").get(
                        "mycard_card_input_card_id_hint"));
                etCardPwd = (EditText) innerView.findViewById(context.getResources().getIdentifier("editText2","id", Xinyd.PACKAGE_NAME));
                etCardPwd.setHint(Constant.tips.get("TWD").get(
                        "mycard_card_input_card_pwd_hint"));
                tvCardId = (TextView)innerView.findViewById(context.getResources().getIdentifier("textView1","id", Xinyd.PACKAGE_NAME));
                tvCardId.setText(Constant.tips.get("TWD").get(
                        "mycard_card_input_card_id"));
                tvCardPwd = (TextView)innerView.findViewById(context.getResources().getIdentifier("textView2","id", Xinyd.PACKAGE_NAME));
                tvCardPwd.setText(Constant.tips.get("TWD").get(
                        "mycard_card_input_card_pwd"));

                new AlertDialog.Builder(context).setTitle(Constant.tips.get("TWD").get("mycard_card_title"))
                        .setNegativeButton(
                                Constant.tips.get("TWD").get(
                                        "mycard_back"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Passing true lets the back button close the dialog
                                        // normally.
                                        dialogDismissController(dialog, true);
                                    }
                                })
                        .setView(innerView)
                        .setPositiveButton(Constant.tips.get("TWD")
                                .get("mycard_card_input_card_commit"), new DialogInterface.OnClickListener() {
                            // An AsyncTask can be executed only once. A new one is created with
                            // each positive-button listener, and each click of buy builds a new
                            // dialog with its own listener. A second execute on the same task
                            // would throw and land in the catch below.
                            ATask task = new ATask();

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    String cardId = etCardId.getText().toString();
                                    String cardPwd = etCardPwd.getText().toString();
                                    // Both checks call dialogDismissController with false, so the
                                    // dialog stays open for the user to fill in the missing field.
                                    if (TextUtils.isEmpty(cardId)) {
                                        Toast.makeText(context,"卡號不能為空", Toast.LENGTH_SHORT).show();
                                        dialogDismissController(dialog, false);
                                        return;
                                    }else if (TextUtils.isEmpty(cardPwd)) {
                                        Toast.makeText(context,"密碼不能為空", Toast.LENGTH_SHORT).show();
                                        dialogDismissController(dialog, false);
                                        return;
                                    }else{
                                        // The background task is started before the dialog is
                                        // closed, so closing does not depend on the network
                                        // request.
                                        task.execute(cardId,cardPwd);
                                        dialogDismissController(dialog, true);
                                    }
                                } catch (Exception e) {
                                    // Any exception thrown while reading the fields or starting
                                    // the task shows a generic toast. The dialog is not explicitly
                                    // closed in this case.
                                    Toast.makeText(context,"unknown error", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
            }
        });
        return super.getView(pos, convertView, parent);
    }

    // Sets the dialog's private mShowing flag before dismiss(), so the dialog stays open when autoClose is false.
    public void dialogDismissController(DialogInterface dialog,
                                        boolean autoClose) {
        try {
            // For an AlertDialog the superclass is Dialog, which declares the private mShowing
            // field. getDeclaredField on the dialog's own class would not find it.
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // Setting mShowing to false before dismiss makes the dismiss a no-op; setting it to
            // true lets dismiss close the dialog as usual.
            field.set(dialog, autoClose);
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Sends the card number and password from the background thread and reports the outcome only
     * through toasts and logs.
     */
    class ATask extends AsyncTask<String, Void, Integer>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected Integer doInBackground(String... params) {
            // The parameters must be passed in the order card number, then password, as execute
            // does.
            String cardId = params[0];
            String cardPwd = params[1];
            HashMap<String, String> post = new HashMap<String, String>();
            // The order fields here are fixed values, while user, app, game, server, channel and
            // device ids come from Xinyd's static state. Only card_number and card_secret vary
            // between calls.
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
            post.put("card_number", cardId);
            post.put("card_secret", cardPwd);
            try {
                // makeRequest is called on the AsyncTask's worker thread, so a blocking network
                // call here does not stall the list.
                String resultStr = XinydUtil.makeRequest(Xinyd.LOGIN_URL, post,
                        65483);
                JSONObject resultObject = new JSONObject(resultStr);
                // A response without error_code makes getInt throw JSONException. That exception
                // is only printed, so no toast appears.
                int result = resultObject.getInt("error_code");
                // An error_code of 0 counts as success, and any other value counts as failure.
                if(result == 0){
                    XinydToastUtil.showMessage(context, "儲值成功");
                    XinydUtil.logd("aaa", "success");
                }else{
                    XinydToastUtil.showMessage(context, "儲值失敗");
                    XinydUtil.logd("aaa", "failure");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The Integer result is always null and there is no onPostExecute, so the toasts above
            // are the only feedback.
            return null;
        }
    }
}
