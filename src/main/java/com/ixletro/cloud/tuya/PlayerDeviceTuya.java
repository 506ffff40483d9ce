/*
 * Adds replay, alarm-query, DP-parsing and file-upload handling to PlayerDevice for one device,
 * identified by m_devId. Each public replay_* call runs on a new thread and goes to an sd_* or
 * cloud_* method, depending on mIsSdReplay at the moment that thread runs. Date queries first
 * parse a yyyyMMdd string into the shared mQuery* fields; transferRecordInfoListMonth_SD later
 * reads those fields and the month cache to build a per-day mask, which it sends through LibImpl.
 * Alarm paging keeps two date cursors: the mAlarm* fields for one device, and the *ByAlarmFragment
 * fields, which step back by day or month. parseCommandXml unwraps hex-encoded XML from a JSON DP
 * for XmlImpl, and StartUploadFile streams a file in 1024-byte chunks through dpCommonSet.
 */
package com.ixletro.cloud.tuya;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.ixletro.app.ixletro.ui.NvrRecordCloud;
import com.ixletro.cloud.tuya.utils.DateUtils;
import com.ixletro.cloud.tuya.utils.StringUtil;
import com.ixletro.cloud.tuya.utils.TimePieceBean;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerDeviceTuya extends PlayerDevice {
    /**
     * Keyed by the yyyyMM string in mQueryYearMonth; each value lists day-of-month strings, which
     * transferRecordInfoListMonth_SD turns into mask positions.
     */
    protected Map<String, List<String>> mBackDataMonthCache;    // 记录的月份信息
    protected Map<String, List<TimePieceBean>> mBackDataDayCache;    // 记录的日份信息

    /**
     * Holds one of the TUYA_P2P_* values below and starts at TUYA_P2P_INITIAL.
     */
    private int mCameraP2PState = TUYA_P2P_INITIAL;
    public String mDevId;
    /**
     * Checked inside every replay_* worker thread to pick the sd_* or cloud_* branch; false by
     * default, so replay goes to the cloud methods until setSDReplayMode(true) is called.
     */
    private boolean mIsSdReplay = false;
    public boolean mIsPlayRequested = false;// 该标志位是根据 开始播放/停止播放 的异步操作有效
    private boolean mIsCloudReplayRequested = false; // 该标志位是根据 开始回放/停止回放 的异步操作有效

    private static final int TUYA_P2P_INITIAL = 0;
    private static final int TUYA_P2P_CONNECTED = 1;
    private static final int TUYA_P2P_FAILED = 2;

    // 开始回放的类型。 1.实时回放 - 0  2.SD卡回放 - 1
    public static final int TUYA_PLAY_FROM_PREVIEW = 0; // 实时回放
    public static final int TUYA_PLAY_FROM_SD_REPLAY = 1;// SD卡回放
    public static final int TUYA_PLAY_NULL = -1;// 无效值
    /**
     * Takes TUYA_PLAY_FROM_PREVIEW or TUYA_PLAY_FROM_SD_REPLAY while a play is in progress;
     * resetPlayType returns it to TUYA_PLAY_NULL.
     */
    private int mPlayType = TUYA_PLAY_NULL; // 默认值NULL，即无效值

    public static final int MUTE = 0;   //静音
    public static final int UNMUTE = 1; //不静音

    public static final int HD = 0;     //码流 高清
    public static final int SD = 1;     //码流 标清

    public static final int ALARM_TYPE_DETECTION = 0; // 移动侦测告警
    public static final int ALARM_TYPE_CLOUD_STORAGE = 1; // 云存告警

    public static final int ALARM_QUERY_BY_ONE_DEVICE = 0; // 单个设备按下一页、上一页查询告警
    public static final int ALARM_QUERY_BY_ALARM_FRAGMENT = 1; // 告警中心批量设备查询告警

    /**
     * The only JSON key parseCommandXml reads a value from.
     */
    private static final String DP_RAW_231 = "231";
    /**
     * Prefix that parseCommandXml strips before hex decoding, but only when the value starts with
     * it.
     */
    private static final String DP_RAW_231_HEADER = "000";

    private boolean isSpeaking = false;
    private String mEncryptKey = "";
    private String mAuthorityJson = "";
    private String mCurrentStartDayTime = "";
    private String mCurrentEndDayTime = "";

    /**
     * Only logs the device id and the requested type.
     */
    public void play(int playType) {
        Log.d("tuya_tps", m_devId + " play... type:" + playType);
    }

    /**
     * 说明：记录tuya的实时回放。SD回放。云回放的类型
     * @param playType 操作的类型
     */
    private void setPlayType(int playType){
        mPlayType = playType;
    }

    /**
     * 说明：重置 是否请求正在播放 的 标志位 mIsPlayRequested 和 操作的类型 mPlayType
     */
    private void resetPlayType(){
        Log.e("tuya_tps", m_devId + " resetPlayType mIsPlayRequested:" + mIsPlayRequested + " mPlayType:" + mPlayType);
        // Clears the request flag and the type together, so neither one is left describing a play
        // that has ended.
        mIsPlayRequested = false;
        setPlayType(TUYA_PLAY_NULL);
    }

    private void createCameraP2P(){
    }

    /**
     * 4 MiB (1024 * 1024 * 4 = 4,194,304 bytes), allocated once per instance and passed again to
     * each receiveUserData call in the polling loop.
     */
    private final byte[] mP2PBuffer = new byte[1024 * 1024 * 4];

    /**
     * Polls once per second by handing the shared buffer to receiveUserData. The loop leaves only
     * through InterruptedException: an interrupt that arrives during receiveUserData leaves the
     * flag set, so the next sleep throws at once.
     */
    private final Thread mP2PThread = new Thread(new Runnable() {
        @Override
        public void run(){
            while(true){
                try{
                    Thread.sleep(1000);
                    // 循环接收数据
                    receiveUserData(mP2PBuffer);
                } catch (InterruptedException e){
                    e.printStackTrace();
                    break;
                }
            }
        }
    });

    public void registerHomeSdk() {

    }

    public void disconnect() {
       Log.i("tuya_tps", m_devId + " disconnect start...");
    }

    private void connect() {
    }

    private void preview() {
    }

    public void stop() {
    }

    /**
     * The last date passed to replay_start or replay_seek; replay_initial clears it.
     */
    String mReplayTime = "";

    /**
     * On a worker thread, clears the replay time and the per-device alarm date and offset, then
     * sets up the chosen source; the cloud path also asks for storage status once its setup call
     * returns.
     */
    public void replay_initial() {
        Log.d("tuya_tps", m_devId + " replay_initial...");
        new Thread(new Runnable() {

            @Override
            public void run() {
                mReplayTime = "";
                // Chained assignment that sets year, month and day to 0 in one statement.
                mAlarmYear = mAlarmMonth = mAlarmDay = 0;
                mAlarmOffset = 0;
                if (mIsSdReplay) {
                    sd_replay_initial();
                } else {
                    cloud_replay_initial();
                    cloud_replay_getCloudStorageStatus();
                }
            }
        }).start();
    }

    /**
     * Only stores the flag; replay_* calls made afterwards read it when their threads run.
     */
    public void setSDReplayMode(boolean isSdReplay) {
        mIsSdReplay = isSdReplay;
    }

    /**
     * Validates the string with DateUtils.isValidDate and then slices fixed positions: characters
     * 0-4 give the year, 4-6 the month and 6-8 the day. A month of 7 becomes "07" in
     * mQueryYearMonth through %02d, matching the month-cache keys. On false, every mQuery* field
     * keeps its previous value.
     */
    private boolean replay_parseStringToYMD(final String yearMonthDay) {
        if (yearMonthDay == null || !DateUtils.isValidDate(yearMonthDay)) {
            Log.d("tuya_tps", m_devId + " replay_parseStringToYMD... yearMonthDay:" + yearMonthDay + " format error!");
            return false;
        }

        mQueryYearMonthDay = yearMonthDay;
        mQueryYear = Global.StringToInt(mQueryYearMonthDay.substring(0, 4));
        mQueryMonth = Global.StringToInt(mQueryYearMonthDay.substring(4, 6));
        mQueryDay = Global.StringToInt(mQueryYearMonthDay.substring(6, 8));
        mQueryYearMonth = String.format("%04d%02d", mQueryYear, mQueryMonth);

        return true;
    }

    /**
     * mIsAutoQueryByDay is only overwritten after the date parses; an invalid date ends the thread
     * with no notify sent.
     */
    public void replay_queryByMonth(final String yearMonthDay , final boolean isAutoQueryByDay) {
        Log.d("tuya_tps", m_devId + " replay_queryByMonth... yearMonthDay:" + yearMonthDay + " isAutoQueryByDay:" + isAutoQueryByDay);
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (!replay_parseStringToYMD(yearMonthDay)) {
                    return;
                }
                mIsAutoQueryByDay = isAutoQueryByDay;
                if (mIsSdReplay) {
                    sd_replay_queryByMonth();
                } else {
                    cloud_replay_queryByMonth();
                }
            }
        }).start();
    }

    /**
     * The cloud branch receives the raw string, while the SD branch works only from the mQuery*
     * fields that the parse step has just set.
     */
    public void replay_queryByDay(final String yearMonthDay) {
        Log.d("tuya_tps", m_devId + " replay_queryByDay... yearMonthDay:" + yearMonthDay);
        new Thread(new Runnable() {

            @Override
            public void run() {

                if (!replay_parseStringToYMD(yearMonthDay)) {
                    return;
                }

                if (mIsSdReplay) {
                    sd_replay_queryByDay();
                } else {
                    cloud_replay_queryByDay(yearMonthDay);
                }
            }
        }).start();
    }

    /**
     * fromPos is only logged; the cloud branch is always given true.
     */
    public void replay_start(final String date, final boolean fromPos) {
        Log.d("tuya_tps", m_devId + " replay_start... date:" + date + " isEvent:" + fromPos);
        new Thread(new Runnable() {

            @Override
            public void run() {
                mReplayTime = date;
                if (mIsSdReplay) {
                    sd_replay_start(date);
                } else {
                    cloud_replay_start(date, true);
                }
            }
        }).start();
    }

    /**
     * Stop, pause, resume, mute and record each start their own thread, so calls made in quick
     * succession may run in any order.
     */
    public void replay_stop() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mIsSdReplay) {
                    sd_replay_stop();
                } else {
                    cloud_replay_stop();
                }
            }
        }).start();
    }

    public void replay_pause() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mIsSdReplay) {
                    sd_replay_pause();
                } else {
                    cloud_replay_pause();
                }
            }
        }).start();
    }

    public void replay_resume() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mIsSdReplay) {
                    sd_replay_resume();
                } else {
                    cloud_replay_resume();
                }
            }
        }).start();
    }

    /**
     * A seek restarts playback at the new date through the same start methods and updates
     * mReplayTime the same way replay_start does.
     */
    public void replay_seek(final String date) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                mReplayTime = date;
                if (mIsSdReplay) {
                    sd_replay_start(date);
                } else {
                    cloud_replay_start(date, true);
                }
            }
        }).start();
    }

    public void replay_mute(final int option) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mIsSdReplay) {
                    sd_replay_mute(option);
                } else {
                    cloud_replay_mute(option);
                }
            }
        }).start();
    }

    /**
     * In SD mode recording goes through the live record method, and otherwise through
     * cloud_replay_record.
     */
    public void replay_record(final boolean start, final String strPath, final String name) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mIsSdReplay) {
                    record(start, strPath, name);
                } else {
                    cloud_replay_record(start, strPath, name);
                }
            }
        }).start();
    }

    /**
     * Forwards the month result to LibImpl, tagged with this device's id.
     */
    private void replay_month_info_notify(int result, String yearMonth, String monthMask) {
        LibImpl.getInstance().sendCommand_3016(m_devId, result, yearMonth, monthMask);
    }

    /**
     * Forwards the day result to LibImpl, tagged with this device's id.
     */
    private void replay_day_info_notify(int result, String yearMonthDay) {
        LibImpl.getInstance().sendCommand_3001(m_devId, result, yearMonthDay);
    }

    // 按月份生成录像掩码，每天一位，有录像的日期置为'1'
    private void transferRecordInfoListMonth_SD() {
        // Starts as 31 '0' characters, one for each possible day. Day "1" sets index 0 and "31"
        // sets index 30, and out-of-range indexes are skipped. For example, days ["3", "15"] set
        // positions 2 and 14 to '1'.
        StringBuilder monthMask = new StringBuilder("0000000000000000000000000000000");
        List<String> days = mBackDataMonthCache.get(mQueryYearMonth);
        // With no cache entry for the month, it returns without notifying, so no month message is
        // sent for this query. The map itself must already be assigned.
        if (days == null) {
            return;
        }
        for (int i = 0; i < days.size(); i++) {
            Log.i("tuya_tps", m_devId + " transferRecordInfoListMonth_SD:" + days.get(i));
            int index = Global.StringToInt(days.get(i)) - 1;
            if (index >= 0 && index < monthMask.length()) {
                monthMask.setCharAt(index, '1');
            }
        }
        Log.i("tuya_tps", m_devId + " transferRecordInfoListMonth_SD monthMask:" + monthMask);
        // Always reports result 0 together with the month key the mask was built for.
        replay_month_info_notify(0, mQueryYearMonth, monthMask.toString());
    }

    private void transferRecordInfoListMonth_Cloud() {
    }

    private void transferRecordInfoList_Cloud() {
    }

    private void transferRecordInfoList_SD(String yearMonthDay) {
    }

    private void sd_replay_initial() {
    }

    public void sd_replay_queryByMonth() {
    }

    public void sd_replay_queryByDay() {
    }

    public void sd_replay_start(final String date) {
    }

    public void sd_replay_stop() {
    }

    public void sd_replay_pause() {
    }

    public void sd_replay_resume() {
    }

    public void sd_replay_mute(final int option) {
    }

    public void cloud_replay_buyCloudStorage(Context context)
    {
    }

    public void cloud_replay_getCloudStorageStatus()
    {
    }

    /**
     * Defaults to motion detection until alarm_query_by_one_device stores the caller's type.
     */
    private int mAlarmType = ALARM_TYPE_DETECTION;
    private int mAlarmYear;
    private int mAlarmMonth;
    private int mAlarmDay;
    /**
     * Fixed at 20; in this class it only appears in the query log.
     */
    private final int mAlarmLimit = 20;
    private int mAlarmOffset = 0;
    private int mAlarmQueryType = ALARM_QUERY_BY_ONE_DEVICE;

    /**
     * Records the query kind, direction and date for single-device paging and then logs them.
     */
    public void alarm_query_by_one_device(int alarmType, boolean forward, int year, int month, int day) {
        // mAlarmOffset is not reset here; in this class only replay_initial sets it back
        // to 0.
        mAlarmQueryType = ALARM_QUERY_BY_ONE_DEVICE;
        mAlarmType = alarmType;
        mAlarmForward = forward;
        mAlarmYear = year;
        mAlarmMonth = month;
        mAlarmDay = day;

        Log.i("tuya_tps",
                m_devId + " alarm alarm_query_by_one_device... mAlarmYear:" + mAlarmYear + " mAlarmMonth:" + mAlarmMonth + " mAlarmDay:" + mAlarmDay +
                        " mAlarmOffset:" + mAlarmOffset + " mAlarmLimit:" + mAlarmLimit);
    }

    private void alarm_update() {
    }

    /**
     * A year of 0 marks a cursor as unset, and each cursor is filled with today's date on its own.
     * Calendar.MONTH counts from 0, hence the + 1.
     */
    private void alarm_query_default_ymd_initial() {
        if (mAlarmYearByAlarmFragment == 0) {
            Calendar c = Calendar.getInstance();
            mAlarmYearByAlarmFragment = c.get(Calendar.YEAR);
            mAlarmMonthByAlarmFragment = c.get(Calendar.MONTH) + 1;
            mAlarmDayByAlarmFragment = c.get(Calendar.DAY_OF_MONTH);
        }
        if (mAlarmYearByAlarmFragment_forward == 0) {
            Calendar c = Calendar.getInstance();
            mAlarmYearByAlarmFragment_forward = c.get(Calendar.YEAR);
            mAlarmMonthByAlarmFragment_forward = c.get(Calendar.MONTH) + 1;
            mAlarmDayByAlarmFragment_forward = c.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Moves the backward cursor to the closest earlier day in mAlarmDates; if no earlier day
     * exists, it moves to the end of the previous month. It then resets the page offset and
     * queries backward. For example, current day 15 with dates [3, 10, 20] gives 10, because 20 is
     * not earlier and 15 - 10 = 5 is less than 15 - 3 = 12.
     */
    private void alarm_query_default_ymd_go_previous_day() {
        if (mAlarmDates == null) return;

        Log.d("tuya_tps", m_devId + " alarm alarm_query_default_ymd_go_previous_day mAlarmDates.size():" + mAlarmDates.size()
                + " mAlarmDayByAlarmFragment:" + mAlarmDayByAlarmFragment);
        // Starts above any gap possible within one month (at most 30), so any earlier date wins
        // the first comparison.
        int diff = 31;
        int index = -1;
        for (int i = 0; i < mAlarmDates.size(); i++) {
            if (mAlarmDayByAlarmFragment > mAlarmDates.get(i)) {
                int diff_tmp = Math.abs(mAlarmDayByAlarmFragment - mAlarmDates.get(i));
                // <= lets a later index with the same gap replace an earlier one, which only
                // matters for duplicate day values.
                if (diff_tmp <= diff) {
                    diff = diff_tmp;
                    index = i;
                }
            }
        }
        if (index != -1) {
            mAlarmDayByAlarmFragment = mAlarmDates.get(index);
        } else {
            alarm_query_default_ymd_go_previous_ym();
        }

        mAlarmOffsetByAlarmFragment = 0;
        Log.e("tuya_tps", m_devId + " alarm_query_default_ymd_go_previous_day change! year:" + mAlarmYearByAlarmFragment + " month:" + mAlarmMonthByAlarmFragment
                + " day:" + mAlarmDayByAlarmFragment);

        alarm_query_by_alarm_fragment(false);
    }

    /**
     * January wraps to December of the previous year. The day becomes that month's last day from
     * DateUtils.getMaxDaysOfOneMonth, so the whole month lies at or before the cursor.
     */
    private void alarm_query_default_ymd_go_previous_ym() {
        if (mAlarmMonthByAlarmFragment == 1) {
            mAlarmYearByAlarmFragment--;
            mAlarmMonthByAlarmFragment = 12;
        } else {
            mAlarmMonthByAlarmFragment--;
        }
        mAlarmDayByAlarmFragment = DateUtils.getMaxDaysOfOneMonth(mAlarmYearByAlarmFragment, mAlarmMonthByAlarmFragment);
        mAlarmOffsetByAlarmFragment = 0;

        Log.e("tuya_tps", m_devId + " alarm_query_default_ymd_go_previous_ym change! year:" + mAlarmYearByAlarmFragment + " month:" + mAlarmMonthByAlarmFragment
                + " day:" + mAlarmDayByAlarmFragment);

        alarm_query_by_alarm_fragment(false);
    }

    /**
     * Direction of the most recent query; both query entry points overwrite it.
     */
    private boolean mAlarmForward;
    private int mAlarmYearByAlarmFragment;
    private int mAlarmMonthByAlarmFragment;
    private int mAlarmDayByAlarmFragment;
    private int mAlarmOffsetByAlarmFragment = 0;
    /**
     * A separate cursor for forward queries, filled with today's date by
     * alarm_query_default_ymd_initial independently of the backward cursor.
     */
    private int mAlarmYearByAlarmFragment_forward;
    private int mAlarmMonthByAlarmFragment_forward;
    private int mAlarmDayByAlarmFragment_forward;
    /**
     * Cleared by alarm_empty when the empty result goes to MainActivity2.
     */
    public boolean mIsRefreshingAlarmByAlarmFragment = false;
    /**
     * Days of the current cursor month that alarm_query_default_ymd_go_previous_day searches; when
     * it is null, that method returns without moving or querying.
     */
    private List<Integer> mAlarmDates;

    /**
     * Sets the query kind and direction, then fills any unset cursor with today's date before
     * logging the current cursor.
     */
    public void alarm_query_by_alarm_fragment(boolean forward) {
        mAlarmQueryType = ALARM_QUERY_BY_ALARM_FRAGMENT;
        mAlarmForward = forward;
        alarm_query_default_ymd_initial();

        Log.i("tuya_tps", m_devId + " alarm alarm_query_by_alarm_fragment... mAlarmYearByAlarmFragment:" + mAlarmYearByAlarmFragment +
                " mAlarmMonthByAlarmFragment:" + mAlarmMonthByAlarmFragment + " mAlarmDayByAlarmFragment:" + mAlarmDayByAlarmFragment +
                " mAlarmOffsetByAlarmFragment:" + mAlarmOffsetByAlarmFragment + " mAlarmForward:" + mAlarmForward);
    }

    /**
     * Tells at most one screen that the list is empty: NvrRecordCloud if its instance exists,
     * otherwise MainActivity2 with a null list. If neither exists, nothing happens.
     */
    private void alarm_empty() {
        if (NvrRecordCloud.m_this != null) {
            NvrRecordCloud.m_this.completeAlarmListView();
        } else if (MainActivity2.m_this != null) {
            mIsRefreshingAlarmByAlarmFragment = false;
            MainActivity2.m_this.refreshAlarmFragment(null);
        }
    }

    /**
     * Type 0 gives "B", 1 gives "D", and any other value, negatives included, gives "A".
     */
    private String transferRecordType(int type) {
        Log.i("tuya_tps", m_devId + " transferRecordType type:" + type);
        switch (type) {
            case 0:
                return "B";
            case 1:
                return "D";
            default:
                return "A";
        }
    }

    // 将告警类型转换为本地事件类型
    private int transferAlarmType(int type) {
        // 4 gives 34, 5 gives 82, and any other value gives 84.
        switch (type) {
            case 4:
                return 34;
            case 5:
                return 82;
            default:
                return 84;
        }
    }

    private void printAlarmQueryYMDLog() {
        Log.d("tuya_tps", m_devId + " alarm mAlarmForward:" + mAlarmForward + " mAlarmYearByAlarmFragment:" + mAlarmYearByAlarmFragment
                + " mAlarmMonthByAlarmFragment:" + mAlarmMonthByAlarmFragment + " mAlarmDayByAlarmFragment:" + mAlarmDayByAlarmFragment);
        // Logs the forward cursor next to the backward one, so both can be compared in one log
        // read.
        Log.d("tuya_tps", m_devId + " alarm mAlarmForward:" + mAlarmForward + " mAlarmYearByAlarmFragment_forward:" + mAlarmYearByAlarmFragment_forward
                + " mAlarmMonthByAlarmFragment_forward:" + mAlarmMonthByAlarmFragment_forward + " mAlarmDayByAlarmFragment_forward:" + mAlarmDayByAlarmFragment_forward);
    }

    public void alarm_delete(String id) {
    }

    public void alarm_query_by_month(int year, int month) {
    }

    public void cloud_replay_initial() {
    }

    public void cloud_replay_get_mute() {
    }

    public void cloud_replay_queryByMonth() {
    }

    public void cloud_replay_queryByDay(String yearMonthDay) {
    }

    public void cloud_replay_start(final String date, final boolean fromPos) {
    }

    public void cloud_replay_stop() {
    }

    public void cloud_replay_pause() {
    }

    public void cloud_replay_resume() {
    }

    public void cloud_replay_mute(final int option) {
    }

    public void mute(int option) {
    }

    public void speak() {
    }

    public void clarity(int option) {
    }

    public void capture(String fileName) {
    }

    public void record(boolean start, String strPath, String name) {
    }

    public void cloud_replay_record(boolean start, String strPath, String name) {
    }

    public void receiveUserData(byte[] buffer) {
    }

    public void dpCommonSet(String value, boolean option) {
    }

    public void dpCommonSetBoolean(int dpId, boolean value) {
    }

    // 解析设备上报的DP 231数据：十六进制编码的xml，可能带有"000"前缀
    public void parseCommandXml(String json) {
        // Left as "" unless the JSON holds exactly one key and that key is "231". With one key of
        // any other name, getString throws JSONException, which is caught, as is malformed JSON.
        String value = "";
        try {
            JSONObject object = new JSONObject(json);
            if (object.length() == 1) {
                value = object.getString(DP_RAW_231);
            } else {
                // Objects with more than one key, even if they include "231", fall through to the
                // empty check and are dropped.
                Log.i("tuya_tps", m_devId + " parseCommandXml is not single DP_RAW_231");
            }
        } catch (JSONException e) {
            // 非DP 231数据，忽略
        }
        // Covers parse errors, multi-key objects, single keys other than "231", and a "231" value
        // that is itself empty.
        if (value.isEmpty()) {
            return;
        }
        // For example, "000abcd" is decoded from "abcd", while "abcd" is decoded as it is.
        String xml = StringUtil.hexStr2Str(value.startsWith(DP_RAW_231_HEADER) ? value.substring(DP_RAW_231_HEADER.length()) : value);
        Log.i("tuya_tps", m_devId + " parseCommandXml xml:" + xml);
        XmlImpl.ParseXml(m_devId, xml);
    }

    private void handleAlarmDetectionDateSuccess() {
    }

     /**
      * Holds the device through a WeakReference so the queued task does not keep it reachable;
      * get() returns null once the device has been collected.
      */
     private static class UploadFileTask extends AsyncTask<Void, Void, Void>{
        private final WeakReference<PlayerDeviceTuya> reference;

         String filePath;
         /** Set when the file cannot be opened or read; the end message then carries -1. */
         boolean failed;
        public UploadFileTask(PlayerDeviceTuya device,String path) {
            reference  = new WeakReference<>(device);
            filePath = path;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            PlayerDeviceTuya device = reference.get();

            try {

                // A missing or unreadable path throws FileNotFoundException, an IOException, so it
                // lands in the same handler and marks the upload failed.
                FileInputStream fin = new FileInputStream(filePath);
                FileChannel fileChannel = fin.getChannel();

                Log.e("tuya_tps", device.m_devId + " StartUploadFile size:" + fileChannel.size());
                int uploadPos = 0;
                int readSize;
                // Reads the file in UPLOAD_FILE_UNIT_SIZE chunks into the device's audioData. Each
                // chunk is sent at the length read and uploadPos advances by it, so a 2500-byte
                // file is sent at offsets 0, 1024 and 2048, the last chunk 452 bytes long.
                while((readSize = fin.read(device.audioData)) != -1){
                    //Xml,要发送出去
                    byte[] arr = XmlImpl.ComposeXmlForUploadFile(uploadPos, readSize,device.audioData);
                    // uploadPos is the byte offset of the chunk just composed, which lets the
                    // receiver place each piece.
                    uploadPos += readSize;
                    // Each chunk goes out as a hex string, with false passed as the option.
                    device.dpCommonSet(StringUtil.byte2HexStr(arr),false);
                }
                fin.close();

            } catch (IOException ex) {
                Log.d("tuya_tps", device.m_devId + " Failed to read", ex);
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // Runs on the UI thread after the read loop ends, whether the loop finished (0) or
            // stopped on an IOException (-1).
            Log.d("tuya_tps", reference.get().m_devId + " StartUploadFile onPostExecute...");

            // Sends -1 after a failure and 0 otherwise; the remaining arguments are 0 and null.
            LibImpl.sendMessage(8247, failed ? -1 : 0, 0, null);
            super.onPostExecute(v);
        }
    }
    /**
     * Chunk size for uploads; StartUploadFile sizes audioData from it, and that size sets how many
     * bytes each read returns at most.
     */
    private static final int UPLOAD_FILE_UNIT_SIZE = 1024;

    /**
     * Allocates a fresh 1024-byte audioData and queues the upload; the task reads into whatever
     * array the field holds at each read.
     */
    public void StartUploadFile(String filePath){
        Log.i("tuya_tps", m_devId + " StartUploadFile file:" + filePath);
        audioData = new byte[UPLOAD_FILE_UNIT_SIZE];

       new UploadFileTask(this,filePath).execute();
    }
       private byte[] audioData ;

       /**
        * Query-date state shared between replay_parseStringToYMD and the transfer methods.
        */
       private List<TimePieceBean> queryDateList; //查询日期列表
        /**
         * Key into mBackDataMonthCache, built as yyyyMM with zero padding.
         */
        String mQueryYearMonth = "";
       int mQueryYear = 0, mQueryMonth = 0, mQueryDay = 0;

       /**
        * The full validated yyyyMMdd string from the latest successful parse.
        */
       String mQueryYearMonthDay = "";

        public void sendUserData(byte[] data, int type) {
    }

           /**
            * True until replay_queryByMonth stores the caller's choice after a successful parse.
            */
           boolean mIsAutoQueryByDay = true;

}
