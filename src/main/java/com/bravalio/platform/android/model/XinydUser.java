/*
 * Mutable user record holding identity, session and third-party login strings, plus two int flags
 * and a last-login value, each with a plain getter and setter. String fields start as empty
 * strings rather than null, so a fresh instance can be read without null checks.
 */
package com.bravalio.platform.android.model;

public class XinydUser {

	/**
	 * Setters store whatever they receive, including null, so the empty-string defaults hold only
	 * until a setter runs.
	 */
	private String user_id = "";
	//登录邮箱
	private String login_email = "";
	//用户唯一标识
	private String unique_flag = "";

	//Session 的ID
	private String QQWSID = "";
	//用户ID
	private String QQWUID = "";
	//用户名
	private String QQWUNAME = "";
	//用户登陆Token
	private String QQWTOKEN = "";
	/**
	 * Both int flags start at 1, and their setters accept any int without a range check.
	 */
	private int anonymous = 1;
	private int show = 1;
	/**
	 * Stored exactly as passed to setPassword.
	 */
	private String password = "";
	private String tp_user_id="";
	private String tp_data = "";
	/**
	 * Boxed Long starting at 0L; unlike the primitive fields, setLast_login accepts null, and
	 * unboxing getLast_login's result then throws.
	 */
	private Long last_login = 0L;

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getAnonymous() {
		return anonymous;
	}
	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}

	public String getLogin_email() {
		return login_email;
	}

	public void setLogin_email(String login_email) {
		this.login_email = login_email;
	}

	public String getUnique_flag() {
		return unique_flag;
	}

	public void setUnique_flag(String unique_flag) {
		this.unique_flag = unique_flag;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public void setPassword(String login_password) {
		this.password = login_password;
	}

	public String getPassword() {
		return password;
	}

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

	public String getTp_user_id() {
		return tp_user_id;
	}

	public void setTp_user_id(String tp_user_id) {
		this.tp_user_id = tp_user_id;
	}

	public String getTp_data() {
		return tp_data;
	}

	public void setTp_data(String tp_data) {
		this.tp_data = tp_data;
	}

	public Long getLast_login() {
		return last_login;
	}

	public void setLast_login(Long last_login) {
		this.last_login = last_login;
	}

}
