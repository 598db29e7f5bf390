// Stand-in for the channel SDK (com.yxldjuc), a sign-in and billing service that cannot be had here.
package com.yxldjuc;

import android.app.Application;

/** The application class the channel SDK asks the game to extend. */
public class GameApplication extends Application {
}
