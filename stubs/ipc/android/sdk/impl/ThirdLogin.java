// Stand-in for the camera maker's third-party (WeChat) sign-in service (ipc.android.sdk.impl); not
// the real library, and no WeChat server is asked. The data file binds WeChat auth codes to
// accounts ("wechat; code=C; user=U"); a code bound to no account creates a third-party account for
// it, bound to the code from then on; such an account may set a user name of its own (is_modify),
// which the code's binding follows.
package ipc.android.sdk.impl;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class ThirdLogin {
    private final FunclibAgent agent;
    /** WeChat auth code to user name */
    private final Map<String, String> wechat = new HashMap<>();
    /** The accounts created here; a rename gives the account a new record, which is not among them. */
    private final Set<Accounts.Account> created = new HashSet<>();

    ThirdLogin(FunclibAgent agent) {
        this.agent = agent;
        String path = System.getProperty(Accounts.PROPERTY, Accounts.DEFAULT_PATH);
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.trim().split(";");
                if (f.length == 3 && "wechat".equals(f[0].trim()) && f[1].trim().startsWith("code=")
                        && f[2].trim().startsWith("user=")) {
                    wechat.put(f[1].trim().substring(5), f[2].trim().substring(5));
                }
            }
        } catch (IOException e) {
            System.err.println("ipc sdk stand-in: cannot read " + path + ": " + e);
        }
    }

    /** Signs in the account the code belongs to (creating it for a new code); 0 or ERR_UNKNOWN_USER. */
    synchronized int login(String type, String code) {
        if (!"wechat".equals(type) || code == null || code.isEmpty()) {
            return FunclibAgent.ERR_UNKNOWN_USER;
        }
        String user = wechat.get(code);
        if (user == null) {
            user = "wx_" + code;
            wechat.put(code, user);
        }
        Accounts.Account acc = agent.accounts.accounts.get(user);
        if (acc == null) {
            acc = new Accounts.Account(user);
            acc.password = "";
            agent.accounts.accounts.put(user, acc);
            created.add(acc);
        }
        agent.signIn(acc);
        return 0;
    }

    /** The codes bound to the renamed account follow it to its new user name. */
    synchronized void renamed(String oldUser, String newUser) {
        wechat.replaceAll((code, user) -> user.equals(oldUser) ? newUser : user);
    }

    /** True for an account created here that has no user name and password of its own yet. */
    synchronized boolean isModify(Accounts.Account acc) {
        return created.contains(acc);
    }
}
