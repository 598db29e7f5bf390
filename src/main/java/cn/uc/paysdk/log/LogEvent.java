/*
 * Mutable record of one log entry, built by Logger on its worker thread and handed to the selected
 * appender and formatter.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.util.LogFormat;

import java.util.Date;

/** 日志事件 */
public class LogEvent {

    /** 记录日志时间 */
    private String logTime;
    /** 日志级别 */
    private int logLevel;
    /** 日志类型 */
    private int logType;
    /** 日志标签 */
    private String tag;
    /** 类名或功能名 */
    private String module;
    /** 状态码 */
    private String code;
    /** 日志消息主体 */
    private String message;
    /** 日志更加详细的描述信息 */
    private String detail;
    /** 此条日志是否直接上传 */
    private boolean sendNow;
    /** 操作日志的状态 */
    private String status;
    /** 耗时 */
    private long duration;

    private String className;
    private String network;
    private String gameId;

    /**
     * The timestamp is taken here, at construction. Logger constructs events on its executor
     * thread, so the time marks when the queued task ran, not when the caller logged. The
     * className argument is stored in module; the className and network fields are filled only
     * through their setters.
     */
    public LogEvent(int logLevel, int logType, String tag, String className, String code, String msg, String detail, boolean sendNow, String status, long duration, String gameId) {
        this.logTime = LogFormat.formatTime(new Date());
        this.logLevel = logLevel;
        this.logType = logType;
        this.tag = tag;
        this.module = className;
        this.code = code;
        this.message = msg;
        this.detail = detail;
        this.sendNow = sendNow;
        this.status = status;
        this.duration = duration;
        this.gameId = gameId;
    }

    /**
     * Leaves every field at its default, including a null logTime, until setters are called.
     */
    public LogEvent() {
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    /**
     * Levels 1 to 7 index a row of AppenderSelector's level table; any other value is never
     * uploaded.
     */
    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Types 1 to 5 pick the formatter and, together with the level, the appenders.
     * Logger.dispatchEvent writes type 4 with appendNow.
     */
    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Passed to SendNowFilter, the first check in the file appender's filter chain.
     */
    public boolean isSendNow() {
        return sendNow;
    }

    public void setSendNow(boolean sendNow) {
        this.sendNow = sendNow;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
