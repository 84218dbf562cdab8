/*
 * Drives the AFHttpCenter task queue against the server that SdkTest provides. Every task callback
 * goes through finished, which records the result code, whether it ran on the main looper, and the
 * value. runTask clears the result, starts the task and waits until a value arrives. The one test
 * chains a guest login, fetches an order's initial_res page first as text and then as JSON, and
 * ends with a login by email and password.
 */
package com.af.tool.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bravalio.platform.android.SdkTest;
import com.bravalio.platform.android.Xinyd;

import org.json.JSONObject;
import org.junit.Test;

/** Tasks queued on the HTTP center report back on the main thread, as text and as JSON. */
public class AFHttpTaskTest extends SdkTest {
	private Object result;
	private int code;
	private boolean onMainThread;

	private AFHttpJsonTask jsonTask(String url) {
		AFHttpJsonTask task = new AFHttpJsonTask() {
			@Override
			public void didHttpTaskFinish(boolean isSuccess, int nResultCode, JSONObject json) {
				// A null JSON becomes the marker none, so runTask's wait for a non-null result
				// still ends when parsing fails.
				finished(nResultCode, json == null ? "none" : json);
			}
		};
		task.setBaseUrl(url);
		return task;
	}

	private void finished(int nResultCode, Object value) {
		code = nResultCode;
		// Captured inside the callback, so the assertion checks the thread the task reported on.
		onMainThread = Looper.myLooper() == Looper.getMainLooper();
		result = value;
	}

	private void runTask(AFHttpTask task) throws InterruptedException {
		// Cleared first; otherwise the previous task's value would end the wait at once.
		result = null;
		AFHttpCenter.getInstance().init();
		task.executeAsyn();
		waitFor(() -> result != null);
	}

	@Test
	public void queuedTasksReplyAsJsonAndTextAndReportMalformedJson() throws Exception {
		AFHttpJsonTask guest = jsonTask(Xinyd.LOGIN_URL);
		guest.setTaskType(AFHttpTask.AFHttpTaskType.AFPostFormTask);
		guest.addParam("mid", 65476);
		guest.addParam("app_id", "app1");
		runTask(guest);
		assertEquals(0, code);
		assertTrue(onMainThread);
		JSONObject account = (JSONObject) result;
		assertEquals(0, account.getInt("error_code"));

		signedIn("page.player");
		String page = new JSONObject(Xinyd.get_order_web(1, 1, 1, 10000, "IDR", 1, 2, 1, 120)).getString("initial_res");
		AFHttpStringTask text = new AFHttpStringTask() {
			@Override
			public void didHttpTaskFinish(boolean isSuccess, int nResultCode, String body) {
				finished(nResultCode, body);
			}
		};
		text.setBaseUrl(page);
		runTask(text);
		assertEquals(0, code);
		// The page must show the ordered amount as a double followed by the currency name: 10000
		// becomes 10000.0 IDR.
		assertTrue(((String) result).contains("10000.0 IDR"));

		runTask(jsonTask(page));
		// The same page read as JSON cannot be parsed, so the code is -3 and the callback receives
		// null.
		assertEquals(-3, code);
		assertEquals("none", result);

		// The account has to exist on the server before the form login can return its login_email.
		serverAccount("Budi Santoso", "secret1");
		AFHttpJsonTask logIn = jsonTask(Xinyd.LOGIN_URL);
		logIn.addParam("mid", 65477);
		logIn.addParam("login_email", "Budi Santoso");
		logIn.addParam("password", "secret1");
		runTask(logIn);
		assertEquals("Budi Santoso", ((JSONObject) result).getString("login_email"));
	}
}
