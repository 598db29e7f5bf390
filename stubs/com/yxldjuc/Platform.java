// Stand-in for the channel SDK (com.yxldjuc), a sign-in and billing service that cannot be had here.
// It holds the game's notifiers and answers them on the main thread after the call returns, as the SDK does.
package com.yxldjuc;

import android.os.Handler;
import android.os.Looper;

import com.yxldjuc.notifier.ExitNotifier;
import com.yxldjuc.notifier.LoginNotifier;
import com.yxldjuc.notifier.LogoutNotifier;
import com.yxldjuc.notifier.PayNotifier;
import com.yxldjuc.notifier.SwitchAccountNotifier;

public class Platform {
    private static final Platform INSTANCE = new Platform();

    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;
    private boolean showExitDialog;

    public static Platform getInstance() {
        return INSTANCE;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
    }

    /** Whether the channel shows its own exit dialog; as the channel is set up (by a run or a test). */
    public void setShowExitDialog(boolean show) {
        showExitDialog = show;
    }

    public boolean isShowExitDialog() {
        return showExitDialog;
    }

    static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
