/*
 * Sends event and error records to the remote collector and keeps failed ones for retry. Each
 * public path wraps its params in a StatLog with a log type and hands it to send. send posts to
 * "log.collect.sdklog" on the thread pool, but only while LogSwitch is enabled. A failed post is
 * written by SdkLog.recordStat into stat_<type>.log; flush later reads, deletes and resends those
 * files, and any new failure writes them again.
 */
package cn.uc.gamesdk.log;

import cn.tornevia.sdk.shell.param.Params;
import cn.tornevia.sdk.shell.util.IoUtil;
import cn.uc.gamesdk.util.log.ErrorParams;
import cn.uc.gamesdk.util.log.LogContentParams;
import cn.uc.gamesdk.util.log.StatLog;
import cn.uc.gamesdk.request.Response;
import cn.uc.gamesdk.request.SimpleRequest;
import cn.uc.gamesdk.thread.ThreadPool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 日志上传
 *
 *
 */
public class LogUploader {

    /** 日志文件收集的名字 */
    private static final String LOG_COLLECT_NAME ="log.collect.sdklog";

    private static final String CLASS_NAME = LogUploader.class.getSimpleName();
    
    /**
     * 记录一个事件
     *
     * @param eventCategory 事件类别
     * @param eventAction 事件动作
     */
    public static void uploadEvent(String eventCategory, String eventAction) {
        // An event without a duration is sent with cost 0.
        uploadEventWithCost(eventCategory, eventAction, 0L);
    }
    
    /**
     * 记录一个事件
     *
     * @param eventCategory 事件类别
     * @param eventAction 事件动作
     * @param executeTime 耗时
     */
    public static void uploadEventWithCost(String eventCategory, String eventAction, long executeTime) {
        LogContentParams logContentParams = new LogContentParams();
        logContentParams.setEventCategory(eventCategory);
        logContentParams.setEventAction(eventAction);
        logContentParams.setLostTime(executeTime);
        upload(logContentParams);
    }

    /**
     * 上传 分析新日志的方法， 上传之前准备好一个 Params
     *
     * @param logParams
     */
    public static void upload(Params logParams) {
        // Untyped params are sent as LOG_TYPE_EVENT.
        uploadWithType(logParams, StatLog.LOG_TYPE_EVENT);
    }

    /**
     * 上传 分析新日志的方法， 上传之前准备好一个 Params
     *
     * @param logParams
     * @param logType 日志类型
     */
    public static void uploadWithType(Params logParams, int logType) {
        StatLog statLog = new StatLog(logParams);
        statLog.setLogType(logType);

        // execute
        send(statLog);
    }

    /**
     * 上报错误日志
     * 
     * @param className
     *            类名
     * @param methodName
     *            方法名
     * @param content
     *            日志内容
     * @param level
     *            级别
     */
    public static void uploadError(String className, String methodName, String content, int level) {
        // 构建错误对象
        ErrorParams params = new ErrorParams();
        params.className = className;
        params.methodName = methodName;
        params.content = content;
        params.level = level;
        // 构建Log对象
        StatLog statLog = new StatLog(params);
        statLog.setLogType(StatLog.LOG_TYPE_ERROR);

        // execute
        send(statLog);
    }

    /**
     * 发送数据
     *
     * @param statLog log对象
     */
    private static void send(final StatLog statLog) {
    	// While logging is disabled, records are neither sent nor kept on disk.
    	if (LogSwitch.isEnabled()) {
	        // The network post runs on the pool, not the calling thread.
	        ThreadPool.execute(new Runnable() {
	            @Override
	            public void run() {
	                SimpleRequest request = SimpleRequest.create(LOG_COLLECT_NAME);
	                Response response = request.post(statLog);
	                
	                if (!response.isSuccess()) {
	                	SdkLog.logVerbose(CLASS_NAME, "uploadLog", "upload log fail");
	                    // 上传失败，交给本地统计记录
	                    if (statLog != null && statLog.getContent() != null) {
	                        // Stored under the log type, so flush can recover the type from the
	                        // file name.
	                        SdkLog.recordStat(statLog.getLogType(), statLog.getContent());
	                    }
	                } else {
	                	SdkLog.logVerbose(CLASS_NAME, "uploadLog", "upload log succ");
	                }
	            }
	        });
    	}
    }

    /**
     * 重新发送本地记录的日志，发出后删除记录文件(发送失败会重新记录)
     */
    public static void flush() {
        // getLogFiles returns an empty array when the directory is missing, so the loop just does
        // nothing.
        for (File logFile : SdkLog.getLogFiles()) {
            int logType = parseLogType(logFile);
            String content = readFileContent(logFile);
            // Type and content are read before delete, because parseLogType checks that the file
            // exists. If delete fails the file is kept and skipped. A deleted file with type -1 or
            // empty content is discarded.
            if (logFile.delete() && logType != -1 && content.length() > 0) {
                // The whole file, possibly many records, is resent as one StatLog.
                StatLog statLog = new StatLog(content);
                statLog.setLogType(logType);
                send(statLog);
            }
        }
    }

    /**
     * 从文件名内取logType, eg: stat_64.log, return 64
     */
    private static int parseLogType(File logFile) {
        int logType = -1;
        if (logFile != null && logFile.exists()) {
            // The limit of 2 keeps any later underscores in the type part. For example,
            // "stat_64.log" gives "stat_64", then ["stat","64"], then 64. "stat_a_b.log" gives
            // "a_b", which fails to parse, so -1 is returned.
            String[] fileStr = stripExtension(logFile.getName()).split("_", 2);
            if (fileStr.length > 1) {
                String typeStr = fileStr[1];
                logType = parseIntOrDefault(typeStr, logType);
            }
        }
        return logType;
    }

    /**
     * 读取文件内容
     *
     * @param logFile 日志文件
     * @return 文件内容
     */
    private static String readFileContent(File logFile) {
        StringBuffer logContent = new StringBuffer();
        if (logFile != null && logFile.exists()) {
            BufferedReader reader = null;
            try {
                String line = null;
                reader = new BufferedReader(new FileReader(logFile), 1024);
                // 一行行读取放入一个buffer
                while ((line = reader.readLine()) != null) {
                    // Every line, including the last, is rejoined with CRLF.
                    logContent.append(line + "\r\n");
                }
            } catch (Exception e) {
                SdkLog.logWarn(CLASS_NAME, "getLogContentFromFile", "", e);
            } finally {
                IoUtil.close(reader);
            }
        }
        return logContent.toString();
    }

    private static String stripExtension(String filenameWithExt) {
        if (filenameWithExt != null && filenameWithExt.length() > 0) {
            int dot = filenameWithExt.lastIndexOf('.');

            // For example, "stat_64.log" becomes "stat_64". A name with no dot is returned
            // unchanged.
            if ((dot > -1) && (dot < (filenameWithExt.length()))) {
                return filenameWithExt.substring(0, dot);
            }
        }

        return filenameWithExt;
    }

    private static final int parseIntOrDefault(String number, int def) {
        int value = def;

        if (number != null && !"".equals(number.trim())) {
            try {
                value = Integer.valueOf(number);
            } catch (Exception intError) {
                try {
                    // The double fallback truncates, so "64.9" yields 64. If both parses fail, def
                    // is kept.
                    value = (int) Double.valueOf(number).doubleValue();
                } catch (Exception doubleError) {
                    // ignore
                }
            }
        }

        return value;
    }
}
