/*
 * Lists the accounts stored on the device and lets the player continue with one, open
 * RegisterActivity or LoginActivity, or get a guest account from the server at login_url. The
 * chosen account lives in the static Xinyd.XYD_USER_ENTITY, which onCreate, the spinner listener
 * and delete_current_account keep in step with the spinner. Each sign-in path ends in sign_in,
 * which stores the user, reports it to Xinyd.XYD_LOGIN_LISTENER and closes the screen. open also
 * closes the screen after passing its extras on.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.bravalio.platform.android.adapter.AccountAdapter;
import com.bravalio.platform.android.db.XinydDBManager;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.util.XinydToastUtil;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account screen: the stored accounts, newest login first, with Enter to sign in with the
 * selected one, Log in, Register, and Guest play.
 */
public class Navigate extends Activity {
	private Context context;
	private Spinner accounts;
	private Button enter, login, register, guest;
	private List<XinydUser> users;
	private Dialog waitingDialog;
	private boolean isLandscape;
	private String login_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		isLandscape = getIntent().getBooleanExtra("isLandscape", false);
		login_url = getIntent().getStringExtra("login_url");
		// SCREEN_ORIENTATION_UNSPECIFIED is -1, so the orientation is locked from the isLandscape
		// extra only when none was fixed already, for example by the manifest.
		if (getRequestedOrientation() < 0) {
			super.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		waitingDialog = XinydUtil.createLoadingDialog(context, Constant.tips.get(Xinyd.LANG).get("logining"));
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout and view ids are resolved by name in Xinyd.PACKAGE_NAME, which Xinyd.init
		// sets.
		setContentView(getResources().getIdentifier("navigate", "layout", Xinyd.PACKAGE_NAME));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		}
		accounts = (Spinner) findViewById(getResources().getIdentifier("accounts", "id", Xinyd.PACKAGE_NAME));
		enter = (Button) findViewById(getResources().getIdentifier("enter", "id", Xinyd.PACKAGE_NAME));
		login = (Button) findViewById(getResources().getIdentifier("login", "id", Xinyd.PACKAGE_NAME));
		register = (Button) findViewById(getResources().getIdentifier("register", "id", Xinyd.PACKAGE_NAME));
		guest = (Button) findViewById(getResources().getIdentifier("guest", "id", Xinyd.PACKAGE_NAME));
		login.setText(Constant.tips.get(Xinyd.LANG).get("login"));
		register.setText(Constant.tips.get(Xinyd.LANG).get("regist"));

		users = XinydDBManager.getInstance(context).get_users();
		// The adapter gets this same list object, so spinner position i maps to users.get(i) in
		// the listeners below.
		accounts.setAdapter(new AccountAdapter(context, users));
		// With no stored account, the spinner and Enter are hidden, so Enter can't be used while
		// no account is selected.
		if (users.isEmpty()) {
			accounts.setVisibility(View.GONE);
			enter.setVisibility(View.GONE);
			Xinyd.XYD_USER_ENTITY = null;
		} else {
			Xinyd.XYD_USER_ENTITY = users.get(0);
		}
		setClickListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		waitingDialog.dismiss();
	}

	/** Makes newer the selected and current account, after AccountAdapter deleted the current one. */
	public void delete_current_account(XinydUser newer) {
		// The current user is set first; moving the spinner may then fire onItemSelected, which
		// sets it again from users at the new position.
		Xinyd.XYD_USER_ENTITY = newer;
		accounts.setSelection(users.indexOf(newer));
	}

	private void sign_in(XinydUser user) {
		// Stored in whole seconds, so 5,999 ms becomes 5.
		user.setLast_login(System.currentTimeMillis() / 1000);
		XinydUtil.add_user(context, user);
		// The password is cleared after add_user has received the user, so the object kept in
		// XYD_USER_ENTITY and handed to the listener has a blank password.
		user.setPassword("");
		Xinyd.XYD_USER_ENTITY = user;
		if (Xinyd.XYD_LOGIN_LISTENER != null) Xinyd.XYD_LOGIN_LISTENER.onComplete(0, "登录成功", user);
		finish();
	}

	private void open(Class<?> screen, Intent intent) {
		// The next screen gets the same orientation and server, and finish removes this one so
		// Back does not return to it.
		intent.setClass(context, screen);
		intent.putExtra("isLandscape", isLandscape);
		intent.putExtra("login_url", login_url);
		startActivity(intent);
		finish();
	}

	private void setClickListener() {
		accounts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Xinyd.XYD_USER_ENTITY = users.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XinydUser user = Xinyd.XYD_USER_ENTITY;
				// The account's saved session values become Xinyd's current session before sign_in
				// runs.
				Xinyd.QQWSID = user.getQQWSID();
				Xinyd.QQWUID = user.getQQWUID();
				Xinyd.QQWUNAME = user.getQQWUNAME();
				Xinyd.QQWTOKEN = user.getQQWTOKEN();
				sign_in(user);
			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(RegisterActivity.class, new Intent());
			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Short-circuits when the list is empty, since XYD_USER_ENTITY is null then. It is
				// true for a selected account with anonymous 0, the value the guest flow below
				// stores, so that account's uid goes along.
				boolean guestSelected = !users.isEmpty() && Xinyd.XYD_USER_ENTITY.getAnonymous() == 0;
				intent.putExtra("anony", guestSelected);
				if (guestSelected) intent.putExtra("uid", Xinyd.XYD_USER_ENTITY.getUser_id());
				open(LoginActivity.class, intent);
			}
		});
		guest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				waitingDialog.show();
				new Thread(new Runnable() {
					public void run() {
						// The session fields are cleared first, so the guest request carries no
						// earlier session.
						Xinyd.clear_cookie();
						Map<String, String> params = new HashMap<String, String>();
						params.put("app_id", Xinyd.APP_ID);
						params.put("device_id", Xinyd.IMEI);
						params.put("game_source", String.valueOf(Xinyd.GAME_ID));
						try {
							// Blocks this worker until the reply arrives; a body that is not a
							// JSON object, or that lacks error_code, ends in the JSONException
							// branch.
							JSONObject result = new JSONObject(XinydUtil.makeRequest(login_url, params, 65476));
							if (result.getInt("error_code") == 0) {
								XinydUser user = new XinydUser();
								user.setUser_id(result.getString("uid"));
								user.setLogin_email(result.getString("login_email"));
								user.setAnonymous(0);
								// These session values are read after the request, in whatever
								// state it left them in Xinyd.
								user.setQQWSID(Xinyd.QQWSID);
								user.setQQWUID(Xinyd.QQWUID);
								user.setQQWUNAME(Xinyd.QQWUNAME);
								user.setQQWTOKEN(Xinyd.QQWTOKEN);
								// Runs on the worker thread, so the listener is called and finish
								// is requested from there.
								sign_in(user);
							} else {
								XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("loginFailed"));
							}
						} catch (IOException e) {
							XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("networkError"));
						} catch (JSONException e) {
							XinydToastUtil.showMessage(context, Constant.tips.get(Xinyd.LANG).get("exception"));
						}
						// Reached after success and after either caught failure, so the dialog is
						// dismissed in each of those cases.
						waitingDialog.dismiss();
					}
				}).start();
			}
		});
	}
}
