/*
 * Runs a task's HTTP request synchronously with a new Apache HttpClient and records success, a
 * result code and the body text for a later callback. executeTask picks GET, form POST or raw
 * string POST by the task type, and each path ends in executeRequest, which stores the outcome
 * through setHttpResultParams. didHttpTaskFinish then hands the stored values to the subclass's
 * three-argument callback, so executeTask must run before it.
 */
package com.af.tool.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public abstract class AFHttpStringTask extends AFHttpTask {
	protected boolean m_isTaskSuccess = false;
	/**
	 * Result codes are 0 on HTTP 200, the HTTP status on other responses, -1 on a protocol error
	 * or an unencodable post string, and -2 on an I/O error; the code stays -1 if no request ran.
	 */
	protected int m_nResultCode = -1;
	protected String m_result = null;
	protected String m_postString = null;
	
	public AFHttpStringTask() {
	}
	
	public void executeGetTask() {
		String url = toGetUrl();
		HttpGet httpRequest = new HttpGet(url);
		executeRequest(httpRequest);
	}
	
	public void setPostString(String post) {
		m_postString = post;
	}
	
	public void executePostFormTask() {
		HttpPost httpRequest = new HttpPost(m_baseUrl);
		Set<String> keys = m_mapParams.keySet();
		Iterator<String> iterKey = keys.iterator();
		List<NameValuePair> params = null;
		while (iterKey.hasNext()) {
			if (null == params) {
				params = new ArrayList<NameValuePair>();
			}
			
			String key = iterKey.next();
			String value = m_mapParams.get(key);
			
			BasicNameValuePair par = new BasicNameValuePair(key, value);
			params.add(par);
		}
		
		UrlEncodedFormEntity postEntry;
		// params is created only with the first key, so an empty parameter map leaves it null and
		// no request is sent, which keeps the default failure result.
		if (null != params) {
			try {
				postEntry = new UrlEncodedFormEntity(params);
				httpRequest.setEntity(postEntry);
				executeRequest(httpRequest);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void executePostStringTask() {
		HttpPost httpRequest = new HttpPost(m_baseUrl);
		try {
			StringEntity stringEntry = new StringEntity(m_postString);
			httpRequest.setEntity(stringEntry);
			executeRequest(httpRequest);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			setHttpResultParams(false, -1, null);
		}
	}
	
	protected void executeRequest(HttpUriRequest httpRequest) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			//check response code
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Only status 200 counts as success and reads the whole body as text; any other
			// status, including other 2xx codes, is stored as the result code with no body.
			if (statusCode == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				setHttpResultParams(true, 0, result);
			} else {
				setHttpResultParams(false, statusCode, null);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			setHttpResultParams(false, -1, null);
		} catch (IOException e) {
			e.printStackTrace();
			setHttpResultParams(false, -2, null);
		}
	}
	
	@Override
	public void executeTask() {
		// An AFPostFileTask type matches no branch, so nothing is sent and the default failure
		// values stay.
		if (AFHttpTask.AFHttpTaskType.AFGetTask == m_type) {
			executeGetTask();
		} else if (AFHttpTask.AFHttpTaskType.AFPostFormTask == m_type) {
			executePostFormTask();
		} else if (AFHttpTask.AFHttpTaskType.AFPostStringTask == m_type) {
			executePostStringTask();
		}
	}
	
	@Override
	public void didHttpTaskFinish() {
		didHttpTaskFinish(m_isTaskSuccess, m_nResultCode, m_result);
	}
	
	public abstract void didHttpTaskFinish(boolean isSuccess, int nResultCode, String result);
	
	/**
	 * Called by executeRequest on the worker thread; the handler's callback reads these fields
	 * afterwards.
	 */
	public void setHttpResultParams(boolean isSuccess, int nResultCode, String content) {
		m_isTaskSuccess = isSuccess;
		m_nResultCode = nResultCode;
		m_result = content;
	}
}
