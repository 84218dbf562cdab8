/*
 * Creates and seeds a local SQLite database holding user accounts, payment orders, a catalogue of
 * payment methods and a table of purchasable amounts. SQLiteOpenHelper calls onCreate only for a
 * new file. onCreate builds the four tables in order and inserts the fixed method and amount rows
 * with bound arguments. Methods and amounts link only through matching pay_type_id and
 * pay_method_id numbers, because no foreign keys are declared.
 */
package com.bravalio.platform.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XinydDBHelper extends SQLiteOpenHelper {
    /**
     * This number is recorded in the file; an existing file at version 1 is handed to onUpgrade
     * instead of onCreate, so it does not get the tables and rows built below.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Every instance opens this same file, which keeps it apart from the other helper's database.
     */
    private static final String DATABASE_NAME = "xinyd_payment.db";

    /**
     * Version and name are fixed here, so callers pass only a Context; the null factory means
     * default cursors are used.
     */
    public XinydDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create user table
        String sql = "CREATE TABLE IF NOT EXISTS user("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id TEXT UNIQUE,"
                + "login_email TEXT,"
                + "QQWSID TEXT,"
                + "QQWUID TEXT,"
                + "QQWUNAME TEXT,"
                + "QQWTOKEN TEXT,"
                + "unique_flag TEXT,"
                + "anonymous INTEGER,"
                + "show INTEGER,"
                + "password TEXT,"
                + "tp_data TEXT,"
                + "tp_user_id TEXT,"
                + "last_login INTEGER" + ")";
        // AUTOINCREMENT keeps _id from ever reusing a deleted row's id. user_id is UNIQUE, so a
        // second row with the same non-NULL user_id fails a plain insert, while SQLite still
        // permits several NULL user_ids.
        db.execSQL(sql);
        // create pay order table
        String sql_pay_record = "CREATE TABLE IF NOT EXISTS pay_order("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "user_id TEXT ,"
                + "get_payment INTEGER," + "exchange REAL,"
                + "order_sn TEXT UNIQUE," + "tradeseq TEXT,"
                + "pay_amount REAL)";
        // order_sn is UNIQUE, so each order number can appear once; user_id is not, so one user
        // can have many orders.
        db.execSQL(sql_pay_record);
        // create pay method table and insert pay method info
        String sql_pay_method = "CREATE TABLE pay_method("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "pay_type_id INTEGER," + "pay_method_id INTEGER,"
                + "point_form TEXT," + "is_use INTEGER," + "method_name TEXT"
                + ")";
        // Unlike the two tables above, this uses plain CREATE TABLE, which is fine only because
        // onCreate runs once per file. A method is identified by the pair (pay_type_id,
        // pay_method_id); for example, type 15 spans methods 1 to 5. Nothing enforces that the
        // pair is unique.
        db.execSQL(sql_pay_method);
        // The Object[] values bind in order to the five placeholders, so the array must follow the
        // column list. SQLite quotes bound strings, so no escaping is needed. Every seeded row
        // sets is_use to 1.
        db.execSQL(
                "insert into pay_method(pay_type_id,pay_method_id,point_form,is_use,method_name) values(?,?,?,?,?)",
                new Object[] { 23, 1, "GooglePlay", 1, "GooglePlay" });
        db.execSQL(
                "insert into pay_method(pay_type_id,pay_method_id,point_form,is_use,method_name) values(?,?,?,?,?)",
                new Object[] { 14, 1, "UniPin", 1, "UniPin" });
        db.execSQL(
                "insert into pay_method(pay_type_id,pay_method_id,point_form,is_use,method_name) values(?,?,?,?,?)",
                new Object[] { 21, 1, "Indosat-Esia", 1, "CodaPay" });
        db.execSQL(
                "insert into pay_method(pay_type_id,pay_method_id,point_form,is_use,method_name) values(?,?,?,?,?)",
                new Object[] { 15, 3, "Voucher-Pulsa", 1, "VoucherPulsa" });
        db.execSQL(
                "insert into pay_method(pay_type_id,pay_method_id,point_form,is_use,method_name) values(?,?,?,?,?)",
                new Object[] { 15, 4, "TelkomselUpoint", 1, "Upoint" });
        db.execSQL(
                "insert into pay_method(pay_type_id,pay_method_id,point_form,is_use,method_name) values(?,?,?,?,?)",
                new Object[] { 15, 5, "ATM-BERSAMA", 1, "Bersama" });
        db.execSQL(
                "insert into pay_method(pay_type_id,pay_method_id,point_form,is_use,method_name) values(?,?,?,?,?)",
                new Object[] { 19, 1, "GudangVoucher", 1, "GV" });
        db.execSQL(
                "insert into pay_method(pay_type_id,pay_method_id,point_form,is_use,method_name) values(?,?,?,?,?)",
                new Object[] { 15, 1, "Smartfren-Sevelin", 1, "SmartSevelin" });
        // This row fills method 2 of type 15, which completes that type's methods 1 to 5 across
        // the inserts above.
        db.execSQL(
                "insert into pay_method(pay_type_id,pay_method_id,point_form,is_use,method_name) values(?,?,?,?,?)",
                new Object[] { 15, 2, "BCA-ATM", 1, "BcaATM" });
        // create pay amount table and insert pay point info
        String sql_pay_amount = "create table pay_amount("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "pay_type_id INTEGER," + "pay_method_id INTEGER,"
                + "currency INTEGER," + "amount REAL," + "total LONG," + "basic LONG," + "extra LONG," + "huodong LONG," + "product_id TEXT," + "type INTEGER"
                + ")";
        // Under SQLite's affinity rules the declared type LONG gives these columns NUMERIC
        // affinity. amount is REAL, so an integer such as 50000 is stored as 50000.0.
        db.execSQL(sql_pay_amount);
        // All seeded rows share pay_type_id 3, pay_method_id 2 and currency 6. In every row total
        // equals amount × 0.0085; for example, 50000 × 0.0085 = 425 and 1000000 × 0.0085 = 8500.
        // basic, extra and huodong are the same in every row.
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] { 3, 2, 6, 50000, 425, 540, 5 , 4, "", 1});
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] { 3, 2, 6, 100000, 850, 540, 5 , 4, "", 1});
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] { 3, 2, 6, 200000, 1700, 540, 5, 4, "", 1 });
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] { 3, 2, 6, 500000, 4250, 540, 5, 4, "", 1 });
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] { 3, 2, 6, 1000000, 8500, 540, 5, 4, "", 1 });
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] { 3, 2, 6, 2000000, 17000, 540, 5, 4, "", 1 });
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] { 3, 2, 6, 3000000, 25500, 540, 5, 4, "", 1 });
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] { 3, 2, 6, 4000000, 34000, 540, 5, 4, "", 1 });
        // This is the largest of the nine ascending tiers: 5000000 × 0.0085 = 42500.
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] { 3, 2, 6, 5000000, 42500, 540, 5, 4, "", 1 });

        // rows without bound values, all columns NULL
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] {});
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] {});
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] {});
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] {});
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] {});
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] {});
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] {});
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] {});
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] {});
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] {});
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] {});
        db.execSQL(
                "insert into pay_amount(pay_type_id,pay_method_id,currency,amount,total,basic,extra,huodong,product_id,type) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] {});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
