/*
 * Drives the pay SDK's load path under Robolectric: DexLoader releases entry.xml and pay.jar into
 * files/UCPaySDK/jars, reads the encrypted entry description and builds dispatchers keyed by
 * Commands. It also covers SDKActivity handing its callbacks to the loaded plugin, UpgradeChecker
 * moving a newer SDK in from a temp folder, and the stage logs. One PayLogServer serves the whole
 * class, and awaitReport polls the decoded uploads it receives. setUp clears the static loader,
 * cached preferences and upgrade flag before each test, so every test starts as a new process
 * would.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.dexloader.DexLoader;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.bridge.IProxyBridge;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.permission.IPermissionRequest;
import cn.uc.paysdk.face.permission.PermissionProxy;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.plugin.PayDispatcher;
import cn.uc.paysdk.pref.PrefsStore;
import cn.uc.paysdk.upgrade.UpgradeChecker;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import testutil.PayLogServer;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
    /**
     * Template for entry.xml: the first %s is the version and the second is the entry class, and
     * the ActivityCallback API is mapped to the "pay" entry in pay.jar.
     */
    private static final String ENTRY = "<project ve=\"%s\"><jarApi name=\"ActivityCallback\" entry=\"pay\"/>"
            + "<entry name=\"pay\" entryclass=\"%s\" entryjar=\"pay.jar\"/></project>";
    private static PayLogServer server;
    /**
     * Counts the log folders handed out, so each test logs into its own folder (paylogs1,
     * paylogs2, ...) and files left by an earlier test are not uploaded during a later one.
     */
    private static int folders;
    private Activity game;
    private File jars;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PayLogServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        server.startPaySdk(game, new Bundle());
        Logger.init("paylogs" + (++folders));
        // a fresh process: no loader, no cached preferences, upgrade not yet checked
        DexLoader.destroyInstance();
        // The fields are static, so set(null, ...) resets them; clearing prefs makes PrefsStore
        // read the stored preferences again.
        staticField(PrefsStore.class, "prefs").set(null, null);
        staticField(UpgradeChecker.class, "upgradeChecked").set(null, false);
        jars = new File(game.getFilesDir(), "UCPaySDK/jars");
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Writes the template encrypted with the client key, because the loader only reads entry.xml
     * in that form; parent folders are created for the temp-folder layout used by the upgrade
     * test.
     */
    private static void writeEntryXml(File file, String version, String entryClass) throws Exception {
        file.getParentFile().mkdirs();
        FileWriter w = new FileWriter(file);
        w.write(SecurityUtil.encryptM9ByClientKey(String.format(ENTRY, version, entryClass)));
        w.close();
    }

    /**
     * Destroys the singleton first, so each call runs the full release-and-load path instead of
     * returning the dispatchers cached by an earlier call.
     */
    private static Map<Commands, IDispatcher> load() {
        DexLoader.destroyInstance();
        return DexLoader.getInstance().createDispatchers();
    }

    /** Waits until the decoded uploads to the log server contain {@code text}. */
    private static void awaitReport(String text) throws Exception {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, because uploads arrive
        // asynchronously; each round rebuilds the text from all uploads, and a failure message
        // shows everything received.
        String all = "";
        for (int i = 0; i < 500 && !all.contains(text); i++) {
            Thread.sleep(10);
            all = "";
            for (int n = 0; n < server.count(); n++) {
                all += server.decoded(n);
            }
        }
        assertTrue(text + " not in " + all, all.contains(text));
    }

    @Test
    public void createDispatchersLoadsPluginFromAssets() {
        // No jars folder exists yet, so this call releases the plugin from the assets.
        Map<Commands, IDispatcher> dispatchers = DexLoader.getInstance().createDispatchers();
        assertSame(PayDispatcher.getInstance(), dispatchers.get(Commands.ActivityCallback));
        assertSame(PayDispatcher.getInstance(), DexLoader.getInstance().getDispatcher(Commands.ActivityCallback));
        assertSame(PayDispatcher.getInstance(), DexLoader.getInstance().getDispatcherByJar("pay"));
        assertNull(DexLoader.getInstance().getDispatcherByJar("other"));
        assertSame(SdkListener.getSdkListener(), PayDispatcher.getInstance().listener);
        assertTrue(new File(jars, "pay.jar").length() > 0);
        assertEquals("7.0.3.0", UpgradeChecker.parseVersion(new File(jars, "entry.xml").getPath()));
        // A second call on the same loader returns the cached map instead of building a new one.
        assertSame(dispatchers, DexLoader.getInstance().createDispatchers());
        assertNull(Commands.getCommand("Pay"));
    }

    @Test
    public void entryXmlReleasedOnlyWhenMissingOrOlder() throws Exception {
        load();
        File xml = new File(jars, "entry.xml");
        // A distinct timestamp shows whether the next load rewrites the file: it stays 1000
        // because an existing file of the same version is kept.
        assertTrue(xml.setLastModified(1000));
        load();
        assertEquals(1000, xml.lastModified());
        writeEntryXml(xml, "7.0.2.0", PayDispatcher.class.getName());
        assertSame(PayDispatcher.getInstance(), load().get(Commands.ActivityCallback));
        assertEquals("7.0.3.0", UpgradeChecker.parseVersion(xml.getPath()));
    }

    @Test
    public void failedLoadResetsAndRetriesOnce() throws Exception {
        File xml = new File(jars, "entry.xml");
        // An entry class that cannot be loaded makes the first attempt fail; the loader resets and
        // retries once from the assets, which succeeds.
        writeEntryXml(xml, "7.0.3.0", "cn.uc.paysdk.plugin.Missing");
        assertSame(PayDispatcher.getInstance(), load().get(Commands.ActivityCallback)); // retried from the assets
        assertTrue(xml.delete());
        // A directory with a child now stands where entry.xml was, so both attempts fail and load
        // returns null instead of a map.
        assertTrue(new File(xml, "blocked").mkdirs()); // entry.xml cannot be read or released
        assertNull(load());
    }

    @Test
    public void changedOdexResetsReleasedData() throws Exception {
        load();
        File odex = new File(jars, "odex/pay.dex");
        FileWriter w = new FileWriter(odex);
        w.write("optimised");
        w.close();
        // The first load after the odex appears records its MD5 and leaves the file in place.
        assertTrue(load() != null && odex.exists()); // first seen: its MD5 is kept
        w = new FileWriter(odex, true);
        w.write(" and changed");
        w.close();
        // Appending changes the MD5, so this load discards the released data, deletes the odex and
        // still loads the plugin, reporting init.module_md5_error.
        assertSame(PayDispatcher.getInstance(), load().get(Commands.ActivityCallback));
        assertFalse(odex.exists());
        awaitReport("init.module_md5_error");
    }

    /**
     * requestMode 0 is the plugin path and 1 the permission path; the "data" bundle is attached
     * only when given, so a null data bundle covers the case with no extras.
     */
    private ActivityController<SDKActivity> startSdkActivity(Bundle data, int requestMode) {
        Intent intent = new Intent(game, SDKActivity.class).putExtra("requestMode", requestMode);
        if (data != null) {
            intent.putExtra("data", data);
        }
        return Robolectric.buildActivity(SDKActivity.class, intent).setup();
    }

    @Test
    public void sdkActivityIsHandedToPlugin() throws Exception {
        DexLoader.getInstance().createDispatchers();
        // Drops events from earlier activities, so the list below holds only this activity's
        // callbacks.
        PayDispatcher.getInstance().activityEvents.clear();
        Bundle data = new Bundle();
        data.putString("from", "pay");
        ActivityController<SDKActivity> controller = startSdkActivity(data, 0);
        SDKActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        controller.pause();
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("k", "v"));
        activity.onRequestPermissionsResult(2, new String[] {"p"}, new int[] {0});
        // The back key is handled by finishing the activity and returning false.
        assertFalse(activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Each callback reaches the plugin as an event code, and this list pins their order from
        // creation through destruction.
        assertEquals(Arrays.asList(9, 10, 13, 15, 14, 6, 2), PayDispatcher.getInstance().activityEvents);
        // Leaving through back without paying reports pay_fail with code -1 and "unpaid" in the
        // message.
        awaitReport("\"module\":\"pay_fail\",\"code\":\"-1\",\"msg\":\"-1`unpaid`\"");
    }

    @Test
    public void sdkActivityFinishesWithoutPlugin() {
        assertTrue(startSdkActivity(null, 0).get().isFinishing());
        Bundle data = new Bundle();
        data.putString("from", "pay"); // plugin not loaded
        // setUp destroyed the loader, so a "pay" request has no plugin to go to and the activity
        // finishes at once.
        assertTrue(startSdkActivity(data, 0).get().isFinishing());
        final Activity[] attached = new Activity[1];
        // In requestMode 1 the activity is attached to the permission request implementation, so a
        // single class implements both interfaces.
        class Bridge implements IPermissionRequest, IProxyBridge {
            public void attach(Activity activity) {
                attached[0] = activity;
            }
        }
        PermissionProxy.getInstance().setRequestImpl(new Bridge());
        SDKActivity permission = startSdkActivity(null, 1).get();
        assertSame(permission, attached[0]);
    }

    @Test
    public void upgradeReplacesSdkWithNewerTempVersion() throws Exception {
        load();
        File temp = new File(game.getFilesDir(), "ucpaysdk/temp");
        UpgradeChecker checker = new UpgradeChecker(game);
        // A temp SDK older than the installed one is discarded without changing the version.
        writeEntryXml(new File(temp, "UCPaySDK/jars/entry.xml"), "7.0.2.0", "Old");
        checker.checkUpgrade();
        assertFalse(temp.exists());
        assertEquals("7.0.3.0", checker.getVersion());

        // checkUpgrade runs once per process, so the flag is cleared before every further check in
        // this test.
        staticField(UpgradeChecker.class, "upgradeChecked").set(null, false);
        new File(temp, "UCPaySDK/jars").mkdirs();
        // Plain text that is not encrypted cannot be parsed, so this temp SDK is also discarded.
        new FileWriter(new File(temp, "UCPaySDK/jars/entry.xml")).append("not m9").close();
        checker.checkUpgrade();
        assertFalse(temp.exists());
        assertEquals("7.0.3.0", checker.getVersion());

        staticField(UpgradeChecker.class, "upgradeChecked").set(null, false);
        // rexProj is set before a real upgrade so the test can show that the upgrade clears it.
        PrefsStore.setRexProj("ui");
        writeEntryXml(new File(temp, "UCPaySDK/jars/entry.xml"), "7.0.4.0", "New");
        checker.checkUpgrade();
        assertFalse(temp.exists());
        assertEquals("7.0.4.0", checker.getVersion());
        assertEquals("7.0.4.0", CommonVars.SDK_VERSION);
        // The SDK folder was replaced by the one from temp, which holds only entry.xml.
        assertFalse(new File(jars, "pay.jar").exists()); // the old SDK folder was replaced
        assertEquals("", PrefsStore.getRexProj());

        writeEntryXml(new File(temp, "UCPaySDK/jars/entry.xml"), "7.0.5.0", "Newer");
        // The flag is already set, so the newer temp version is not applied, yet the temp folder
        // is still removed.
        checker.checkUpgrade(); // checked once already
        assertEquals("7.0.4.0", checker.getVersion());
        assertFalse(temp.exists());
        UpgradeChecker.deleteRecursive(new File(game.getFilesDir(), "UCPaySDK").getPath());
        assertFalse(jars.exists());

        // the SDK folder's place is taken by a dead link: the newer SDK can't be moved in, no upgrade is marked
        staticField(UpgradeChecker.class, "upgradeChecked").set(null, false);
        File link = new File(game.getFilesDir(), "UCPaySDK");
        // A symbolic link to a path that does not exist occupies the SDK folder's place.
        Files.createSymbolicLink(link.toPath(), new File(game.getFilesDir(), "gone").toPath());
        writeEntryXml(new File(temp, "UCPaySDK/jars/entry.xml"), "7.0.6.0", "Newest");
        checker.checkUpgrade();
        assertFalse(temp.exists());
        assertEquals("7.0.4.0", CommonVars.SDK_VERSION);
        assertTrue(link.delete());
        // Restores the static version so later tests see the shell version again.
        CommonVars.SDK_VERSION = CommonVars.SDK_SHELL_VERSION;
    }

    @Test
    public void stageEventsAreReported() throws Exception {
        // Each stage log is sent with code -1 and a message joining its fields with backticks;
        // intents appear in their URI form.
        InitLog.start("fresh", new Intent("cn.uc.paysdk.INIT"));
        InitLog.fail("fresh", 5021, "no entry");
        InitLog.suc("fresh");
        PayLog.start(new Intent("cn.uc.paysdk.PAY"));
        PayLog.openFail(3, "busy");
        PayLog.openSuc();
        PayLog.paySuc(new Response("trade-1"));
        awaitReport("\"module\":\"init_start\",\"code\":\"-1\",\"msg\":\"fresh`#Intent;action=cn.uc.paysdk.INIT;end`\"");
        // Only the first few characters of each expected module are needed to recognize it, and
        // the stages are matched in the order they were logged.
        for (String stage : new String[] {"init_fail\",\"code\":\"-1\",\"msg\":\"fresh`5021`no entry\"", "init_suc",
                "open_pay_start\",\"code\":\"-1\",\"msg\":\"#Intent;action=cn.uc.paysdk.PAY;end``\"",
                "open_pay_fail\",\"code\":\"-1\",\"msg\":\"3`busy`\"", "open_pay_suc", "pay_suc\",\"code\":\"-1\",\"msg\":\"trade-1`"}) {
            awaitReport("\"module\":\"" + stage);
        }
    }
}
