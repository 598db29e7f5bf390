// Stand-in for the UC business plugin's delegate (cn.tornevia.sdk.shell.GameSdkDelegate), a sign-in and billing
// service that cannot be had here. The shell loads it through its DexClassLoader from the released placeholder
// plugin (stubs/assets/ucgamesdk/lib/ucgamesdk.jar). Its init answers "init succeeded" (event 201) on the main
// thread; each execute call is recorded through the ILogRecorder it is given; it signs nobody in and takes no payment.
package cn.tornevia.sdk.shell;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.tornevia.sdk.shell.even.EventPublisher;
import cn.tornevia.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class GameSdkDelegate implements InvocationHandler {
    private static final String TAG = "GameSdkDelegate";

    private final Object impl;
    private final ILogRecorder logRecorder;

    public GameSdkDelegate(Object impl, Context context, ILogRecorder logRecorder) {
        this.impl = impl;
        this.logRecorder = logRecorder;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = method.invoke(impl, args);
        SDKParams params = (SDKParams) args[1];
        if ("init".equals(method.getName())) {
            logRecorder.d(TAG, "init", "init " + params);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    EventPublisher.instance().publish(201, "init succeeded");
                }
            });
        } else {
            logRecorder.d(TAG, "execute", params.get(SDKParams.FUNCTION) + " " + params);
        }
        return result;
    }
}
