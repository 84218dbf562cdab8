/*
 * Shows the top-up amounts for a bank-transfer payment method as list rows, and takes the player
 * through a bank-transfer order form for the chosen row. getView binds each row from mList, or
 * from gift bag data when item_type is 100 or more. Tapping a row's buy button sends message what
 * 1 to mainHandler and swaps a BankInfoFragment into the activity's pay_content container. That
 * fragment builds its whole form in code, stores the chosen payment time in one shared Calendar,
 * and on pay posts an order request built from the row at pos plus the form fields. It then sends
 * what 2 to mainHandler and shows a confirmation dialog or a localized toast. The adapter and its
 * inner fragment share mList, item_type, mGiftbags and mainHandler, and both read the static
 * giftbags, keyset and firstChargePriceList on PurchaseActivity.
 */
package com.bravalio.platform.android.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.model.Giftbag;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.purchases.PurchaseBaseFragment;
import com.bravalio.platform.android.util.XinydToastUtil;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for one bank-transfer payment method. Rows come from the base adapter's lists, and
 * the item type chosen through setItemType decides which list is used.
 */
public class BankTransferItemAdapter extends ItemBaseAdapter {

	/**
	 * Adds no state of its own. Every argument goes to ItemBaseAdapter, which provides context,
	 * mList, mGiftbags, item_type, type_name, method and mainHandler as they are used below.
	 */
	public BankTransferItemAdapter(Context context,
			Payment_method payment_method, ArrayList<Gold> list, int item_type, Handler handler, ArrayList<Giftbag> giftbags) {
		super(context, payment_method, list, item_type, handler, giftbags);
	}

	/**
	 * Binds one row. It returns a recycled or freshly inflated item layout for a normal amount
	 * row, or a bare TextView for the extra explanation row at position mList.size(). When mList
	 * is empty it returns the item layout carrying a localized hint. Every visual property changed
	 * in one branch is reset in another, because the same holder can be reused for a different
	 * kind of row.
	 */
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		ViewHolder holder = null;
		// The null-tag test matters because the explanation row returns a TextView with no tag. If
		// that view is recycled, it must be replaced by a fresh inflated layout rather than cast
		// to ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// The layout and view ids are resolved by name through getIdentifier against
			// Xinyd.PACKAGE_NAME at run time, so the named resources must exist in that package.
			convertView = (RelativeLayout) inflater.inflate(
					context.getResources().getIdentifier("com_bravalio_amount_item",
							"layout", Xinyd.PACKAGE_NAME), null);

			holder.total = (TextView) convertView.findViewById(context
					.getResources().getIdentifier("total_amount", "id",
							Xinyd.PACKAGE_NAME));
			holder.detail = (TextView) convertView.findViewById(context
					.getResources().getIdentifier("detail_info", "id",
							Xinyd.PACKAGE_NAME));
			// The strike-through is applied once, when the holder is created, so it stays on the
			// detail text across every reuse. The detail text shows the basic amount next to a
			// doubled total.
			holder.detail.getPaint().setFlags(holder.detail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.buy = (Button) convertView
					.findViewById(context.getResources().getIdentifier(
							"item_buy", "id", Xinyd.PACKAGE_NAME));
			// The holder is stored as the tag so a later call can take the else branch and skip
			// the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Detail is hidden on every bind and shown again only for a first-charge row. Without
		// this, a recycled view would keep the struck-out line from an earlier first-charge row.
		holder.detail.setVisibility(View.GONE);
		// With no items, the row becomes a small left-aligned hint taken from Constant.tips for
		// the current Xinyd.LANG, and the buy button is hidden.
		if (mList.size() == 0) {
			holder.total.setText(Constant.tips.get(Xinyd.LANG).get(
					"plzchangeanotherway"));
			holder.total.setGravity(Gravity.LEFT);
			holder.total.setTextSize(10f);
			holder.buy.setVisibility(View.GONE);
		} else {
            // extra row after the last item: explanation of the first top-up bonus
            if (position == mList.size() && item_type < 99) {
                // The explanation row is a plain TextView sized to wrap its content. It
                // deliberately gets no tag, which is what the reuse check above relies on.
                TextView tv = new TextView(context);
                tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
                tv.setText("Penjelasan TopUp Perdana 2x Lipat:\n" +
                        "1.Pembayaran Google Play nominal IDR 119.000, IDR 229.000, dan IDR 1.119.000 pada setiap server yang berbeda akan dapatkan Bonus TopUp Perdana 2x lipat.\n" +
                        "Contoh : TopUp Perdana nominal IDR 119.000 pada setiap server yang berbeda mendapatkan : 1350 x 2 = 2700 Diamond, TopUp kedua kali nominal 119.000 hanya mendapatkan : 1350 Diamond, kemudian TopUp Perdana di server yang berbeda dengan nominal IDR 119.000 akan mendapatkan: 1350 x 2 = 2700 Diamond.\n" +
                        "2.Selain Google Play, jenis pembayaran lainnya pada server yang berbeda juga akan mendapatkan Bonus 2x lipat, yaitu pada nominal : IDR 100.000, IDR 200.000 dan IDR 300.000.\n" +
                        "3.Untuk Monthly Card, khusus untuk Google Play adalah nominal IDR 59.000 dan untuk jenis pembayaran lainnya adalah nominal IDR 50.000.\n" +
                        "4.Untuk kondisi normal, pembayaran dengan menggunakan Bank Transfer akan mendapatkan jumlah Diamond yang lebih banyak, dibandingkan dengan jenis pembayaran lainnya dengan nominal yang sama. \n" +
                        "Keterangan lebih lanjut hubungi ID line kami : gamesupport atau menghubungi email CS kami : cs@support.example");
                tv.setTextColor(Color.BLACK);
                // The returned view is replaced, so the holder view fetched or inflated for this
                // position is not used for the explanation row.
                convertView = tv;
			} else {
				// Shown again here because the empty-list branch hides the button on the same
				// holder.
				holder.buy.setVisibility(View.VISIBLE);

				// Center gravity and the 25f size undo the left gravity and 10f size that the
				// empty-list branch may have left on a reused holder.
				holder.total.setGravity(Gravity.CENTER);
				holder.total.setTextSize(25f);

				// Item types below 100 are amount rows drawn from mList. Types 100 and above are
				// gift bags, found through PurchaseActivity.keyset[item_type - 100], so a type of
				// 102 reads keyset[2].
				if (item_type < 100) {
                    // A row counts as a first charge when its amount, cast to int, is in
                    // firstChargePriceList. A null or empty list means no row is doubled.
                    if (PurchaseActivity.firstChargePriceList != null && PurchaseActivity.firstChargePriceList.size() != 0 && (PurchaseActivity.firstChargePriceList.contains((int) mList.get(pos).getAmount()))) {
                        // For a first charge, the total is shown doubled. Multiplying by 2L keeps
                        // the product in long arithmetic, and %,d groups digits for the default
                        // locale, so a total of 1350 becomes "2,700" followed by type_name.
                        holder.total.setText(String.format("%,d", mList.get(pos).getTotal() * 2L) + type_name);
                        holder.detail.setVisibility(View.VISIBLE);
                    } else {
                        holder.total.setText(String.format("%,d", mList.get(pos).getTotal()) + type_name);
                    }

				} else {
                    // Gift bag rows take their title from mGiftbags when it has entries. Otherwise
                    // they fall back to the static giftbags map: the map's key set is copied into
                    // an array, indexed by pos, and the first bag in that key's list supplies the
                    // name.
                    if (mGiftbags != null && mGiftbags.size() != 0) {
                        holder.total.setText(mGiftbags.get(pos).getPackage_name());
                    } else {
                        // The pay handler in BankInfoFragment repeats this same key-array
                        // derivation. Both places pick the same bag for a given pos only while the
                        // map's iteration order is unchanged.
                        String[] keyset = new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().size()];
                        PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().toArray(keyset);
                        holder.total.setText(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).get(keyset[pos]).get(0).getPackage_name());
                    }
				}
				// The pattern groups by thousands using the default locale's separator, so 119000
				// formats as "119,000" in an English locale.
				DecimalFormat df = new DecimalFormat("###,###");

				// Set for every non-empty row, but seen only when the first-charge branch made the
				// detail visible.
				holder.detail.setText(df.format(mList.get(pos).getBasic()) + type_name);

				// The button label is the currency name at index getCurrency() in
				// Constant.CURRENCY_NAME, followed by the formatted amount, so the currency index
				// must lie within that array.
				holder.buy.setText(Constant.CURRENCY_NAME[mList.get(pos).getCurrency()]
                    + df.format(mList.get(position).getAmount()));

				// The listener captures pos, so the fragment it opens refers to the row that was
				// bound here.
				holder.buy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        // Message what 1 goes out before the fragment swap. BankInfoFragment later
                        // sends what 2 once the order request has finished or failed.
                        Message msg = mainHandler.obtainMessage();
                        msg.what = 1;
                        mainHandler.sendMessage(msg);
						// This cast requires the adapter's context to be a PurchaseActivity. Any
						// other context would throw ClassCastException on tap.
						FragmentManager fragmentManager = ((PurchaseActivity) context)
								.getSupportFragmentManager();
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();

						// The fragment receives the row index, payment method, item type and
						// handler so it can build the order for this same row.
						Fragment mPurchaseFragment = new BankInfoFragment(context, pos, method, item_type, mainHandler);
						// The new fragment replaces whatever is in the pay_content container and
						// is tagged "Purchase".
						transaction.replace(context.getResources().getIdentifier("pay_content", "id",
										Xinyd.PACKAGE_NAME), mPurchaseFragment, "Purchase");
						// After the commit, the activity is told which fragment is now current.
						transaction.commit();
						((PurchaseActivity)context).setCurrent_fragment(mPurchaseFragment);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Runs the base implementation first, then points mList at chipList for type 1 or goldList for
	 * type 2. Any other type leaves mList as it was.
	 */
	@Override
	public void setItemType(int item_type) {
		super.setItemType(item_type);
		if (item_type == 1) {
			mList = chipList;
		} else if (item_type == 2) {
			mList = goldList;
		}
	}

    /**
     * An inner, non-static class, so its handlers read the adapter's mList, mGiftbags and
     * mainHandler directly. It also relies on context and method inherited from
     * PurchaseBaseFragment.
     */
    private class BankInfoFragment extends PurchaseBaseFragment {

        /**
         * Index into mList of the row whose buy button opened this form.
         */
        private int pos = 0;
        /**
         * Holds the payment time the user picks. It starts at the fragment's creation time, so
         * pay_time reports that moment if no date or time is ever chosen.
         */
        private Calendar calendar = null;
        /**
         * The input fields are fields rather than locals because the pay button's listener reads
         * them after onCreateView has returned.
         */
        EditText etCardNo = null;
        EditText etDate = null;
        EditText etName = null;
        EditText etBank = null;

        /**
         * Stores the row index and context, marks fragment_type as 1, and seeds calendar with the
         * current time.
         */
        public BankInfoFragment(Context context, int pos, Payment_method method, int item_type, Handler handler) {
            super(method, item_type, handler);
            this.pos = pos;
            this.context = context;
            fragment_type = 1;
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
        }

        /**
         * Builds the form entirely in code. The order is: instructions, four read-only label and
         * value rows for the destination account, a second instruction line, four input rows, a
         * closing note, and the pay button. If context is null it only logs and returns null.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            // Stays null when there is no context, and that null is what the method returns.
            ScrollView sv = null;
            if (context == null) {
                Log.e("aaa", "context == null");
            } else {
                sv = new ScrollView(context);
                FrameLayout.LayoutParams svLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // dip2px turns the 5dp left margin into pixels for the current screen density.
                svLayoutParams.setMargins(XinydUtil.dip2px(context, 5f), 0, 0, 0);
                sv.setLayoutParams(svLayoutParams);
                sv.setBackgroundColor(Color.rgb(242, 242, 242));
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER);

                TextView tv = new TextView(context);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setTypeface(Typeface.SANS_SERIF);   //設置字體
                tv.setTextColor(Color.BLACK);   //設置顏色
                tv.setTextSize(15f);
                tv.setText("Transfer ke Rekening tujuan yang tertera di bawah, kemudian kirimkan bukti pembayaran berupa Screenshot / Foto Struk melalui Email ke cs@support.example atau Inbox Fanpage Facebook Poket Master Community.\n");

                // Each read-only row pairs a black label with a red value at 20f inside a
                // horizontal LinearLayout. The same pattern repeats for the next three rows.
                LinearLayout nameLayout = new LinearLayout(context);
                nameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView nama = new TextView(context);
                nama.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                nama.setTypeface(Typeface.SANS_SERIF);   //設置字體
                nama.setTextColor(Color.BLACK);   //設置顏色
                nama.setTextSize(20f);
                nama.setText("Nama:\t");

                TextView holderName = new TextView(context);
                holderName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holderName.setTypeface(Typeface.SANS_SERIF);   //設置字體
                holderName.setTextColor(Color.RED);   //設置顏色
                holderName.setTextSize(20f);
                holderName.setText("ANDI WIJAYA");

                nameLayout.addView(nama);
                nameLayout.addView(holderName);

                LinearLayout nomorLayout = new LinearLayout(context);
                nomorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView nomor = new TextView(context);
                nomor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                nomor.setTypeface(Typeface.SANS_SERIF);   //設置字體
                nomor.setTextColor(Color.BLACK);   //設置顏色
                nomor.setTextSize(20f);
                nomor.setText("Nomor Akun:\t");

                TextView akun = new TextView(context);
                akun.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                akun.setTypeface(Typeface.SANS_SERIF);   //設置字體
                akun.setTextColor(Color.RED);   //設置顏色
                akun.setTextSize(20f);
                akun.setText("1234567890");

                nomorLayout.addView(nomor);
                nomorLayout.addView(akun);

                LinearLayout bankLayout = new LinearLayout(context);
                bankLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView banktv = new TextView(context);
                banktv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                banktv.setTypeface(Typeface.SANS_SERIF);   //設置字體
                banktv.setTextColor(Color.BLACK);   //設置顏色
                banktv.setTextSize(20f);
                banktv.setText("Nama Bank:\t");

                TextView bankName = new TextView(context);
                bankName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                bankName.setTypeface(Typeface.SANS_SERIF);   //設置字體
                bankName.setTextColor(Color.RED);   //設置顏色
                bankName.setTextSize(20f);
                bankName.setText("Bank Sinarmas");

                bankLayout.addView(banktv);
                bankLayout.addView(bankName);

                LinearLayout cabangLayout = new LinearLayout(context);
                cabangLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView cabang = new TextView(context);
                cabang.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                cabang.setTypeface(Typeface.SANS_SERIF);   //設置字體
                cabang.setTextColor(Color.BLACK);   //設置顏色
                cabang.setTextSize(20f);
                cabang.setText("Cabang:\t");

                TextView cabangName = new TextView(context);
                cabangName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                cabangName.setTypeface(Typeface.SANS_SERIF);   //設置字體
                cabangName.setTextColor(Color.RED);   //設置顏色
                cabangName.setTextSize(20f);
                cabangName.setText("KC Tanah Abang");

                cabangLayout.addView(cabang);
                cabangLayout.addView(cabangName);

                // Introduces the input section below it.
                TextView tv3 = new TextView(context);
                tv3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv3.setTypeface(Typeface.SANS_SERIF);   //設置字體
                tv3.setTextColor(Color.BLACK);   //設置顏色
                tv3.setTextSize(15f);
                tv3.setText("\nIsi kolom di bawah dengan data diri asli untuk memudahkan pengecekan kembali oleh Tim Admin.");

                LinearLayout cardNo = new LinearLayout(context);
                cardNo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView tvCardNo = new TextView(context);
                tvCardNo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tvCardNo.setTypeface(Typeface.SANS_SERIF);   //設置字體
                tvCardNo.setTextColor(Color.BLACK);   //設置顏色
                tvCardNo.setTextSize(15f);
                tvCardNo.setText("5 Digit Akhir No. Rekening:");
                // Labels and fields all get a minimum width of 11 ems, so the fields in the four
                // input rows start at the same horizontal position.
                tvCardNo.setMinEms(11);

                etCardNo = new EditText(context);
                ViewGroup.MarginLayoutParams etCardNoLayoutParams = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                etCardNoLayoutParams.setMargins(XinydUtil.dip2px(context, 5f), 0, 0, 0);
                etCardNo.setLayoutParams(etCardNoLayoutParams);
                etCardNo.setSingleLine();
                etCardNo.setHint("5 Digit Akhir No. Rekening");
                etCardNo.setTextSize(15f);
                etCardNo.setTextColor(Color.BLACK);
                etCardNo.setTypeface(Typeface.SANS_SERIF);
                // The length filter caps the entry at five characters. It does not limit what kind
                // of characters can be typed.
                etCardNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                etCardNo.setMinEms(11);

                cardNo.addView(tvCardNo);
                cardNo.addView(etCardNo);

                LinearLayout date = new LinearLayout(context);
                date.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView tvDate = new TextView(context);
                tvDate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tvDate.setTypeface(Typeface.SANS_SERIF);   //設置字體
                tvDate.setTextColor(Color.BLACK);   //設置顏色
                tvDate.setTextSize(15f);
                tvDate.setText("Waktu Pembayaran:");
                tvDate.setMinEms(11);

                etDate = new EditText(context);
                ViewGroup.MarginLayoutParams etDateLayoutParams = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                etDateLayoutParams.setMargins(XinydUtil.dip2px(context, 5f), 0, 0, 0);
                etDate.setLayoutParams(etDateLayoutParams);
                etDate.setSingleLine();
                etDate.setHint("Waktu Pembayaran");
                // Disabled and not focusable, so the field can only be filled by the picker button
                // next to it.
                etDate.setEnabled(false);
                etDate.setFocusable(false);
                etDate.setTextSize(15f);
                etDate.setTextColor(Color.BLACK);
                etDate.setTypeface(Typeface.SANS_SERIF);
                etDate.setMinEms(11);

                Button chooseDate = new Button(context);
                ViewGroup.MarginLayoutParams chooseDateLayoutParams = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                chooseDateLayoutParams.setMargins(XinydUtil.dip2px(context, 5f), 0, 0, 0);
                chooseDate.setLayoutParams(chooseDateLayoutParams);
                chooseDate.setText("\u25bd");
                chooseDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens on today's date. Only onDateChanged writes into
                        // calendar, so pressing OK without moving the picker keeps calendar's
                        // earlier date.
                        final DatePicker datePicker = new DatePicker(context);
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(System.currentTimeMillis());
                        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Setting year, month and day leaves the hour and minute that
                                // calendar already holds.
                                calendar.set(year, monthOfYear, dayOfMonth);
                            }
                        });
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setView(datePicker).setTitle("Tanggal:").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The date dialog closes before the time dialog opens, so the two
                                // pickers are never shown at the same time.
                                dialog.dismiss();

                                Calendar cal = Calendar.getInstance();
                                cal.setTimeInMillis(System.currentTimeMillis());

                                TimePicker timePicker = new TimePicker(context);
                                // The 24-hour view starts at the current hour and minute. As with
                                // the date, calendar changes only when the user moves the picker.
                                timePicker.setIs24HourView(true);
                                timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                                timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
                                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                                    @Override
                                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                        calendar.set(Calendar.MINUTE, minute);
                                    }
                                });
                                AlertDialog.Builder tbuilder = new AlertDialog.Builder(context);
                                tbuilder.setView(timePicker).setTitle("Waktu:").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The field text is calendar formatted as yyyy-MM-dd
                                        // HH:mm. The request sends calendar itself, as epoch
                                        // milliseconds, rather than this text.
                                        etDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(calendar.getTime()));
                                    }
                                }).show();
                            }
                        }).show();
                    }
                });

                date.addView(tvDate);
                date.addView(etDate);
                date.addView(chooseDate);

                LinearLayout name = new LinearLayout(context);
                name.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView tvName = new TextView(context);
                tvName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tvName.setTypeface(Typeface.SANS_SERIF);   //設置字體
                tvName.setTextColor(Color.BLACK);   //設置顏色
                tvName.setTextSize(15f);
                tvName.setText("Nama:");
                tvName.setMinEms(11);

                etName = new EditText(context);
                ViewGroup.MarginLayoutParams etNameLayoutParams = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                etNameLayoutParams.setMargins(XinydUtil.dip2px(context, 5f), 0, 0, 0);
                etName.setLayoutParams(etNameLayoutParams);
                etName.setSingleLine();
                etName.setHint("Nama");
                etName.setTextSize(15f);
                etName.setTextColor(Color.BLACK);
                etName.setTypeface(Typeface.SANS_SERIF);
                etName.setMinEms(11);

                name.addView(tvName);
                name.addView(etName);

                LinearLayout bank = new LinearLayout(context);
                bank.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView tvBank = new TextView(context);
                tvBank.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tvBank.setTypeface(Typeface.SANS_SERIF);   //設置字體
                tvBank.setTextColor(Color.BLACK);   //設置顏色
                tvBank.setTextSize(15f);
                tvBank.setText("Bank:");
                tvBank.setMinEms(11);

                etBank = new EditText(context);
                ViewGroup.MarginLayoutParams etBankLayoutParams = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                etBankLayoutParams.setMargins(XinydUtil.dip2px(context, 5f), 0, 0, 0);
                etBank.setLayoutParams(etBankLayoutParams);
                etBank.setSingleLine();
                etBank.setHint("Bank");
                etBank.setTextSize(15f);
                etBank.setTextColor(Color.BLACK);
                etBank.setTypeface(Typeface.SANS_SERIF);
                etBank.setMinEms(11);

                bank.addView(tvBank);
                bank.addView(etBank);

                TextView tv2 = new TextView(context);
                tv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv2.setTypeface(Typeface.SANS_SERIF);   //設置字體
                tv2.setTextColor(Color.BLACK);   //設置顏色
                tv2.setTextSize(15f);
                tv2.setText("Proses pengecekan dana dan pengiriman Diamond akan dilakukan dalam waktu 1x24 jam setelah bukti transaksi diterima.\n");

                // The pay button gets a state drawable: one image while pressed, another while
                // enabled.
                Button buy = new Button(context);
                buy.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                buy.setGravity(Gravity.CENTER);
                buy.setText("Bayar");
                // Order matters here, because StateListDrawable uses the first state set that
                // matches. A pressed button is also enabled, so the pressed entry must come first.
                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(context.getResources().getIdentifier("purchase_buy_selected", "drawable", Xinyd.PACKAGE_NAME)));
                drawable.addState(new int[]{android.R.attr.state_enabled}, context.getResources().getDrawable(context.getResources().getIdentifier("purchase_buy", "drawable", Xinyd.PACKAGE_NAME)));
                buy.setBackgroundDrawable(drawable);
                // Shows a loading dialog, builds the order parameters from the row at pos and the
                // form fields, sends the request, and reports the result. The dialog is dismissed
                // after the success path or either caught exception.
                buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String info = "loading...";
                        final Dialog waitingDialog = XinydUtil
                                .createLoadingDialog(getActivity(), info);
                        waitingDialog.show();

                        try {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("server_id", String.valueOf(Xinyd.SERVER_ID));
                            params.put("uid", Xinyd.XYD_USER_ENTITY.getUser_id());
                            params.put("tradeseq", "");
                            // The amount, currency and yuanbao_amount all come from the same mList
                            // entry that the row displayed.
                            params.put("pay_amount", String.valueOf(mList.get(pos).getAmount()));
                            params.put("game_id", String.valueOf(Xinyd.GAME_ID));
                            params.put("app_id", Xinyd.APP_ID);
                            params.put("pay_type_id", String.valueOf(method.getPay_type_id()));
                            params.put("method_id", String.valueOf(method.getPay_method_id()));
                            params.put("device_id", Xinyd.IMEI);
                            params.put("currency_name", Constant.CURRENCY_NAME[mList.get(pos).getCurrency()]);
                            params.put("need_initial", String.valueOf(1));
                            params.put("sdk_id", String.valueOf(Xinyd.channel_id));
                            params.put("goods_type", String.valueOf(item_type));
                            params.put("yuanbao_amount", String.valueOf(mList.get(pos).getTotal()));
                            // The user's form entries travel as one JSON string under
                            // bank_order_info. bank_account is the five-character field, and
                            // pay_time is calendar in epoch milliseconds.
                            JSONObject json = new JSONObject();
                            json.put("bank_account", etCardNo.getText().toString());
                            json.put("pay_time", calendar.getTimeInMillis());
                            json.put("name", etName.getText());
                            json.put("bank_name", etBank.getText().toString());
                            params.put("bank_order_info", json.toString());
                            // Only gift bag types, above 99, add giftbag_id. It is resolved by the
                            // same two-way lookup used to title the row, so the id matches the bag
                            // the user saw.
                            if (item_type > 99) {
                                if (mGiftbags != null && mGiftbags.size() != 0) {
                                    params.put("giftbag_id", String.valueOf(mGiftbags.get(pos).getGiftbag_id()));
                                } else {
                                    String[] keyset = new String[PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().size()];
                                    PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).keySet().toArray(keyset);
                                    params.put("giftbag_id", String.valueOf(PurchaseActivity.giftbags.get(PurchaseActivity.keyset[item_type - 100]).get(keyset[pos]).get(0).getGiftbag_id()));
                                }
                            }


                            String response;
                            // The request goes to Xinyd.LOGIN_URL with the parameter map, and the
                            // raw response is parsed as JSON.
                            response = XinydUtil.makeRequest(Xinyd.LOGIN_URL, params, 65483);
                            JSONObject orderObject = new JSONObject(response);
                            Log.e("aaa", response);
                            // getInt throws JSONException if error_code is missing, which sends
                            // control to the JSON catch and its failure toast.
                            int error_code = orderObject.getInt("error_code");

                            // An error_code of 0 means the order was accepted. Any other value
                            // shows the localized initial_order_failed tip.
                            if (error_code == 0) {
                                // Message what 2 is sent on success and on each handled failure,
                                // pairing with the what 1 sent when the row's buy button was
                                // tapped.
                                Message msg = BankTransferItemAdapter.this.mainHandler.obtainMessage();
                                msg.what = 2;
                                BankTransferItemAdapter.this.mainHandler.sendMessage(msg);
                                // The order number is read but not kept. If the key is missing,
                                // this call throws and the confirmation dialog is not shown.
                                orderObject.getString("order_sn");

                                // The confirmation dialog's OK button has no listener, so it only
                                // closes the dialog.
                                new AlertDialog.Builder(context).setMessage("Order telah dilampirkan, silahkan kirimkan Screenshot bukti transfer melalui email ke cs@support.example atau Fanpage FB: Poket Master Community").setPositiveButton("OK", null).show();
                            } else {
                                Message msg = BankTransferItemAdapter.this.mainHandler.obtainMessage();
                                msg.what = 2;
                                BankTransferItemAdapter.this.mainHandler.sendMessage(msg);
                                XinydToastUtil.showMessage(context, Constant.tips
                                        .get(Xinyd.LANG)
                                        .get("initial_order_failed"));
                            }

                        } catch (IOException e) {
                            // A network failure in makeRequest lands here and shows the localized
                            // networkError tip.
                            e.printStackTrace();
                            Message msg = BankTransferItemAdapter.this.mainHandler.obtainMessage();
                            msg.what = 2;
                            BankTransferItemAdapter.this.mainHandler.sendMessage(msg);
                            XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG)
                                    .get("networkError"));

                        } catch (JSONException e) {
                            // Catches a failure from building the JSON body as well as from
                            // parsing the response or reading its keys.
                            e.printStackTrace();
                            Message msg = BankTransferItemAdapter.this.mainHandler.obtainMessage();
                            msg.what = 2;
                            BankTransferItemAdapter.this.mainHandler.sendMessage(msg);
                            XinydToastUtil.showMessage(context, Constant.tips
                                    .get(Xinyd.LANG)
                                    .get("initial_order_failed"));
                        }
                        // Reached after the success path and after either caught exception, so the
                        // loading dialog closes in each of those cases.
                        waitingDialog.dismiss();
                    }
                });


                // The order of these addView calls is the order of the sections on screen, from
                // top to bottom.
                linearLayout.addView(tv);
                linearLayout.addView(nameLayout);
                linearLayout.addView(nomorLayout);
                linearLayout.addView(bankLayout);
                linearLayout.addView(cabangLayout);
                linearLayout.addView(tv3);
                linearLayout.addView(cardNo);
                linearLayout.addView(date);
                linearLayout.addView(name);
                linearLayout.addView(bank);
                linearLayout.addView(tv2);
                linearLayout.addView(buy);

                // A ScrollView takes a single child, so the whole form sits in this one vertical
                // layout.
                sv.addView(linearLayout);
            }

            // Null here means context was missing and no view was built.
            return sv;
        }
    }

}
