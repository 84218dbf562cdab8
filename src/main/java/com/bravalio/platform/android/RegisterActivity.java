/*
 * Logs a user in with the name and password typed into the register layout. A tap on the button
 * shows a loading dialog and runs the checks and request on a new thread: empty fields first, then
 * the name and password formats, then a post to Xinyd.LOGIN_URL. A reply with error_code 0 stores
 * a XinydUser for the returned uid, makes it Xinyd.XYD_USER_ENTITY, calls the login listener and
 * closes the screen. Each other outcome shows a toast and dismisses the dialog. Back, by key or by
 * button, opens Navigate and finishes.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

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

public class RegisterActivity extends Activity {
	private Context context;
	private Button LoginButton;
	private ImageButton back;
	/**
	 * waiting belongs to setWaitScreen; waitingDialog is the dialog the login flow shows and
	 * hides.
	 */
	private ProgressDialog waiting;
	private Dialog waitingDialog;
	private EditText user_name;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		if (getRequestedOrientation() < 0) {//没有在AndroidManifest里面配置
			// A true isLandscape extra picks landscape; otherwise, including when the extra is
			// absent, portrait.
			super.setRequestedOrientation(getIntent().getBooleanExtra(
					"isLandscape", false) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Texts come from Constant.tips for the language in Xinyd.LANG, looked up by key.
		waitingDialog = XinydUtil.createLoadingDialog(context, Constant.tips.get(Xinyd.LANG).get("logining"));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getResources().getIdentifier("register", "layout",Xinyd.PACKAGE_NAME));
		LoginButton = (Button) findViewById(getResources().getIdentifier("button1", "id",Xinyd.PACKAGE_NAME));
		back = (ImageButton)findViewById(getResources().getIdentifier("login_back", "id",Xinyd.PACKAGE_NAME));
		user_name = (EditText)findViewById(getResources().getIdentifier("editText1", "id",Xinyd.PACKAGE_NAME));
		password = (EditText)findViewById(getResources().getIdentifier("editText2", "id",Xinyd.PACKAGE_NAME));
		user_name.setHint(Constant.tips.get(Xinyd.LANG).get("inputUsername"));
		password.setHint(Constant.tips.get(Xinyd.LANG).get("inputPassword"));
		LoginButton.setText(Constant.tips.get(Xinyd.LANG).get("login"));

		setClickListener();
	}
	

	@Override
	public void onBackPressed() {
		// Starts Navigate with the current orientation, the login URL and the package name, then
		// finishes; the on-screen back button does the same, so the two must stay in step.
		Intent si = new Intent(context, Navigate.class);
		si.putExtra(
				"isLandscape",
				context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		si.putExtra("login_url", Xinyd.LOGIN_URL);
		si.putExtra("packageName", Xinyd.PACKAGE_NAME);
		startActivity(si);
		finish();
	}
	
	// 显示或关闭等待对话框
	protected void setWaitScreen(boolean set) {
		// True shows a fresh ProgressDialog; false dismisses it if present and clears the field,
		// ignoring any error from dismiss.
		if (set) {
			waiting = ProgressDialog.show(context, "", "please wait...");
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
	
	//事件回调定义
	private void setClickListener(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent si = new Intent(context, Navigate.class);
				si.putExtra(
						"isLandscape",
						context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
				si.putExtra("login_url", Xinyd.LOGIN_URL);
				si.putExtra("packageName", Xinyd.PACKAGE_NAME);
				startActivity(si);
				finish();
			}
		});
		
		LoginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shown on the UI thread before the work moves to a new thread.
				waitingDialog.show();
				new Thread(new Runnable() {
					public void run() {
						// Cookies are cleared before each attempt.
						Xinyd.clear_cookie();
						String name = user_name.getText().toString();
						String pass = password.getText().toString();
						// Checked in order: empty name, empty password, name format, password
						// format; the first failure shows its toast, dismisses the dialog and
						// stops.
						if ("".equals(name)) {
							XinydToastUtil.showMessage(context,
									Constant.tips.get(Xinyd.LANG).get("usernameEmpty"));
							waitingDialog.dismiss();
						} else if ("".equals(pass)) {
							XinydToastUtil.showMessage(context,
									Constant.tips.get(Xinyd.LANG).get("passwordEmpty"));
							waitingDialog.dismiss();
						} else {
							Pattern p = Pattern
									.compile("[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]");
							Matcher m = p.matcher(name);
							if (!m.matches()) {
								XinydToastUtil.showMessage(context,
										Constant.tips.get(Xinyd.LANG).get("usernameInvalid"));
								waitingDialog.dismiss();
							} else {
								Pattern p1 = Pattern
										.compile("[A-Za-z0-9]{6,15}");
								Matcher m1 = p1.matcher(pass);
								if (!m1.matches()) {
									XinydToastUtil
											.showMessage(context,
													Constant.tips.get(Xinyd.LANG).get("passwordInvalid"));
									waitingDialog.dismiss();
								} else {
									Map<String, String> params = new HashMap<String, String>();
									params.put("login_email", name);
									params.put("password", pass);
									params.put("uid", "");
									params.put("device_id", Xinyd.IMEI);
									params.put("app_id", Xinyd.APP_ID);
									try {
			

										String string = XinydUtil
												.makeRequest(Xinyd.LOGIN_URL, params,65477);// 调用底层网络来发送信息
										JSONObject jsonObject = new JSONObject(string);			
										if (jsonObject.getInt("error_code") == 0) {
											String user_id = jsonObject
													.getString("uid");
											// delete_user with this uid runs before add_user
											// stores the new user.
											XinydUtil.delete_user(context,
													user_id);
											XinydUser powerUser = new XinydUser();
											powerUser.setAnonymous(3);
											powerUser.setLogin_email(name);
											powerUser.setUser_id(user_id);
											powerUser.setQQWSID(Xinyd.QQWSID);
											powerUser
													.setQQWTOKEN(Xinyd.QQWTOKEN);
											powerUser.setQQWUID(Xinyd.QQWUID);
											powerUser
													.setQQWUNAME(Xinyd.QQWUNAME);
											// The last login is kept in seconds, from milliseconds
											// divided by 1000, so 5999 ms gives 5.
											powerUser.setLast_login(System
													.currentTimeMillis() / 1000) ;
											XinydUtil.add_user(context,
													powerUser);
											// Set before the listener runs so that the listener
											// can read the new user.
											Xinyd.XYD_USER_ENTITY = powerUser;
											if (Xinyd.XYD_LOGIN_LISTENER != null) {
												Xinyd.XYD_LOGIN_LISTENER
														.onComplete(0, "登录成功",Xinyd.XYD_USER_ENTITY);
											}
											waitingDialog.dismiss();
											((Activity)context).finish();
										} else {
											XinydToastUtil.showMessage(context,
													Constant.tips.get(Xinyd.LANG).get("loginFailed"));
											waitingDialog.dismiss();
										}
									} catch (IOException e) {
										e.printStackTrace();
										XinydToastUtil
												.showMessage(
														context,
														Constant.tips.get(Xinyd.LANG).get("networkError"));
										waitingDialog.dismiss();
									} catch (JSONException e) {
										e.printStackTrace();
										XinydToastUtil
												.showMessage(context,
														Constant.tips.get(Xinyd.LANG).get("exception"));
										waitingDialog.dismiss();
									}
								}
							}
						}
					}
				}).start();
			}
		});
	
	}
}
