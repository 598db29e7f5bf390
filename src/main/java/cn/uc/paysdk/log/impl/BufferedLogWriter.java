package cn.uc.paysdk.log.impl;

import android.util.Log;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogFileUploader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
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

    /** 在文件末尾追加一行 */
    public synchronized void write(File file, String line) {
        file.getParentFile().mkdirs();
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
            try {
                writer.write(line);
                writer.newLine();
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "write " + file, e);
        }
    }

    @Override
    public void upload(final String filePath) {
        Runnable send = new Runnable() {
            @Override
            public void run() {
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
