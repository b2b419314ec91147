/*
 * Error value pairing an integer code with a message. setCode always overwrites the message from a
 * fixed table, and codes outside the table get the generic unknown-error text. Butterfly raises
 * -301, -302, -303 and -107.
 */
package com.evrovan.speech.butterfly;

/**
 * 封装的错误类型
 */
public class ButterflyError {
    private int code;
    private String message;

    public ButterflyError(int code){
        this.setCode(code);
    }

    /**
     * The message is set after setCode, so the given text replaces the table text.
     */
    public ButterflyError(int code, String message) {
        this.setCode(code);
        this.setMessage(message);
    }

    /**
     * 获取错误信息
     * @return
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 获取错误代码
     * @return
     */
    public int getCode() {
        return code;
    }

    /**
     * 根据错误代码设置错误信息
     * @param code
     */
    public void setCode(int code) {
        this.code = code;
        // Codes 3 and -30001 map to the same message.
        switch (code){
            case 3:
                message = "录音初始化失败";
                break;

            case -30001:
                message = "录音初始化失败";
                break;

            case -30002:
                message = "录音开始失败";
                break;

            case -30003:
                message = "录音读取失败";
                break;

            case -30004:
                message = "录音停止失败";
                break;

            case -303:
                message = "解码失败";
                break;

            case -302:
                message = "启动解码失败";
                break;

            case -60001:
                message = "输入文件错误";
                break;

            case -107:
                message = "无解码结果";
                break;

            case -106:
                message = "未检测到有效语音";
                break;

            case -301:
                message = "离线引擎初始化失败";
                break;

            default:
                message = "未知错误";
                break;
        }
    }

    @Override
    public String toString() {
        // Formats as code, colon, message; for example code -303 prints as "-303: " followed by
        // its table message.
        return code + ": " + message;
    }
}
