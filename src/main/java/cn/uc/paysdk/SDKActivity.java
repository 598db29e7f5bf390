/*
 * Hosts a screen whose behaviour comes from a dispatcher obtained from DexLoader. onCreate looks
 * up the dispatcher named by the "from" entry of the "data" bundle extra and hands itself over
 * with the ActivityCallback command. It finishes at once if the bundle or dispatcher is missing,
 * or when recreated from saved state. The dispatcher side registers a CallbackListener through
 * setListener; lifecycle, finish, back key, activity result and permission result events are then
 * forwarded to it as integer codes with an optional Bundle. In permission mode the activity is
 * also attached to the permission request implementation, provided that implements IProxyBridge.
 */
package cn.uc.paysdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.support.Logger;
import cn.uc.paysdk.dexloader.DexLoader;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.bridge.IProxyBridge;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.face.permission.IPermissionRequest;
import cn.uc.paysdk.face.permission.PermissionProxy;

public class SDKActivity extends Activity implements IActivityControl {

  private static final String REQUEST_MODE_KEY = "requestMode";
  private static final int PERMISSION_MODE = 1;
  private static final int DEFAULT_MODE = 0;

  private static final String TAG = "SdkActivity";
  private IProxyBridge proxyBridge = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before any content is added, hence the call before
    // super.onCreate.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Mirrors the fullscreen state of the activity held in CommonVars.activity; a null result from
    // get() counts as not full screen.
    if (CommonVars.activity != null && isFullScreen(CommonVars.activity.get())) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    super.onCreate(savedInstanceState);
    getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    getWindow().getDecorView().setDrawingCacheEnabled(true);
    Intent intent = getIntent();
    if (intent != null) {
      // A missing extra falls back to DEFAULT_MODE, so only an explicit value of 1 attaches the
      // permission bridge.
      int reqPermission = intent.getIntExtra(REQUEST_MODE_KEY, DEFAULT_MODE);
      if (reqPermission == PERMISSION_MODE) {
        IPermissionRequest request = PermissionProxy.getInstance().getRequestImpl();
        if (request instanceof IProxyBridge) {
          proxyBridge = (IProxyBridge) request;
          proxyBridge.attach(this);
        }
      }
    }

    // A non-null savedInstanceState means the system is recreating the activity; it then finishes
    // instead of dispatching again.
    if (savedInstanceState == null && getIntent() != null) {
      Bundle data = getIntent().getBundleExtra("data");
      if (data != null) {
        String from = data.getString("from");
        // The "from" string picks which loaded jar's dispatcher drives this screen; an unknown
        // value yields null and the activity finishes.
        IDispatcher d = DexLoader.getInstance().getDispatcherByJar(from);
        if (d != null) {
          d.invoke(Commands.ActivityCallback, data, this, null);
        } else {
          finish();
        }
      } else {
        finish();
      }
    } else {
      finish();
    }
  }

  public static boolean isFullScreen(Activity activity) {
    if (null != activity) {
      int flag = activity.getWindow().getAttributes().flags;
      // Masks out one bit: flags 0x400 | 0x80 ANDed with FLAG_FULLSCREEN (0x400) gives 0x400,
      // which means full screen.
      if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
        return true;
      }
    }
    return false;
  }

  private CallbackListener<Boolean, Bundle> listener = null;

  @Override
  public void setListener(CallbackListener<Boolean, Bundle> l) {
    listener = l;
  }

  @Override
  protected void onResume() {
    Logger.debug(TAG, "==onResume==");
    if (listener != null) {
      // Each event goes to the listener before the base class runs; the codes are plain integers,
      // 9 for resume here and 10 for pause below.
      listener.callback(9, null);
    }
    super.onResume();
  }

  @Override
  protected void onPause() {
    Logger.debug(TAG, "==onPause==");

    if (listener != null) {
      listener.callback(10, null);
    }

    super.onPause();
  }

  @Override
  protected void onDestroy() {
    Logger.debug(TAG, "==onDestroy==");

    if (listener != null) {
      listener.callback(2, null);
    }

    super.onDestroy();
  }

  @Override
  public void finish() {
    Logger.debug(TAG, "==finish==");

    if (listener != null) {
      listener.callback(6, null);
    }
    super.finish();
  }

  @Override
  public void onBackPressed() {
    Logger.debug(TAG, "==onBackPressed==");

    // The base onBackPressed is never called, so back does not close the screen by itself; with no
    // listener it does nothing.
    if (listener != null) {

      listener.callback(14, null);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    Logger.debug(TAG, "==onKeyDown==");

    if (listener != null && keyCode == KeyEvent.KEYCODE_BACK) {
      listener.callback(14, null);
    }

    // Returns false without calling the base onKeyDown, so that method's own handling is skipped
    // for every key.
    return false;

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (listener != null) {

      // Codes go into a Bundle, with the result extras only when an Intent came back; with no
      // listener the result is dropped.
      Bundle b = new Bundle();
      b.putInt("requestCode", requestCode);
      b.putInt("resultCode", resultCode);
      if (data != null) {
        b.putBundle("data", data.getExtras());
      }
      listener.callback(13, b);
    }
  }

  @TargetApi(23)
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Log.d(TAG, "==onRequestPermissionsResult==");

    if (listener != null) {
      Bundle b = new Bundle();
      b.putInt("requestCode", requestCode);
      b.putStringArray("permissions", permissions);
      b.putIntArray("grantResults", grantResults);
      listener.callback(15, b);
    }
    // The base class still sees the result after the listener has been notified with code 15.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
