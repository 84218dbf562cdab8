/*
 * Checks the payment pages that PurchaseActivity can load by class name but its own list does not
 * name, plus the Mimopay screen. Each test signs in, opens a fresh picker and places pages into
 * pay_content through load. Results are read from the server's last order, the Mimopay log,
 * dialogs and toasts. Small helpers walk view trees in layout order so tests can pick fields and
 * buttons by index.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;


import com.bravalio.platform.android.purchases.PurchaseBaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import platformserver.PlatformServer;

/** The pages PurchaseActivity loads by class name that its list doesn't name, and the Mimopay screen. */
public class OtherPagesTest extends SdkTest {
	private ActivityController<PurchaseActivity> controller;
	private String uid;

	/**
	 * Runs before each test: signs in buyer.two, clears the log that logged() reads, and starts a
	 * fresh PurchaseActivity as picker.
	 */
	@Before
	public void openPicker() throws Exception {
		uid = signedIn("buyer.two").getUser_id();
		ShadowLog.clear();
		controller = Robolectric.buildActivity(PurchaseActivity.class).setup();
		picker = controller.get();
	}

	private int id(String name) {
		return picker.getResources().getIdentifier(name, "id", Xinyd.PACKAGE_NAME);
	}

	/** Loads a payment page by its class name into pay_content, as PurchaseActivity does. */
	private void load(String name) throws Exception {
		// The page class needs a public no-argument constructor; the Purchase tag is what the
		// later findFragmentByTag looks up.
		Fragment page = (Fragment) Class.forName("com.bravalio.platform.android.purchases." + name).newInstance();
		picker.getSupportFragmentManager().beginTransaction().replace(id("pay_content"), page, "Purchase").commit();
		// Idling the main looper runs the commit and the page's onCreateView before the test goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PlatformServer.Order lastOrder() {
		return server.lastOrder();
	}

	private String pageUrl() {
		return shownUrl(page());
	}

	/**
	 * Depth-first with parents before children, so list order follows layout order and tests can
	 * pick views by index.
	 */
	private static void collect(View view, Class<?> type, List<View> found) {
		if (type.isInstance(view)) found.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
		}
	}

	private static AlertDialog latestDialog() {
		// Idles first so a dialog posted by the last click exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void bankTransferFormCreatesTheOrderWithThePayersDetails() throws Exception {
		load("BankTransfer");
		buy(0);
		List<View> fields = new ArrayList<View>();
		collect(page().getView(), EditText.class, fields);
		((EditText) fields.get(0)).setText("12345");
		((EditText) fields.get(2)).setText("Budi");
		((EditText) fields.get(3)).setText("BCA");
		List<View> buttons = new ArrayList<View>();
		collect(page().getView(), Button.class, buttons);
		// The last button in layout order submits the form.
		buttons.get(buttons.size() - 1).performClick();
		String info = lastOrder().params.get("bank_order_info");
		assertTrue(info, info.contains("\"bank_account\":\"12345\"") && info.contains("Budi") && info.contains("\"bank_name\":\"BCA\""));
		// Row 0 of BankTransfer is 500000, which the server receives as a double's text.
		assertEquals("500000.0", lastOrder().amount);
		assertTrue(shadowOf(latestDialog()).getMessage().toString().startsWith("Order telah dilampirkan"));
		controller.recreate();
		assertEquals("GooglePlay", controller.get().getSupportFragmentManager().findFragmentByTag("Purchase").getClass().getSimpleName());
	}

	@Test
	public void easy2PayHandsTheOrderToTheAtmFlow() throws Exception {
		load("Easy2Pay");
		buy(0);
		// The order serial ties the server order to the Mimopay call; 50000.0 is the price of row
		// 0.
		assertTrue(logged("Mimopay").contains("executeATMs channel=atm_bersama transaction=" + lastOrder().orderSn + " amount=50000.0"));
	}

	@Test
	public void indomogAndGameOnOpenTheOrdersPage() throws Exception {
		for (String name : new String[] { "Indomog", "GameOn" }) {
			load(name);
			buy(1);
			// The page URL is the server URL with /mobile_api/ swapped for /pay/, followed by the
			// order serial.
			assertEquals(server.url().replace("/mobile_api/", "/pay/") + lastOrder().orderSn, pageUrl());
			assertEquals("1", lastOrder().params.get("need_initial"));
		}
		// Checked after the loop, so pay type 16 belongs to GameOn's order.
		assertEquals("16", lastOrder().payType);
	}

	@Test
	public void mogPlayAsksForACardAndShowsTheReply() throws Exception {
		load("MOGPlay");
		buy(0);
		// Confirming with the card field empty shows a toast and must create no order.
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("can not empty", waitForToast());
		assertEquals(0, server.orderCount());

		buy(0);
		AlertDialog ask = latestDialog();
		List<View> fields = new ArrayList<View>();
		collect(ask.getWindow().getDecorView(), EditText.class, fields);
		((EditText) fields.get(0)).setText("998877");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String reply = shadowOf(latestDialog()).getMessage().toString();
		assertEquals("Card 998877 received for order " + lastOrder().orderSn, reply);
	}

	@Test
	public void myCardKeepsTheDialogOnAnEmptyFieldAndPostsTheCard() throws Exception {
		load("MyCard");
		buy(0);
		AlertDialog ask = latestDialog();
		EditText cardId = (EditText) ask.findViewById(id("editText1"));
		EditText cardPwd = (EditText) ask.findViewById(id("editText2"));
		cardId.setText("MC001");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("密碼不能為空", ShadowToast.getTextOfLatestToast());
		// The dialog must stay open after the empty-password click, so the card number typed
		// earlier is still there for the second try.
		assertTrue(ask.getWindow().getDecorView().isAttachedToWindow());
		assertEquals(0, server.orderCount());

		// Reset so waitForToast cannot return the earlier toast.
		ShadowToast.reset();
		cardPwd.setText("pw1");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("儲值成功", waitForToast());
		assertEquals("MC001", lastOrder().params.get("card_number"));
		assertEquals("pw1", lastOrder().params.get("card_secret"));
	}

	@Test
	public void myCardWebPicksAPaymentWayFromTheLocalDatabase() throws Exception {
		load("MyCardWebFragment");
		buy(0);
		List<View> lists = new ArrayList<View>();
		collect(latestDialog().getWindow().getDecorView(), ExpandableListView.class, lists);
		ExpandableListView ways = (ExpandableListView) lists.get(0);
		assertTrue(ways.getExpandableListAdapter().getGroupCount() > 0);
		ways.expandGroup(0);
		String way = (String) ways.getExpandableListAdapter().getChild(0, 0);
		// Flat position 1 is the first child of the expanded group 0, the same entry read into
		// way.
		ways.performItemClick(new View(picker), 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lastOrder().params.get("merchant_data"), lastOrder().params.get("merchant_data").startsWith("{\"service_id\":\"SPS"));
		assertNotNull(way);
		assertEquals(server.url().replace("/mobile_api/", "/pay/") + lastOrder().orderSn, pageUrl());
	}

	@Test
	public void carrierPagesAndPayPalUseTheirOwnAdapters() throws Exception {
		String[][] cases = { { "MyCardWeb_taiwandagedadianxin", "SPS0248322" }, { "MyCardWeb_weibaodianxin", null },
				{ "MyCardWeb_yataidianxin", null }, { "MyCardWeb_yuanchuandianxin", null }, { "MyCardWeb_zhonghuadianxin839", null },
				{ "MyCardWeb_zhonghuadianxinshineidianhuaqingsongfu", null }, { "PayPal", null } };
		for (String[] c : cases) {
			load(c[0]);
			ListView items = (ListView) picker.findViewById(id("purchase_items"));
			assertEquals(c[0] + "ItemAdapter", items.getAdapter().getClass().getSimpleName());
			int before = server.orderCount();
			// Picks row 7 when the list is long enough, otherwise row 0; the order count must then
			// rise by exactly one.
			buy(items.getAdapter().getCount() > 7 ? 7 : 0);
			assertEquals(c[0], before + 1, server.orderCount());
			assertEquals(server.url().replace("/mobile_api/", "/pay/") + lastOrder().orderSn, pageUrl());
			// A null second column skips the merchant_data check for that page.
			if (c[1] != null) assertEquals("{\"service_id\":\"" + c[1] + "\"}", lastOrder().params.get("merchant_data"));
		}
	}

	@Test
	public void sevelinAndTelkomselVoucherHandTheOrderToMimopay() throws Exception {
		load("Sevelin");
		buy(0);
		assertTrue(logged("Mimopay").contains("executeTopup channel=sevelin transaction=" + lastOrder().orderSn));
		load("Sevelin");
		((PurchaseBaseFragment) page()).updateItemType(99);
		buy(0);
		assertTrue(logged("Mimopay").contains("executeTopup channel=sevelin transaction=" + lastOrder().orderSn));
		load("TelkomselVoucher");
		buy(0);
		assertTrue(logged("Mimopay").contains("executeUPointHrn channel=upoint_hrn transaction=" + lastOrder().orderSn));
	}

	@Test
	public void mimopayScreenStartsEachChannelAndCloses() {
		MimopayActivity screen = Robolectric.buildActivity(MimopayActivity.class).setup().get();
		// rows and channels are parallel arrays: clicking the i-th view id must start the i-th
		// Mimopay call.
		String[] rows = { "smartfren", "sevelin", "atm", "bca", "bersama", "upoint", "xl", "xlairtime", "xlhrn" };
		String[] channels = { "executeTopup channel=smartfren", "executeTopup channel=sevelin", "executeATMs channel=atm",
				"executeATMs channel=atm_bca", "executeATMs channel=atm_bersama", "executeUPointAirtime channel=upoint_airtime",
				"executeXL channel=xl", "executeXLAirtime channel=xl_airtime", "executeXLHrn channel=xl_hrn" };
		for (int i = 0; i < rows.length; i++) {
			// Cleared for each row so startsWith sees only this click's log.
			ShadowLog.clear();
			screen.findViewById(id(rows[i])).performClick();
			assertTrue(rows[i] + ": " + logged("Mimopay"), logged("Mimopay").startsWith(channels[i] + " transaction="));
			assertTrue(logged("Mimopay").contains("user=" + uid));
		}
		screen.findViewById(id("mimo_close")).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void unreachableServerAndRefusedOrdersOnTheOtherPages() throws Exception {
		// An unknown user id makes the server refuse orders, so each of the five pages must show
		// initial_order_failed.
		Xinyd.XYD_USER_ENTITY.setUser_id("nobody");
		String[][] refused = { { "Easy2Pay", "initial_order_failed" }, { "Indomog", "initial_order_failed" },
				{ "GameOn", "initial_order_failed" }, { "Sevelin", "initial_order_failed" }, { "TelkomselVoucher", "initial_order_failed" } };
		for (String[] c : refused) {
			ShadowToast.reset();
			load(c[0]);
			buy(0);
			assertEquals(c[0], tip(c[1]), waitForToast());
		}
		// With the server stopped, Indomog and GameOn show ensure_network, while the other three
		// pages show networkError.
		server.stop();
		String[][] unreachable = { { "Easy2Pay", "networkError" }, { "Indomog", "ensure_network" }, { "GameOn", "ensure_network" },
				{ "Sevelin", "networkError" }, { "TelkomselVoucher", "networkError" } };
		for (String[] c : unreachable) {
			ShadowToast.reset();
			load(c[0]);
			buy(0);
			assertEquals(c[0], tip(c[1]), waitForToast());
		}
		// No order reached the server in either phase.
		assertEquals(0, server.orderCount());
	}
}
