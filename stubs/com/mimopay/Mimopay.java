// Stand-in for the Mimopay payment SDK (a billing service, not rebuilt here). Each execute call
// logs the channel, transaction id and amount it was asked for and answers unpaid.
package com.mimopay;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class Mimopay {
	public static final String TAG = "Mimopay";
	private final String userId;
	private final String transactionId;
	private final String currency;
	private final MimopayInterface listener;

	public Mimopay(Context context, String userId, String merchantCode, String productName, String transactionId,
			String secretKeyStaging, String secretKeyGateway, String currency, MimopayInterface listener) {
		this.userId = userId;
		this.transactionId = transactionId;
		this.currency = currency;
		this.listener = listener;
	}

	public void enableLog(boolean enable) {}

	public void enableGateway(boolean enable) {}

	public void setActiveATMsUI(boolean active) {}

	private void execute(String method, String channel, String amount) {
		Log.i(TAG, method + " channel=" + channel + " transaction=" + transactionId + " amount=" + amount
				+ " " + currency + " user=" + userId);
		listener.onReturn("UNPAID", new ArrayList<String>(Arrays.asList(channel, transactionId, String.valueOf(amount))));
	}

	public void executeTopup(String channel) { execute("executeTopup", channel, null); }

	public void executeATMs() { execute("executeATMs", "atm", null); }

	public void executeATMs(String channel) { execute("executeATMs", channel, null); }

	public void executeATMs(String channel, String amount) { execute("executeATMs", channel, amount); }

	public void executeUPointAirtime() { execute("executeUPointAirtime", "upoint_airtime", null); }

	public void executeUPointAirtime(String amount) { execute("executeUPointAirtime", "upoint_airtime", amount); }

	public void executeUPointHrn() { execute("executeUPointHrn", "upoint_hrn", null); }

	public void executeXL() { execute("executeXL", "xl", null); }

	public void executeXLAirtime() { execute("executeXLAirtime", "xl_airtime", null); }

	public void executeXLAirtime(String amount) { execute("executeXLAirtime", "xl_airtime", amount); }

	public void executeXLHrn() { execute("executeXLHrn", "xl_hrn", null); }
}
