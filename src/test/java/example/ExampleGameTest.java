/*
 * Runs ExampleGame against PlatformServer as a player would. It taps guest on the Navigate screen
 * the game opened and waits for the game's next activity, the picker started from the login
 * callback. It then prints each method's point form and checks there are eleven methods.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bravalio.platform.android.Navigate;
import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.SdkTest;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.model.Payment_method;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Runs the example game against the server stand-in, playing the player's part: guest play. */
public class ExampleGameTest extends SdkTest {
	@Test
	public void exampleGameSignsInAndOpensThePicker() throws Exception {
		ExampleGame game = Robolectric.buildActivity(ExampleGame.class,
				new Intent().putExtra("server", server.url())).setup().get();
		Navigate navigate = next(game, Navigate.class);
		navigate.findViewById(navigate.getResources().getIdentifier("guest", "id", Xinyd.PACKAGE_NAME)).performClick();
		// peekNextStartedActivity leaves the intent in place, so next can still take it once
		// waitFor sees it.
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		PurchaseActivity picker = next(game, PurchaseActivity.class);
		ListView payments = (ListView) picker.findViewById(picker.getResources().getIdentifier("payments", "id", Xinyd.PACKAGE_NAME));
		StringBuilder shown = new StringBuilder("payment list:");
		for (int i = 0; i < payments.getAdapter().getCount(); i++) {
			shown.append(' ').append(((Payment_method) payments.getAdapter().getItem(i)).getPoint_form());
		}
		System.out.println(shown);
		assertEquals(11, payments.getAdapter().getCount());
		// ExampleGame's init sets server id 1, replacing the 7 that SdkTest's setup passed.
		assertEquals(1, Xinyd.SERVER_ID);
	}
}
