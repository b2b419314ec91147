package com.evrovan.speech.sem;

/**
 * onSuccess returns true when the reply is taken; onReportError returns true to stop retrying.
 */
public interface SemCallback {

    boolean onSuccess(OnlineSemQuery query, int responseCode, String semContent);

    void onFailure(OnlineSemQuery query, int responseCode, int errorCode, Exception exception);

    boolean onReportError(OnlineSemQuery query, int retryCount, int responseCode, int errorCode,
                          Exception exception);
}
