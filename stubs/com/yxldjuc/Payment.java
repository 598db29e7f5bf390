// Stand-in for the channel SDK (com.yxldjuc), a sign-in and billing service that cannot be had here.
// It takes no money: a pay answers unpaid (failed) unless a test's own call says it was paid.
package com.yxldjuc;

import android.app.Activity;

import com.yxldjuc.entity.GameRoleInfo;
import com.yxldjuc.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    private boolean paid;
    public OrderInfo lastOrder;
    public GameRoleInfo lastRole;

    public static Payment getInstance() {
        return INSTANCE;
    }

    /** For a test's own call only: whether the next pays are answered as paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
        lastOrder = orderInfo;
        lastRole = roleInfo;
        final Platform platform = Platform.getInstance();
        final boolean done = paid;
        Platform.answer(new Runnable() {
            public void run() {
                if (platform.payNotifier == null) {
                    return;
                }
                if (done) {
                    platform.payNotifier.onSuccess("sdk-" + orderInfo.getCpOrderID(), orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
                } else {
                    platform.payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "");
                }
            }
        });
    }
}
