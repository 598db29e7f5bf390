/*
 * String-to-string transform applied to one record.
 */
package cn.uc.paysdk.log;

/**
 * 写入文件或上传前对一条日志编码
 */
public interface LogEncoder {

    String encode(String text);
}
