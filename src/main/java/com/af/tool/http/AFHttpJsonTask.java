/*
 * Turns a string task's outcome into a JSON callback: a successful body is parsed into a
 * JSONObject and passed on, a parse failure reports code -3, and other failures pass their code
 * along with whatever object is already held.
 */
package com.af.tool.http;

import com.af.tool.json.AFJsonTool;

import org.json.JSONObject;

public abstract class AFHttpJsonTask extends AFHttpStringTask {
	
	
	protected JSONObject m_jsonObject = null;
	
	
	public AFHttpJsonTask() {
		super();
	}
	
	
	public abstract void didHttpTaskFinish(boolean isSuccess, int nResultCode, JSONObject json);
	
	@Override
	public void didHttpTaskFinish(boolean isSuccess, int nResultCode, String result) {
		if (isSuccess) {
			AFJsonTool jsonTool = new AFJsonTool();
			boolean bres = jsonTool.parse(result);
			if (!bres) {
				// json format error
				this.didHttpTaskFinish(false, -3, m_jsonObject);
			} else {
				m_jsonObject = jsonTool.getRoot();
				this.didHttpTaskFinish(true, 0, m_jsonObject);
			}
		} else {
			this.didHttpTaskFinish(false, nResultCode, m_jsonObject);
		}
	}
}
