/*
 * LogFilter that accepts once the file holds at least maxCount lines, e.g. with maxCount 50 a
 * 50-line file passes; a missing or unreadable file counts as 0.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

import java.io.File;

/**
 * 文件中的日志条数达到上限
 */
public class ActionLogCountFilter implements LogFilter {
    private final int maxCount;

    public ActionLogCountFilter(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public boolean accept(LogContext context, File logFile, LogEvent logEvent) {
        return BufferedLogWriter.countLines(logFile) >= maxCount;
    }
}
