/*
 * Creates and seeds a local SQLite lookup database of payment categories, the payment ways under
 * each category, and the service codes with their prices for some of those ways. SQLiteOpenHelper
 * calls onCreate once, when the file has no schema yet. onCreate builds the three tables and fills
 * them with fixed rows. The tables link only by matching numbers: ways.type_id holds a types_id,
 * and ids.way_id holds a ways_id.
 */
package com.bravalio.platform.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper stores the caller's version in the file and runs onCreate only for a file
 * without a schema, so changes to the seed rows below reach only newly created database files.
 */
public class MyCardDBHelper extends SQLiteOpenHelper {
    /**
     * All instances share this one file in the app's databases directory, whatever version they
     * are given.
     */
    private static final String DB_NAME = "mycard_pay_way.db";

    /**
     * The caller chooses the schema version; SQLiteOpenHelper rejects values below 1, and the null
     * factory means default cursors are used.
     */
    public MyCardDBHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The INSERTs below list no column names, so each value lands by position and the column
        // order here must stay in step with them.
        db.execSQL("CREATE TABLE payment_service_types (" +
                        "types_id PRIMARY KEY NOT NULL," +
                        "types_name VARCHAR(30) NOT NULL" +
                ");"

        );
        // type_id holds a types_id value, but no foreign key is declared, so SQLite accepts any
        // integer here.
        db.execSQL("CREATE TABLE payment_service_ways ("+
                "ways_id INTEGER PRIMARY KEY NOT NULL,"+
                "ways_name VARCHAR(50) NOT NULL,"+
                "type_id INTEGER NOT NULL"+
                ");"
        );
        // service_id is the 10-character code that each seeded row supplies, and way_id holds the
        // ways_id that the code belongs to.
        db.execSQL("CREATE TABLE payment_service_ids (" +
                "service_id CHAR(10) PRIMARY KEY NOT NULL," +
                "price INTEGER NOT NULL," +
                "way_id INTEGER NOT NULL" +
                ");"
        );
        db.execSQL("DELETE FROM payment_service_types;");
        db.execSQL("DELETE FROM payment_service_ways;");
        db.execSQL("DELETE FROM payment_service_ids;");
        // Five categories with ids 1 to 5; a repeated primary key would throw and abort onCreate,
        // and SQLiteOpenHelper then rolls back the whole creation.
        db.execSQL("INSERT INTO payment_service_types VALUES (1,'手機');");
        db.execSQL("INSERT INTO payment_service_types VALUES (2,'市話');");
        db.execSQL("INSERT INTO payment_service_types VALUES (3,'信用卡');");
        db.execSQL("INSERT INTO payment_service_types VALUES (4,'ADSL');");
        db.execSQL("INSERT INTO payment_service_types VALUES (5,'WebATM');");
        // Way ids follow the pattern category × 100 + n: 101–105 fall under category 1, 201 under
        // 2, 301 under 3, 401–402 under 4 and 501–515 under 5; for example, 503 sits under
        // category 5.
        db.execSQL("INSERT INTO payment_service_ways VALUES (101,'中華電信',1);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (102,'台灣大哥大電信',1);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (103,'亞太電信',1);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (104,'威寶電信',1);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (105,'遠傳電信',1);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (201,'中華電信市內電話輕鬆付',2);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (301,'台灣地區信用卡付款(3D驗證)',3);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (401,'Seednet',4);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (402,'中華電信HiNet',4);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (501,'玉山銀行',5);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (502,'中華郵政',5);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (503,'華南銀行',5);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (504,'國泰世華',5);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (505,'台灣銀行',5);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (506,'土地銀行',5);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (507,'第一銀行',5);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (508,'台新銀行',5);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (509,'中國信託',5);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (510,'彰化銀行',5);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (511,'新光銀行',5);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (512,'上海銀行',5);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (513,'台北富邦',5);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (514,'兆豐銀行',5);");
        db.execSQL("INSERT INTO payment_service_ways VALUES (515,'合作金庫',5);");
        // Only ways 401, 506, 509 and 512 get service codes, each as a ladder of prices; way 401
        // has nine tiers from 50 to 2000.
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248375',50,401);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248376',150,401);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248377',300,401);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248378',350,401);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248379',400,401);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248380',450,401);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248381',500,401);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248382',1000,401);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248383',2000,401);");
        // Ways 506, 509 and 512 have ten tiers each, since they add a 1150 tier that 401 lacks.
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248444',50,506);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248445',150,506);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248446',300,506);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248447',350,506);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248448',400,506);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248449',450,506);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248450',500,506);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248451',1000,506);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248452',1150,506);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248453',2000,506);");
        // Finding a code means matching both way_id and price: way 509 at price 1000 yields
        // 'SPS0248411'.
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248404',50,509);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248405',150,509);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248406',300,509);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248407',350,509);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248408',400,509);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248409',450,509);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248410',500,509);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248411',1000,509);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248412',1150,509);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248413',2000,509);");
        // Last ladder in the seed; no other ways get codes, so a query for any other way_id
        // returns no rows.
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248464',50,512);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248465',150,512);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248466',300,512);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248467',350,512);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248468',400,512);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248469',450,512);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248470',500,512);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248471',1000,512);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248472',1150,512);");
        db.execSQL("INSERT INTO payment_service_ids VALUES ('SPS0248473',2000,512);");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
