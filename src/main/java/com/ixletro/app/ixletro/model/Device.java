package com.ixletro.app.ixletro.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixletro.app.ixletro.Global;

import java.util.ArrayList;
import java.util.List;

/** A row of the local device table: a channel id (ip) and the name the user gave it (user). */
public class Device {
    public static final String TABLE = "tb_device";

    private String ip;
    private String user;

    public Device() {
    }

    public Device(String ip, String user) {
        this.ip = ip;
        this.user = user;
    }

    public String getIp() {
        return ip;
    }

    public String getUser() {
        return user;
    }

    /** Every stored row; empty when there is none or no database. */
    public static List<Device> findAll() {
        List<Device> list = new ArrayList<>();
        SQLiteDatabase db = Global.m_db == null ? null : Global.m_db.getReadableDatabase();
        if (db == null) {
            return list;
        }
        try (Cursor c = db.rawQuery("select ip, user from " + TABLE, null)) {
            while (c.moveToNext()) {
                list.add(new Device(c.getString(0), c.getString(1)));
            }
        }
        return list;
    }
}
