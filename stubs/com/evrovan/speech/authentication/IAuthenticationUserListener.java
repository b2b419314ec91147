// Stand-in for the speech SDK's licence-check callback (part of its authentication service).
package com.evrovan.speech.authentication;

public interface IAuthenticationUserListener {

    void onAuthenticationError(int code, String info);

    void onAuthenticationSucceed();
}
