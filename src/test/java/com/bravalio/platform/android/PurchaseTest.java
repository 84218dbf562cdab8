/*
 * Checks the payment picker method by method under Robolectric. JUnit runs SdkTest's startSdk
 * before openPicker, so PlatformServer is up and Xinyd initialised when openPicker signs a buyer
 * in, opens the picker through Xinyd.purchase and stores it in the inherited picker field that
 * page() and buy() read. A test taps a method row with pick, then an amount row with buy. It then
 * compares lastOrder, the server's newest order, with what reached billing, the payment SDKs'
 * logs, the toast or dialog shown, or the local database.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravalio.platform.android.db.XinydDBHelper;
import com.bravalio.platform.android.db.XinydDBManager;
import com.bravalio.platform.android.interfaces.OnBuyListener;
import com.bravalio.platform.android.purchases.PurchaseBaseFragment;
import com.gudangvoucher.payment.GVInitiate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The payment picker and its methods, from Xinyd.purchase, through to each order. */
public class PurchaseTest extends SdkTest {
	/**
	 * The buyer's user id as the server returned it; server orders and the MOL and Mimopay log
	 * lines must carry it.
	 */
	private String uid;
	/**
	 * Each onBuy appends "productId|orderId|price", so tests read index 0 and split on "|" to get
	 * the order; an empty list means no listener was called.
	 */
	private final List<String> billing = new ArrayList<String>();

	@Before
	public void openPicker() throws Exception {
		uid = signedIn("buyer.one").getUser_id();
		ShadowLog.clear();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// Xinyd.purchase starts PurchaseActivity from the game activity, and next reads that
		// started intent, so next must come after this call.
		Xinyd.purchase(game, 3, null, new OnBuyListener() {
			public void onBuy(String productId, String orderId, double price) {
				billing.add(productId + "|" + orderId + "|" + price);
			}
		});
		picker = next(game, PurchaseActivity.class);
	}

	private View view(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", Xinyd.PACKAGE_NAME));
	}

	/** Taps a method of the list and returns its page. */
	private Fragment pick(int method) {
		ListView payments = (ListView) view(picker, "payments");
		payments.performItemClick(payments.getAdapter().getView(method, null, payments), method, 0);
		// Idling runs what the click posted to the main looper, so that page() afterwards finds
		// the newly shown page under the tag "Purchase".
		shadowOf(Looper.getMainLooper()).idle();
		return page();
	}

	private ListAdapter amounts() {
		return ((ListView) view(picker, "purchase_items")).getAdapter();
	}

	/** Google Play services on the device, which the GooglePlay page asks for before an order. */
	private static void installPlayServices() {
		// Without a package of this name the GooglePlay page shows the needgoogleplayservice
		// dialog and makes no order.
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
	}

	/** The order numbers kept in the local pay_order table. */
	private static String storedOrders() {
		// group_concat joins every order_sn with commas, e.g. "A1,B2"; with no rows SQLite answers
		// NULL, which stored returns as "null".
		return stored("SELECT group_concat(order_sn) FROM pay_order");
	}

	/** The first value a query of the local database answers. */
	private static String stored(String sql) {
		XinydDBManager.getInstance(RuntimeEnvironment.getApplication()).get_users(); // the database exists before a second helper opens it
		android.database.Cursor cursor = new XinydDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery(sql, null);
		cursor.moveToFirst();
		// String.valueOf turns a SQL NULL into the text "null" rather than null, so callers can
		// use contains or assertEquals directly; count(*) comes back as e.g. "1".
		String orders = String.valueOf(cursor.getString(0));
		cursor.close();
		return orders;
	}

	private String lastOrder() {
		return server.lastOrder().orderSn;
	}

	@Test
	public void pickerListsEveryMethodAndSwapsPagesAndCloses() {
		ListView payments = (ListView) view(picker, "payments");
		// Eleven methods, whose indexes the page names below give, from 0 GooglePlay to 10
		// MolWallet.
		assertEquals(11, payments.getAdapter().getCount());
		View row = payments.getAdapter().getView(10, null, payments);
		// Row 10 is named MolPoints, while its page class is MolWallet.
		assertEquals("MolPoints", ((android.widget.TextView) row.findViewById(
				picker.getResources().getIdentifier("pay_name", "id", Xinyd.PACKAGE_NAME))).getText().toString());
		assertNotNull(((android.widget.ImageView) row.findViewById(
				picker.getResources().getIdentifier("pay_logo", "id", Xinyd.PACKAGE_NAME))).getDrawable());
		assertEquals("GooglePlay", page().getClass().getSimpleName());
		String[] pages = { "GooglePlay", "UniPin", "CodaPay", "VoucherPulsa", "TelkomselUpoint", "Bersama", "GV", "Smartfren",
				"BcaATM", "MolPin", "MolWallet" };
		for (int i = 0; i < pages.length; i++) {
			assertEquals(pages[i], pick(i).getClass().getSimpleName());
		}
		view(picker, "purchase_close").performClick();
		assertTrue(picker.isFinishing());
	}

	@Test
	public void googlePlayHandsTheOrderToTheGamesBilling() {
		installPlayServices();
		buy(0);
		String order = lastOrder();
		assertEquals("com.idgameland.poketmasterpro.135diamonds|" + order + "|12000.0", billing.get(0));
		assertEquals(uid, server.order(order).uid);
	}

	@Test
	public void aBuyListenerSetOnThePageReachesGooglePlaysBuy() {
		installPlayServices();
		// With Xinyd.XYD_BUY_LISTENER cleared, the listener set on the page is expected to get the
		// order, as the "page|" entry shows.
		Xinyd.XYD_BUY_LISTENER = null;
		((PurchaseBaseFragment) pick(0)).setOnBuyListener(new OnBuyListener() {
			public void onBuy(String productId, String orderId, double price) {
				billing.add("page|" + orderId);
			}
		});
		buy(0);
		assertEquals("page|" + lastOrder(), billing.get(0));
	}

	@Test
	public void itemType99ListsTheFixedAmounts() {
		installPlayServices();
		// Methods 0 to 8 only; the MOL pages 9 and 10 have their rows checked in
		// everyAmountRowOfTheMolListsBinds.
		for (int method = 0; method < 9; method++) {
			((PurchaseBaseFragment) pick(method)).updateItemType(99);
			assertTrue("method " + method, amounts().getCount() > 1);
			assertNotNull(amounts().getView(1, null, (ListView) view(picker, "purchase_items")));
		}
		pick(0);
		((PurchaseBaseFragment) page()).updateItemType(99);
		buy(0);
		assertEquals(lastOrder(), billing.get(0).split("\\|")[1]);
	}

	@Test
	public void theLocalAmountTableHoldsEachTierOnce() {
		// Exactly one row for type 3, method 2 and amount 50000; a tier written twice would answer
		// "2".
		assertEquals("1", stored("SELECT count(*) FROM pay_amount WHERE pay_type_id = 3 AND pay_method_id = 2 AND amount = 50000"));
	}

	@Test
	public void googlePlayWithoutPlayServicesAsksForThemAndMakesNoOrder() {
		buy(0);
		assertEquals(tip("needgoogleplayservice"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, server.orderCount());
		assertTrue(billing.isEmpty());
	}

	@Test
	public void uniPinOpensThePaymentPage() throws Exception {
		pick(1);
		buy(2);
		String order = lastOrder();
		// The page's WebView loads the server address with /mobile_api/ swapped for /pay/,
		// followed by the order number.
		assertEquals(server.url().replace("/mobile_api/", "/pay/") + order, shownUrl(page()));
		assertEquals("50000.0", server.order(order).amount);
		// Polled rather than read once, since the pay_order row may be written after buy returns.
		waitFor(() -> storedOrders().contains(order));
	}

	@Test
	public void codaPayGetsTheOrderAndItemAndAnswersUnpaid() {
		pick(2);
		buy(0);
		String order = lastOrder();
		// CodaSDK.pay logs "pay " and the PayInfo, whose text holds order= and the items, each
		// printed as code/name/price/type; so "/10000.0/" is row 0's price.
		assertTrue(logged("CodaSDK").contains("order=" + order));
		assertTrue(logged("CodaSDK").contains("/10000.0/"));
		// CodaSDK always answers RESULT_UNPAID, which is 1, and PayResult prints as "order=...
		// resultCode=1 (unpaid)"; the result logged under this tag must carry that text.
		assertTrue(logged("codapay result handleresult fr").contains("order=" + order + " resultCode=1 (unpaid)"));
	}

	@Test
	public void mimopayMethodsGetTheirChannelAndOrder() {
		// Each case holds the method index, the Mimopay call and channel expected, and the amount
		// as logged; methods 3 and 7 log the amount as null.
		String[][] cases = { { "3", "executeXLHrn channel=xl_hrn", "null" }, { "4", "executeUPointAirtime channel=upoint_airtime", "10000.0" },
				{ "5", "executeATMs channel=atm_bersama", "100000.0" }, { "7", "executeTopup channel=smartfren", "null" },
				{ "8", "executeATMs channel=atm_bca", "100000.0" } };
		for (String[] c : cases) {
			pick(Integer.parseInt(c[0]));
			buy(1);
			String order = lastOrder();
			assertTrue(logged("Mimopay"), logged("Mimopay").contains(c[1] + " transaction=" + order + " amount=" + c[2] + " IDR user=" + uid));
		}
	}

	@Test
	public void gudangVoucherOpensForResultAndThePickerTakesTheResult() {
		pick(6);
		buy(0);
		String order = lastOrder();
		ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(401, started.requestCode);
		assertEquals(order, started.intent.getStringExtra("ORDER_ID"));
		// Building GVInitiate from that very intent and handing its result back through
		// receiveResult runs the picker's result handling as on a device; it then logs "UNPAID:"
		// and the order under "gv".
		GVInitiate gv = Robolectric.buildActivity(GVInitiate.class, started.intent).setup().get();
		shadowOf(picker).receiveResult(started.intent, shadowOf(gv).getResultCode(), shadowOf(gv).getResultIntent());
		assertTrue(logged("gv").contains("UNPAID:" + order));
	}

	@Test
	public void molPinAndWalletGetTheOrderAmountAndUser() {
		pick(9);
		buy(0);
		String order = lastOrder();
		// MolPin row 0 pays 4500 IDR and MolWallet row 8 pays 500000 IDR, each with the order as
		// reference and the uid as customer.
		assertTrue(logged("MOLPayment"), logged("MOLPayment").contains("pinPay reference=" + order + " amount=4500 IDR customer=" + uid));
		pick(10);
		buy(8);
		order = lastOrder();
		assertTrue(logged("MOLPayment").contains("walletPay reference=" + order + " amount=500000 IDR customer=" + uid));
	}

	@Test
	public void everyAmountRowOfTheMolListsBinds() {
		for (int method : new int[] { 9, 10 }) {
			pick(method);
			ListView items = (ListView) view(picker, "purchase_items");
			for (int row = 0; row < amounts().getCount(); row++) {
				assertNotNull(amounts().getView(row, null, items));
			}
		}
	}

	@Test
	public void unreachableServerAndRefusedOrdersShowTheirTips() {
		installPlayServices();
		// Expected tip key per method index; the GV page, 6, toasts a fixed English text instead,
		// and MOL pages 9 and 10 use ensure_network.
		String[] unreachable = { "networkError", "networkError", "networkError", "networkError", "networkError", "networkError", null,
				"networkError", "networkError", "ensure_network", "ensure_network" };
		server.stop();
		for (int method = 0; method < unreachable.length; method++) {
			ShadowToast.reset();
			pick(method);
			buy(0);
			String expected = unreachable[method] == null ? "network error,initial order failed" : tip(unreachable[method]);
			assertEquals("method " + method, expected, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void refusedOrdersShowInitialOrderFailed() {
		installPlayServices();
		Xinyd.XYD_USER_ENTITY.setUser_id("nobody");
		for (int method = 0; method < 11; method++) {
			ShadowToast.reset();
			pick(method);
			buy(0);
			// GV, method 6, toasts "initial order failed" and "error 5" run together; each other
			// method shows the initial_order_failed tip.
			String expected = method == 6 ? "initial order failederror 5" : tip("initial_order_failed");
			assertEquals("method " + method, expected, ShadowToast.getTextOfLatestToast());
		}
		assertEquals(0, server.orderCount());
	}
}
