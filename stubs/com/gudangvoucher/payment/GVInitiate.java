// Stand-in for the GudangVoucher payment screen (a billing service, not rebuilt here): it logs the
// order and finishes at once, unpaid, with RESULT_CANCELED, STATUS and the ORDER_ID it was given.
package com.gudangvoucher.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class GVInitiate extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String orderId = getIntent().getStringExtra("ORDER_ID");
		Log.i("GVInitiate", "order=" + orderId + " amount=" + getIntent().getStringExtra("AMOUNT"));
		setResult(RESULT_CANCELED, new Intent().putExtra("STATUS", "UNPAID").putExtra("ORDER_ID", orderId));
		finish();
	}
}
