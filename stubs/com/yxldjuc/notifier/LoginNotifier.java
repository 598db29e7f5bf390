// Stand-in for the channel SDK (com.yxldjuc), a sign-in and billing service that cannot be had here.
package com.yxldjuc.notifier;

import com.yxldjuc.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);
    void onCancel();
    void onFailed(String message, String trace);
}
