// Stand-in for the channel SDK (com.yxldjuc), a sign-in and billing service that cannot be had here.
package com.yxldjuc;

import android.app.Activity;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    /** Leaves the channel SDK; exit success reaches the ExitNotifier after this returns. */
    public void exit(Activity activity) {
        final Platform platform = Platform.getInstance();
        Platform.answer(new Runnable() {
            public void run() {
                if (platform.exitNotifier != null) {
                    platform.exitNotifier.onSuccess();
                }
            }
        });
    }
}
