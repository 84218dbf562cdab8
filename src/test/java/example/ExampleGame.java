/*
 * Shows the calls a game makes: init with an app id, server id and the server address from the
 * launching intent's "server" extra, then login, and purchase only inside the login callback, so
 * the picker opens once a player is signed in.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.interfaces.OnBuyListener;
import com.bravalio.platform.android.interfaces.OnLoginListener;
import com.bravalio.platform.android.interfaces.OnPurchaseListener;
import com.bravalio.platform.android.model.XinydUser;

/** The game's part, and no more: init with the server's address, sign the player in, then sell. */
public class ExampleGame extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Xinyd.init(this, "example-app", 1, getIntent().getStringExtra("server"));
		Xinyd.login(this, new OnLoginListener() {
			public void onComplete(int code, String msg, XinydUser user) {
				System.out.println("signed in: " + user.getLogin_email() + " (uid " + user.getUser_id() + ")");
				// The buy listener prints the product, order and price the SDK hands over for
				// Google Play billing.
				Xinyd.purchase(ExampleGame.this, 1, new OnPurchaseListener() {
					public void onComplete(int code, String msg) {
						System.out.println("purchase: " + code + " " + msg);
					}
				}, new OnBuyListener() {
					public void onBuy(String productId, String orderId, double price) {
						System.out.println("Google Play billing asked for " + productId + ", order " + orderId + ", " + price);
					}
				});
			}
		});
	}
}
