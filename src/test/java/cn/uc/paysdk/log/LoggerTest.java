/*
 * Exercises Logger against a local PayLogServer: queued events are written once init runs, old and
 * leftover log files are handled at init, init marks are gathered into single uploads, and file
 * logs are sent when their filter allows it. It also pins how AppenderSelector chooses an appender
 * by level and type and how LogFileManager trims files. setUp starts the SDK with game_sdk_ver
 * 9.2.9 and gives each test a new log folder, so files never carry over between tests.
 */
package cn.uc.paysdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.log.impl.ConsoleLogAppender;
import cn.uc.paysdk.log.impl.MultiLogAppender;
import cn.uc.paysdk.log.util.LogFormat;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import testutil.PayLogServer;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private static PayLogServer server;
    /**
     * Numbers the per-test folders logs1, logs2, ...
     */
    private static int folders;
    private Activity activity;
    private String folder;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PayLogServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle data = new Bundle();
        data.putString("game_sdk_ver", "9.2.9");
        server.startPaySdk(activity, data);
        folder = "logs" + (++folders);
    }

    private File logDir() {
        return new File(activity.getFilesDir(), folder);
    }

    /**
     * Writes each line followed by a newline, creating the folder if needed.
     */
    private static File writeLog(File dir, String name, String... lines) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileWriter w = new FileWriter(f);
        for (String line : lines) {
            w.write(line + "\n");
        }
        w.close();
        return f;
    }

    /** The decoded lines of the next upload. */
    private static String nextUpload(int before) throws Exception {
        // Waits until more than before uploads exist, then decodes the one at index before, so
        // calls with before and then before + 1 read consecutive uploads in order.
        server.awaitMoreThan(before);
        return server.decoded(before);
    }

    @Test
    public void initWritesQueuedEventsAndUploadsFiles() throws Exception {
        // Files are named type_date.log; this one's date is old enough for init to delete it
        // unsent.
        File expired = writeLog(logDir(), "1_20200101.log", "old");
        // Dated the day before, holding encrypted text, so init uploads it and then deletes it.
        File earlier = writeLog(logDir(), "5_" + new java.text.SimpleDateFormat("yyyyMMdd").format(
                new java.util.Date(System.currentTimeMillis() - 86400000L)) + ".log", SecurityUtil.encryptM9ByClientKey("yesterday"));
        // Logged before init, so it is queued and no file is written yet.
        Logger.logAction("pay", "Order", "before init", false, "g1");
        assertFalse(new File(logDir(), LogFormat.getFileName(2)).exists());

        int before = server.count();
        Logger.init(folder);
        assertFalse(expired.exists());
        assertEquals("yesterday\n", nextUpload(before)); // the remaining file is uploaded, then deleted
        String action = nextUpload(before + 1); // the queued action log (count filter 0: sent at once)
        assertTrue(action, action.contains("\"msg\":\"before init\"") && action.contains("\"gameSdkVer\":\"9.2.9\""));
        // Waits up to about one second for the uploaded file and the action log file to disappear.
        for (int i = 0; i < 100 && (earlier.exists() || new File(logDir(), LogFormat.getFileName(2)).exists()); i++) {
            Thread.sleep(10);
        }
        assertFalse(earlier.exists());
    }

    @Test
    public void initErrorsAreSentWithTheInitMark() throws Exception {
        Logger.init(folder);
        int before = server.count();
        // The repeated "no jar" is kept once, and the messages are joined with a trailing "|".
        Logger.markError("init", "no jar", CommonVars.GAME_ID);
        Logger.markError("init", "no jar", CommonVars.GAME_ID);
        Logger.markError("init", "bad xml", CommonVars.GAME_ID);
        // markSuccess sends the gathered errors as one log element with status success.
        Logger.markSuccess("init", CommonVars.GAME_ID);
        String mark = nextUpload(before);
        assertTrue(mark, mark.startsWith("<log ") && mark.contains("code=\"init\"") && mark.contains("msg=\"no jar|bad xml|\"")
                && mark.contains("status=\"success\""));
        // Exactly one upload shows that the errors were not sent one by one.
        assertEquals(before + 1, server.count());
        Logger.markError("init", "late", CommonVars.GAME_ID);
        // An error after the success mark starts a new batch, which markEnd sends with status fail
        // and the given duration.
        Logger.markEnd("init", 5, CommonVars.GAME_ID);
        String end = nextUpload(before + 1);
        assertTrue(end, end.contains("msg=\"late|\"") && end.contains("status=\"fail\"") && end.contains("duration=\"5\""));
    }

    @Test
    public void fileLogsAreSentWhenTheirFilterSays() throws Exception {
        Logger.init(folder);
        int before = server.count();
        // A warning goes to the type-1 file but stays below the send threshold.
        Logger.w("pay", "Order", "small warning");
        File text = new File(logDir(), LogFormat.getFileName(1));
        assertTrue(text.exists());
        Thread.sleep(100);
        assertEquals(before, server.count()); // under the size limit: kept
        // An error marked for sending uploads the whole file, so the earlier warning goes with it;
        // each line joins level, tag, class, code (-1 by default) and message with backticks.
        Logger.e("pay", "Order", 7, "urgent", true, "g1");
        String sent = nextUpload(before);
        assertTrue(sent, sent.contains("`3`pay`Order`-1`small warning\n") && sent.contains("`4`pay`Order`7`urgent\n"));
        // An empty message writes nothing, so no type-4 file appears.
        Logger.logNonEmpty("pay", "Order", "", true, "g1"); // nothing to log
        assertFalse(new File(logDir(), LogFormat.getFileName(4)).exists());
    }

    @Test
    public void appenderChosenByLevelAndType() {
        Logger.init(folder);
        LogContext context = Logger.getContext();
        AppenderSelector selector = new AppenderSelector();
        // Level 2 goes to the console, while level 5 goes to the multi appender for types 1 to 5
        // and to the console for type 6.
        assertTrue(selector.selectAppender(context, new LogEvent(2, 1, "t", "c", "-1", "m", null, false, "", 0, "")) instanceof ConsoleLogAppender);
        for (int type : new int[] {1, 2, 3, 4, 5}) {
            assertTrue(selector.selectAppender(context, new LogEvent(5, type, "t", "c", "-1", "m", null, false, "", 0, "")) instanceof MultiLogAppender);
        }
        assertTrue(selector.selectAppender(context, new LogEvent(5, 6, "t", "c", "-1", "m", null, false, "", 0, "")) instanceof ConsoleLogAppender);
        // The cases around these edges pin which pairs are uploadable, including the high value 8
        // and the second argument 5 that are both rejected.
        assertTrue(AppenderSelector.isUploadable(3, 3));
        assertFalse(AppenderSelector.isUploadable(2, 3));
        assertTrue(AppenderSelector.isUploadable(5, 2));
        assertFalse(AppenderSelector.isUploadable(5, 1));
        assertFalse(AppenderSelector.isUploadable(8, 3));
        assertFalse(AppenderSelector.isUploadable(3, 5));
        // With the upload level at 0, a level-4 event goes only to the console.
        context.getConfig().setUploadLevel(0);
        assertTrue(selector.selectAppender(context, new LogEvent(4, 1, "t", "c", "-1", "m", null, false, "", 0, "")) instanceof ConsoleLogAppender);
        // Type 6 has no formatter.
        assertNull(new FormatterSelector().getFormatter(6));
    }

    @Test
    public void trimDeletesOldestFiles() throws Exception {
        Logger.init(folder);
        LogContext context = Logger.getContext();
        // Files are ordered by the date in their names, not by the leading type number, so this
        // type-2 file is the oldest.
        File oldest = writeLog(logDir(), "2_20261201.log", "a");
        File middle = writeLog(logDir(), "1_20261202.log", "b");
        File newest = writeLog(logDir(), "2_20261203.log", "c");
        context.getConfig().setMaxLogFileNumber(2);
        // With a limit of two files, trimming deletes only the oldest.
        LogFileManager.trimLogFiles(context);
        List<Boolean> exist = Arrays.asList(oldest.exists(), middle.exists(), newest.exists());
        assertEquals(Arrays.asList(false, true, true), exist);
    }
}
