/*
 * Writes each formatted and encoded event to a named file in the context's internal log directory,
 * then decides whether to upload that file. append writes and then asks the LogFilter; appendNow
 * writes and always uploads. Uploads run as tasks on LogContext.NETWORK_EXECUTOR through
 * NetworkLogAppender.sendFile, so callers never wait on the network. Every setter must have run
 * before the first append, because each field is used without a null check.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEncoder;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFileManager;
import cn.uc.paysdk.log.LogFormatter;

import java.io.File;

/**
 * 把编码后的日志写入日志目录中的文件，过滤条件满足时上传该文件
 */
public class FileLogAppender implements LogAppender {
    private LogFormatter formatter;
    private LogEncoder encoder;
    private LogFilter filter;
    private BufferedLogWriter writer;
    private String fileName;
    private NetworkLogAppender networkAppender;

    @Override
    public void setFormatter(LogFormatter formatter) {
        this.formatter = formatter;
    }

    public void setEncoder(LogEncoder encoder) {
        this.encoder = encoder;
    }

    public void setFilter(LogFilter filter) {
        this.filter = filter;
    }

    public void setWriter(BufferedLogWriter writer) {
        this.writer = writer;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setNetworkAppender(NetworkLogAppender networkAppender) {
        this.networkAppender = networkAppender;
    }

    @Override
    public void append(LogContext context, LogEvent logEvent) {
        File file = write(context, logEvent);
        // The filter receives the file this event was just written to, together with the event
        // itself.
        if (filter.accept(context, file, logEvent)) {
            send(file);
        }
    }

    @Override
    public void appendNow(LogContext context, LogEvent logEvent) {
        send(write(context, logEvent));
    }

    private File write(LogContext context, LogEvent logEvent) {
        File file = new File(context.getInternalLogPath(), fileName);
        // Existence has to be read before writer.write, because afterwards the file may exist
        // whether or not it was new.
        boolean newFile = !file.exists();
        writer.write(file, encoder.encode(formatter.format(context, logEvent)));
        if (newFile) {
            // 只有新文件会使文件数超出上限
            LogFileManager.trimLogFiles(context);
        }
        return file;
    }

    private void send(final File file) {
        // The task holds only the File. sendFile reads the content when the task runs, so lines
        // written in the meantime are uploaded too.
        LogContext.NETWORK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                networkAppender.sendFile(file);
            }
        });
    }
}
