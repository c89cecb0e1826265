package com.evtelin.sdk;

public final class R {
    private R() {}
}
