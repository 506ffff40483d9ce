// Stand-in for the camera maker's cloud account service (ipc.android.sdk.impl); not the real library.
// The alarms the account's devices raise, waiting for the app to fetch them, and the account
// changes the user-info screens make (password, third-party user name, push tokens).
package ipc.android.sdk.impl;

import ipc.android.sdk.com.TPS_AlarmInfo_UI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AccountAlarms {
    /** A third-party user name already taken. */
    static final int ERR_USER_EXISTS = -5;

    private final Map<String, List<TPS_AlarmInfo_UI>> pending = new HashMap<>();
    private long nextAlarmId = 1;

    synchronized void raise(String user, String devId, int type, String desc, String image, int timestamp, int duration) {
        List<TPS_AlarmInfo_UI> list = pending.get(user);
        if (list == null) {
            list = new ArrayList<>();
            pending.put(user, list);
        }
        list.add(new TPS_AlarmInfo_UI(devId, desc, timestamp, nextAlarmId++, type, image, "", 0, duration));
    }

    /** Hands over, and forgets, the alarms waiting for the user. */
    synchronized List<TPS_AlarmInfo_UI> take(String user) {
        List<TPS_AlarmInfo_UI> list = pending.remove(user);
        return list == null ? new ArrayList<TPS_AlarmInfo_UI>() : list;
    }

    /** 0 changed, 1 wrong old password, 2 old password empty (codes of ModifyUserPassword). */
    static int modifyPassword(Accounts.Account acc, String oldPwd, String newPwd) {
        if (oldPwd == null || oldPwd.isEmpty()) {
            return 2;
        }
        if (!acc.password.equals(oldPwd)) {
            return 1;
        }
        acc.password = newPwd;
        return 0;
    }

    /** Gives the third-party account acc a user name and password of its own. */
    static Accounts.Account rename(Accounts accounts, Accounts.Account acc, String newUser, String pwd) {
        Accounts.Account renamed = new Accounts.Account(newUser);
        renamed.password = pwd;
        renamed.rights = acc.rights;
        renamed.devices.putAll(acc.devices);
        accounts.accounts.remove(acc.user);
        accounts.accounts.put(newUser, renamed);
        return renamed;
    }
}
