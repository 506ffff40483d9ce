/*
 * Builds the provisioning data a camera needs to join the router. The router SSID and password
 * from WifiEtcUI_STEP1, the login username, a language code and a timezone code go to the native
 * library twice: once to produce a QR-code string kept in Global.srcQRCode, and once to fill a
 * sound-wave buffer. createQRCodeAndAudioData runs the steps in the order they need, since both
 * native calls read m_language and m_timezone. When asked, the sound wave is written to
 * soundwave.pcm in the sound directory and then converted to soundwave.wav beside it.
 */
package com.ixletro.app.ixletro.ui;

import android.util.Log;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.alnozo.utils.PcmToWavUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class WifiEtc_Tool {
    private static String TAG = "com.ixletro.app.ixletro.ui.WifiEtc_Tool";
    /**
     * Capacity of the buffer that the native sound-wave call fills: 6*1024*1024 = 6291456 bytes.
     */
    public static int AudioDataSize = 6*1024*1024;

    ///< 数据转换相关代码
    int m_language = 0;
    /**
     * Holds minutes east of UTC plus 720, so UTC-12 maps to 0. Both codes stay 0 until
     * getLanguageAndTimeZone runs.
     */
    int m_timezone = 0;
    private byte[] audioData = new byte[AudioDataSize];
    /**
     * Number of bytes of audioData written by the last IoTCreateSoundWave call; only this prefix
     * is saved to the file.
     */
    int  audioDataLength = 0;

    // 声波数据写入文件
    private BufferedOutputStream mRecordBufferedOutputStream;

    public WifiEtc_Tool() {
    }

    public void createQRCodeAndAudioData(int iCreateCameraModel)
    {
        // Must come first, because createQRCode and initialAudioData both read the m_language and
        // m_timezone values set here.
        getLanguageAndTimeZone();
        createQRCode();
        initialAudioData(iCreateCameraModel, true);
    }

    private void getLanguageAndTimeZone()
    {
        // 获取当前language和timezone
        String language = Locale.getDefault().getLanguage().toLowerCase();
        String country = Locale.getDefault().getCountry().toLowerCase();

        // Chinese maps to 0, Chinese with country tw or hk maps to 1, and every other language
        // maps to 2.
        if (language.equals("zh")) {    //中文
            m_language = 0;
            if (country.equals("tw") || country.equals("hk")) { //繁体中文
                m_language = 1;
            }
        } else {    //英文
            m_language = 2;
        }

        // 获取当前的时区偏移量，比如 +8.0 表示东八区。单位为：毫秒
        int timeZoneOffset = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis());
        // 换算为分钟，再加上 12 小时的偏移
        m_timezone = (timeZoneOffset/(60*1000)) + 12*60;

        Log.i("getLanguageAndTimeZone", "m_language:" + m_language + " m_timezone:" + m_timezone);
    }

    private void createQRCode()
    {
        // Cleared before the native call, so if that call throws, no earlier QR string is left in
        // place.
        Global.srcQRCode = "";
        String username = Global.getLoginUsername();
        Log.e("CreateQRCode", "mRouterPassword length:" + (WifiEtcUI_STEP1.mRouterPassword == null ? 0 : WifiEtcUI_STEP1.mRouterPassword.length()) + "End");
        final String srcQRCode = LibImpl.getInstance().getFuncLib().IoTCreateQRCode(WifiEtcUI_STEP1.mRouterSSID, WifiEtcUI_STEP1.mRouterPassword, username, m_language, m_timezone);
        Log.e("CreateQRCode", "srcQRCode:"+ srcQRCode);

        Global.srcQRCode = srcQRCode;
    }

    public void initialAudioData(int iCreateCameraModel, boolean bWriteToFile)
    {
        String username = Global.getLoginUsername();
        audioDataLength = LibImpl.getInstance().getFuncLib().IoTCreateSoundWave(WifiEtcUI_STEP1.mRouterSSID, WifiEtcUI_STEP1.mRouterPassword, username, m_language, m_timezone, iCreateCameraModel, audioData);
        Log.i("CreateSoundWave", "IoTCreateSoundWave audioDataLength:"+ audioDataLength);
        // A zero or negative result means failure. The method then returns without touching the
        // files, so any earlier soundwave.pcm and soundwave.wav remain.
        if (audioDataLength <= 0)
        {
            ///< 创建声波数据失败
            Log.e("CreateSoundWave", "IoTCreateSoundWave failure ret:"+ audioDataLength);
            return;
        }
        if (bWriteToFile) {
            writeSoundWaveToFile();
        }
    }

    private void writeSoundWaveToFile()
    {
        openRecordFile();

        // audioData 写入文件
        try {
            mRecordBufferedOutputStream.write(audioData, 0, audioDataLength);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closing flushes the buffered bytes, so the PCM file is complete before the conversion
        // below reads it.
        closeRecordFile();

        PcmToWavUtil.convertPcmToWav(
                Global.getSoundDir() + "/soundwave.pcm",
                Global.getSoundDir() + "/soundwave.wav",
                44100,
                1,
                16);
    }

    private void openRecordFile() {
        String strFileName = Global.getSoundDir() + "/soundwave.pcm";
        File mRecordFile = new File(strFileName);

        Log.i(TAG, "try to write audio file to " + mRecordFile.getAbsolutePath());

        try {
            // 创建文件
            if (mRecordFile.exists()) {
                // An existing file is removed and recreated, so each run starts from an empty
                // file.
                boolean ret = mRecordFile.delete();
                Log.i(TAG, "mRecordFile delete ret:" + ret);
            }

            boolean ret = mRecordFile.createNewFile();
            Log.i(TAG, "mRecordFile createNewFile ret:" + ret);

            FileOutputStream mRecordFileOutputStream = new FileOutputStream(mRecordFile);
            mRecordBufferedOutputStream = new BufferedOutputStream(mRecordFileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "打开文件失败!" + e.toString());
        }
    }

    private void closeRecordFile() {
        if (mRecordBufferedOutputStream != null) {
            try {
                mRecordBufferedOutputStream.flush();
                mRecordBufferedOutputStream.close();
                // Cleared so that a second close call skips the flush and close.
                mRecordBufferedOutputStream = null;
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "关闭文件失败!");
            }
        }
        Log.i(TAG, "关闭文件成功");
    }
}
