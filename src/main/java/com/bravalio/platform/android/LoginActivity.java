/*
 * Runs the account registration screen: it reads a username, a password and its confirmation from
 * layout views looked up by name at runtime, checks them locally, then posts them on a background
 * thread to the URL passed in the launching intent. A loading dialog is shown when the register
 * button is tapped and dismissed on every outcome, and again in onDestroy. On success the returned
 * user is written to the local database, made the current session user on Xinyd and handed to the
 * login listener before the screen closes. The back button and the back key both return to
 * Navigate, keeping the current orientation.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bravalio.platform.android.db.XinydDBManager;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.util.XinydToastUtil;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	
	static final String TAG = "com.bravalio.platform.android.LoginActivity";
	private Button checkin_button;
	private EditText username,password, repassword;
	private Context context;
	private ProgressDialog waiting;
	private ImageButton backButton;
	/**
	 * Built once in onCreate with the registering text; shown at the start of each register tap
	 * and dismissed on each return path.
	 */
	private Dialog myselfDialog;
	private String login_url;
	/**
	 * Whole extras bundle; the worker thread reads "anony" and "uid" from it to choose between
	 * upgrading an account and a new registration.
	 */
	private Bundle inputParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		myselfDialog = XinydUtil.createLoadingDialog(context, Constant.tips.get(Xinyd.LANG).get("registing"));
		
		// The isLandscape extra defaults to false, so a caller that omits it gets portrait.
		if (getRequestedOrientation() < 0) {
			// indicates that the orientation has not yet been chosen
			super.setRequestedOrientation(getIntent().getBooleanExtra("isLandscape", false) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Must come before setContentView, which fixes the window features; requesting a feature
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layout and view ids are resolved by name against Xinyd.PACKAGE_NAME, so those resources
		// must exist under these exact names in that package.
		setContentView(this.getResources().getIdentifier("login_activity", "layout", Xinyd.PACKAGE_NAME));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// Lifts StrictMode thread checks for the calling thread, here the UI thread, only on
			// versions above Gingerbread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		username = (EditText)findViewById(this.getResources().getIdentifier("input_user_name", "id", Xinyd.PACKAGE_NAME));
		password = (EditText)findViewById(this.getResources().getIdentifier("input_password", "id", Xinyd.PACKAGE_NAME));
		repassword = (EditText)findViewById(this.getResources().getIdentifier("repassword", "id", Xinyd.PACKAGE_NAME));
		checkin_button = (Button)findViewById(this.getResources().getIdentifier("register", "id", Xinyd.PACKAGE_NAME));
		backButton = (ImageButton)findViewById(this.getResources().getIdentifier("back", "id", Xinyd.PACKAGE_NAME));

		inputParams = getIntent().getExtras();
		// Target of the registration request; the caller must supply it, since the worker thread
		// logs and posts to it.
		login_url = getIntent().getStringExtra("login_url");
		username.setHint(Constant.tips.get(Xinyd.LANG).get("inputUsername"));
		password.setHint(Constant.tips.get(Xinyd.LANG).get("inputPassword"));
		repassword.setHint(Constant.tips.get(Xinyd.LANG).get("comfirmPassword"));
		checkin_button.setText(Constant.tips.get(Xinyd.LANG).get("regist"));
		this.setClickListener();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Closes the loading dialog along with the activity so it does not outlive its window.
		myselfDialog.dismiss();
	}
	@Override
	public void onBackPressed(){
    	// Sends the global Xinyd.LOGIN_URL, not this screen's login_url, so Navigate starts from
    	// the default endpoint; finish() keeps this screen off the back stack.
    	Intent navigateIntent = new Intent(context, Navigate.class);
		navigateIntent.putExtra("isLandscape", context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		navigateIntent.putExtra("login_url", Xinyd.LOGIN_URL);
		navigateIntent.putExtra("packageName", Xinyd.PACKAGE_NAME);
		startActivity(navigateIntent);
		finish();
    }
	/**
	 * true shows a blank progress dialog sized to its content; false dismisses it and clears the
	 * field, so a second false does nothing, and any error while dismissing is ignored.
	 */
	protected void setWaitScreen(boolean set) {
		if (set) {
			waiting = ProgressDialog.show(context, "", "");
			waiting.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    } else {
			try {
				if (waiting != null) {
					waiting.dismiss();
					waiting = null;
				}
			} catch (Exception e) {
			}
		}
	}	
	private void setClickListener(){
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			
				Intent navigateIntent = new Intent(context, Navigate.class);
				navigateIntent.putExtra("isLandscape", context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
				navigateIntent.putExtra("login_url", Xinyd.LOGIN_URL);
				navigateIntent.putExtra("packageName", Xinyd.PACKAGE_NAME);
				startActivity(navigateIntent);
				finish();
			}
		});
		checkin_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shown before any check, so every early return below must dismiss it.
				myselfDialog.show();	
				Log.i(TAG, "check in");
				// Without a network only a log line is written; the user sees no message.
				if(XinydUtil.isNetAvailable(context)){
					final  String nameString = username.getText().toString();
					final  String passwordString = password.getText().toString();
					final  String repasswordString = repassword.getText().toString();

					Log.i(TAG, nameString);
					// Length must be 6 to 50 inclusive: "abc12" (5) is rejected, "abc123" (6)
					// passes on to the next check.
					if (nameString.length()<6 || nameString.length()>50){
						XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("usernameLength"));
						myselfDialog.dismiss();
						return;
					}
					
					// Checked before the format rules, so a mismatch is reported even when the
					// password is also malformed.
					if(!passwordString.equals(repasswordString)){
						XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("passwordInconsistent"));
						myselfDialog.dismiss();
						return;
					}
							
					Pattern pattern= Pattern.compile("[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]");
					Matcher matcher = pattern.matcher(nameString);
					if (!matcher.matches()){
						XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("usernameInvalid"));
						myselfDialog.dismiss();
						return; 
					}
					// Passwords are 6 to 15 letters or digits only: "abc_123" fails on the
					// underscore, "abc1234" passes.
					Pattern password_pattern= Pattern.compile("[A-Za-z0-9]{6,15}");
					matcher = password_pattern.matcher(passwordString);
					if (!matcher.matches()){
						XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("passwordInvalid"));
						myselfDialog.dismiss();
						return;
					}
					
					new Thread(new Runnable(){
						@Override
						public void run() {
							Map<String,String> params = new HashMap<String,String>();
							params.put("login_email", nameString);
							params.put("password", passwordString);
							params.put("repassword", repasswordString);
							params.put("app_id", Xinyd.APP_ID);
							params.put("device_id", Xinyd.IMEI);
							Log.i(TAG, params.keySet().toString());
							Log.i(TAG, login_url);
					    	int mid = 0;
					    	// true means an anonymous account is being upgraded, so its uid is
					    	// sent; otherwise cookies are cleared and the game id is sent for a
					    	// new account.
					    	boolean is_update = inputParams.getBoolean("anony");
					    	if( is_update ){
					    		params.put("uid", inputParams.getString("uid"));
								// mid is passed as the third argument to makeRequest and differs
								// between the upgrade and new-account cases.
								mid= 65474;
					    	}
					    	else if( inputParams.getBoolean("anony") == false ) {
					    		// new registration: clear the web cookies and tag the account with this game
								mid= 65475;
					    		Xinyd.clear_cookie();
					    		params.put("game_source", String.valueOf(Xinyd.GAME_ID));
					    	}
							try {
								// A network failure raises IOException, shown as a network error;
								// a malformed reply or a missing key raises JSONException, shown
								// as a general error.
								String result = XinydUtil.makeRequest(login_url, params, mid);
								JSONObject resultJsonObject = new JSONObject(result);
								int retcode = resultJsonObject.getInt("error_code");
								if (retcode == 0) {
									String uid = resultJsonObject.getString("uid");
									if(is_update) {
										// On an upgrade the stored record with the returned uid is
										// deleted first, so the add below stores the new record in
										// its place.
										XinydUser oldUser = XinydUtil.get_user_by_id(context, uid);
										XinydUtil.delete_user(context, oldUser.getUser_id());
									}
									XinydUser sessionUser = new XinydUser();
									String login_email = resultJsonObject.getString("login_email");
									sessionUser.setUser_id(uid);
									sessionUser.setQQWSID(Xinyd.QQWSID);
									sessionUser.setQQWTOKEN(Xinyd.QQWTOKEN);
									sessionUser.setQQWUID(Xinyd.QQWUID);
									sessionUser.setQQWUNAME(Xinyd.QQWUNAME);
									sessionUser.setLogin_email(login_email);
									sessionUser.setAnonymous(3);
									sessionUser.setShow(1);
									sessionUser.setPassword(passwordString);

									// Stored in seconds: 1700000000123 ms becomes 1700000000.
									long time = System.currentTimeMillis()/1000;
									sessionUser.setLast_login(time); 
									XinydDBManager dbManager = XinydDBManager.getInstance(context);
									dbManager.add_user(sessionUser);

									Xinyd.XYD_USER_ENTITY = sessionUser;
									// XYD_USER_ENTITY and sessionUser are the same object, so this
									// also blanks the password on the user passed to the listener;
									// add_user has already run with the password set.
									Xinyd.XYD_USER_ENTITY.setPassword("");
									// The listener is optional; the screen closes whether or not
									// one is registered.
									if (Xinyd.XYD_LOGIN_LISTENER != null) Xinyd.XYD_LOGIN_LISTENER.onComplete(retcode,"登录成功",sessionUser);
									myselfDialog.dismiss();
									finish();
								}
								else if (retcode == 7){
									if(is_update){
										XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("registFailedDetail"));
									}
									else {
										XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("registFailed"));
									}
									myselfDialog.dismiss();
								}
								else if( retcode == 14 ){
									XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("registFailedDetail"));
									myselfDialog.dismiss();
								}
								else {
									XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("registFailed"));
									myselfDialog.dismiss();
								}

							} catch (JSONException e) {
								XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("exception"));
								myselfDialog.dismiss();
								Log.i(TAG, e.getMessage());
								e.printStackTrace();
							}catch (IOException e) {
								XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("networkError"));
								myselfDialog.dismiss();
								e.printStackTrace();
							}
						}
					}).start();
				
				}
				else {
					XinydUtil.logd(TAG,"please check your network");
					myselfDialog.dismiss();
				}

			}	
		});
		
	}

}
