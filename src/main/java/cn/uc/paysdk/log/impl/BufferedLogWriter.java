/*
 * Appends text lines to log files and uploads them. A static lock shared by all instances keeps
 * append and take from interleaving on any file in the process. write adds a newline and appends,
 * and take reads a whole file and deletes it in one locked step. upload hands the path to
 * NetworkLogAppender.sendFile, either on LogContext.NETWORK_EXECUTOR or on the calling thread.
 */
package cn.uc.paysdk.log.impl;

import android.util.Log;

import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogFileUploader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 日志文件读写：按行追加日志，上传整个文件
 */
public class BufferedLogWriter implements LogFileUploader {
    private static final String TAG = "BufferedLogWriter";
    private final boolean async;

    /**
     * @param async 是否在网络执行器上上传
     */
    public BufferedLogWriter(boolean async) {
        this.async = async;
    }

    /** 日志文件的读写和取走互斥，取走上传时不会丢掉新写入的行 */
    private static final Object FILES = new Object();

    /** 在文件末尾追加一行 */
    public void write(File file, String line) {
        append(file, line + "\n");
    }

    /**
     * Creates missing parent directories first, and FileWriter in append mode keeps earlier lines;
     * an IOException is only logged, so that text is dropped.
     */
    static void append(File file, String text) {
        synchronized (FILES) {
            file.getParentFile().mkdirs();
            try {
                BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
                try {
                    writer.write(text);
                } finally {
                    writer.close();
                }
            } catch (IOException e) {
                Log.w(TAG, "write " + file, e);
            }
        }
    }

    /** 取走文件内容：读出后删除文件；文件不在时为null */
    static String take(File file) {
        synchronized (FILES) {
            if (!file.exists()) {
                return null;
            }
            try {
                String text = new String(StreamUtil.toByteArray(new FileInputStream(file)), "UTF-8");
                // Deleting inside the lock means a later append starts a fresh file, so lines
                // written after the read are never deleted unread.
                file.delete();
                return text;
            } catch (IOException e) {
                Log.w(TAG, "read " + file, e);
                return null;
            }
        }
    }

    @Override
    public void upload(final String filePath) {
        Runnable send = new Runnable() {
            @Override
            public void run() {
                // The File is built when the task runs, so an async upload sees the file as it is
                // when the executor reaches it.
                new NetworkLogAppender().sendFile(new File(filePath));
            }
        };
        if (async) {
            LogContext.NETWORK_EXECUTOR.execute(send);
        } else {
            send.run();
        }
    }

    /** 文件中的日志条数 */
    static int countLines(File file) {
        // Counts without taking FILES; a missing or unreadable file gives 0.
        int count = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                while (reader.readLine() != null) {
                    count++;
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return 0;
        }
        return count;
    }
}
