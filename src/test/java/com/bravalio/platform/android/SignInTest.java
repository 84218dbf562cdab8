/*
 * Walks the sign-in screens that Xinyd.login opens, against PlatformServer. On the Navigate screen
 * the register button leads to LoginActivity and the login button to RegisterActivity, and helpers
 * fill and submit these forms. Outcomes show as the user in signedIn, which the listener sets only
 * on code 0, as the toast of a failed attempt, or as the accounts stored locally. Tests that sign
 * in twice set signedIn back to null so waitFor waits for the second sign-in.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravalio.platform.android.db.XinydDBManager;
import com.bravalio.platform.android.interfaces.OnLoginListener;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.util.XinydUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The sign-in jobs, from Xinyd.login, against the server stand-in. */
public class SignInTest extends SdkTest {
	/**
	 * Null until a completion with code 0; tests poll it with waitFor.
	 */
	private XinydUser signedIn;

	private final OnLoginListener listener = new OnLoginListener() {
		public void onComplete(int code, String msg, XinydUser user) {
			if (code == 0) signedIn = user;
		}
	};

	/**
	 * Each call starts a fresh game activity and login, and builds the Navigate screen from the
	 * intent login started.
	 */
	private Navigate openAccountScreen() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Xinyd.login(game, listener);
		return next(game, Navigate.class);
	}

	private static void click(Activity screen, String id) {
		screen.findViewById(screen.getResources().getIdentifier(id, "id", Xinyd.PACKAGE_NAME)).performClick();
	}

	private static void type(Activity screen, String id, String text) {
		((TextView) screen.findViewById(screen.getResources().getIdentifier(id, "id", Xinyd.PACKAGE_NAME))).setText(text);
	}

	private static List<XinydUser> stored() {
		return XinydDBManager.getInstance(RuntimeEnvironment.getApplication()).get_users();
	}

	/**
	 * Name, password and its repetition are typed separately so a mismatch can be tried; the form
	 * is returned so a test can check it finished.
	 */
	private LoginActivity register(Navigate navigate, String name, String password, String again) {
		click(navigate, "register");
		LoginActivity form = next(navigate, LoginActivity.class);
		type(form, "input_user_name", name);
		type(form, "input_password", password);
		type(form, "repassword", again);
		click(form, "register");
		return form;
	}

	/**
	 * Toasts are reset first, otherwise waitForToast could return an earlier attempt's toast at
	 * once.
	 */
	private String registerFails(String name, String password, String again) throws InterruptedException {
		ShadowToast.reset();
		register(openAccountScreen(), name, password, again);
		return waitForToast();
	}

	private RegisterActivity logIn(String name, String password) {
		Navigate navigate = openAccountScreen();
		click(navigate, "login");
		RegisterActivity form = next(navigate, RegisterActivity.class);
		type(form, "editText1", name);
		type(form, "editText2", password);
		click(form, "button1");
		return form;
	}

	/**
	 * Writes the account to the local store alone, without the server; lastLogin sets the list
	 * order, larger first.
	 */
	private static XinydUser user(String uid, String name, int anonymous, long lastLogin) {
		XinydUser user = new XinydUser();
		user.setUser_id(uid);
		user.setLogin_email(name);
		user.setAnonymous(anonymous);
		user.setLast_login(lastLogin);
		XinydUtil.add_user(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	/**
	 * Taps the delete button inside a spinner row, confirms with the dialog's positive button,
	 * then idles so the deletion's posted work finishes before the asserts.
	 */
	private static void deleteRow(Navigate navigate, int row) {
		Spinner accounts = (Spinner) navigate.findViewById(navigate.getResources().getIdentifier("accounts", "id", Xinyd.PACKAGE_NAME));
		accounts.getAdapter().getView(row, null, accounts).findViewById(
				navigate.getResources().getIdentifier("delete_account", "id", Xinyd.PACKAGE_NAME)).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void registerCreatesStoresAndSignsIn() throws Exception {
		LoginActivity form = register(openAccountScreen(), "player.one", "secret1", "secret1");
		waitFor(() -> signedIn != null);
		assertEquals("player.one", signedIn.getLogin_email());
		assertEquals(server.account("player.one").uid, signedIn.getUser_id());
		// Anonymous 3 marks a registered account, whose password is kept locally.
		assertEquals(3, stored().get(0).getAnonymous());
		assertEquals("secret1", stored().get(0).getPassword());
		assertTrue(form.isFinishing());
	}

	@Test
	public void registerMistakesShowTheirTipAndStoreNothing() throws Exception {
		serverAccount("taken.name", "secret1");
		// The cases: "abc" is too short, the repeat differs, the name holds a space, the password
		// has three letters, and the server already holds the name.
		assertEquals(tip("usernameLength"), registerFails("abc", "secret1", "secret1"));
		assertEquals(tip("passwordInconsistent"), registerFails("player.two", "secret1", "secret2"));
		assertEquals(tip("usernameInvalid"), registerFails("player two", "secret1", "secret1"));
		assertEquals(tip("passwordInvalid"), registerFails("player.two", "abc", "abc"));
		// serverAccount registered taken.name first, so only the server can refuse this one.
		assertEquals(tip("registFailed"), registerFails("taken.name", "secret1", "secret1"));
		assertTrue(stored().isEmpty());
		assertNull(signedIn);
	}

	@Test
	public void guestPlaysThenBindsTheSameAccount() throws Exception {
		click(openAccountScreen(), "guest");
		waitFor(() -> signedIn != null);
		String guestUid = signedIn.getUser_id();
		// A guest account is stored as anonymous 0, and its uid becomes Xinyd.QQWUID.
		assertEquals(0, stored().get(0).getAnonymous());
		assertEquals(guestUid, Xinyd.QQWUID);

		signedIn = null;
		register(openAccountScreen(), "bound.player", "secret1", "secret1");
		waitFor(() -> signedIn != null);
		// Registering while a guest keeps the guest uid and rewrites its one stored row to
		// anonymous 3 under the new name.
		assertEquals(guestUid, signedIn.getUser_id());
		assertEquals(1, stored().size());
		assertEquals(3, stored().get(0).getAnonymous());
		assertEquals("bound.player", stored().get(0).getLogin_email());
	}

	@Test
	public void logInWithTheRightPasswordSignsInAndStores() throws Exception {
		serverAccount("player.three", "secret3");
		RegisterActivity form = logIn("player.three", "secret3");
		waitFor(() -> signedIn != null);
		assertEquals(server.account("player.three").uid, stored().get(0).getUser_id());
		assertEquals(3, stored().get(0).getAnonymous());
		assertTrue(form.isFinishing());
	}

	@Test
	public void logInMistakesShowTheirTip() throws Exception {
		serverAccount("player.four", "secret4");
		// Empty name, empty password, then a wrong password for an existing account, each with its
		// own tip.
		String[][] cases = { { "", "secret4", "usernameEmpty" }, { "player.four", "", "passwordEmpty" },
				{ "player.four", "wrong44", "loginFailed" } };
		for (String[] c : cases) {
			ShadowToast.reset();
			logIn(c[0], c[1]);
			assertEquals(tip(c[2]), waitForToast());
		}
		assertTrue(stored().isEmpty());
	}

	@Test
	public void storedAccountsListNewestFirstAndEnterSignsInWithTheSelectedSession() throws Exception {
		register(openAccountScreen(), "older.player", "secret1", "secret1");
		waitFor(() -> signedIn != null);
		Thread.sleep(1000); // last_login counts seconds
		signedIn = null;
		click(openAccountScreen(), "guest");
		waitFor(() -> signedIn != null);
		Xinyd.clear_cookie(); // as after a restart
		signedIn = null;
		Navigate navigate = openAccountScreen();
		Spinner accounts = (Spinner) navigate.findViewById(navigate.getResources().getIdentifier("accounts", "id", Xinyd.PACKAGE_NAME));
		// The guest, signed in a second later, is newer and takes row 0, so the registered account
		// is row 1.
		assertEquals("older.player", ((XinydUser) accounts.getAdapter().getItem(1)).getLogin_email());
		accounts.setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(navigate, "enter");
		assertEquals(server.account("older.player").uid, signedIn.getUser_id());
		// The listener's user has an empty password while the stored row keeps secret1.
		assertEquals("", signedIn.getPassword());
		assertEquals("secret1", stored().get(0).getPassword());
		assertTrue(navigate.isFinishing());
		// An order request then answers error_code 0 and the server records it under the entered
		// account's uid, showing the stored session was taken up.
		assertEquals(0, new JSONObject(Xinyd.get_order_web(1, 1, 1, 1000, "IDR", 0, 0, 0, 0)).getInt("error_code"));
		assertEquals(signedIn.getUser_id(), server.lastOrder().uid);
	}

	@Test
	public void deletingAccountsKeepsACurrentOneAndTheLastClearsTheSession() throws Exception {
		user("1", "third", 3, 100);
		user("2", "second", 3, 200);
		user("3", "first", 3, 300);
		Navigate navigate = openAccountScreen();
		// Opening the screen makes the newest stored account, uid 3 with lastLogin 300, the
		// current user; rows run uid 3, 2, 1.
		assertEquals("3", Xinyd.XYD_USER_ENTITY.getUser_id());

		deleteRow(navigate, 2);
		assertEquals("3", Xinyd.XYD_USER_ENTITY.getUser_id());
		assertEquals(2, stored().size());

		// Deleting the current row 0 makes the next newest, uid 2, current.
		deleteRow(navigate, 0);
		assertEquals("2", Xinyd.XYD_USER_ENTITY.getUser_id());

		Xinyd.QQWSID = "session";
		// Deleting the last account clears the current user and empties QQWSID.
		deleteRow(navigate, 0);
		assertTrue(stored().isEmpty());
		assertEquals("", Xinyd.QQWSID);
		assertNull(Xinyd.XYD_USER_ENTITY);
	}
}
