/*
 * Wraps the SQLite database opened by XinydDBHelper behind one shared instance. Sign-in accounts
 * go in the user table and created orders in the pay_order table. All public instance methods are
 * synchronized on that instance, so calls from different threads run one at a time, and the helper
 * supplies the database on each call. Account rows map field by field to and from XinydUser, while
 * orders are only inserted here.
 */
package com.bravalio.platform.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravalio.platform.android.model.Order;
import com.bravalio.platform.android.model.XinydUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The one access point to the local database of XinydDBHelper: the stored accounts and the orders.
 */
public class XinydDBManager {
	/**
	 * The shared instance, replaced by getInstance when it was built on a different application
	 * context.
	 */
	private static XinydDBManager instance;
	private final Context context;
	private final XinydDBHelper helper;

	private XinydDBManager(Context context) {
		this.context = context;
		helper = new XinydDBHelper(context);
	}

	/**
	 * Keys the instance on the application context rather than the caller's, so an activity passed
	 * in is never held. If the stored instance belongs to another application context, a new
	 * manager and helper replace it.
	 */
	public static synchronized XinydDBManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new XinydDBManager(app);
		}
		return instance;
	}

	/** Stores every column of the user table; an account already stored under its uid is replaced. */
	public synchronized void add_user(XinydUser user) {
		ContentValues values = new ContentValues();
		values.put("user_id", user.getUser_id());
		values.put("login_email", user.getLogin_email());
		values.put("QQWSID", user.getQQWSID());
		values.put("QQWUID", user.getQQWUID());
		values.put("QQWUNAME", user.getQQWUNAME());
		values.put("QQWTOKEN", user.getQQWTOKEN());
		values.put("unique_flag", user.getUnique_flag());
		values.put("anonymous", user.getAnonymous());
		values.put("show", user.getShow());
		values.put("password", user.getPassword());
		values.put("tp_data", user.getTp_data());
		values.put("tp_user_id", user.getTp_user_id());
		values.put("last_login", user.getLast_login());
		// CONFLICT_REPLACE deletes the row that conflicts on a unique constraint and inserts the
		// new one, so re-adding an account refreshes it instead of failing. The new row gets a new
		// _id, which moves it ahead in query_users' tie-break. Which columns are unique is set in
		// XinydDBHelper.
		helper.getWritableDatabase().insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void delete_user(String uid) {
		// An unknown uid deletes no rows and raises nothing.
		helper.getWritableDatabase().delete("user", "user_id = ?", new String[] { uid });
	}

	/** The stored account with this uid, or null. */
	public synchronized XinydUser get_user_by_id(String uid) {
		List<XinydUser> users = query_users("user_id = ?", new String[] { uid });
		// Takes the first row in query_users order, so if several rows share the uid, the one with
		// the latest last_login wins.
		return users.isEmpty() ? null : users.get(0);
	}

	/** Every stored account, newest login first. */
	public synchronized List<XinydUser> get_users() {
		return query_users(null, null);
	}

	/**
	 * Shared reader for both lookups: a null where and null args read the whole table. Rows sort
	 * by last_login descending, and equal timestamps fall back to the higher _id, which is the row
	 * inserted later.
	 */
	private List<XinydUser> query_users(String where, String[] args) {
		List<XinydUser> users = new ArrayList<XinydUser>();
		Cursor cursor = helper.getReadableDatabase().query("user", null, where, args, null, null, "last_login DESC, _id DESC");
		try {
			while (cursor.moveToNext()) {
				XinydUser user = new XinydUser();
				// getColumnIndexOrThrow turns a missing column into an IllegalArgumentException
				// instead of a silent -1 index.
				user.setUser_id(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
				user.setLogin_email(cursor.getString(cursor.getColumnIndexOrThrow("login_email")));
				user.setQQWSID(cursor.getString(cursor.getColumnIndexOrThrow("QQWSID")));
				user.setQQWUID(cursor.getString(cursor.getColumnIndexOrThrow("QQWUID")));
				user.setQQWUNAME(cursor.getString(cursor.getColumnIndexOrThrow("QQWUNAME")));
				user.setQQWTOKEN(cursor.getString(cursor.getColumnIndexOrThrow("QQWTOKEN")));
				user.setUnique_flag(cursor.getString(cursor.getColumnIndexOrThrow("unique_flag")));
				user.setAnonymous(cursor.getInt(cursor.getColumnIndexOrThrow("anonymous")));
				user.setShow(cursor.getInt(cursor.getColumnIndexOrThrow("show")));
				user.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("password")));
				user.setTp_data(cursor.getString(cursor.getColumnIndexOrThrow("tp_data")));
				user.setTp_user_id(cursor.getString(cursor.getColumnIndexOrThrow("tp_user_id")));
				user.setLast_login(cursor.getLong(cursor.getColumnIndexOrThrow("last_login")));
				users.add(user);
			}
		} finally {
			// Closed in finally so a failing column lookup does not leave the cursor open.
			cursor.close();
		}
		return users;
	}

	public synchronized void add_order(Order order) {
		ContentValues values = new ContentValues();
		values.put("user_id", order.getUser_id());
		// New orders start with get_payment 0 and an empty tradeseq; only the user, exchange,
		// order_sn and amount come from the Order.
		values.put("get_payment", 0);
		values.put("exchange", order.getExchange());
		values.put("order_sn", order.getOrder_sn());
		values.put("tradeseq", "");
		values.put("pay_amount", order.getPay_amount());
		// A plain insert: unlike add_user, a conflicting row is not replaced.
		// SQLiteDatabase.insert reports a constraint failure by returning -1 rather than throwing.
		helper.getWritableDatabase().insert("pay_order", null, values);
	}
}
