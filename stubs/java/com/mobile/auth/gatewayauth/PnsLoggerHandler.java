// Stand-in for the number-authentication SDK (a sign-in service that no registry serves).
package com.mobile.auth.gatewayauth;

public interface PnsLoggerHandler {
    void debug(String s);

    void error(String s);

    void info(String s);

    void monitor(String s);

    void verbose(String s);

    void warning(String s);
}
