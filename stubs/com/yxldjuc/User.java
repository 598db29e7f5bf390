// Stand-in for the channel SDK (com.yxldjuc), a sign-in and billing service that cannot be had here.
// Login succeeds only with an account handed to it (by a run or a test); else it fails, or is cancelled when told so.
package com.yxldjuc;

import android.app.Activity;

import com.yxldjuc.entity.GameRoleInfo;
import com.yxldjuc.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class User {
    private static final User INSTANCE = new User();

    private UserInfo account;
    private boolean cancelLogin;
    /** Role reports received, each with whether it was a created role. */
    public final List<GameRoleInfo> reportedRoles = new ArrayList<GameRoleInfo>();
    public final List<Boolean> reportedCreated = new ArrayList<Boolean>();

    public static User getInstance() {
        return INSTANCE;
    }

    /** The account the next login signs in with; null makes login fail. */
    public void setAccount(UserInfo account) {
        this.account = account;
    }

    /** Whether the player closes the login window instead of signing in. */
    public void setCancelLogin(boolean cancel) {
        cancelLogin = cancel;
    }

    public void login(Activity activity) {
        final Platform platform = Platform.getInstance();
        final UserInfo user = account;
        final boolean cancel = cancelLogin;
        Platform.answer(new Runnable() {
            public void run() {
                if (platform.loginNotifier == null) {
                    return;
                }
                if (cancel) {
                    platform.loginNotifier.onCancel();
                } else if (user == null) {
                    platform.loginNotifier.onFailed("no account", "");
                } else {
                    platform.loginNotifier.onSuccess(user);
                }
            }
        });
    }

    public void logout(Activity activity) {
        final Platform platform = Platform.getInstance();
        Platform.answer(new Runnable() {
            public void run() {
                if (platform.logoutNotifier != null) {
                    platform.logoutNotifier.onSuccess();
                }
            }
        });
    }

    /** The player switches account in the channel's own window, to the account handed to the stand-in. */
    public void switchAccount() {
        final Platform platform = Platform.getInstance();
        final UserInfo user = account;
        Platform.answer(new Runnable() {
            public void run() {
                if (platform.switchAccountNotifier == null) {
                    return;
                }
                if (user == null) {
                    platform.switchAccountNotifier.onFailed("no account", "");
                } else {
                    platform.switchAccountNotifier.onSuccess(user);
                }
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        reportedRoles.add(roleInfo);
        reportedCreated.add(isCreate);
    }
}
