// Stand-in for the channel SDK (com.yxldjuc), a sign-in and billing service that cannot be had here.
package com.yxldjuc.notifier;

public interface ExitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
