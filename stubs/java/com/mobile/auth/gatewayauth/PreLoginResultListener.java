// Stand-in for the number-authentication SDK (a sign-in service that no registry serves).
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenFailed(String message, String detail);

    void onTokenSuccess(String message);
}
