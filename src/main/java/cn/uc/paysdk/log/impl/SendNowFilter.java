/*
 * Accepts or rejects every file alike, using a flag fixed at construction. Inside a
 * CompositeFilter, true makes every write upload its file.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

import java.io.File;

/**
 * 日志要求立即发送
 */
public class SendNowFilter implements LogFilter {
    private final boolean sendNow;

    public SendNowFilter(boolean sendNow) {
        this.sendNow = sendNow;
    }

    @Override
    public boolean accept(LogContext context, File logFile, LogEvent logEvent) {
        return sendNow;
    }
}
