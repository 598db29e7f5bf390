/*
 * Application class that only runs GameApplication's own startup.
 */
package com.jallara.cmnative;

import com.yxldjuc.GameApplication;

public class MainApplication extends GameApplication
{

	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}
