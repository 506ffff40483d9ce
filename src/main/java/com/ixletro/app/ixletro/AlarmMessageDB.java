/*
 * Keeps received device alarms in one SQLite table. addAlarmMessage turns an SDK alarm record into
 * a row, and getAlarmMessage pages rows back into records for a set of devices. Delete and update
 * find rows by the key that keyArgs builds from a list message. Every public method is
 * synchronized on the helper, so calls from different threads run one at a time.
 */
package com.ixletro.app.ixletro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixletro.app.ixletro.model.MessageList;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ipc.android.sdk.com.TPS_AlarmInfo_UI;

/**
 * The local alarm store behind Global.m_alarmMessage: alarms received from the devices, paged
 * newest first. An alarm is identified by device id, alarm id and timestamp.
 */
public class AlarmMessageDB extends SQLiteOpenHelper {
    private static final String TB = "tb_alarm_message";
    /**
     * Rows are matched by these three columns and not by id, so every row sharing the triple is
     * affected. keyArgs must supply the values in this order.
     */
    private static final String KEY = "dev_id=? AND alarm_id=? AND timestamp=?";

    public AlarmMessageDB(Context ctx) {
        super(ctx, "alarm_message.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TB + " (id INTEGER PRIMARY KEY AUTOINCREMENT, dev_id TEXT, alarm_id INTEGER,"
                + " timestamp INTEGER, type INTEGER, alarm_desc TEXT, image TEXT, video TEXT, readed INTEGER, duration INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long addAlarmMessage(TPS_AlarmInfo_UI info) {
        ContentValues cv = new ContentValues();
        // Device id and description arrive as byte arrays; trim strips trailing NUL and space
        // padding.
        cv.put("dev_id", new String(info.getSzDevId(), StandardCharsets.UTF_8).trim());
        cv.put("alarm_id", info.getnAlarmId());
        cv.put("timestamp", info.getnTimestamp());
        cv.put("type", info.getnType());
        cv.put("alarm_desc", new String(info.getSzDesc(), StandardCharsets.UTF_8).trim());
        cv.put("image", info.getSzAttachmentImage());
        cv.put("video", info.getSzAttachmentVideo());
        cv.put("readed", info.getnIsRaise());
        cv.put("duration", info.getnDuration());
        // Returns the new row id, or -1 on failure, which Global checks before counting.
        return getWritableDatabase().insert(TB, null, cv);
    }

    public synchronized long getAlarmCounts() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TB);
    }

    public synchronized void clearAlarmMessage() {
        getWritableDatabase().delete(TB, null, null);
    }

    public synchronized long deleteAlarmMessage(MessageList.Message msg) {
        return getWritableDatabase().delete(TB, KEY, keyArgs(msg));
    }

    public synchronized long updateAlarmMessage(MessageList.Message msg) {
        ContentValues cv = new ContentValues();
        cv.put("readed", msg.m_readed);
        return getWritableDatabase().update(TB, cv, KEY, keyArgs(msg));
    }

    /** Alarms of the given devices, newest first, count of them from offset. */
    public synchronized List<TPS_AlarmInfo_UI> getAlarmMessage(List<String> devIds, int count, int offset) {
        List<TPS_AlarmInfo_UI> lst = new ArrayList<TPS_AlarmInfo_UI>();
        // An empty IN () list is not valid SQL, so the method returns early without a query.
        if (devIds.isEmpty() || count <= 0) {
            return lst;
        }
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < devIds.size(); i++) {
            in.append(i == 0 ? "?" : ",?");
        }
        // Ordering by id after timestamp gives ties a fixed order, so paging neither skips nor
        // repeats rows. The limit "offset,count" with offset 20 and count 10 returns rows 21 to
        // 30.
        Cursor c = getReadableDatabase().query(TB, null, "dev_id IN (" + in + ")", devIds.toArray(new String[0]),
                null, null, "timestamp DESC, id DESC", offset + "," + count);
        while (c.moveToNext()) {
            // These indexes follow the CREATE TABLE column order, where 0 is id. Reordering the
            // columns changes what each index reads.
            lst.add(new TPS_AlarmInfo_UI(c.getString(1), c.getString(5), c.getInt(3), c.getLong(2), c.getInt(4),
                    c.getString(6), c.getString(7), c.getInt(8), c.getInt(9)));
        }
        c.close();
        return lst;
    }

    private static String[] keyArgs(MessageList.Message msg) {
        return new String[]{msg.m_dev_id, msg.m_alarm_id, String.valueOf(msg.m_alarm_timestamp)};
    }
}
