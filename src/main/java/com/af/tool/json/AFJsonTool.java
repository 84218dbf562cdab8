/*
 * Parses a JSON object string and reads typed values from org.json objects without throwing. parse
 * stores the root for getRoot, and each static getter returns null or the caller's default when
 * its source or name is null or the lookup fails, printing the JSONException's stack trace.
 */
package com.af.tool.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AFJsonTool {
	protected JSONObject m_json;
	
	public AFJsonTool() {
	}
	
	/**
	 * Returns false for text that is not a JSON object, such as an array; a failed parse leaves
	 * any earlier root in place.
	 */
	public boolean parse(String json) {
		try {
			m_json = new JSONObject(json);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public JSONObject getRoot() {
		return m_json;
	}
	
	public static JSONObject getObject(JSONObject jsonSource, String attributeName) {
		JSONObject ret = null;
		if (null != jsonSource && null != attributeName) {
			try {
				ret = jsonSource.getJSONObject(attributeName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public static JSONArray getArray(JSONObject jsonSource, String attributeName) {
		JSONArray ret = null;
		if (null != jsonSource && null != attributeName) {
			try {
				ret = jsonSource.getJSONArray(attributeName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * A pos out of range, or an element that is not an object, yields null.
	 */
	public static JSONObject arrayAt(JSONArray jsonArray, int pos) {
		JSONObject ret = null;
		if (null != jsonArray) {
			try {
				ret = jsonArray.getJSONObject(pos);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * getInt coerces numbers and numeric strings, e.g. "12" gives 12 and 12.7 gives 12; a missing
	 * or non-numeric value keeps nDefault.
	 */
	public static int intAttribute(JSONObject json, String name, int nDefault) {
		int nValue = nDefault;
		if (null != json && null != name) {
			try {
				nValue = json.getInt(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return nValue;
	}
	
	public static boolean boolAttribute(JSONObject json, String name, boolean bDefault) {
		boolean bValue = bDefault;
		if (null != json && null != name) {
			try {
				bValue = json.getBoolean(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bValue;
	}
	
	public static double doubleAttribute(JSONObject json, String name, double dDefault) {
		double dValue = dDefault;
		if (null != json && null != name) {
			try {
				dValue = json.getDouble(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dValue;
	}
	
	public static long longAttribute(JSONObject json, String name, long lDefault) {
		long lValue = lDefault;
		if (null != json && null != name) {
			try {
				lValue = json.getLong(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lValue;
	}
	
	/**
	 * getString turns non-string values into text, e.g. 5 gives "5", so only a missing key falls
	 * back to strDefault.
	 */
	public static String textAttribute(JSONObject json, String name, String strDefault) {
		String strValue = strDefault;
		if (null != json && null != name) {
			try {
				String strV = json.getString(name);
				if (null != strV) {
					strValue = strV;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strValue;
	}
}
