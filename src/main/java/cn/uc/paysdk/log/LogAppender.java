/*
 * Output sink contract with a pluggable LogFormatter; append and appendNow differ only in when
 * upload happens.
 */
package cn.uc.paysdk.log;

/**
 * 日志输出方式
 */
public interface LogAppender {

    void setFormatter(LogFormatter formatter);

    /** 输出日志，由过滤条件决定何时上传 */
    void append(LogContext context, LogEvent logEvent);

    /** 输出日志并立即上传 */
    void appendNow(LogContext context, LogEvent logEvent);
}
