package com.ixletro.app.ixletro.sdk.impl;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

import ipc.android.sdk.impl.FunclibAgent;

/**
 * Device commands. Each request is one XML element, named Request, whose attributes say how it
 * is sent (Kind) and which command it is (Cmd), around the command's own body; a device answers
 * with a Reply element carrying Cmd and Result around the answer's body. The request methods
 * return 0 when the request was sent; the answer then arrives as a message whose what is the
 * command (LibImpl).
 */
public class XmlImpl {
    private static final String TAG = "XmlImpl";
    /** Returned when there is no device to send to. */
    public static final int ERR_NO_DEVICE = FunclibAgent.ERR_NO_DEVICE;

    static String compose(String kind, int cmd, String extra, String body) {
        return "<Request Kind=\"" + kind + "\" Cmd=\"" + cmd + "\"" + extra + ">"
                + (body == null ? "" : body) + "</Request>";
    }

    /** LAN devices logged in over the LAN are reached through that login, the others through the cloud. */
    private static int send(PlayerDevice dev, String request) {
        if (dev == null) {
            return ERR_NO_DEVICE;
        }
        FunclibAgent agent = LibImpl.getInstance().getFuncLib();
        if (dev.m_is_lan_device && dev.m_lan_login_id != 0) {
            return agent.LocSendCommand(dev.m_lan_login_id, request);
        }
        return agent.SendCommand(dev.getNvrId(), request);
    }

    public static int DevSystemControl(boolean is_lan, PlayerDevice dev, int cmd, String reqXml) {
        return send(dev, compose("DevSystemControl", cmd, is_lan ? " Lan=\"1\"" : "", reqXml));
    }

    public static int DevSystemControlWithPte(PlayerDevice dev, int cmd, String reqXml) {
        return send(dev, compose("DevSystemControlWithPte", cmd, "", reqXml));
    }

    public static int GetDevConfig(PlayerDevice dev, int cmd, String reqXml) {
        return send(dev, compose("GetDevConfig", cmd, "", reqXml));
    }

    public static int GetDevConfigWithPte(PlayerDevice dev, int cmd, String reqXml) {
        return send(dev, compose("GetDevConfigWithPte", cmd, "", reqXml));
    }

    public static int SetDevConfig(PlayerDevice dev, int cmd, String xml) {
        return send(dev, compose("SetDevConfig", cmd, "", xml));
    }

    public static int SetDevConfigWithPte(PlayerDevice dev, int cmd, String xml) {
        return send(dev, compose("SetDevConfigWithPte", cmd, "", xml));
    }

    public static int LocSetDevConfig(long lanLoginId, int cmd, String xml) {
        return LibImpl.getInstance().getFuncLib().LocSendCommand(lanLoginId, compose("SetDevConfig", cmd, "", xml));
    }

    public static int IoTSystemControl(boolean transChannel, PlayerDevice dev, int cmd, String xml) {
        return send(dev, compose("IoTSystemControl", cmd, transChannel ? " TransChannel=\"1\"" : "", xml));
    }

    /** A missing or all-zero time ("", "0", "0:0:0", ...) becomes "00:00:00"; others pass through. */
    public static String transferToStandardZeroTimeFormat(String t) {
        if (t == null || t.replace(":", "").replace("0", "").trim().isEmpty()) {
            return "00:00:00";
        }
        return t;
    }

    /**
     * Feeds a device's Reply XML into the reply path for devId: the answer is delivered as the
     * message of its command. Returns 0, or -1 when xml is not a Reply.
     */
    public static int ParseXml(String devId, String xml) {
        if (xml == null) {
            return -1;
        }
        int cmd;
        int result;
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new StringReader(xml));
            int e = p.getEventType();
            while (e != XmlPullParser.START_TAG && e != XmlPullParser.END_DOCUMENT) {
                e = p.next();
            }
            if (e != XmlPullParser.START_TAG || !"Reply".equals(p.getName())) {
                return -1;
            }
            cmd = Integer.parseInt(p.getAttributeValue(null, "Cmd"));
            String r = p.getAttributeValue(null, "Result");
            result = r == null ? 0 : Integer.parseInt(r);
        } catch (Exception e) {
            Log.e(TAG, "ParseXml " + devId + ": " + e);
            return -1;
        }
        int start = xml.indexOf('>');
        int end = xml.lastIndexOf("</Reply>");
        String body = xml.charAt(start - 1) == '/' || end < start ? "" : xml.substring(start + 1, end);
        LibImpl.getInstance().onReply(devId, cmd, result, body);
        return 0;
    }

    /** The packet carrying one chunk of an audio file upload, the chunk hex-encoded. */
    public static byte[] ComposeXmlForUploadFile(int pos, int unitSize, byte[] chunk) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < Math.min(unitSize, chunk.length); i++) {
            hex.append(String.format("%02X", chunk[i] & 0xFF));
        }
        return ("<Request Kind=\"UploadFile\" Pos=\"" + pos + "\" Size=\"" + unitSize + "\" Data=\"" + hex + "\"/>").getBytes();
    }
}
