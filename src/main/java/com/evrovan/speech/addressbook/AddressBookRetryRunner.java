/*
 * Calls the address book service repeatedly until a call succeeds or maxRetries attempts have
 * failed. Exactly one outcome is reported to the listener.
 */
package com.evrovan.speech.addressbook;

public class AddressBookRetryRunner {
    private final AddressBookService requester;
    private final int maxRetries;
    public AddressBookRetryRunner(AddressBookService requester, int maxRetries) {
        this.requester = requester;
        this.maxRetries = maxRetries;
    }

    /**
     * The limit is checked only after a failure is counted, so maxRetries 0 or 1 both mean one
     * attempt, and 3 means up to three. onError receives the codes and exception from the last
     * attempt only.
     */
    public void executeWithRetry(AddressBookCallback listener, String key, int operation, Object arg) {
        int retryCount = 0;
        do {
            AddressBookResponse resp = requester.execute(key, operation, arg);
            boolean success = resp.succeed;
            int responseCode = resp.responseCode;
            int errorCode = resp.errorCode;
            Exception e = resp.exception;
            String responseBody = resp.responseBody;
            if (success) {
                listener.onResult(operation, responseCode, responseBody, arg);
                return;
            }
            ++retryCount;
            if (retryCount >= maxRetries) {
                listener.onError(operation, responseCode, errorCode, e);
                return;
            }
        } while (true);

    }
}
