/*
 * Accepts a log file once its length in bytes reaches maxSize. With maxSize 1024, a file of
 * exactly 1024 bytes is accepted. A missing file has length 0.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

import java.io.File;

/**
 * 文件大小达到上限(字节)
 */
public class FileSizeFilter implements LogFilter {
    private final int maxSize;

    public FileSizeFilter(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean accept(LogContext context, File logFile, LogEvent logEvent) {
        return logFile.length() >= maxSize;
    }
}
