/*
 * Lists every time zone from the app's XML resource as single-choice rows sorted by current
 * offset, and sends the tapped zone to the device. onCreate resolves the device, fills the
 * parallel m_values and m_names lists through readZones, registers the handler, and asks the
 * device for config 1524. The reply reaches handleMessage, which pulls the TimeZone number out of
 * it and checks the first row with that value. A tap calls sendTimeZone, and the 222 reply for
 * this device shows a success or failure toast. Replies are ignored while another screen is in
 * front.
 */
package com.ixletro.app.ixletro.ui;

import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time zone setting of a device (Constant.EXTRA_DEVICE_ID): the zones of res/xml/timezones.xml by
 * offset, the device's current one (TimeZone of the 1524 reply: offset minutes + 720) marked; a
 * choice is sent as 222 TimeConfig.
 */
public class TimeZoneUI extends SettingTargetActivity {

    /**
     * Resolved from the intent; onCreate finishes the screen before any listener or handler is set
     * up when it is not found.
     */
    PlayerDevice m_dev;
    /**
     * Kept so markZone can check a row once the 1524 reply arrives.
     */
    ListView m_list;
    /** Each zone's value (offset minutes + 720) and name, sorted by offset. */
    final List<Integer> m_values = new ArrayList<>();
    /**
     * Filled together with m_values; the adapter shows this list, so a row position indexes both.
     */
    final List<String> m_names = new ArrayList<>();

    @Override
    protected int titleRes() {
        return R.string.tv_timezone_setting;
    }

    @Override
    protected int layoutRes() {
        return R.layout.setting_ui_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_dev = Global.getDeviceById(getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID));
        if (m_dev == null) {
            finish();
            return;
        }
        readZones();
        m_list = (ListView) findViewById(R.id.device_setting_list);
        // Single-choice rows let markZone show the device's zone with setItemChecked.
        m_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, m_names));
        m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendTimeZone(m_values.get(position));
            }
        });
        // Set before the request below so the 1524 reply can be delivered to this screen's
        // handler.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
        // A nonzero return is treated as failure and only produces a toast; the list can still be
        // used to choose a zone.
        if (XmlImpl.IoTSystemControl(false, m_dev, 1524, "") != 0) {
            toast(R.string.dlg_get_config_info_failed_tip);
        }
    }

    /**
     * Builds a sortable key string for each timezone element, sorts the strings and splits them
     * into m_values and m_names.
     */
    private void readZones() {
        // One instant is used for all zones, so offsets, including any daylight saving in effect
        // now, are compared consistently.
        long now = System.currentTimeMillis();
        List<String> zones = new ArrayList<>();
        try {
            XmlResourceParser xrp = getResources().getXml(R.xml.timezones);
            for (int e = xrp.getEventType(); e != XmlResourceParser.END_DOCUMENT; e = xrp.next()) {
                if (e == XmlResourceParser.START_TAG && xrp.getName().equals("timezone")) {
                    // The first attribute is taken as the zone id, and the element's text as its
                    // display name.
                    String id = xrp.getAttributeValue(0);
                    // Offset in minutes at this moment; e.g. 5 h 30 min gives 330, key 01050 and
                    // the name GMT+05:30 followed by the element text, while -300 gives key 00420
                    // and GMT-05:00.
                    int offset = TimeZone.getTimeZone(id).getOffset(now) / 60000;
                    // Sorted by offset: the key is shifted to stay positive and padded.
                    zones.add(String.format(Locale.US, "%05d|GMT%s%02d:%02d %s", offset + 720, offset < 0 ? "-" : "+",
                            Math.abs(offset) / 60, Math.abs(offset) % 60, xrp.nextText()));
                }
            }
            xrp.close();
        } catch (Exception e) {
            // On a parse error the zones read so far are kept, and they are still sorted and
            // shown.
            e.printStackTrace();
        }
        // A plain string sort orders by offset because every key is five digits with leading
        // zeros; zones with equal offsets then sort by their GMT text and name.
        Collections.sort(zones);
        for (String zone : zones) {
            // Characters 0 to 4 are the key and character 5 is the '|' separator, which is skipped
            // for the name.
            m_values.add(Integer.parseInt(zone.substring(0, 5)));
            m_names.add(zone.substring(6));
        }
    }

    /** Checks the first zone with the device's value. */
    private void markZone(int value) {
        // Several zones share an offset, so the device's value checks the first of them in sorted
        // order; with no match nothing is checked.
        for (int i = 0; i < m_values.size(); i++) {
            if (m_values.get(i) == value) {
                m_list.setItemChecked(i, true);
                return;
            }
        }
    }

    /** Sends the time zone with NTP and no daylight saving, as WifiEtcUI_STEP4 does after binding. */
    private void sendTimeZone(int value) {
        // The chosen value goes into the TimeZone attribute in the same offset + 720 form that the
        // 1524 reply carries.
        String config = "<TimeConfig TimeMode=\"IXLETRO\"  TimeZone=\"" + value + "\">"
                + "  <NTPConfig ServerIP=\"time.windows.com\" ServerPort=\"123\"  RefreshInterval=\"60\"/>"
                + "  <DST Enable=\"0\" StartTime=\"M04W1D1T01:00:00\" EndTime=\"M09W1D1T01:59:59\" Delta=\"0\"/>"
                + "  </TimeConfig>";
        // A nonzero return gives an immediate failure toast; the device's answer arrives later as
        // message 222.
        if (XmlImpl.SetDevConfig(m_dev, 222, config) != 0) {
            toast(R.string.dlg_set_config_info_failed_tip);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Replies that arrive while another screen is in front are dropped.
        if (!isTopActivity(TimeZoneUI.class.getName())) {
            return;
        }
        // The 1524 reply is a URL-encoded string; the first TimeZone="digits" attribute in the
        // decoded text selects the row.
        if (msg.what == 1524 && msg.obj instanceof String) {
            try {
                Matcher m = Pattern.compile("TimeZone=\"(\\d+)\"").matcher(URLDecoder.decode((String) msg.obj, "UTF-8"));
                if (m.find()) {
                    markZone(Integer.parseInt(m.group(1)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 222 && msg.obj instanceof LibImpl.MsgObject
                && m_dev.m_devId.equals(((LibImpl.MsgObject) msg.obj).devID)) {
            // Only replies for this device count; arg1 0 is success and anything else is failure.
            toast(msg.arg1 == 0 ? R.string.dlg_set_config_info_succeed_tip : R.string.dlg_set_config_info_failed_tip);
        }
    }
}
