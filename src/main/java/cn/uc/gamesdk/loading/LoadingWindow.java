/*
 * Shows a full-screen loading overlay on top of a given activity by adding an inflated view
 * straight to that activity's window manager, and removes it on dismiss. show stores the activity
 * and rebuilds the view whenever the activity differs from the one the view was made with, first
 * detaching the old view from its previous window. dismiss posts the removal to the stored
 * activity's UI thread. Both methods share the activity and loadingView fields, so dismiss acts on
 * whatever activity the last show call stored.
 */
package cn.uc.gamesdk.loading;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.R;

public class LoadingWindow {
	private Activity activity;
	private View loadingView;

	public boolean show(Activity activity) {
		if (activity == null) {
			return false;
		}

		// Stored before the try block, so a later dismiss targets this activity even if adding the
		// view fails.
		this.activity = activity;
		final WindowManager windowManager = getWindowManager();
		try {
			// Compared by identity: a view built for an earlier activity is tied to that context,
			// so a new activity gets a fresh view.
			if (loadingView == null || loadingView.getContext() != this.activity) {
				// The old view was built with an Activity context, so its context can be cast back
				// to reach the window it is still attached to.
				if (loadingView != null && loadingView.getParent() != null) {
					((Activity) loadingView.getContext()).getWindowManager().removeView(loadingView);
				}
				loadingView = new LoadingView(this.activity);
			}

			// A null parent means the view is not yet attached, so repeated show calls for the
			// same activity do not add it a second time.
			if (loadingView.getParent() == null) {
				windowManager.addView(loadingView, createLayoutParams());
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public void dismiss() {
		if (loadingView == null) {
			return;
		}

		final Activity currentActivity = activity;
		if (currentActivity != null) {
			final WindowManager windowManager = getWindowManager();
			currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					// Checked again inside the runnable because removal runs later on the UI
					// thread, and by then the view may already be detached.
					if (loadingView != null && windowManager != null && loadingView.getParent() != null) {
						windowManager.removeView(loadingView);
					}
				}
			});
		}
	}

	private WindowManager getWindowManager() {
		WindowManager windowManager = null;
		if (activity != null) {
			windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		}

		return windowManager;
	}

	@SuppressWarnings("deprecation")
	private WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		lp.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE keeps key input with the activity's own window, while the overlay
		// still covers the whole screen.
		lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		return lp;
	}

	private static class LoadingView extends RelativeLayout {
		public LoadingView(Context context) {
			super(context);

			LayoutInflater.from(context).inflate(R.layout.loading_view, this, true);
		}
	}
}
