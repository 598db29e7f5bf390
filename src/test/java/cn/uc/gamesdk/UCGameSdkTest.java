/*
 * Drives the process-wide SDK singleton under Robolectric against a local HTTP server. setUp
 * writes a route file that sends log traffic to that server, resets the singleton's private fields
 * through reflection, and registers a receiver that records event numbers. The tests cover
 * initialisation with its loading window and logs, repeated and failed inits, forwarding and
 * argument checks of SDK calls, the privacy manager, HTTP payload encryption, and re-recording a
 * refused log upload. await pumps the main looper while polling, because much of the SDK's work is
 * posted there or runs on other threads.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.tornevia.sdk.shell.ActivityHolder;
import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.exception.AliLackActivityException;
import cn.tornevia.sdk.shell.exception.AliNotInitException;
import cn.tornevia.sdk.shell.open.SdkPrivacyManager;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.tornevia.sdk.shell.util.Base64Util;
import cn.uc.gamesdk.loader.SdkLoader;
import cn.uc.gamesdk.loading.LoadingWindow;
import cn.uc.gamesdk.log.LogUploader;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.log.TimeFormatter;
import cn.uc.gamesdk.net.security.spec.AesKeySpec;
import cn.uc.gamesdk.security.AesCipher;
import cn.uc.gamesdk.security.HttpSecurity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import testutil.LocalServer;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UCGameSdkTest {
    /** The stat server: it answers like a server that cannot read the upload. */
    private static LocalServer server;

    /**
     * The same instance is used by every test; setUp returns it to its starting state.
     */
    private final UCGameSdk sdk = UCGameSdk.defaultSdk();
    private Activity activity;
    private File data;
    /**
     * Event numbers in arrival order. JUnit creates a new test instance for each test, so every
     * test starts with an empty list.
     */
    private final List<Integer> events = new ArrayList<Integer>();
    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        // Event 1 is recorded for the init-success callback, and event 2 below for the
        // init-failure callback.
        @Subscribe(event = 1)
        void onInitSucc(String msg) {
            events.add(1);
        }

        @Subscribe(event = 2)
        void onInitFailed(String msg) {
            events.add(2);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves the whole class and gives every request the same fixed body.
        server = new LocalServer("{\"c\":-1}");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The parent of the files directory is the app's data directory, where the shell keeps its
        // ucgamesdk folders.
        data = new File(activity.getFilesDir().getParent());
        File route = new File(data, "ucgamesdk/config/route.json");
        route.getParentFile().mkdirs();
        FileWriter w = new FileWriter(route);
        // A prefix route for the log scope points at the local server, so log uploads reach it
        // instead of the network.
        w.write("{\"route\":[{\"type\":\"prefix\",\"scope\":[\"log\"],\"url\":\"" + server.url("/") + "\"}]}");
        w.close();
        // the SDK is a process-wide singleton: each test starts from a fresh process's state
        Field state = UCGameSdk.class.getDeclaredField("state");
        state.setAccessible(true);
        // The raw Class cast lets Enum.valueOf work on the private enum type, which the test only
        // knows through reflection.
        state.set(sdk, Enum.valueOf((Class) state.getType(), "IDLE"));
        reset(sdk, UCGameSdk.class, "sdk");
        // The loader caches its own reference as well, so both must be cleared for a test to load
        // afresh.
        reset(SdkLoader.getInstance(), SdkLoader.class, "sdk");
        sdk.registerSDKEventReceiver(receiver);
    }

    private static void reset(Object target, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, null);
    }

    /**
     * Each round runs pending main-looper tasks before checking. 500 rounds of 10 ms give roughly
     * five seconds before the test fails.
     */
    private static void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    private void initAndWait() throws Exception {
        sdk.initSdk(activity, new SDKParams());
        // Returns at the first event of either kind; callers then check which one arrived.
        await("init event", () -> !events.isEmpty());
    }

    private static boolean logged(String text) {
        // Checks the log lines written under the tag sdk-shell for the given substring.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sdk-shell")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initSdkLoadsPluginShowsLoadingAndSucceeds() throws Exception {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // The number of window views before init, so the loading window can be counted on top of
        // it.
        int shown = windows.getViews().size();
        sdk.initSdk(activity, new SDKParams());
        // Waits until init has posted something to the main looper. runOneTask then runs only that
        // task, so the loading window is attached but init has not yet finished.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(shown + 1, windows.getViews().size());
        await("init event", () -> !events.isEmpty());
        assertEquals(Arrays.asList(1), events);
        // After the init event the loading window is gone again.
        assertEquals(shown, windows.getViews().size());
        File plugin = new File(data, "ucgamesdk/lib/ucgamesdk.jar");
        assertTrue(new String(java.nio.file.Files.readAllBytes(plugin.toPath())).startsWith("Placeholder"));
        assertTrue(logged("init {"));
        // the shell's own log lines are written to its debug log
        String debugLog = "";
        for (File f : new File(android.os.Environment.getExternalStorageDirectory(), "ucgamesdk/0/debuglog").listFiles()) {
            debugLog += new String(java.nio.file.Files.readAllBytes(f.toPath()));
        }
        // The debug line joins class, method, message and version with backticks.
        assertTrue(debugLog, debugLog.contains("UCGameSdk`initSdk`业务初始化开始...`9.2.9"));
        // analytics carry device identifiers: they stay in the app's own folder
        assertEquals(1, new File(activity.getFilesDir(), "ucgamesdk/0/anallog").listFiles().length);
        assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "ucgamesdk/0/anallog").exists());
        // init statistics reach the stat server
        await("stat upload", () -> {
            synchronized (server) {
                return server.uris.contains("/log.collect.sdklog?ver=0&df=adat&os=android");
            }
        });
    }

    @Test
    public void loadingWindowDismissedTwiceOrUnshown() {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        int shown = windows.getViews().size();
        LoadingWindow window = new LoadingWindow();
        // dismiss is called twice and then once more after removal; none of these calls may throw,
        // and the window count returns to its earlier value.
        assertTrue(window.show(activity));
        window.dismiss();
        window.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, windows.getViews().size());
        window.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logTimesFillMillisecondsAfterNamesAndQuotes() {
        // The millisecond part of 1700000000123 is 123. Both patterns must still fill the fff
        // token after a day name or a quoted literal.
        Date time = new Date(1700000000123L);
        assertTrue(TimeFormatter.format("EEEE HH:mm:ss.fff", time).toString().endsWith(".123"));
        assertTrue(TimeFormatter.format("'at' HH:mm:ss.fff", time).toString().endsWith(".123"));
    }

    @Test
    public void secondInitIsAnsweredWithoutReloading() throws Exception {
        sdk.initSdk(activity, new SDKParams());
        sdk.initSdk(activity, new SDKParams()); // while initialising: ignored
        await("init event", () -> !events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Only one success event arrives, so the ignored second call sent nothing.
        assertEquals(Arrays.asList(1), events);
        File plugin = new File(data, "ucgamesdk/lib/ucgamesdk.jar");
        // Deleting the plugin makes any reload visible: it would reappear within 100 ms.
        assertTrue(plugin.delete());
        sdk.initSdk(activity, new SDKParams()); // after success: answered at once
        assertEquals(Arrays.asList(1, 1), events);
        Thread.sleep(100);
        assertFalse(plugin.exists());
    }

    @Test
    public void failedLoadPublishesFailure() throws Exception {
        File lib = new File(data, "ucgamesdk/lib");
        lib.getParentFile().mkdirs();
        // A regular file at the lib path blocks creating that directory.
        assertTrue(lib.createNewFile()); // the plugin cannot be released
        initAndWait();
        assertEquals(Arrays.asList(2), events);
        // Removing the blocker shows that a failed init can be retried successfully.
        assertTrue(lib.delete());
        events.clear();
        initAndWait();
        assertEquals(Arrays.asList(1), events);
    }

    @Test
    public void callsHandPluginTheirFunction() throws Exception {
        initAndWait();
        SDKParams params = new SDKParams();
        params.put("action", "open");
        sdk.login(activity, null);
        sdk.pay(activity, params);
        sdk.submitRoleData(activity, params);
        sdk.logout(activity, null);
        sdk.exit(activity, null);
        sdk.switchAccountCallback(activity, null);
        sdk.execute(activity, params);
        // Each call should log its function name followed by its parameters.
        for (String f : new String[] {"login", "pay", "submit_extend_data", "logout", "exit_sdk",
                "set_switch_account_callback", "exec_native_service"}) {
            assertTrue(f, logged(f + " {"));
        }
        assertTrue(logged("exec_native_service {action=open"));
        // The caller's params are left without the function entry, so the SDK does not add it to
        // them.
        assertFalse(params.containsKey(SDKParams.FUNCTION));
    }

    @Test
    public void callsCheckTheirArguments() throws Exception {
        // Calls made before init throw the not-initialised exception.
        try {
            sdk.login(activity, null);
            fail("before init");
        } catch (AliNotInitException expected) {
        }
        initAndWait();
        try {
            sdk.login(null, null);
            fail("no activity");
        } catch (AliLackActivityException expected) {
        }
        SDKParams noAction = new SDKParams();
        noAction.put("x", 1);
        // execute rejects null params, empty params and params without an action.
        for (SDKParams bad : Arrays.asList(null, new SDKParams(), noAction)) {
            try {
                sdk.execute(activity, bad);
                fail("execute " + bad);
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            // pay with empty params and submitRoleData with null params are both rejected.
            sdk.pay(activity, new SDKParams());
            fail("pay without params");
        } catch (IllegalArgumentException expected) {
        }
        try {
            sdk.submitRoleData(activity, null);
            fail("role data without params");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void unregisteredReceiverGetsNoEvents() throws Exception {
        sdk.unregisterSDKEventReceiver(receiver);
        sdk.initSdk(activity, new SDKParams());
        // Without a receiver no event can signal completion, so the wait reads the private state
        // instead.
        await("loaded", this::isInitialised);
        assertTrue(events.isEmpty());
    }

    private boolean isInitialised() throws Exception {
        Field state = UCGameSdk.class.getDeclaredField("state");
        state.setAccessible(true);
        // The enum is compared by its name, because its type is not visible to the test.
        return "INIT_SUCC".equals(String.valueOf(state.get(sdk)));
    }

    @Test
    public void privacyManagerOnlyBeforeInit() throws Exception {
        SdkPrivacyManager manager = new SdkPrivacyManager() {};
        sdk.setPrivacyManager(manager);
        // Before init the manager is accepted and stored in PrivacyConfig.
        assertSame(manager, PrivacyConfig.getPrivacyManager());
        initAndWait();
        try {
            sdk.setPrivacyManager(new SdkPrivacyManager() {});
            fail("after init");
        } catch (IllegalArgumentException expected) {
        }
        // The rejected call leaves the earlier manager in place.
        assertSame(manager, PrivacyConfig.getPrivacyManager());
    }

    @Test
    public void httpSecurityWrapsKeyAndEncryptsPayload() throws Exception {
        HttpSecurity security = HttpSecurity.getInstance();
        AesKeySpec spec = security.getKeySpec();
        // The encrypted output is JSON text; its fields are checked one by one below.
        JSONObject sent = new JSONObject(new String(security.encrypt("hello".getBytes(), spec)));
        assertEquals(10, sent.getInt("v"));
        assertEquals(64, Base64Util.decode(sent.getString("k")).length); // RSA-512 of KeyConfig
        assertEquals(64, Base64Util.decode(sent.getString("i")).length);
        // The payload decrypts with the same key spec back to the original text.
        assertEquals("hello", new String(new AesCipher().decrypt(Base64Util.decode(sent.getString("d")), spec)));
        try {
            // The local server's fixed answer must be refused with SecurityException.
            security.decrypt("{\"c\":-1}".getBytes(), spec);
            fail("refused answer");
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void failedUploadIsRecordedAndFlushedAgain() throws Exception {
        ActivityHolder.setActivity(activity);
        SdkLog.recordStat(32, "queued");
        File record = new File(SdkLog.getStatLogPath(32));
        // recordStat writes the text followed by a newline into the stat file for type 32.
        assertEquals("queued\n", new String(java.nio.file.Files.readAllBytes(record.toPath())));
        // The request count from before the flush, so that awaitMoreThan waits for a new request.
        int before = server.count();
        LogUploader.flush();
        // flush has already taken the file away by the time it returns.
        assertFalse(record.exists());
        server.awaitMoreThan(before);
        // the server refused it again: it is recorded again for the next flush
        await("recorded again", record::exists);
        // The record file is the only log file left after the retry.
        assertEquals(Arrays.asList(record), Arrays.asList(SdkLog.getLogFiles()));
    }
}
