// Stand-in for the speech SDK's licence check of its offline recognizers (a vendor service). There
// is no licence here, so it always refuses: the offline engines never start decoding.
package com.evrovan.speech.authentication;

import android.content.Context;

public class AuthenticationManager {
    public static final int ERROR_NOT_LICENSED = -207;

    private final IAuthenticationUserListener listener;

    private AuthenticationManager(IAuthenticationUserListener listener) {
        this.listener = listener;
    }

    public static AuthenticationManager getInstance(IAuthenticationUserListener listener, Context context) {
        return new AuthenticationManager(listener);
    }

    public boolean isAuthenticated(Context context) {
        listener.onAuthenticationError(ERROR_NOT_LICENSED, "offline recognition is not licensed");
        return false;
    }
}
