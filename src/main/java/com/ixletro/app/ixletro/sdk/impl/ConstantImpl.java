/*
 * Turns result codes from the SDK and the cloud into localized message strings, read through
 * Global.m_ctx, so that context must be set before any call. Every method here except
 * getAlarmTypeDesc passes its code, a fallback string id and a flat list of (code, string id)
 * pairs to text. text scans the pairs in order and returns the first match. A code with no pair
 * gives the fallback text followed by the code in brackets. getAlarmTypeDesc instead picks a
 * string through a chain of id tests.
 */
package com.ixletro.app.ixletro.sdk.impl;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.ui.UI_CONSTANT;
import com.ixletro.app.lenovo.R;

import ipc.android.sdk.impl.FunclibAgent;
import ipc.android.sdk.impl.Sharing;

/** Codes of the SDK and the cloud to the texts the user sees. */
public class ConstantImpl {
    /** The text of the first pair (code, string id) whose code matches, else the fallback text with the code. */
    private static String text(int code, int fallback, int... pairs) {
        // The test i + 1 < pairs.length stops at the last whole pair, so an odd trailing value is
        // skipped instead of read past the array's end. With no pairs the loop does nothing.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i] == code) {
                return Global.m_ctx.getString(pairs[i + 1]);
            }
        }
        // Example: getDelDeviceErrText(-7), where -7 is not ERR_NO_DEVICE, gives the delete-device
        // text plus " (-7)", so the user still sees the raw code.
        return Global.m_ctx.getString(fallback) + " (" + code + ")";
    }

    public static String getLoginErrText(int err) {
        // Only the two account errors get their own text; any other code, including 0, gives the
        // generic login text with the code appended.
        return text(err, R.string.sdk_err_login,
                FunclibAgent.ERR_UNKNOWN_USER, R.string.sdk_err_unknown_user,
                FunclibAgent.ERR_WRONG_PASSWORD, R.string.sdk_err_wrong_password);
    }

    public static String getAlarmTypeDesc(int alarmTypeId) {
        // 61 and 62 pick the two disk texts, and 41, 42, 75 and 76 the smart-alarm text; every
        // other id falls through to the motion text.
        return Global.m_ctx.getString(alarmTypeId == 61 ? R.string.sdk_alarm_disk_full
                : alarmTypeId == 62 ? R.string.sdk_alarm_disk_error
                : alarmTypeId == 41 || alarmTypeId == 42 || alarmTypeId == 75 || alarmTypeId == 76 ? R.string.sdk_alarm_smart
                : R.string.sdk_alarm_motion);
    }

    public static String getShareDevErrText(int err, boolean b) {
        // The app's JSON parse code sits beside SDK and sharing codes, so one lookup covers both
        // local parse failures and refusals from the cloud.
        return text(err, R.string.sdk_err_share,
                UI_CONSTANT.JSON_PARSE_ERROR_CODE, R.string.sdk_err_data,
                FunclibAgent.ERR_NO_DEVICE, R.string.sdk_err_no_device,
                Sharing.ERR_BAD_CODE, R.string.share_err_bad_code,
                Sharing.ERR_ALREADY_HELD, R.string.share_err_already_held,
                Sharing.ERR_NOT_SHARED, R.string.share_err_not_shared);
    }

    public static String getDelDeviceErrText(int err) {
        return text(err, R.string.sdk_err_delete_device,
                FunclibAgent.ERR_NO_DEVICE, R.string.sdk_err_no_device);
    }

    public static String getModifyDevNameErrText(int err) {
        return text(err, R.string.sdk_err_modify_name,
                FunclibAgent.ERR_NO_DEVICE, R.string.sdk_err_no_device);
    }

    public static String getIoTUnbindDeviceErrText(int err) {
        return text(err, R.string.sdk_err_unbind,
                FunclibAgent.ERR_NO_DEVICE, R.string.sdk_err_no_device);
    }

    public static String getIoTGetDevInfoAndConnectDevErrText(int err) {
        // Two codes can share one text: both -1206006 and -1105404 give the already-bound text,
        // and -1 gives the weak-network text.
        return text(err, R.string.sdk_err_connect_device,
                -1, R.string.sdk_err_weak_network,
                -1206006, R.string.sdk_err_already_bound,
                -1105404, R.string.sdk_err_already_bound);
    }

    public static String getIoTGetBindStatusErrText(int err) {
        // Either listed code gives the pending text. For example, -1205003 returns it, while
        // -1205004 gets the bind-status fallback with " (-1205004)" appended.
        return text(err, R.string.sdk_err_bind_status,
                -1205003, R.string.sdk_err_bind_pending,
                -1205006, R.string.sdk_err_bind_pending);
    }

    public static String getIoTGetDevComboInfoErrText(int err) {
        return text(err, R.string.sdk_err_combo_info,
                FunclibAgent.ERR_NO_DEVICE, R.string.sdk_err_no_device);
    }

    public static String getLoginByThirdSoftErrText(int err) {
        return text(err, R.string.sdk_err_login,
                FunclibAgent.ERR_UNKNOWN_USER, R.string.sdk_err_unknown_user);
    }

    /** 0 gives the success text: the caller shows the text for every code. */
    public static String getThirdModifyPwdErrText(int err) {
        return text(err, R.string.sdk_err_modify_password,
                0, R.string.sdk_modify_password_ok,
                FunclibAgent.ERR_UNKNOWN_USER, R.string.sdk_err_unknown_user);
    }

    public static String getModifyThirdLoginUserNameErrText(int err) {
        // Same fallback rule as the other lookups: only the unknown-user code has its own text.
        return text(err, R.string.sdk_err_modify_username,
                FunclibAgent.ERR_UNKNOWN_USER, R.string.sdk_err_unknown_user);
    }
}
