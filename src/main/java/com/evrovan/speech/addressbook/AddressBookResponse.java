/*
 * Immutable outcome of one address-book request: a success flag, the HTTP status, an internal
 * error code, any caught exception and the raw response body.
 */
package com.evrovan.speech.addressbook;

/**
 * 联系人返回信息
 */

public class AddressBookResponse {
    /**
     * True only when the server answered with HTTP 200; the other fields then show why it failed.
     */
    public final boolean succeed;
    //状态码
    public final int responseCode;
    //错误码
    public final int errorCode;
    //错误
    public final Exception exception;
    //响应报文（body）
    public final String responseBody;

    public AddressBookResponse(boolean succeed, int responseCode,
                               int errorCode, Exception exception, String responseBody){
        this.succeed = succeed;
        this.responseCode = responseCode;
        this.errorCode = errorCode;
        this.exception = exception;
        this.responseBody = responseBody;
    }

    @Override
    public String toString() {
        // Includes every field, so a logged response shows both status and error code.
        return "Response{" +
                "succeed=" + succeed +
                ", responseCode=" + responseCode +
                ", errorCode=" + errorCode +
                ", exception=" + exception +
                ", responseBody='" + responseBody + '\'' +
                '}';
    }
}
