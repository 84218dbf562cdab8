package com.bravalio.platform.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.util.XinydUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import platformserver.PlatformServer;

/** Starts the server stand-in on a free port and points the SDK at it, as a game's init does. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
	protected PlatformServer server;
	/** The payment picker a purchase test has open. */
	protected PurchaseActivity picker;

	@Before
	public void startSdk() throws Exception {
		server = new PlatformServer(0).start();
		Xinyd.init(RuntimeEnvironment.getApplication(), "app1", 7, server.url());
		Xinyd.XYD_USER_ENTITY = null;
		Xinyd.XYD_LOGIN_LISTENER = null;
		Xinyd.XYD_PURCHASE_LISTENER = null;
		Xinyd.XYD_BUY_LISTENER = null;
		Xinyd.clear_cookie();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as background work posts to it. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(10);
		}
		fail("timed out");
	}

	protected static String waitForToast() throws InterruptedException {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The address the page shown by PurchaseActivity.unipinChange loaded. */
	protected static String shownUrl(android.support.v4.app.Fragment page) {
		return shadowOf((android.webkit.WebView) ((android.view.ViewGroup) page.getView()).getChildAt(0)).getLastLoadedUrl();
	}

	/** The payment page the picker shows. */
	protected android.support.v4.app.Fragment page() {
		return picker.getSupportFragmentManager().findFragmentByTag("Purchase");
	}

	/** Taps Buy on an amount row of the shown page. */
	protected void buy(int row) {
		android.widget.ListView items = (android.widget.ListView) picker.findViewById(
				picker.getResources().getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));
		items.getAdapter().getView(row, null, items).findViewById(
				picker.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Everything logged under the tag, a line each. */
	protected static String logged(String tag) {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all.append(item.msg).append('\n');
		return all.toString();
	}

	protected static String tip(String key) {
		return Constant.tips.get("indo").get(key);
	}

	/** The next screen the activity started, created and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Registers an account on the server stand-in, whose session becomes Xinyd's, and returns the reply. */
	protected static JSONObject serverAccount(String name, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_email", name);
		params.put("password", password);
		params.put("repassword", password);
		return new JSONObject(XinydUtil.makeRequest(Xinyd.LOGIN_URL, params, 65475));
	}

	/** A player account on the server stand-in, signed in as the game's current user. */
	protected XinydUser signedIn(String name) throws Exception {
		JSONObject reply = serverAccount(name, "secret1");
		XinydUser user = new XinydUser();
		user.setUser_id(reply.getString("uid"));
		user.setLogin_email(name);
		Xinyd.XYD_USER_ENTITY = user;
		return user;
	}
}
