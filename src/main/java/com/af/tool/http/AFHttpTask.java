/*
 * Holds one HTTP request's settings (base URL, string parameters, type, tag and extra objects) and
 * builds the GET URL from them. executeAsyn hands the task to AFHttpCenter's queue, whose worker
 * calls the subclass's executeTask and later, through the handler, didHttpTaskFinish.
 */
package com.af.tool.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class AFHttpTask {
	public enum AFHttpTaskType{
		AFGetTask,
		AFPostFormTask,
		AFPostStringTask,
		AFPostFileTask,
	}
	
	protected String m_tag;
	protected HashMap<String, String> m_mapParams = new HashMap<String, String>();
	protected HashMap<String, Object> m_mapOtherInfo;
	protected String m_baseUrl = "";
	protected AFHttpTaskType m_type = AFHttpTaskType.AFGetTask;
	
	public AFHttpTask () {
	}
	
	/**
	 * A null key or value is ignored, so toParamsUrl never encodes a null; a repeated key replaces
	 * the earlier value.
	 */
	public void addParam(String key, String value) {
		if (key != null && value != null) {
			m_mapParams.put(key, value);
		}
	}
	
	/**
	 * The numeric overloads store Java's toString form, e.g. 3 as "3" and 2.5 as "2.5".
	 */
	public void addParam(String key, int num) {
		if (key != null) {
			m_mapParams.put(key, Integer.toString(num));
		}
	}
	
	public void addParam(String key, double num) {
		if (key != null) {
			m_mapParams.put(key, Double.toString(num));
		}
	}
	
	public void addParam(String key, float num) {
		if (key != null) {
			m_mapParams.put(key, Float.toString(num));
		}
	}
	
	public void addParam(String key, long num) {
		if (key != null) {
			m_mapParams.put(key, Long.toString(num));
		}
	}
	
	/**
	 * Joins params as key=value with & in hash map order, each key and value URL-encoded as UTF-8.
	 * For a=1 and b=2 it yields a=1&b=2 or b=2&a=1.
	 */
	public String toParamsUrl() {
		String params = "";
		Set<String> keys = m_mapParams.keySet();
		Iterator<String> iterKey = keys.iterator();
		boolean isFirst = true;
		while (iterKey.hasNext()) {
			if (isFirst) {
				isFirst = false;
			} else {
				params += "&";
			}
			String key = iterKey.next();
			String value = m_mapParams.get(key);
			try {
				params += URLEncoder.encode(key, "UTF-8");
				params += "=";
				params += URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return params;
	}
	
	public String toGetUrl() {
		String url = "";
		String params = toParamsUrl();
		
		if (m_baseUrl != null) {
			url += m_baseUrl;
			if (!params.isEmpty()) {
				//first need ? or &
				int nIndex = m_baseUrl.indexOf("?");
				// With a=1, base /p gives /p?a=1 and base /p?x=0 gives /p?x=0&a=1. Empty params
				// leave the base unchanged, and a null base yields an empty string.
				if (-1 == nIndex) {
					//no found ?
					url += "?";
				} else {
					url += "&";
				}
				url += params;
			}
		}
		return url;
	}
	
	public void setBaseUrl(String baseUrl) {
		m_baseUrl = baseUrl;
	}
	
	public void setTaskType(AFHttpTaskType type) {
		m_type = type;
	}
	
	public void setTag(String tag) {
		m_tag = tag;
	}
	
	public boolean isCurrentTag(String tag) {
		// If either tag is null the result is false, so two untagged tasks never match.
		if (tag == null || m_tag == null) {
			return false;
		} else {
			return m_tag.equals(tag);
		}
	}
	
	public void setOtherInfo(String key, Object obj) {
		// The extra-info map is created on the first set, so getOtherInfo returns null for any key
		// until then.
		if (null == m_mapOtherInfo) {
			m_mapOtherInfo = new HashMap<String, Object>();
		}
		m_mapOtherInfo.put(key, obj);
	}
	
	public Object getOtherInfo(String key) {
		if (null == m_mapOtherInfo) {
			return null;
		} else {
			return m_mapOtherInfo.get(key);
		}
	}
	
	public void executeAsyn() {
		AFHttpCenter.getInstance().exexcuteTask(this);
	}
	
	public abstract void executeTask();
	
	public abstract void didHttpTaskFinish();
}
