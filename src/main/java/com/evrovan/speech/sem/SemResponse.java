package com.evrovan.speech.sem;

/**
 * The outcome of one send: responseCode is -1 when no reply came, errorCode -1 on success.
 */
public class SemResponse {
    public final boolean succeed;
    public final String semContent;
    public final int responseCode;
    public final int errorCode;
    public final Exception exception;

    public SemResponse(boolean succeed, String semContent, int responseCode, int errorCode,
                       Exception exception) {
        this.succeed = succeed;
        this.semContent = semContent;
        this.responseCode = responseCode;
        this.errorCode = errorCode;
        this.exception = exception;
    }
}
