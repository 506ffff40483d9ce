/*
 * Lets a user read and change a device's light settings over an IoT control call: a light mode
 * (0–2), and a switch mode (0–3) with two sensitivities and two times. initWidget wires the
 * widgets into the m_ fields and registers m_handler. loadData then sends three get requests
 * (1107, 1520, 1524), whose replies come back through handleMessage to fill the fields and
 * widgets. saveData builds two set requests from the same fields. A shared counter closes the
 * screen only after both set replies succeed, and mTipDlg covers each wait with a ten-second
 * timeout.
 */
package com.ixletro.app.ixletro.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.DatetimeView;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingUI_Light_IoT extends TpsBaseActivity implements OnClickListener {
    /**
     * Read from the intent in initWidget; each load and save call looks the device up again by
     * this id.
     */
    String m_device_id;
    boolean m_is_trans_channel;

    RadioButton m_btn_ai_mode;
    RadioButton m_btn_ir_mode;
    RadioButton m_btn_white_mode;
    /**
     * Holds 0, 1 or 2 as mapped by the light radio group; it is what saveData sends as LightMode.
     */
    int m_lightMode = 0;

    /**
     * Holds 0 to 3 as mapped by the switch radio group and goes out as IotLightMode; 0 shows the
     * sensitivity rows and 1 shows the time rows.
     */
    int m_switchMode = 0;
    /**
     * Mirror the two seek bars, whose listeners copy every progress change here; saveData sends
     * them unchanged.
     */
    int m_light_switch_auto_on_sensitivity = 0;
    int m_light_switch_auto_off_sensitivity = 0;
    RadioButton m_btn_switch_auto;
    RadioButton m_btn_switch_time;
    RadioButton m_btn_switch_off;
    RadioButton m_btn_switch_on;
    SeekBar m_light_on_seek_bar;
    SeekBar m_light_off_seek_bar;
    TextView m_light_switch_time_on_edit;
    TextView m_light_switch_time_off_edit;
    /**
     * Stay null until a 1520 reply or a picker OK sets them, so a save before either passes null
     * to the time formatter.
     */
    String m_light_switch_time_on;
    String m_light_switch_time_off;
    /**
     * Set replies a save still waits for; the screen closes only once both have succeeded.
     */
    int m_set_replies_pending = 0;

    /**
     * Created in initWidget, which runs from onCreate, so onDestroy can dismiss it without a null
     * check.
     */
    private ProgressDialog mTipDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_ui_light_iot);

        TextView tv_title = (TextView) findViewById(R.id.tvTitle);
        tv_title.setText(mResources.getString(R.string.tv_light_setting));

        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the handler again on each resume, so replies route back to this screen after
        // another screen has taken the handler.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-open wait dialog from outliving the activity window.
        mTipDlg.dismiss();
    }

    protected void initWidget() {
        MyRelativeLayout btnLeft_rl = (MyRelativeLayout) this.findViewById(R.id.btnLeft_rl);
        btnLeft_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The dialog must exist before loadData runs, because loadData sets its callback and shows
        // it.
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);

        m_device_id = this.getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_is_trans_channel = this.getIntent().getBooleanExtra(Constant.EXTRA_IS_TRANS_CHANNEL, false);

        m_btn_ai_mode = (RadioButton) findViewById(R.id.btn_light_ai_mode);
        m_btn_ir_mode = (RadioButton) findViewById(R.id.btn_light_ir_mode);
        m_btn_white_mode = (RadioButton) findViewById(R.id.btn_light_white_mode);
        RadioGroup btn_group_method_light = (RadioGroup) findViewById(R.id.btn_group_method_light);
        btn_group_method_light
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // An id outside the three buttons leaves m_lightMode unchanged.
                        if (R.id.btn_light_ai_mode == checkedId) {
                            m_lightMode = 0;
                        } else if (R.id.btn_light_ir_mode == checkedId) {
                            m_lightMode = 1;
                        } else if (R.id.btn_light_white_mode == checkedId) {
                            m_lightMode = 2;
                        }
                    }
                });

        m_btn_switch_auto = (RadioButton) findViewById(R.id.btn_light_switch_auto);
        m_btn_switch_time = (RadioButton) findViewById(R.id.btn_light_switch_time);
        m_btn_switch_off = (RadioButton) findViewById(R.id.btn_light_switch_off);
        m_btn_switch_on = (RadioButton) findViewById(R.id.btn_light_switch_on);
        RadioGroup btn_group_switch_light = (RadioGroup) findViewById(R.id.btn_group_switch_light);
        btn_group_switch_light
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (R.id.btn_light_switch_auto == checkedId) {
                            m_switchMode = 0;
                        } else if (R.id.btn_light_switch_time == checkedId) {
                            m_switchMode = 1;
                        } else if (R.id.btn_light_switch_off == checkedId) {
                            m_switchMode = 2;
                        } else if (R.id.btn_light_switch_on == checkedId) {
                            m_switchMode = 3;
                        }

                        // Row visibility changes only here, so it follows the switch mode whether
                        // the user or a load reply checked the button.
                        if (m_switchMode == 0) {
                            findViewById(R.id.light_swith_auto_on_rl).setVisibility(View.VISIBLE);
                            findViewById(R.id.light_swith_auto_off_rl).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.light_swith_auto_on_rl).setVisibility(View.GONE);
                            findViewById(R.id.light_swith_auto_off_rl).setVisibility(View.GONE);
                        }

                        if (m_switchMode == 1) {
                            findViewById(R.id.light_swith_time_on_rl).setVisibility(View.VISIBLE);
                            findViewById(R.id.light_swith_time_off_rl).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.light_swith_time_on_rl).setVisibility(View.GONE);
                            findViewById(R.id.light_swith_time_off_rl).setVisibility(View.GONE);
                        }
                    }
                });

        m_light_on_seek_bar = (SeekBar) findViewById(R.id.light_switch_auto_on_seek);
        m_light_on_seek_bar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // fromUser is not checked, so a setProgress from a load reply updates this
                        // field as well as a user drag does.
                        m_light_switch_auto_on_sensitivity = progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

        m_light_off_seek_bar = (SeekBar) findViewById(R.id.light_switch_auto_off_seek);
        m_light_off_seek_bar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        m_light_switch_auto_off_sensitivity = progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

        m_light_switch_time_on_edit = (TextView) findViewById(R.id.light_switch_time_on_edit);
        // setFlags replaces all paint flags with these two, which underlines the time label so it
        // reads as clickable.
        m_light_switch_time_on_edit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_light_switch_time_on_edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onLightOnTime();
            }
        });

        m_light_switch_time_off_edit = (TextView) findViewById(R.id.light_switch_time_off_edit);
        m_light_switch_time_off_edit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_light_switch_time_off_edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onLightOffTime();
            }
        });

        Button btnRightButton = (Button) findViewById(R.id.btnRight);
        btnRightButton.setVisibility(View.VISIBLE);
        btnRightButton.setOnClickListener(this);

        // Registered before loadData so no get reply arrives while another handler is set.
        LibImpl.getInstance().setMediaParamHandler(m_handler);

        loadData();
    }

    public void showTipDlg(int msgId, int timeoutMillis, int timeoutMsgId) {
        // The timeout toast text is set before show, so a timeout after timeoutMillis shows this
        // screen's message.
        mTipDlg.setTitle(T(msgId));
        mTipDlg.setTimeoutToast(T(timeoutMsgId));
        mTipDlg.show(timeoutMillis);
    }

    public void loadData() {
        PlayerDevice dev = Global.getDeviceById(m_device_id);
        int ret = 0;

        // Sends three get requests one after another, with empty parameters; their replies arrive
        // later through handleMessage.
        ret = XmlImpl.IoTSystemControl(m_is_trans_channel, dev, 1107, "");
        Log.i("loadData", "get config IOT_GET_LIGHT, ret=" + ret);

        ret = XmlImpl.IoTSystemControl(m_is_trans_channel, dev, 1520, "");
        Log.i("loadData", "get config IOT_GET_LIGHT_V2, ret=" + ret);

        ret = XmlImpl.IoTSystemControl(m_is_trans_channel, dev, 1524, "");
        Log.i("loadData", "get config IOT_GET_DEVICE_INFO_V1, ret=" + ret);
        // Only the third call's return code is checked: the results of 1107 and 1520 are only
        // logged.
        if (ret != 0) {
            Integer tipTextId = R.string.dlg_get_config_info_failed_tip;
            toast(tipTextId);
            finish();
            return;
        }

        // This callback belongs to the load only: on timeout the screen closes, since it would
        // otherwise show no device values.
        mTipDlg.setCallback(new ProgressDialog.ICallback() {

            @Override
            public boolean onCancel() {
                return false;
            }

            @Override
            public void onTimeout() {
                finish();
            }
        });
        // 10 * 1000 gives a ten-second wait; the first 1107 or 1520 reply to arrive dismisses the
        // dialog.
        showTipDlg(R.string.dlg_get_config_info_tip, 10 * 1000,
                R.string.dlg_get_config_info_timeout_tip);
    }

    public void saveData() {
        String xml = "";
        int ret = 0;

        // For light mode 2 this builds <REQUEST_PARAM LightMode="2" />.
        xml = "<REQUEST_PARAM LightMode=\"" + m_lightMode + "\" />";
        Log.i("saveData", "save config 1108, xml=" + xml);
        PlayerDevice dev = Global.getDeviceById(m_device_id);
        ret = XmlImpl.IoTSystemControl(m_is_trans_channel, dev, 1108, xml);
        // If this send fails, the 1521 request is never sent and the counter is not armed.
        if (ret != 0) {
            Integer tipTextId = R.string.dlg_set_config_info_failed_tip;
            toast(tipTextId);
            return;
        }

        // The time strings go out as the device returned them or as the picker formatted them,
        // e.g. IotTimingStart="18:30:00"; a time never read or picked goes out as "00:00:00",
        // the hint its label shows.
        xml = "<IotLightControl IotLightMode=\"" + m_switchMode + "\" IotTimingStart=\"" + XmlImpl.transferToStandardZeroTimeFormat(m_light_switch_time_on) + "\" IotTimingEnd=\"" + XmlImpl.transferToStandardZeroTimeFormat(m_light_switch_time_off) + "\" IotLightOnSensitivity=\"" + m_light_switch_auto_on_sensitivity + "\" IotLightOffSensitivity=\"" + m_light_switch_auto_off_sensitivity + "\"/>";
        Log.i("saveData", "save config 1521, xml=" + xml);
        ret = XmlImpl.IoTSystemControl(m_is_trans_channel, dev, 1521, xml);
        if (ret != 0) {
            Integer tipTextId = R.string.dlg_set_config_info_failed_tip;
            toast(tipTextId);
            return;
        }

        // Armed only after both sends return 0, since each successful reply then decrements it
        // once.
        m_set_replies_pending = 2;
        // Clears the load callback, so a save timeout shows its toast but no longer closes the
        // screen.
        mTipDlg.setCallback(null);
        showTipDlg(R.string.dlg_set_config_info_tip, 10 * 1000,
                R.string.dlg_set_config_info_timeout_tip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnRight:

                onBtnFinish();
                break;
            default:
                break;
        }
    }

    private void onBtnFinish() {
        saveData();
    }

    public void handleMessage(Message msg) {
        // Replies that arrive while another screen is on top are dropped, not queued.
        if (!isTopActivity(SettingUI_Light_IoT.class.getName()))
            return;

        // Set replies carry their result code in arg1, and get replies carry their XML text in
        // obj.
        int arg1 = msg.arg1;

        switch (msg.what) {
            case 1107: {
                String xml = (String) msg.obj;
                onGetLightSetting(xml);
            }
            break;

            case 1108: {
                onSetLightSetting(arg1);
            }
            break;

            case 1520: {
                String xml = (String) msg.obj;
                onGetIoTLightSetting(xml);
            }
            break;

            case 1521: {
                onSetIoTLightSetting(arg1);
            }
            break;

            case 1524: {
                String xml = (String) msg.obj;
                onGetDeviceInfo(xml);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Reads LightMode from the RESPONSE_PARAM element of a 1107 reply and checks the matching
     * radio button.
     */
    private void onGetLightSetting(String xml) {
        mTipDlg.dismiss();
        // A null reply means the read failed, so the screen closes instead of showing unset
        // values.
        if (xml == null) {
            Integer tipTextId = R.string.dlg_get_config_info_failed_tip;
            toast(tipTextId);
            finish();
            return;
        }

        Log.i("saveData", "get config 1107, xml=" + xml);

        XmlPullParser xmlPullParser = Xml.newPullParser();
        // value starts as "" and stays so if no RESPONSE_PARAM element appears; XmlPullParser
        // returns null for an absent attribute.
        String tag, value = "";

        try {
            xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventCode = xmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG: {
                        tag = xmlPullParser.getName();
                        // If several RESPONSE_PARAM elements appear, the last one's LightMode
                        // wins.
                        if (tag.equals("RESPONSE_PARAM")) {
                            value = xmlPullParser.getAttributeValue(null, "LightMode");
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG:
                        break;
                }

                eventCode = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // Parse errors are only printed; whatever was read before the error is still applied
            // below.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        m_lightMode = Global.StringToInt(value);

        // A value outside 0–2 checks no button, yet m_lightMode keeps that number and saveData
        // sends it back.
        if (m_lightMode == 0)
            m_btn_ai_mode.setChecked(true);
        else if (m_lightMode == 1)
            m_btn_ir_mode.setChecked(true);
        else if (m_lightMode == 2)
            m_btn_white_mode.setChecked(true);
    }

    /**
     * A failed set reply is shown at once and keeps the screen open; the success toast shows and
     * the screen closes only when the second of the two set replies has succeeded too.
     */
    private void onSetLightSetting(int result) {
        if (result == 0 && --m_set_replies_pending > 0)
            return;
        mTipDlg.dismiss();
        if (result != 0) {
            Integer tipTextId = R.string.dlg_set_config_info_failed_tip;
            toast(tipTextId);
            return;
        }

        Integer tipTextId = R.string.dlg_set_config_info_succeed_tip;
        toast(tipTextId);

        finish();
    }

    /**
     * Reads the switch mode, both times and both sensitivities from a 1520 reply and pushes them
     * into the widgets.
     */
    private void onGetIoTLightSetting(String xml) {
        mTipDlg.dismiss();
        if (xml == null) {
            Integer tipTextId = R.string.dlg_get_config_info_failed_tip;
            toast(tipTextId);
            finish();
            return;
        }

        Log.i("saveData", "get config 1520, xml=" + xml);

        XmlPullParser xmlPullParser = Xml.newPullParser();
        // Only switchMode starts as ""; the time fields take whatever getAttributeValue returns,
        // null included.
        String tag, value, switchMode = "";

        try {
            xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventCode = xmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG: {
                        tag = xmlPullParser.getName();
                        if (tag.equals("RESPONSE_PARAM")) {
                            switchMode = xmlPullParser.getAttributeValue(null, "IotLightMode");

                            value = xmlPullParser.getAttributeValue(null, "IotTimingStart");
                            m_light_switch_time_on = value;
                            value = xmlPullParser.getAttributeValue(null, "IotTimingEnd");
                            m_light_switch_time_off = value;

                            value = xmlPullParser.getAttributeValue(null, "IotLightOnSensitivity");
                            m_light_switch_auto_on_sensitivity = Global.StringToInt(value);

                            value = xmlPullParser.getAttributeValue(null, "IotLightOffSensitivity");
                            m_light_switch_auto_off_sensitivity = Global.StringToInt(value);
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG:
                        break;
                }

                eventCode = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        m_switchMode = Global.StringToInt(switchMode);

        // Checking a different button fires the group listener, which sets m_switchMode and the
        // row visibility again. For example, IotLightMode="1" checks the time button and shows the
        // time rows.
        if (m_switchMode == 0)
            m_btn_switch_auto.setChecked(true);
        else if (m_switchMode == 1)
            m_btn_switch_time.setChecked(true);
        else if (m_switchMode == 2)
            m_btn_switch_off.setChecked(true);
        else if (m_switchMode == 3)
            m_btn_switch_on.setChecked(true);

        // These calls may fire the seek bar listeners, which store the bars' progress back into
        // the same fields.
        m_light_on_seek_bar.setProgress(m_light_switch_auto_on_sensitivity);
        m_light_off_seek_bar.setProgress(m_light_switch_auto_off_sensitivity);
        // An empty or absent time leaves the label's current text in place, while the field still
        // holds the null or empty value.
        if (m_light_switch_time_on != null && !m_light_switch_time_on.isEmpty())
            m_light_switch_time_on_edit.setText(m_light_switch_time_on);
        if (m_light_switch_time_off != null && !m_light_switch_time_off.isEmpty())
            m_light_switch_time_off_edit.setText(m_light_switch_time_off);
    }

    /**
     * Shares m_set_replies_pending with onSetLightSetting, so the two replies may come in either
     * order. With the counter at 2, the first success drops it to 1 and returns. The second drops
     * it to 0 and closes the screen. A failure skips the decrement and shows at once.
     */
    private void onSetIoTLightSetting(int result) {
        if (result == 0 && --m_set_replies_pending > 0)
            return;
        mTipDlg.dismiss();
        if (result != 0) {
            Integer tipTextId = R.string.dlg_set_config_info_failed_tip;
            toast(tipTextId);
            return;
        }

        Integer tipTextId = R.string.dlg_set_config_info_succeed_tip;
        toast(tipTextId);

        finish();
    }

    /**
     * Reads LightType from a 1524 reply and shows only the light mode buttons that type allows. A
     * null reply is ignored without a toast.
     */
    private void onGetDeviceInfo(String xml) {
        if (xml == null)
            return;

        try {
            // The reply is percent-encoded; decoding also turns each '+' into a space before
            // parsing.
            xml = URLDecoder.decode(xml, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("saveData", "URLDecoder.decode error");
        }

        Log.i("saveData", "get config 1524, xml=" + xml);

        XmlPullParser xmlPullParser = Xml.newPullParser();
        String tag;

        // Stays -1 when no RESPONSE_PARAM element is parsed, which falls to the default branch and
        // shows all three buttons.
        int lightType = -1;

        try {
            xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventCode = xmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG: {
                        tag = xmlPullParser.getName();
                        if (tag.equals("RESPONSE_PARAM")) {
                            lightType = Global.StringToInt2(xmlPullParser
                                    .getAttributeValue(null, "LightType"));
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG:
                        break;
                }

                eventCode = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Types 1 and 3 show only the IR button and type 2 only the white button. Hiding a button
        // changes neither m_lightMode nor which button is checked.
        switch (lightType) {
            case 0:
            default: {
                m_btn_ai_mode.setVisibility(View.VISIBLE);
                m_btn_ir_mode.setVisibility(View.VISIBLE);
                m_btn_white_mode.setVisibility(View.VISIBLE);
            }
            break;
            case 1:
            case 3: {
                m_btn_ai_mode.setVisibility(View.GONE);
                m_btn_ir_mode.setVisibility(View.VISIBLE);
                m_btn_white_mode.setVisibility(View.GONE);
            }
            break;
            case 2: {
                m_btn_ai_mode.setVisibility(View.GONE);
                m_btn_ir_mode.setVisibility(View.GONE);
                m_btn_white_mode.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    /**
     * Opens a date-time dialog for the switch-on time; only OK changes anything, because the
     * change listener is empty.
     */
    private void onLightOnTime() {
        final DatetimeView dtv = new DatetimeView(SettingUI_Light_IoT.this,
                R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setOnDatetimeChangedListener(new DatetimeView.OnDatetimeChangedListener() {
            @Override
            public void onChanged(String year, String month, String day, String h, String m,
                                  String s) {

            }
        });
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                // "HH:mm:ss" gives a 24-hour time, so 6:30 PM becomes "18:30:00"; Locale.US keeps
                // the digits ASCII for the device.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);

                m_light_switch_time_on = format.format(dtv.getValue());
                m_light_switch_time_on_edit.setText(m_light_switch_time_on);
            }

            // Cancel keeps the earlier time in both the field and the label.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same flow as onLightOnTime, but it fills m_light_switch_time_off and its label, which go out
     * as IotTimingEnd.
     */
    private void onLightOffTime() {
        final DatetimeView dtv = new DatetimeView(SettingUI_Light_IoT.this,
                R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setOnDatetimeChangedListener(new DatetimeView.OnDatetimeChangedListener() {
            @Override
            public void onChanged(String year, String month, String day, String h, String m,
                                  String s) {

            }
        });
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                // Formatted the same way as the on time, so both time attributes in the 1521
                // request share one form.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);

                m_light_switch_time_off = format.format(dtv.getValue());
                m_light_switch_time_off_edit.setText(m_light_switch_time_off);
            }

            @Override
            public void onCancel() {

            }
        });
    }

}
