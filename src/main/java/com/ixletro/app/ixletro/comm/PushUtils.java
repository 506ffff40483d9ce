/*
 * Picks and reports the device's push channel and keeps a server-side push subscription list in
 * step with the local device list. ROM detection reads system properties through the getprop shell
 * command and feeds getPushAbility, which builds an XML capability fragment. Setting a token
 * persists it and starts a list request. onGetPushList parses list XML into the shared mPushList,
 * then synchronizePushList deletes stale entries and sends new or changed ones. Native calls run
 * on throwaway threads. The list methods synchronize on the class and collect outgoing entries in
 * mPushListUpdatedXML, which must be reset before setPushList calls and passed to updatePushList
 * after them.
 */
package com.ixletro.app.ixletro.comm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.heytap.msp.push.HeytapPushManager;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.cloud.tuya.utils.TuyaSDK;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import ipc.android.sdk.com.PushInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushUtils {
    private static final String TAG = "SPush";

    public static final String E_EMUI        = "emui";//华为
    public static final String E_MIUI        = "miui";//小米
    public static final String E_FLYME       = "flyme";//魅族
    public static final String E_OPPO        = "oppo";
    public static final String E_SMARTISAN   = "smartisan";//锤子
    public static final String E_VIVO        = "vivo";
    public static final String E_QIKU        = "qiku";//奇酷
    public static final String E_UNKOWN      = "android";//unkown

    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    private static final String KEY_VERSION_SMARTISAN = "ro.smartisan.version";
    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";

    private static final String KEY_ROM_FLYME = "FLYME";

    /**
     * These three values are compared against each stored PushInfo in synchronizePushList_Update,
     * and a mismatch in any of them resends that device.
     */
    public static String mPushType = "";
    public static String mPushToken = "";
    public static String mPushLanguage = "";

    /**
     * Accumulator for <push> elements. It is built by setPushList and read by updatePushList, so
     * every batch starts by resetting it to "".
     */
    public static String mPushListUpdatedXML = "";
    /**
     * Stays null until the first non-empty onGetPushList. Every list method returns early while it
     * is null.
     */
    public static List<PushInfo> mPushList;
    /**
     * Set true the first time synchronizePushList_Update finds alarm devices. Nothing in this
     * class resets it.
     */
    public static boolean mIsSynchronizePushList_Update = false;

    public static void setPushType(String sPushType) {
        mPushType = sPushType;
        Log.i(TAG, "setPushType:"+sPushType);
        // The language is refreshed here, so a later comparison in synchronizePushList_Update sees
        // the current language together with the new push type.
        mPushLanguage = Global.getPushLanguage();
    }

    public static String getPushType() {
        return mPushType;
    }

    public static void setPushToken(String sPushToken) {
        Log.i(TAG, "setPushToken:"+sPushToken);
        mPushToken = sPushToken;
        // The token is persisted before the list request, so it survives a restart. The request is
        // asynchronous, so the list arrives only after this method returns.
        Global.m_spu_login.saveSharedPreferences("offline_push_token", sPushToken);
        PushUtils.getPushList();
        TuyaSDK.tuyaRegisterDevice();
    }

    public static String getPushToken() {
        return mPushToken;
    }

    private static String getHuaWeiPushVersion() {
        int emuiApiVer = 0;
        int hwidVer = 0;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getDeclaredMethod("get", String.class);
            // The property is read reflectively through android.os.SystemProperties.get. Any
            // failure leaves the level at 0.
            String emuiApiStr = (String) getMethod.invoke(systemProperties, "ro.build.hw_emui_api_level");
            try
            {
                emuiApiVer = Global.StringToInt(emuiApiStr);
            }catch(NumberFormatException nfe) {
                emuiApiVer = 0;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            emuiApiVer = 0;
        }
        PackageManager manager = Global.m_ctx.getPackageManager();

        try {
            // The version code stays 0 when the package is not installed.
            PackageInfo info = manager.getPackageInfo("com.huawei.hwid", 0);
            if (info != null)
            {
                hwidVer = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With an API level of 14 and a version code of 0, this yields "emuiApiLevel:14hwid:0".
        return "emuiApiLevel:" + emuiApiVer + "hwid:" + hwidVer;
    }

    /**
     * The properties are probed in a fixed order and the first non-empty one decides the result. A
     * device reporting both the MIUI and the EMUI property is therefore classed as "miui". The
     * Flyme test only runs when all five property probes come back empty or null.
     */
    public static String checkRomType()
    {
        String sName = "unknown";
        String sVersion = "unknown";
        sVersion = getProp(KEY_VERSION_MIUI);
        if (!TextUtils.isEmpty(sVersion))
        {
            sName = PushUtils.E_MIUI;
        }
        else
        {
            sVersion = getProp(KEY_VERSION_EMUI);
            if (!TextUtils.isEmpty(sVersion))
            {
                sName = PushUtils.E_EMUI;
            }
            else
            {
                sVersion = getProp(KEY_VERSION_OPPO);
                if (!TextUtils.isEmpty(sVersion))
                {
                    sName = PushUtils.E_OPPO;
                }
                else
                {
                    sVersion = getProp(KEY_VERSION_VIVO);
                    if (!TextUtils.isEmpty(sVersion))
                    {
                        sName = PushUtils.E_VIVO;
                    }
                    else
                    {
                        sVersion = getProp(KEY_VERSION_SMARTISAN);
                        if (!TextUtils.isEmpty(sVersion))
                        {
                            sName = PushUtils.E_SMARTISAN;
                        }
                        else
                        {
                            sVersion = Build.DISPLAY;
                            // The Flyme check matches case-insensitively anywhere in the build
                            // display string.
                            if (sVersion.toUpperCase().contains(KEY_ROM_FLYME))
                            {
                                sName = PushUtils.E_FLYME;
                            }
                            else
                            {
                                sVersion = Build.UNKNOWN;
                                sName = PushUtils.E_UNKOWN;
                            }
                        }
                    }
                }
            }
        }

        Log.i(TAG,"Rom sName:" + sName + " sVersion:" + sVersion);
        return sName;
    }

    /**
     * Returns the first line of getprop's output. That is null when the command prints nothing,
     * and also null on IOException. Callers use TextUtils.isEmpty, which covers both the null case
     * and an empty property.
     */
    public static String getProp(String propKey) {
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propKey);
            input = new BufferedReader(
                    new InputStreamReader(p.getInputStream()), 1024);
            String line = input.readLine();
            // The reader is closed here and again in finally. A second close on a BufferedReader
            // is harmless.
            input.close();
            p.destroy();
            return line;
        } catch (IOException ex) {
            Log.e(TAG, "Unable to read prop " + propKey, ex);
            return null;
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void openMIUIPush(Context context)
    {
        // Registration happens only in the main process, but the logger below is installed in
        // every process that calls this method.
        if (shouldInit(context)) {
            MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            Log.e(TAG, "openMIUIPush registerPush");
        }
        //打开Log
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.i(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.i(TAG, content);
            }
        };
        Logger.setLogger(context, newLogger);
    }

    /**
     * Returns true only when the running-process list holds an entry with this pid whose name
     * equals the package name, meaning this is the app's main process.
     */
    private static boolean shouldInit(Context ctx) {
        ActivityManager am = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = ctx.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void initVivoPush(Context context) {
        PushClient.getInstance(context).initialize();
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // The listener treats state 0 as success and any other value as failure, and only
                // logs the outcome.
                if (state != 0) {
                    Log.e("NPL","打开vivo推送服务失败" + state);
                } else {
                    Log.e("NPL","打开vivo推送服务成功");
                }
            }
        });
    }

    /**
     * sRomAbility stays "" unless the ROM is EMUI or OPPO. For the other ROMs other than vivo,
     * <mptype> is therefore empty. An OPPO device whose push check passes produces
     * "<mpbrand>oppo</mpbrand><mptype>1</mptype>" followed by the fixed <pushsdk> list.
     */
    public static String getPushAbility(Context ctx) {
        String sRomAbility = "";
        //华为推送能力查询
        String sBrand = PushUtils.checkRomType();
        if (sBrand.equalsIgnoreCase(PushUtils.E_EMUI)) {
            sRomAbility = getHuaWeiPushVersion();

        } else if (sBrand.equalsIgnoreCase(PushUtils.E_OPPO)) {
            // init must run before isSupportPush is queried.
            HeytapPushManager.init(ctx, true);
            if (HeytapPushManager.isSupportPush())
                sRomAbility = "1";
            else
                sRomAbility = "0";
        }
        String sMpType = "1";
        // vivo starts at "1" and drops to "0" only when the client reports no support. vivo never
        // uses sRomAbility.
        if (sBrand.equalsIgnoreCase(E_VIVO)) {
            if (!PushClient.getInstance(ctx).isSupport()) {
                sMpType = "0";
            }
        } else {
            sMpType = sRomAbility;
        }

        String sAbilityXml = "<mpbrand>" + sBrand + "</mpbrand>" +
                "<mptype>" + sMpType + "</mptype>" +
                "<pushsdk>hw</pushsdk>" +
                "<pushsdk>xm</pushsdk>" +
                "<pushsdk>op</pushsdk>" +
                "<pushsdk>vi</pushsdk>" +
                "<pushsdk>um</pushsdk>";

        // The fcm entry is added only when Play services reports SUCCESS. Any other connection
        // result omits it.
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS)
        {
            sAbilityXml += "<pushsdk>fcm</pushsdk>";
        }

        return sAbilityXml;
    }

    public static void getPushList() {
        Log.e(TAG, "get push list, start");
        // The native call runs off the caller's thread and its return value is dropped, so this
        // method only starts the request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LibImpl.getInstance().getFuncLib().GetPushList();
            }
        }).start();
    }

    /**
     * The input is cut after the first "</count>" and wrapped with a leading <xml> so fromXML can
     * parse it with "xml" as the root. "<count>2</count><push>…</push>" becomes
     * "<xml><push>…</push>". Without "</count>", the parser receives empty bytes.
     */
    public static synchronized void onGetPushList(String strListXML) {
        String strRecvData = "";
        if (TextUtils.isEmpty(strListXML))
            return;
        mPushList = new ArrayList<PushInfo>();
        int n1stPos = strListXML.indexOf("</count>");
        if (n1stPos != -1){
            strRecvData = "<xml>" + strListXML.substring(n1stPos+8);//8: "</count>"
        }

        Log.e(TAG, "get push list, xml=" + strRecvData);

        // This replaces the empty list created above. castList returns null if fromXML yields no
        // List, and the later methods then skip their work.
        mPushList = Tools.castList(new PushInfo().fromXML(strRecvData.getBytes(), "xml"), PushInfo.class);
        PushUtils.synchronizePushList();
    }

    public static synchronized void synchronizePushList() {
        // Stale entries are removed first, so the update pass compares only against entries whose
        // devices still qualify.
        synchronizePushList_Delete();
        synchronizePushList_Update();
    }

    /**
     * An entry is dropped when no local device has its DID, when the first matching device has
     * getIsAdminPwd() == 0, or when that device is TH66E and not bound (getIsBinder() != 1). The
     * method returns -1 when nothing was deleted. Otherwise it returns the last delPushList
     * result.
     */
    public static synchronized int synchronizePushList_Delete() {
        int nRet = -1;
        if(mPushList == null)
            return nRet;
        List<PlayerDevice> devices = null;
        for (Iterator<PushInfo> pIterator = mPushList.iterator(); pIterator.hasNext();) {
            PushInfo pi = pIterator.next();
            devices = Global.getDeviceByNvrId(pi.getDid());
            if (devices == null || devices.size() == 0) {
                nRet = PushUtils.delPushList(pi.getDid());
                Log.e(TAG, "synchronizePushList_Delete Did=" + pi.getDid());
                // Removal goes through the iterator, so mutating mPushList mid-loop does not throw
                // ConcurrentModificationException.
                if (nRet == 0)
                    pIterator.remove();
            } else if(devices.get(0).m_dev.getIsAdminPwd() == 0
                    || (devices.get(0).isTH66E() && devices.get(0).m_dev.getIsBinder() != 1)){
                nRet = PushUtils.delPushList(pi.getDid());
                Log.e(TAG, "synchronizePushList_Delete2 Did=" + pi.getDid());
                if (nRet == 0)
                    pIterator.remove();
            }
        }
        return nRet;
    }

    /**
     * The DID match ignores case. The loop does not break, so with duplicate DIDs the last match
     * is returned.
     */
    public static synchronized PushInfo getPushInfoByDid(String sDid) {
        if(mPushList == null)
            return null;
        PushInfo match = null;
        for (PushInfo pi:mPushList) {
            if (pi.getDid().compareToIgnoreCase(sDid) == 0)
                match = pi;
        }
        return match;
    }

    /**
     * A device is resent when it has no entry, or when its token, push server, language or admin
     * flag differ. For non-admin logins, a changed playback right also triggers a resend. All
     * changes go out together in a single updatePushList call. If nothing changed, the accumulator
     * stays "" and no request is made.
     */
    public static synchronized void synchronizePushList_Update() {
        if(mPushList == null)
            return;
        if (mPushToken.equalsIgnoreCase("")) {
            Log.e(TAG, "synchronizePushList_Update mPushToken is null!");
            return;
        }
        List<PlayerDevice> devices = Global.getDeviceByDevAlarm();
        if(devices != null && devices.size() > 0)
        {
            mIsSynchronizePushList_Update = true;
            mPushListUpdatedXML = "";
            for (PlayerDevice pd : devices) {
                String sDid = pd.getNvrId();
                PushInfo pushInfo = getPushInfoByDid(sDid);
                if (pushInfo == null) {//new
                    Log.e(TAG, "synchronizePushList_Update new Did=" + sDid);
                    PushUtils.setPushList(pd);
                    // New devices are also added to mPushList locally, so a later pass or a
                    // capacity change finds them and does not resend them.
                    synchronizePushList_New(pd);
                } else {//update
                    Log.e(TAG, "synchronizePushList_Update update Did=" + sDid);
                    int nBadmin = 0;
                    // Only the exact login name "admin" counts as admin. Admins have their right
                    // check skipped, because their stored right is "".
                    if (pd.m_dev.getLoginName().equals("admin"))
                        nBadmin = 1;
                    if (!pushInfo.getToken().equalsIgnoreCase(mPushToken) ||
                            !pushInfo.getPushSvr().equalsIgnoreCase(mPushType) ||
                            !pushInfo.getLan().equalsIgnoreCase(mPushLanguage) ||
                            (nBadmin == 0 && !pushInfo.getRight().equalsIgnoreCase(pd.m_nvrRemotePlayback)) ||
                            pushInfo.getBadmin() != nBadmin) {
                        Log.e(TAG, "synchronizePushList_Update update changed!!! Did=" + sDid);
                        PushUtils.setPushList(pd);
                    }
                }
            }
            PushUtils.updatePushList(mPushListUpdatedXML);
        }
    }

    /**
     * A single-device variant that reacts only to a missing entry or to a change in the admin flag
     * or the right. Token, server and language changes are left to synchronizePushList_Update.
     */
    public static synchronized void synchronizePushList_Update_CapacitySet(PlayerDevice pd) {
        String sDid = pd.getNvrId();
        if (mPushToken.equalsIgnoreCase("") || mPushList == null)
        {
            Log.e(TAG, "synchronizePushList_Update_CapacitySet mPushToken == null or mPushList == null!");
            return;
        }
        else
         {
            PushInfo pushInfo = getPushInfoByDid(sDid);
            int nBadmin = 0;

            if (pd.m_dev.getLoginName().equals("admin"))
                nBadmin = 1;
            if (pushInfo == null || ((nBadmin == 0 && !pushInfo.getRight().equalsIgnoreCase(pd.m_nvrRemotePlayback)) ||
                    pushInfo.getBadmin() != nBadmin))
            {
                if (pushInfo == null)
                    synchronizePushList_New(pd);
                Log.e(TAG, "synchronizePushList_Update_CapacitySet Did=" + sDid);
                mPushListUpdatedXML = "";
                PushUtils.setPushList(pd);
                PushUtils.updatePushList(mPushListUpdatedXML);
            }
        }
    }

    /**
     * mPushList must be non-null here. Both callers check that before reaching this call.
     */
    public static synchronized void synchronizePushList_New(PlayerDevice pd) {
        PushInfo pi = new PushInfo();
        pi.setDid(pd.getNvrId());
        pi.setToken(PushUtils.getPushToken());
        pi.setPushSvr(PushUtils.getPushType());
        pi.setLan(mPushLanguage);
        if (pd.m_dev.getLoginName().equals("admin")){
            pi.setBadmin(1);
            pi.setRight("");
        } else {
            pi.setBadmin(0);
            pi.setRight(pd.m_nvrRemotePlayback);
        }
        mPushList.add(pi);
    }

    /**
     * This method is not synchronized itself. It appends to the shared accumulator, and its
     * callers in this class call it from synchronized methods between a reset and updatePushList.
     */
    public static void setPushList(PlayerDevice pd) {
        String sDid = pd.getNvrId();
        int nDType = pd.m_dev.getDevType();
        String sRight = "";
        int nBadmin = 0;
        if (pd.m_dev.getLoginName().equals("admin"))
            nBadmin = 1;
        else
            sRight = pd.m_nvrRemotePlayback;

        mPushListUpdatedXML = mPushListUpdatedXML +
                "<push><did>" + sDid + "</did>" +
                "<dtype>" + nDType + "</dtype>" +
                "<chnright>" + sRight + "</chnright>" +
                "<badmin>" + nBadmin + "</badmin></push>";
    }

    /**
     * Type, language and token are read when the worker thread runs, not when this method is
     * called.
     */
    public static void updatePushList(final String strPushList) {
        if (!strPushList.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String strXml = "<pushsvr>" + PushUtils.getPushType() + "</pushsvr>" +
                            "<os>and</os>" +
                            "<lan>" + PushUtils.mPushLanguage + "</lan>" +
                            "<token>" + PushUtils.getPushToken() + "</token>";
                    strXml += strPushList;
                    int nRet = LibImpl.getInstance().getFuncLib().UpdatePushList(strXml);
                    Log.e(TAG, "updatePushList xml=" + strXml + " ret:" + nRet);
                }
            }).start();
        }
    }

    /**
     * The delete runs asynchronously. This method returns 0 at once, and the native result only
     * reaches the log.
     */
    public static int delPushList(final String strDid) {
        final String xml = "<did>" + strDid + "</did>";
        new Thread(new Runnable() {
            @Override
            public void run() {
                int nRet = LibImpl.getInstance().getFuncLib().DeletePushList(xml);
                Log.e(TAG, "delPushList Did=" + strDid + " ret:" + nRet);
            }
        }).start();

        return 0;
    }
}
