// Stand-in for the number-authentication SDK (a sign-in service that no registry serves).
// It hands its log lines to the handler the app sets.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    private PnsLoggerHandler handler;
    private boolean loggerEnable;

    public void setLoggerHandler(PnsLoggerHandler handler) {
        this.handler = handler;
    }

    public void setUploadEnable(boolean enable) {
    }

    public void setLoggerEnable(boolean enable) {
        this.loggerEnable = enable;
    }

    void debug(String s) {
        if (loggerEnable && handler != null) handler.debug(s);
    }
}
