/*
 * Mutable holder for four session strings, each with a plain getter and setter; no field is
 * initialized, so each getter returns null until its setter runs.
 */
package com.bravalio.platform.android.model;

public class UserSession {
	
	private String QQWSID;
	private String QQWUID;
	private String QQWUNAME;
	private String QQWTOKEN;

	public String getQQWSID() {
		return QQWSID;
	}
	public void setQQWSID(String qQWSID) {
		QQWSID = qQWSID;
	}
	public String getQQWUID() {
		return QQWUID;
	}
	public void setQQWUID(String qQWUID) {
		QQWUID = qQWUID;
	}
	public String getQQWUNAME() {
		return QQWUNAME;
	}
	public void setQQWUNAME(String qQWUNAME) {
		QQWUNAME = qQWUNAME;
	}
	
	public String getQQWTOKEN() {
		return QQWTOKEN;
	}
	public void setQQWTOKEN(String qQWTOKEN) {
		QQWTOKEN = qQWTOKEN;
	}
	
}
