// Stand-in for the UC pay plugin's dispatcher (the entry class that UCPaySDK/jars/entry.xml names), a billing
// service that cannot be had here. DexLoader loads it through its DexClassLoader from the released placeholder jar
// (stubs/assets/UCPaySDK/jars/pay.jar). Its ActivityCallback takes over the SDKActivity; it takes no payment: when
// the player leaves (back), it reports an unpaid result to the SdkListener and closes the activity.
package cn.uc.paysdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.face.listener.CallbackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayDispatcher implements IDispatcher {
    public static final int UNPAID = -1;
    private static final PayDispatcher INSTANCE = new PayDispatcher();

    public SdkListener listener;
    /** The SDKActivity events received, by code. */
    public final List<Integer> activityEvents = new ArrayList<Integer>();

    public static PayDispatcher getInstance() {
        return INSTANCE;
    }

    @Override
    public void register(Context context, String shellVersion, SdkListener listener, Map<Commands, IDispatcher> dispatchers) {
        this.listener = listener;
    }

    @Override
    public Object invoke(Commands command, Bundle data, final Activity activity, CallbackListener<Boolean, Bundle> callback) {
        if (command == Commands.ActivityCallback) {
            ((IActivityControl) activity).setListener(new CallbackListener<Boolean, Bundle>() {
                @Override
                public Boolean callback(int code, Bundle bundle) {
                    activityEvents.add(code);
                    if (code == 14) {
                        listener.onPayFail(new SDKError(UNPAID, "unpaid"));
                        activity.finish();
                    }
                    return true;
                }
            });
        }
        return null;
    }
}
