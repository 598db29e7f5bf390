/*
 * Decides which outputs receive one log event. The console always gets it. When the level table
 * allows the event's level at the configured upload level, it also gets either a file appender
 * carrying its own network appender (types 1, 2, 4 and 5) or a bare network appender (type 3). New
 * appender objects are built on every call, and the result is the console appender alone or a
 * MultiLogAppender holding it and the one extra appender.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.impl.ActionLogCountFilter;
import cn.uc.paysdk.log.impl.BufferedLogWriter;
import cn.uc.paysdk.log.impl.CompositeFilter;
import cn.uc.paysdk.log.impl.ConsoleLogAppender;
import cn.uc.paysdk.log.impl.FileLogAppender;
import cn.uc.paysdk.log.impl.FileSizeFilter;
import cn.uc.paysdk.log.impl.LogFilter;
import cn.uc.paysdk.log.impl.MultiLogAppender;
import cn.uc.paysdk.log.impl.NetworkLogAppender;
import cn.uc.paysdk.log.impl.SendNowFilter;
import cn.uc.paysdk.log.util.LogFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择日志输出方式<br/>
 * 根据日志Level和上传设定，返回最终的Appender
 * 
 */
public class AppenderSelector {

    /** 行为日志级别，列为上传级别，1表示输出 */
    private static final int[][] levelTable = { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 },
            { 0, 1, 0, 1, 1 }, { 0, 1, 0, 1, 1 }, { 0, 0, 1, 1, 1 }, { 0, 1, 0, 1, 1 }, { 0, 1, 0, 1, 1 },
            { 0, 0, 0, 0, 0 } };

    /**
     * Reads the upload level on every call, so a changed setting applies to the next event. The
     * context's config must already be set.
     */
    public LogAppender selectAppender(LogContext context, LogEvent logEvent) {
        LogConfig config = context.getConfig();
        List<LogAppender> enabledAppenders = new ArrayList<LogAppender>();

        // 控制台输出
        ConsoleLogAppender consoleLogAppender = new ConsoleLogAppender();
        // Added unconditionally, so the list always holds one or two appenders.
        enabledAppenders.add(consoleLogAppender);

        // 级别表允许时，输出到本地文件或网络
        if (isUploadable(logEvent.getLogLevel(), config.getUploadLevel())) {
            // 类型1、2、4、5的日志采用FileLogAppender
            if (logEvent.getLogType() == 2 || logEvent.getLogType() == 1 || logEvent.getLogType() == 4 || logEvent.getLogType() == 5) {
                LogFilter filter = null;
                String fileName = LogFormat.getFileName(logEvent.getLogType());

                // 类型2、4做条数过滤，类型1、5做大小过滤
                if (logEvent.getLogType() == 2 || logEvent.getLogType() == 4) {
                    filter = new ActionLogCountFilter(config.getMaxActionLogCount());
                } else if (logEvent.getLogType() == 1 || logEvent.getLogType() == 5) {
                    filter = new FileSizeFilter(config.getMaxLogFileSize());
                }
                if (filter != null) {
                    // 组合立即发送过滤与上述过滤条件
                    filter = new CompositeFilter().addFilter(new SendNowFilter(logEvent.isSendNow())).addFilter(filter);

                    // Types 2 and 4 get a count filter and types 1 and 5 a size filter, each
                    // placed behind the SendNowFilter in the composite. The file name is derived
                    // from the log type alone.
                    FileLogAppender logAppender = new FileLogAppender();
                    logAppender.setEncoder(LogContext.M9_LOG_ENCODER);
                    logAppender.setFilter(filter);
                    logAppender.setWriter(new BufferedLogWriter(true));
                    logAppender.setFileName(fileName);

                    NetworkLogAppender networkLogAppender = new NetworkLogAppender();
                    networkLogAppender.setEncoder(LogContext.M9_LOG_ENCODER);
                    logAppender.setNetworkAppender(networkLogAppender);

                    enabledAppenders.add(logAppender);
                }
            } else if (logEvent.getLogType() == 3) {
                // 类型3的日志直接通过网络上传
                NetworkLogAppender networkLogAppender = new NetworkLogAppender();
                networkLogAppender.setEncoder(LogContext.M9_LOG_ENCODER);
                // Type 3, which Logger uses for status marks, skips local files.
                enabledAppenders.add(networkLogAppender);
            }
        }

        // 返回最终的日志输出流
        if (enabledAppenders.size() == 0) {
            return null;
        }
        if (enabledAppenders.size() == 1) {
            return enabledAppenders.get(0);
        }
        return new MultiLogAppender(enabledAppenders);
    }

    /** 查表判断该日志级别在当前上传级别下是否输出 */
    static boolean isUploadable(int logLevel, int logUploadLevel) {
        // Only levels 1 to 7 and upload levels 0 to 4 are looked up, so row 8 is never read, and
        // upload level 0 rejects all levels because column 0 is all zeros. Example: level 5 at the
        // default upload level 3 reads levelTable[5][3] = 1 and passes; at upload level 1 it reads
        // 0 and stays on the console.
        if (logLevel <= 0 || logLevel >= 8) {
            return false;
        }
        if (logUploadLevel < 0 || logUploadLevel > 4) {
            return false;
        }
        return levelTable[logLevel][logUploadLevel] == 1;
    }
}
