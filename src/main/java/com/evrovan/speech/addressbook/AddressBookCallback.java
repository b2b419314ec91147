/*
 * Two callbacks report an operation's failure or its result; each returns a boolean.
 */
package com.evrovan.speech.addressbook;

public interface AddressBookCallback {
    boolean onError(int operation, int statusCode, int errorCode, Exception exception);
    boolean onResult(int operation, int errorCode, String userId,
                     Object object);
}
