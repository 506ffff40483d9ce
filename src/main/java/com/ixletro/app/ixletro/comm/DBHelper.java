package com.ixletro.app.ixletro.comm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: tb_wifideviceinfo (a Wi-Fi camera's device info by its uid) and
 * tb_device (the names given to NVR channels, model.Device).
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ixletro.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists tb_wifideviceinfo (camera_uid text primary key, dev_info text)");
        db.execSQL("create table if not exists tb_device (ip text primary key, user text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
