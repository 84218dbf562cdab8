/*
 * Shows a payment-channel picker: nine rows, looked up by name, each start a Mimopay payment flow
 * for the current session user when tapped. A row's position in the channels array is the payment
 * id that initMimopay switches on. Each tap builds a new Mimopay client with a transaction id made
 * from the current time in seconds, and its results go to a callback that ignores them.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mimopay.Mimopay;
import com.mimopay.MimopayInterface;
import com.mimopay.merchant.Merchant;

import java.util.ArrayList;

public class MimopayActivity extends Activity{
	private Context context;
	private RelativeLayout smartfren;
	private RelativeLayout sevelin;
	private RelativeLayout atm;
	private RelativeLayout bca;
	private RelativeLayout bersama;
	private RelativeLayout upoint;
	private RelativeLayout xl;
	private RelativeLayout xlairtime;
	private RelativeLayout xlhrn;
	private Button closeButton;
	
	/**
	 * Replaced on every tap; stays null until a tap for which both keys were obtained.
	 */
	Mimopay mMimopay = null;
	/**
	 * Receives each payment result; the body is empty, so outcomes are not acted on here.
	 */
	MimopayInterface mimopayInterface = new MimopayInterface() {
		@Override
		public void onReturn(String status, ArrayList<String> info) {
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MimopayActivity.this.getResources().getIdentifier("mimopay", "layout", Xinyd.PACKAGE_NAME));
		closeButton = (Button)findViewById(MimopayActivity.this.getResources().getIdentifier("mimo_close", "id", Xinyd.PACKAGE_NAME));
    	context = this;
    	smartfren = (RelativeLayout) findViewById(MimopayActivity.this.getResources().getIdentifier("smartfren", "id", Xinyd.PACKAGE_NAME));
    	sevelin = (RelativeLayout) findViewById(MimopayActivity.this.getResources().getIdentifier("sevelin", "id", Xinyd.PACKAGE_NAME));
    	atm = (RelativeLayout) findViewById(MimopayActivity.this.getResources().getIdentifier("atm", "id", Xinyd.PACKAGE_NAME));
    	bca = (RelativeLayout) findViewById(MimopayActivity.this.getResources().getIdentifier("bca", "id", Xinyd.PACKAGE_NAME));
    	bersama = (RelativeLayout) findViewById(MimopayActivity.this.getResources().getIdentifier("bersama", "id", Xinyd.PACKAGE_NAME));
    	upoint = (RelativeLayout) findViewById(MimopayActivity.this.getResources().getIdentifier("upoint", "id", Xinyd.PACKAGE_NAME));
    	xl = (RelativeLayout) findViewById(MimopayActivity.this.getResources().getIdentifier("xl", "id", Xinyd.PACKAGE_NAME));
    	xlairtime = (RelativeLayout) findViewById(MimopayActivity.this.getResources().getIdentifier("xlairtime", "id", Xinyd.PACKAGE_NAME));
    	xlhrn = (RelativeLayout) findViewById(MimopayActivity.this.getResources().getIdentifier("xlhrn", "id", Xinyd.PACKAGE_NAME));
        this.init_click();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	protected void init_click() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Array order defines the payment ids 0 to 8 used by the switch in initMimopay; reordering
		// one requires reordering the other.
		RelativeLayout[] channels = { smartfren, sevelin, atm, bca, bersama, upoint, xl, xlairtime, xlhrn };
		for (int i = 0; i < channels.length; i++) {
			// Copied to a final local so each listener keeps its own index.
			final int paymentid = i;
			channels[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps within the same second share an id: 1700000000500 ms and 1700000000900
					// ms both give "1700000000".
					initMimopay(paymentid, String.valueOf(System.currentTimeMillis() / 1000));
				}
			});
		}
	}
	private void initMimopay(int paymentid, String transactionId) {
		String secretKeyStaging = null;
		String secretKeyGateway = null;
		// If either lookup throws, its key stays null and the check below skips the payment
		// without telling the user.
		try {
			secretKeyStaging = Merchant.get(true, "YOUR_STAGING_SECRET_KEY");
			secretKeyGateway = Merchant.get(false, "YOUR_GATEWAY_SECRET_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String currency = "IDR";
		
		if(null != secretKeyStaging && null != secretKeyGateway) {
			// Needs a logged-in user, since it reads the id from Xinyd.XYD_USER_ENTITY.
			mMimopay = new Mimopay(context, Xinyd.XYD_USER_ENTITY.getUser_id(), "YOUR_MERCHANT_CODE", "coin", transactionId, secretKeyStaging, 
					secretKeyGateway, currency, mimopayInterface );
			mMimopay.enableLog(true);
			mMimopay.enableGateway(true);
			switch (paymentid) {
			case 0:
				// SMARTFREN
				mMimopay.executeTopup("smartfren");
				break;
			case 1: 
				mMimopay.executeTopup("sevelin");
				break;
			case 2:
				// Id 2 calls executeATMs with no argument, unlike ids 3 and 4, which name a
				// specific ATM network.
				mMimopay.executeATMs();
				break;
			case 3:
				// BCA
				mMimopay.executeATMs("atm_bca");
				break;
			case 4:
				// Bersama
				mMimopay.executeATMs("atm_bersama");
				break;
			case 5:
				// U point airtime
				mMimopay.executeUPointAirtime();
				break;
			case 6:
				// XL top up
				mMimopay.executeXL();
				break;
			case 7:
				// XL airtime top up
				mMimopay.executeXLAirtime();
				break;
			case 8:
				mMimopay.executeXLHrn();
				break;
			// Ids outside 0 to 8 do nothing.
			default:
				break;
			}
		}
	}
}
