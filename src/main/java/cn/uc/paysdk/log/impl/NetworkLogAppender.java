/*
 * Uploads log text to CommonVars.LOG_SERVER as a plain-text UTF-8 POST. append formats and encodes
 * one event on the caller's thread, then posts it as a task on LogContext.NETWORK_EXECUTOR.
 * sendFile uploads the whole content of a log file on behalf of FileLogAppender. Every attempt
 * writes its outcome to LogContext.sIsUploadSuccess, so that flag always reflects the latest
 * upload. The encoder and the formatter must both be set before append is called.
 */
package cn.uc.paysdk.log.impl;

import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEncoder;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把日志上传到日志服务器CommonVars.LOG_SERVER
 */
public class NetworkLogAppender implements LogAppender {
    private static final String TAG = "NetworkLogAppender";
    private LogFormatter formatter;
    private LogEncoder encoder;

    public void setEncoder(LogEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void setFormatter(LogFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public void append(LogContext context, LogEvent logEvent) {
        // Encoding happens before queueing, so the task holds only the finished string.
        final String line = encoder.encode(formatter.format(context, logEvent));
        LogContext.NETWORK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A single event is sent as one line ending in a newline.
                post(line + "\n");
            }
        });
    }

    @Override
    public void appendNow(LogContext context, LogEvent logEvent) {
        append(context, logEvent);
    }

    /** 上传日志文件的内容：成功后文件不再保留，失败时内容写回文件 */
    void sendFile(File file) {
        // take reads the file's content out. When it returns null, nothing is posted and nothing
        // is written back.
        String content = BufferedLogWriter.take(file);
        if (content != null && !post(content)) {
            // On a failed post the text goes back through BufferedLogWriter.append, so a later
            // sendFile can try it again.
            BufferedLogWriter.append(file, content);
        }
    }

    static boolean post(String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(CommonVars.LOG_SERVER).openConnection();
            connection.setRequestMethod("POST");
            // Both limits are 10 seconds, so one stalled phase holds an executor thread for about
            // that long before failing.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Only status 200 counts as success; any other status returns false, including other
            // 2xx codes.
            boolean success = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            LogContext.sIsUploadSuccess = success;
            return success;
        } catch (IOException e) {
            Log.w(TAG, "upload log failed", e);
            LogContext.sIsUploadSuccess = false;
            return false;
        } finally {
            // The connection is released on both the success path and the failure path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
