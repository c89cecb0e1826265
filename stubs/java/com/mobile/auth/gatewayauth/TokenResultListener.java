// Stand-in for the number-authentication SDK (a sign-in service that no registry serves).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenFailed(String message);

    void onTokenSuccess(String message);
}
