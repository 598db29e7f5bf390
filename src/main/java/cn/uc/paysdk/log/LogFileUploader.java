/*
 * Contract taking a log file path; BufferedLogWriter implements it.
 */
package cn.uc.paysdk.log;

/**
 * 上传本地日志文件，上传成功后删除
 */
public interface LogFileUploader {

    void upload(String filePath);
}
