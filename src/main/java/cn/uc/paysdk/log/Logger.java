/*
 * Static logging front end: each logging method fixes a level and type for its kind of entry and
 * queues it on the log executor, a single thread by default. The queued task builds a LogEvent and
 * holds it in pendingEvents until init has finished. After that it passes the event to
 * dispatchEvent, which asks AppenderSelector and FormatterSelector where and how to write it. init
 * sets up the shared LogContext, cleans and uploads old files, and queues the flush that releases
 * held events and sets ready. It does this once per folder name.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.log.impl.BufferedLogWriter;
import cn.uc.paysdk.log.impl.ExpiredLogFilter;
import cn.uc.paysdk.log.impl.LogFileCountFilter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Logger {
    public static final String JAVA_TAG = "JAVA";
    public static final String JNI_TAG = "JNI";
    public static final String TAG_FOR_PREFERENTIAL = "TAG_FOR_PREFERENTIAL";
    private static final int NO_CODE = -1;
    private static final String STATUS_SUCCESS = "success";
    private static final String STATUS_FAIL = "fail";
    private static final String STATUS_ERROR = "error";
    private static final String STATUS_END = "end";
    private static final String TAG_MARK = "mark";

    /** 单例实例 */
    private static Logger instance = new Logger();
    /** 各日志文件夹的加载状态 */
    private static final Map<String, Boolean> loadedFolders = new ConcurrentHashMap<String, Boolean>();

    /** 执行器 */
    private static Executor logExecutor = Executors.newSingleThreadExecutor();

    /** 日志是否准备完毕 */
    boolean ready;

    /** 准备完毕前暂存的日志事件 */
    private List<LogEvent> pendingEvents = new ArrayList<LogEvent>();
    /**
     * Error messages of the init flow, collected from "error" marks and joined with "|". They wait
     * here until an end or success mark for code "init" takes them as its message.
     */
    private String pendingErrors = "";
    /**
     * Every Logger instance shares the one LogContext singleton.
     */
    private final LogContext logContext = LogContext.getInstance();
    private final FormatterSelector formatterSelector = new FormatterSelector();
    private final AppenderSelector appenderSelector = new AppenderSelector();

    /**
     * 设置单例，一般内部调用
     * 
     * @param logger
     *            单例实例
     */
    public static void setInstance(Logger logger) {
        // Replaces the instance that all static methods use. logContext is shared, but pending
        // events and the ready flag stay with the old instance.
        instance = logger;
    }

    /**
     * 设置日志执行器，一般内部调用
     * 
     * @param logExecutor
     *            日志执行器
     */
    public static void setLogExecutor(Executor logExecutor) {
        // Tasks from writeEntry and the initLogger flush use pendingEvents, pendingErrors and
        // ready without locks. A replacement must therefore run tasks one at a time, in submission
        // order.
        Logger.logExecutor = logExecutor;
    }

    protected Logger() {
    }

    public static LogContext getContext() {
        return instance.logContext;
    }

    public static void d(String tag, String className, String msg) {
        // Levels 1 and 2 (d and i) are type 1 text that the level table never uploads, so they go
        // only to the console appender.
        instance.logEntry(1, 1, tag, className, "-1", msg, null, false, CommonVars.GAME_ID);
    }

    public static void i(String tag, String className, String msg) {
        instance.logEntry(2, 1, tag, className, "-1", msg, null, false, CommonVars.GAME_ID);
    }

    public static void w(String tag, String className, String msg) {
        w(tag, className, NO_CODE, msg);
    }

    public static void w(String tag, String className, int code, String msg) {
        // The int code is turned into a string, so NO_CODE becomes "-1".
        instance.logEntry(3, 1, tag, className, "" + code, msg, null, false, CommonVars.GAME_ID);
    }

    /**
     * 记录异步错误日志
     * 
     * @param tag
     *            标签
     * @param className
     *            类名
     * @param msg
     *            消息
     * @param gameID
     *            游戏id
     */
    public static void e(String tag, String className, String msg, String gameID) {
        e(tag, className, NO_CODE, msg, false, gameID);
    }

    /**
     * 记录异步错误日志，带code
     * 
     * @param tag
     *            标签
     * @param className
     *            类名
     * @param code
     *            状态码
     * @param msg
     *            消息
     * @param gameID
     *            游戏id
     */
    public static void e(String tag, String className, int code, String msg, String gameID) {
        e(tag, className, code, msg, false, gameID);
    }

    /**
     * 记录错误日志，可选择是否立即写入文件碎片
     * 
     * @param tag
     *            标签
     * @param className
     *            类名
     * @param code
     *            状态码
     * @param msg
     *            消息
     * @param sendNow
     *            是否立即写入文件碎片
     * @param gameID
     *            游戏id
     */
    public static void e(String tag, String className, int code, String msg, boolean sendNow, String gameID) {
        // Level 4 type 1: at the default upload level 3 the level table also hands it to the text
        // file appender.
        instance.logEntry(4, 1, tag, className, "" + code, msg, null, sendNow, gameID);
    }

    /**
     * 记录非空日志，写入错误日志
     * 
     * @param tag
     *            标签
     * @param className
     *            类名
     * @param msg
     *            消息
     * @param insert
     *            是否立即写入
     * @param gameID
     *            游戏id
     */
    public static void logNonEmpty(String tag, String className, String msg, boolean insert, String gameID) {
        // Level 6 type 4: empty messages are dropped before queuing, and dispatchEvent writes type
        // 4 with appendNow.
        instance.writeEntryUnlessEmpty(6, 4, tag, className, "-1", msg, null, insert, "", 0, gameID);
    }

    /**
     * 记录耗时日志
     * 
     * @param tag
     *            标签
     * @param duration
     *            耗时
     * @param msg
     *            消息
     * @param sendNow
     *            是否立即写入
     * @param gameID
     *            游戏id
     */
    public static void logDuration(String tag, long duration, String msg, boolean sendNow, String gameID) {
        // Level 7 type 5 with an empty class name; the duration travels in the event.
        instance.enqueueEntry(7, 5, tag, "", "-1", msg, null, sendNow, "", duration, gameID);
    }

    public static void logActionWithDetail(String tag, String className, String msg, String detail, boolean sendNow, String gameID) {
        // Action entries are level 5 type 2. At upload level 1 the level table keeps them with the
        // console only, while levels 2 to 4 add the file appender.
        instance.logEntry(5, 2, tag, className, "-1", msg, detail, sendNow, gameID);
    }

    public static void logAction(String tag, String className, String msg, boolean sendNow, String gameID) {
        instance.logEntry(5, 2, tag, className, "-1", msg, null, sendNow, gameID);
    }

    public static void markEnd(String code, long duration, String gameID) {
        markStatusWithDuration(STATUS_END, code, null, duration, gameID);
    }

    public static void markSuccess(String code, String gameID) {
        markStatus(STATUS_SUCCESS, code, null, gameID);
    }

    public static void markSuccess(String code, String reason, String gameID) {
        markStatus(STATUS_SUCCESS, code, reason, gameID);
    }

    public static void markSuccess(String code, long duration, String gameID) {
        markStatusWithDuration(STATUS_SUCCESS, code, null, duration, gameID);
    }

    public static void markFail(String code, String reason, String gameID) {
        markStatus(STATUS_FAIL, code, reason, gameID);
    }

    public static void markError(String code, String reason, String gameID) {
        markStatus(STATUS_ERROR, code, reason, gameID);
    }

    public static void markFail(String code, String reason, long duration, String gameID) {
        markStatusWithDuration(STATUS_FAIL, code, reason, duration, gameID);
    }

    static void markStatus(String status, String code, String reason, String gameID) {
        markStatusWithDuration(status, code, reason, 0, gameID);
    }

    static void markStatusWithDuration(String status, String code, String reason, long duration, String gameID) {
        // Marks are level 5 type 3 with tag "mark", the reason as message and sendNow set. They go
        // to the network appender when the upload level is 2 to 4.
        instance.enqueueEntry(5, 3, TAG_MARK, "", code, reason, null, true, status, duration, gameID);
    }

    /**
     * 新增一条日志
     * 
     * @param logLevel
     *            日志级别
     * @param logType
     *            日志类型
     * @param tag
     *            标签
     * @param className
     *            类名
     * @param code
     *            状态码
     * @param msg
     *            消息
     * @param detail
     *            详情
     * @param sendNow
     *            是否立即写入
     * @param gameId
     *            gameid
     */
    void logEntry(int logLevel, int logType, String tag, String className, String code, String msg, String detail, boolean sendNow, String gameId) {
        // Plain entries carry an empty status and zero duration.
        enqueueEntry(logLevel, logType, tag, className, code, msg, detail, sendNow, "", 0, gameId);
    }

    /**
     * 将日志放入队列，使用后台线程进行处理
     * 
     * @param logLevel
     *            日志级别
     * @param logType
     *            日志类型
     * @param tag
     *            标签
     * @param className
     *            类名
     * @param code
     *            状态码
     * @param msg
     *            消息
     * @param detail
     *            详情
     * @param sendNow
     *            是否立即写入
     * @param status
     *            状态
     * @param duration
     *            耗时
     * @param gameId
     *            gameid
     */
    protected void enqueueEntry(final int logLevel, final int logType, final String tag, final String className, final String code, final String msg, final String detail, final boolean sendNow, final String status, final long duration, final String gameId) {
        // 若为文本日志，则考察消息是否为空
        if (logType == 1 && TextUtils.isEmpty(msg)) {
            return;
        }
        // Empty type 1 messages were dropped on the caller's thread above; anything else is
        // queued. The call returns at once, and the entry is built later on the executor, in
        // submission order.
        logExecutor.execute(new Runnable() {
            @Override
            public void run() {
                writeEntry(logLevel, logType, tag, className, code, msg, detail, sendNow, status, duration, gameId);
            }
        });
    }

    /**
     * 如果消息不为空，新增一条日志
     * 
     * @param logLevel
     *            日志级别
     * @param logType
     *            日志类型
     * @param tag
     *            标签
     * @param className
     *            类名
     * @param code
     *            状态码
     * @param msg
     *            消息
     * @param detail
     *            详情
     * @param sendNow
     *            是否立即写入
     * @param status
     *            状态
     * @param duration
     *            耗时
     * @param gameId
     *            gameid
     */
    protected void writeEntryUnlessEmpty(int logLevel, int logType, String tag, String className, String code, String msg, String detail, boolean sendNow, String status, long duration, String gameId) {
        // Only type 4 is checked here; other types fall through to the type 1 check in
        // enqueueEntry.
        if (logType == 4 && TextUtils.isEmpty(msg)) {
            return;
        }
        enqueueEntry(logLevel, logType, tag, className, code, msg, detail, sendNow, status, duration, gameId);
    }

    /**
     * 新增一条日志，立即写入
     * 
     * @param logLevel
     *            日志级别
     * @param logType
     *            日志类型
     * @param tag
     *            标签
     * @param className
     *            类名
     * @param code
     *            状态码
     * @param msg
     *            消息
     * @param detail
     *            详情
     * @param sendNow
     *            是否立即写入
     * @param status
     *            状态
     * @param duration
     *            耗时
     * @param gameId
     *            gameid
     */
    void writeEntry(int logLevel, int logType, String tag, String className, String code, String msg, String detail, boolean sendNow, String status, long duration, String gameId) {
        LogEvent logEvent;
        try {
            // Code "init" is handled by status. Example: markError("init", "timeout") then
            // markError("init", "no net") only collect "timeout|no net|" and write nothing. A
            // later markEnd("init", ...) writes one event with that text as message and status
            // fail, then clears the collection.
            if ("init".equals(code)) {
                if (STATUS_END.equals(status) || STATUS_SUCCESS.equals(status)) {
                    msg = pendingErrors;
                    pendingErrors = "";
                    if (STATUS_END.equals(status)) {
                        status = STATUS_FAIL;
                    }
                } else if (STATUS_ERROR.equals(status)) {
                    // This is a substring match, so a message already contained in the collected
                    // text, even inside a longer one, is not added again.
                    if (!pendingErrors.contains(msg)) {
                        pendingErrors = pendingErrors + msg + "|";
                    }
                    return;
                }
            }
            logEvent = new LogEvent(logLevel, logType, tag, className, code, msg, detail, sendNow, status, duration, gameId);
            // Until the init flush has run, events are held in arrival order. The flush runs on
            // this same executor and dispatches them before setting ready.
            if (!ready) {
                pendingEvents.add(logEvent);
            } else {
                dispatchEvent(logEvent);
            }
        } catch (Throwable e) {
            // A failure while building or dispatching one event is printed and that event is lost;
            // the executor keeps running later tasks.
            e.printStackTrace();
        }
    }

    void dispatchEvent(LogEvent logEvent) {
        // Appenders are built fresh for each event, so setting the formatter below affects only
        // this event.
        LogAppender appender = appenderSelector.selectAppender(logContext, logEvent);
        if (appender == null) {
            return;
        }
        LogFormatter formatter = formatterSelector.getFormatter(logEvent.getLogType());
        if (formatter == null) {
            return;
        }
        appender.setFormatter(formatter);
        // Type 4 entries from logNonEmpty go through appendNow; all others go through append.
        if (logEvent.getLogType() == 4) {
            appender.appendNow(logContext, logEvent);
        } else {
            appender.append(logContext, logEvent);
        }
    }

    /**
     * 初始化日志
     * 
     * @param logFolderName
     *            日志文件夹名字
     */
    public static void init(String logFolderName) {
        try {
            // 该文件夹是否已记录
            if (loadedFolders.containsKey(logFolderName)) {
                // 判断是否加载好
                Boolean isload = loadedFolders.get(logFolderName);
                // A folder already set up returns at once. A false entry from a failed attempt is
                // removed and setup runs again.
                if (isload) {
                    return;
                }
                // 若没加载好，执行重试
                loadedFolders.remove(logFolderName);
            }
            // 初始化日志
            instance.initLogger(logFolderName);
            // Marked loaded once initLogger returns. Failures later inside the queued flush happen
            // on the executor and do not change this flag.
            loadedFolders.put(logFolderName, true);
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure, such as a null CommonVars.context reaching getSdkCI, records false so
            // the next init call retries.
            loadedFolders.put(logFolderName, false);
        }
    }

    protected void initLogger(String logFolderName) {
        // The steps run in this order because later ones read what earlier ones set. The system
        // proxy gives getInternalLogPath its Android context. The folder name and config must be
        // in place before files are listed and the storage-day limit is read. The uploader must
        // exist before deleteAndUploadFiles uploads.
        pendingErrors = "";
        CommonVars.GAME_SDK_CI = getSdkCI(CommonVars.context);
        this.logContext.setSystemProxy(new DefaultSystemInfoProvider());
        this.logContext.setLogFolderName(logFolderName);
        LogConfig config = new LogConfig(CommonVars.context);
        this.logContext.setLogConfig(config);
        LogFileManager.setUploader(new BufferedLogWriter(true));

        // 删除过期文件，上传日志文件
        Date now = new Date();
        LogContext context = this.logContext;
        // Runs on the caller's thread. Files matched by ExpiredLogFilter for the configured
        // storage days are deleted, then files matched by LogFileCountFilter are uploaded if a
        // network is connected.
        LogFileManager.deleteAndUploadFiles(context, new ExpiredLogFilter(now, context.getConfig().getMaxStorageDays()), new LogFileCountFilter(now, 0));

        // 处理Android中启动初期的日志信息
        logExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Queued after any writeEntry tasks already submitted, so every event held so far
                // is dispatched in order before ready is set. If a dispatch throws, ready stays
                // false and the list is not cleared.
                try {
                    for (LogEvent logEvent : pendingEvents) {
                        dispatchEvent(logEvent);
                    }
                    pendingEvents.clear();
                    ready = true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * 从SP中获取CI
     */
    public static synchronized String getSdkCI(Context context) {
        // Reads the stored CI from the game SDK's shared preferences; a missing or empty value
        // comes back as an empty string, never null.
        String kPreferenceName = "cn.uc.gamesdk.pref";
        String kPreferenceCI = "cn.uc.gamesdk.ci";
        SharedPreferences sp = context.getSharedPreferences(kPreferenceName, Context.MODE_PRIVATE);
        String ci = sp.getString(kPreferenceCI, "");
        // ci不能为null
        if (TextUtils.isEmpty(ci)) {
            ci = "";
        }
        return ci;
    }

    /**
     * Reads each value from CommonVars at call time, so values assigned there after init are still
     * picked up. The storage sizes are computed by StorageUtil on each call.
     */
    static class DefaultSystemInfoProvider implements LogContext.SystemInfoProvider {

        @Override
        public String getUserId() {
            return CommonVars.USER_ID;
        }

        @Override
        public String getSimOperator() {
            return CommonVars.SIM_OPERATOR;
        }

        @Override
        public String getSdkVersion() {
            return CommonVars.SDK_VERSION;
        }

        @Override
        public String getPhoneNumber() {
            return CommonVars.PHONE_NUMBER;
        }

        @Override
        public String getEquipmentOs() {
            return CommonVars.EQUIPMENT_OS;
        }

        @Override
        public String getEquipmentOsName() {
            return CommonVars.EQUIPMENT_OS_NAME;
        }

        @Override
        public String getNetworkType() {
            return CommonVars.NETWORK_TYPE;
        }

        @Override
        public String getEquipmentModel() {
            return CommonVars.EQUIPMENT_MODEL;
        }

        @Override
        public String getEquipmentMac() {
            return CommonVars.EQUIPMENT_MAC;
        }

        @Override
        public long getInternalStorageAvailableSize() {
            return StorageUtil.getInternalStorageAvailableSize(CommonVars.context);
        }

        @Override
        public long getExternalStorageAvailableSize() {
            return StorageUtil.getExternalStorageAvailableSize(CommonVars.context);
        }

        @Override
        public String getPhoneImsi() {
            return CommonVars.PHONE_IMSI;
        }

        @Override
        public String getEquipmentImei() {
            return CommonVars.EQUIPMENT_IMEI;
        }

        @Override
        public String getGameSdkVer() {
            return CommonVars.GAME_SDK_VER;
        }

        @Override
        public String getGameId() {
            return CommonVars.GAME_ID;
        }

        @Override
        public Context getContext() {
            return CommonVars.context;
        }

        @Override
        public String getChannelId() {
            return CommonVars.CHANNEL_ID;
        }

        @Override
        public String getGameBizId() {
            return CommonVars.GAME_BIZ_ID;
        }

        @Override
        public String getGameSdkCi() {
            return CommonVars.GAME_SDK_CI;
        }

        @Override
        public String getSimIccid() {
            return CommonVars.SIM_ICCID;
        }

        @Override
        public String getUcid() {
            return CommonVars.UCID;
        }

        @Override
        public String getUtdid() {
            return CommonVars.UTDID;
        }
    }

}
