/*
 * Robolectric tests that drive MainActivity and its CMNativeApi bridge the way the game page does.
 * Each test calls a bridge method, runs the main looper so callbacks posted there fire, then
 * checks one of these: the last JavaScript the WebView evaluated, its reload count, dialogs,
 * whether the activity is finishing, or what the User and Payment singletons recorded. Those
 * singletons and CMNativeApi.overrideRequestUrl outlive a test, so start() resets them before each
 * activity is built. lastCall() reads the JSON argument back out of a page callback string.
 */
package com.jallara.cmnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.spacetrek.game.utils.JSON;
import com.yxldjuc.Payment;
import com.yxldjuc.Platform;
import com.yxldjuc.User;
import com.yxldjuc.entity.UserInfo;

import cn.uc.gamesdk.activity.PullupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ShadowWebView web;

    @Before
    public void start() {
        // Static and singleton state carries over from earlier tests in the same JVM, so it is
        // cleared here before the activity reads any of it during setup.
        CMNativeApi.overrideRequestUrl = null;
        User.getInstance().setAccount(null);
        User.getInstance().setCancelLogin(false);
        User.getInstance().reportedRoles.clear();
        User.getInstance().reportedCreated.clear();
        Platform.getInstance().setShowExitDialog(false);
        // Starting from the package's launch intent builds MainActivity as the launcher would,
        // with the same action and categories.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Tests read loaded URLs, evaluated scripts, reload counts and the WebViewClient through
        // this shadow, not through the view.
        web = shadowOf(webView());
    }

    private WebView webView() {
        // This relies on the layout MainActivity builds: the content view holds one container
        // whose first child is the game WebView.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static void idle() {
        // Channel callbacks (login, logout, pay, exit) are posted to the main looper and only run
        // here, so each asynchronous bridge call is followed by idle() before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The JSON argument of the last page callback, which must be {@code func}. */
    private Map<String, Object> lastCall(String func) {
        // For "CMJSCB_login('{\"code\":0}')" with func "CMJSCB_login", the substring skips the
        // name plus "('" and drops the trailing "')", leaving {"code":0} for JSON.parse.
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(func + "('"));
        return JSON.parse(js.substring(func.length() + 2, js.length() - 2));
    }

    @Test
    public void launchLoadsGamePageWithBridge() {
        System.out.println("started: " + activity.getClass().getName() + " loaded " + web.getLastLoadedUrl()
                + ", window.CMNativeApi = " + web.getJavascriptInterface("CMNativeApi"));
        assertEquals("file:///android_asset/www/index.html", web.getLastLoadedUrl());
        assertSame(CMNativeApi.ins, web.getJavascriptInterface("CMNativeApi"));
        assertSame(activity, CMNativeApi.ins.context);
        // A non-zero id shows the game_url string resource can be found by name through the
        // bridge.
        assertTrue(CMNativeApi.ins.getResId("game_url", "string") != 0);
    }

    @Test
    public void initAnswersCodeZero() {
        CMNativeApi.ins.init("{}");
        // No idle() here: init answers on the calling thread, so the script is already evaluated
        // when it returns.
        assertEquals("CMJSCB_init('{\"code\":0}')", web.getLastEvaluatedJavascript());
    }

    @Test
    public void loginSuccessCancelAndFailure() {
        // Channel type and extras are set before login because the success callback copies them
        // into the page's result as quickChannel, pcode and sdkChannelName.
        com.yxldjuc.Extend.getInstance().setChannelType(9);
        com.yxldjuc.Extend.getInstance().setExtrasConfig("code", "p1");
        com.yxldjuc.Extend.getInstance().setExtrasConfig("sdkChannelName", "uc");
        User.getInstance().setAccount(new UserInfo("u7", "tok"));
        CMNativeApi.ins.login("");
        idle();
        Map<String, Object> ok = lastCall("CMJSCB_login");
        assertEquals(0, ok.get("code"));
        assertEquals("u7", ok.get("uid"));
        assertEquals("tok", ok.get("token"));
        // Compared with the int 9 because JSON.parse keeps whole numbers as Integer, not Double.
        assertEquals(9, ok.get("quickChannel"));
        assertEquals("p1", ok.get("pcode"));
        assertEquals("uc", ok.get("sdkChannelName"));

        // A cancelled login takes priority over any account and is reported as code -2 with error
        // loginCancel.
        User.getInstance().setCancelLogin(true);
        CMNativeApi.ins.login("");
        idle();
        assertEquals(-2, lastCall("CMJSCB_login").get("code"));
        assertEquals("loginCancel", lastCall("CMJSCB_login").get("error"));

        User.getInstance().setCancelLogin(false);
        // With no account and no cancel, the channel's failure message "no account" is passed
        // through with code -1.
        User.getInstance().setAccount(null);
        CMNativeApi.ins.login("");
        idle();
        assertEquals(-1, lastCall("CMJSCB_login").get("code"));
        assertEquals("no account", lastCall("CMJSCB_login").get("error"));
    }

    @Test
    public void logoutAndAccountSwitchReloadPage() {
        CMNativeApi.ins.logout("");
        idle();
        // Reload counts add up across the test: logout makes 1, changeAccount 2, and a switch
        // started from the channel side (switchAccount with an account set, so it succeeds) makes
        // 3.
        assertEquals(1, web.getReloadInvocations());
        CMNativeApi.ins.changeAccount("");
        idle();
        assertEquals(2, web.getReloadInvocations());
        User.getInstance().setAccount(new UserInfo("u8", "t"));
        User.getInstance().switchAccount();
        idle();
        assertEquals(3, web.getReloadInvocations());
    }

    @Test
    public void submitEventReportsRoleByType() {
        String role = "\"zone_id\":\"3\",\"zone_name\":\"S3\",\"role_name\":\"Li\",\"role_id\":\"r1\",\"role_level\":\"5\"";
        // Four events with types 0 to 3 give only three role reports, so one type reports nothing.
        // The middle report is the only one flagged as a created role.
        for (int type = 0; type <= 3; type++) {
            CMNativeApi.ins.submitEvent("{\"type\":" + type + "," + role + "}");
        }
        idle();
        assertEquals(3, User.getInstance().reportedRoles.size());
        assertEquals(java.util.Arrays.asList(false, true, false), User.getInstance().reportedCreated);
        assertEquals("3", User.getInstance().reportedRoles.get(1).getServerID());
        assertEquals("Li", User.getInstance().reportedRoles.get(1).getGameRoleName());
    }

    @Test
    public void payHandsOrderToChannel() {
        // amount 6 alone is checked to come back as amount 6.0, price 6.0 and count 1, with ext as
        // the extras and role_viplevel as the VIP level.
        CMNativeApi.ins.pay("{\"order\":\"o1\",\"item_name\":\"gems\",\"item_id\":\"g\",\"amount\":6,\"ext\":\"x\","
                + "\"zone_id\":\"1\",\"role_id\":\"r\",\"role_viplevel\":\"2\"}");
        idle();
        assertEquals("o1", Payment.getInstance().lastOrder.getCpOrderID());
        assertEquals(6.0, Payment.getInstance().lastOrder.getAmount(), 0);
        assertEquals(6.0, Payment.getInstance().lastOrder.getPrice(), 0);
        assertEquals(1, Payment.getInstance().lastOrder.getCount());
        assertEquals("x", Payment.getInstance().lastOrder.getExtrasParams());
        assertEquals("2", Payment.getInstance().lastRole.getVipLevel());
    }

    @Test
    public void gameExitOwnDialogThenChannelExit() throws Exception {
        // GameExit runs off the main thread, as a JavaScript bridge call does. Joining and then
        // idling lets the dialog, posted to the main thread, be shown before it is read.
        Thread bridge = new Thread(() -> CMNativeApi.ins.GameExit("")); // the page calls on the JS bridge's thread
        bridge.start();
        bridge.join();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        // Confirming the game's own dialog leads to the channel exit. Its success is posted, and
        // after idle() the activity finishes and the bridge drops its context.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertNull(CMNativeApi.ins.context);
    }

    @Test
    public void gameExitWithChannelDialog() {
        Platform.getInstance().setShowExitDialog(true);
        // When the channel shows its own exit dialog, the game shows none, which is checked before
        // idle(). The exit success posted by the channel then finishes the activity.
        CMNativeApi.ins.GameExit("");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle();
        assertTrue(activity.isFinishing());
        assertNull(CMNativeApi.ins.context);
    }

    @Test
    public void exitAppFinishes() {
        // exitApp finishes at once, with no dialog and no idle() needed.
        CMNativeApi.ins.exitApp("");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overriddenRequestsAnsweredFromAssets() throws Exception {
        WebView view = webView();
        // Before any mapping is set, no request is intercepted, so the WebView loads it normally.
        assertNull(web.getWebViewClient().shouldInterceptRequest(view, "http://cdn/game/index.html"));
        // Mapped paths are relative to the asset web root. "./index.html" is answered from assets
        // even when the request adds a query (?v=2). A request mapped to "../index.html" and a
        // request with no mapping both get null.
        CMNativeApi.ins.overrideResourceRequest("{\"http://cdn/game/index.html\":\"./index.html\","
                + "\"http://cdn/up.html\":\"../index.html\"}");
        WebResourceResponse mapped = web.getWebViewClient().shouldInterceptRequest(view, "http://cdn/game/index.html?v=2");
        assertNotNull(mapped);
        assertTrue(new String(mapped.getData().readAllBytes(), "UTF-8").contains("CMJSCB_init"));
        assertEquals("text/html", mapped.getMimeType());
        assertNull(web.getWebViewClient().shouldInterceptRequest(view, "http://cdn/up.html"));
        assertNull(web.getWebViewClient().shouldInterceptRequest(view, "http://cdn/other.js"));
    }

    @Test
    public void callNativeIsLogged() {
        CMNativeApi.ins.callNative("share", "{\"a\":1}");
        // Only the newest entry under the CoderM tag is checked, so earlier log lines from setup
        // don't matter.
        assertTrue(ShadowLog.getLogsForTag("CoderM").get(ShadowLog.getLogsForTag("CoderM").size() - 1)
                .msg.contains("Func:[share] args:[{\"a\":1}]"));
    }

    @Test
    public void pullupStartsLauncherAndCachesData() {
        Intent pull = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open")).putExtra("data", "{\"from\":\"uc\"}");
        // The pull-up activity does its work during setup: it starts MainActivity with the same
        // data URI and "data" extra, stores the extra and a non-empty pid under pullup_info keys
        // in its preferences, and finishes.
        PullupActivity pullup = Robolectric.buildActivity(PullupActivity.class, pull).setup().get();
        Intent started = shadowOf(pullup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.parse("game://open"), started.getData());
        assertEquals("{\"from\":\"uc\"}", started.getStringExtra("data"));
        assertEquals("{\"from\":\"uc\"}", PullupActivity.getPullupPreferences(pullup).getString("pullup_info", null));
        assertFalse(PullupActivity.getPullupPreferences(pullup).getString("pullup_info_pid", "").isEmpty());
        assertTrue(pullup.isFinishing());
    }
}
