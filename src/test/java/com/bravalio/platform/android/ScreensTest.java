package com.bravalio.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.bravalio.platform.android.purchases.GooglePlay;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Each screen opens with its own layout and views. */
public class ScreensTest extends SdkTest {

	private static View view(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", Xinyd.PACKAGE_NAME));
	}

	@Test
	public void navigateOpensWithItsButtons() {
		Navigate navigate = Robolectric.buildActivity(Navigate.class).setup().get();
		for (String id : new String[] { "login", "register", "guest" }) {
			assertEquals(View.VISIBLE, view(navigate, id).getVisibility());
		}
		assertEquals(View.GONE, view(navigate, "enter").getVisibility());
	}

	@Test
	public void registerFormOpens() {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull(view(screen, "input_user_name"));
		assertNotNull(view(screen, "repassword"));
		assertEquals(tip("regist"), ((android.widget.Button) view(screen, "register")).getText().toString());
	}

	@Test
	public void loginFormOpens() {
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertNotNull(view(screen, "editText1"));
		assertEquals(tip("login"), ((android.widget.Button) view(screen, "button1")).getText().toString());
	}

	@Test
	public void pickerShowsItsListAndFirstMethod() {
		PurchaseActivity picker = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
		ListView payments = (ListView) view(picker, "payments");
		assertEquals(11, payments.getAdapter().getCount());
		assertTrue(picker.getSupportFragmentManager().findFragmentByTag("Purchase") instanceof GooglePlay);
	}

	@Test
	public void mimopayScreenOpens() {
		MimopayActivity screen = Robolectric.buildActivity(MimopayActivity.class).setup().get();
		assertNotNull(view(screen, "xlhrn"));
		assertNotNull(view(screen, "mimo_close"));
	}
}
