package com.ixletro.app.ixletro.ui;

import android.util.Xml;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.ComboInfo;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * The 4G data plan and cloud-storage plan of a device: the state checks the screens make on
 * PlayerDevice.m_4gComboInfo / m_CloudComboInfo, and the requests that fill them (reply 1533 for
 * the SIM's ICCID, 8286 for the plan).
 */
public class CloudAnd4gUtils {
    /** ComboInfo status: SIM not activated, plan in use, plan expired. */
    public static final String STATUS_NOT_ACTIVATED = "0";
    public static final String STATUS_IN_USE = "1";
    public static final String STATUS_EXPIRED = "2";
    /** Size of the plan answer buffer. */
    private static final int COMBO_INFO_SIZE = 1024;

    public static boolean isNotActivationCard(PlayerDevice dev) {
        return STATUS_NOT_ACTIVATED.equals(dev.m_4gComboInfo.getStatus());
    }

    public static boolean isComboExpiration(PlayerDevice dev) {
        return STATUS_EXPIRED.equals(dev.m_4gComboInfo.getStatus());
    }

    /** A plan in use that the server says to remind about. */
    public static boolean isComboNearExpiration(PlayerDevice dev) {
        return STATUS_IN_USE.equals(dev.m_4gComboInfo.getStatus()) && dev.m_4gComboInfo.getRemind() == 1;
    }

    /** The plan's data is used up. */
    public static boolean isFlowExpiration(PlayerDevice dev) {
        return dev.m_4gComboInfo.getSurplus() <= 0;
    }

    public static boolean isCloudComboNearExpiration(PlayerDevice dev) {
        return dev.m_CloudComboInfo != null && dev.m_CloudComboInfo.getRemind() == 1;
    }

    /** The SIM is the vendor's own card, whose plans the app sells. */
    public static boolean isTSTCard(PlayerDevice dev) {
        return dev.m_4gComboInfo.getTstcard() == 1;
    }

    /** A plan may be bought although one is in use. */
    public static boolean isOfflineBuy(PlayerDevice dev) {
        return dev.m_4gComboInfo.getOfflinebuy() == 1;
    }

    /** A vendor card that was never activated gets the free first plan. */
    public static boolean isZeroBuy(PlayerDevice dev) {
        return dev != null && isNotActivationCard(dev) && isTSTCard(dev);
    }

    /** A 4G camera whose plan or cloud storage needs action: the rows of WifiListAdapter_Combo. */
    public static boolean isComboNeedAction(PlayerDevice dev) {
        return Global.is4gDevice(dev) && (isNotActivationCard(dev) || isComboExpiration(dev)
                || isComboNearExpiration(dev) || isCloudComboNearExpiration(dev));
    }

    /** The device is on its 4G link now. */
    public static boolean is4gDeviceBy4GSignal(PlayerDevice dev) {
        return dev.netWorkMode == 2;
    }

    /** Asks the device for its SIM's ICCID; 0 = sent, the answer is message 1533. */
    public static int get4gICCID(PlayerDevice dev) {
        return LibImpl.getInstance().getFuncLib().Get4GICCID(dev.m_devId);
    }

    /** Fetches the device's plans into it; message 8286 follows (arg1 status, obj the device id). */
    public static void getComboInfo(final PlayerDevice dev) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] out = new byte[COMBO_INFO_SIZE];
                int status = LibImpl.getInstance().getFuncLib().IoTGetDevComboInfo(dev.m_dev.getDevSN(), out);
                if (status == 0) {
                    parseComboInfo(new String(out).trim(), dev);
                }
                LibImpl.sendMessage(8286, status, 0, dev.m_devId);
            }
        }).start();
    }

    /** As getComboInfo for the device being added (WifiEtcUI_STEP3_FourG.mAddingPlayerDevice), by serial. */
    public static void getComboInfoBySN(String sn) {
        PlayerDevice dev = WifiEtcUI_STEP3_FourG.mAddingPlayerDevice;
        if (dev == null) {
            return;
        }
        dev.m_dev.setDevSN(sn);
        getComboInfo(dev);
    }

    static void parseComboInfo(String xml, PlayerDevice dev) {
        ComboInfo info = new ComboInfo();
        ComboInfo cloud = new ComboInfo();
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new StringReader(xml));
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && "Combo".equals(p.getName())) {
                    info.setIccid(p.getAttributeValue(null, "iccid"));
                    info.setTstcard(Integer.parseInt(p.getAttributeValue(null, "tstcard")));
                    info.setStatus(p.getAttributeValue(null, "status"));
                    info.setRemind(Integer.parseInt(p.getAttributeValue(null, "remind")));
                    info.setOfflinebuy(Integer.parseInt(p.getAttributeValue(null, "offlinebuy")));
                    info.setSurplus(Double.parseDouble(p.getAttributeValue(null, "surplus")));
                    info.setValid(p.getAttributeValue(null, "valid"));
                    cloud.setEndTime(p.getAttributeValue(null, "endTime"));
                    cloud.setRemind(Integer.parseInt(p.getAttributeValue(null, "cloudremind")));
                }
            }
        } catch (Exception e) {
            return;
        }
        dev.m_4gComboInfo = info;
        dev.m_CloudComboInfo = cloud;
    }
}
