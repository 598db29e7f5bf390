package cn.uc.paysdk.face;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.face.listener.CallbackListener;

import java.util.Map;

/**
 * 插件入口类实现的调度器
 */
public interface IDispatcher {

    /** 加载后登记：壳版本、结果侦听器和全部命令的调度器 */
    void register(Context context, String shellVersion, SdkListener listener, Map<Commands, IDispatcher> dispatchers);

    /** 执行命令 */
    Object invoke(Commands command, Bundle data, Activity activity, CallbackListener<Boolean, Bundle> callback);
}
