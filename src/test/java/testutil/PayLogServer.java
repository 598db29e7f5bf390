package testutil;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.log.Logger;

import java.io.IOException;

/** The pay SDK's log server on 127.0.0.1; its uploads are read back with the M9 codec. */
public class PayLogServer extends LocalServer {

    public PayLogServer() throws IOException {
        super("ok");
    }

    /** Points the pay SDK at this server (logServer preference) and gives it a fresh process's logger, writing on the caller's thread. */
    public void startPaySdk(Activity activity, Bundle data) {
        SharePreferenceCustom.saveUserdata(activity, SharePreferenceCustom.LOG_SERVER, url("/log"));
        CommonVars.initVars(activity, data);
        // A new logger replaces any left over from an earlier test.
        Logger.setInstance(new Logger() {
        });
        // Log tasks run on the calling thread, so each upload is made before the logging call
        // returns.
        Logger.setLogExecutor(Runnable::run);
    }

    /** The decoded lines of upload {@code index}. */
    public synchronized String decoded(int index) throws Exception {
        StringBuilder text = new StringBuilder();
        // Each line of an upload is decoded on its own; the bytes come from the platform's default
        // charset.
        for (String line : bodies.get(index).split("\n")) {
            text.append(SecurityUtil.decryptM9ByClientKey(line.getBytes())).append('\n');
        }
        return text.toString();
    }
}
