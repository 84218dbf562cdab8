/*
 * Delivers each finished HTTP task on the handler's own thread: every finish message pops one task
 * from the center's finished queue and calls its completion callback.
 */
package com.af.tool.http;

import android.os.Handler;
import android.os.Message;

public class AFHttpCenterHandler extends Handler {
	public static final int OneHttpTaskFinish = 1;
	
	public void sendTaskFinishMessage() {
		Message msg = new Message();
		msg.what = OneHttpTaskFinish;
		this.sendMessage(msg);
	}
	
	public void handleMessage(Message msg) {
		if (OneHttpTaskFinish == msg.what) {
			AFHttpTask task = AFHttpCenter.getInstance().popFinishTask();
			if (task != null) {
				task.didHttpTaskFinish();
			}
		}
	}
}
