/*
 * Sends a query through a SemProtocol and uses the callback's answers to decide whether to resend,
 * report failure or stop.
 */
package com.evrovan.speech.sem;

import com.evrovan.speech.utils.LogUtil;

public class SemRetryRunner implements SemQueryRunner {

    private final int maxRetryCount;
    private final SemProtocol protocol;

    public SemRetryRunner(SemProtocol protocol, int maxRetryCount) {
        this.protocol = protocol;
        this.maxRetryCount = maxRetryCount;
    }

    @Override
    public void executeWithRetry(OnlineSemQuery query, SemCallback callback) {
        // Counts failed attempts. With maxRetryCount 1, the first failure already reaches the
        // limit and goes to onFailure.
        int retryCount = 0;
        do {

            SemResponse response = protocol.sendQuery(query);

            String semContent = response.semContent;
            int responseCode = response.responseCode;
            int errorCode = response.errorCode;
            Exception exception = response.exception;
            boolean succeed = response.succeed;

            LogUtil.log(String.format("responseCode:%d,errorCode:%d,semContent:%s, succeed:%b, exception:%s",
                    responseCode, errorCode, semContent, succeed, exception));

            if (!succeed) {
                retryCount++;
                // When retryCount is below the limit, this log expression also calls
                // onReportError, so a callback can be asked twice for one failure.
                LogUtil.log("sem request failed, retryCount:" + retryCount +
                        ",mMaxRetryCount:" + maxRetryCount +
                        ", in?:"
                        + !(retryCount < maxRetryCount && !callback.onReportError(query, retryCount, responseCode, errorCode, exception)));
                // Reaching the limit, or a true from onReportError, ends the loop with onFailure;
                // otherwise the query is sent again.
                if (retryCount >= maxRetryCount || callback.onReportError(query, retryCount, responseCode, errorCode, exception)) {
                    callback.onFailure(query, responseCode, errorCode, exception);
                    break;
                }
                continue;
            }

            if (callback.onSuccess(query, responseCode, semContent)) {
                break;
            }

            // A false from onSuccess resends the query, and this path does not compare retryCount
            // with the limit.
            retryCount++;
        } while (true);

    }
}
