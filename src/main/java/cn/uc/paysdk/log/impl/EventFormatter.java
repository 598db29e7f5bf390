/*
 * Formats an event as one line of six fields separated by backticks. String concatenation turns
 * any null field into the text null.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

/**
 * 耗时日志：时间`标签`状态码`状态`耗时`消息
 */
public class EventFormatter implements LogFormatter {

    @Override
    public String format(LogContext context, LogEvent e) {
        return e.getLogTime() + "`" + e.getTag() + "`" + e.getCode() + "`" + e.getStatus() + "`" + e.getDuration() + "`"
                + e.getMessage();
    }
}
