/*
 * Decides, right after an event has been written to a log file, whether that file should be
 * uploaded now.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

import java.io.File;

/**
 * 写入日志文件后，判断该文件是否应立即上传
 */
public interface LogFilter {

    boolean accept(LogContext context, File logFile, LogEvent logEvent);
}
