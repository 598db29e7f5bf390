/*
 * Hands an outside launch over to the app's own launcher activity, then closes itself. It builds
 * an intent for the launcher class and copies in the caller's data URI, flags and extras. When the
 * caller sent a "data" extra, that extra and the current process id are cached in shared
 * preferences. Any error is swallowed, so the activity finishes whether or not the launch worked.
 */
package cn.uc.gamesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * 拉起入口Activity，并把拉起的数据、flags和extras转交给入口Activity，同时缓存拉起信息。
 */
public class PullupActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//拉起入口Activity
		try
		{
			//利用入口类的包名 创建入口的intent
			Intent mainIntent=getPackageManager().getLaunchIntentForPackage(getPackageName());
			//获取intent中入口Activity
			Intent pullup=new Intent(this, Class.forName(mainIntent.getComponent().getClassName()));
			// setFlags replaces whatever flags were there. SINGLE_TOP is then added so a launcher
			// already on top of its task is reused instead of being stacked again.
			pullup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pullup.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// This inner try means an error while copying the caller's data still lets the bare
			// launcher intent start.
			try
			{
				//获取拉起的intent，并封装入口intent
				Intent intent = getIntent();
				if (intent != null)
				{
					Uri uri=intent.getData();
					if(uri!=null){
						pullup.setData(uri);
					}
					// The caller's flags are OR'ed in rather than assigned, which keeps NEW_TASK
					// and SINGLE_TOP.
					pullup.setFlags(intent.getFlags()|pullup.getFlags());
					pullup.putExtras(intent);
					String pullupInfo=intent.getStringExtra("data");//拉起数据存放在data里
					if (pullupInfo != null) {
						getPullupPreferences(this).edit().putString("pullup_info", pullupInfo).commit();//缓存拉起信息
						// The process id is written as a decimal string next to the cached info,
						// in its own commit.
						getPullupPreferences(this).edit().putString("pullup_info_pid", String.valueOf(android.os.Process.myPid())).commit();
					}
					// This clears any exclude-from-recents flag copied from the caller.
					// removeFlags exists from Q onward, so older versions mask the bit off
					// instead.
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
						pullup.removeFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					}else{
						pullup.setFlags(pullup.getFlags() & ~Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					}
				}
			}
			catch (Throwable pullupDataErr) {}
			
			startActivity(pullup);
		}
		catch (Throwable e)	{}
		// Reached after success and after any swallowed error alike, so this trampoline never
		// stays on screen.
		finish();
	}
	
	/**
	 * From Honeycomb on, MODE_MULTI_PROCESS makes the preferences reload values written by other
	 * processes. The file is named after the application's package.
	 */
	public static SharedPreferences getPullupPreferences(Context context){
		int mode = Context.MODE_PRIVATE;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			mode = Context.MODE_MULTI_PROCESS;
		}
		return context.getSharedPreferences(context.getApplicationContext().getPackageName(), mode);
	}

}
