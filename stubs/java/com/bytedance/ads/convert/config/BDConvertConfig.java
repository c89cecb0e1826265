/*
 * Stand-in for ByteDance's conversion SDK (com.bytedance.ads.convert; an ad-attribution service that
 * no registry serves): only the members the project calls. It sends nothing; see BDConvert.
 */
package com.bytedance.ads.convert.config;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.depend.CustomAndroidIDCallback;
import com.bytedance.ads.convert.depend.CustomOaidCallback;

/**
 * Holds the conversion settings as plain fields, read and written through paired getters and
 * setters; only autoSendLaunchEvent starts true, and the rest start false or null.
 */
public class BDConvertConfig {

    private boolean autoSendLaunchEvent = true;
    private boolean enableLog;
    private boolean playSessionEnable;
    private boolean enableOAID;
    private BDConvertLifecycleCallback lifecycleCallback;
    private CustomOaidCallback customOaidCallback;
    private CustomAndroidIDCallback customAndroidIDCallback;

    public boolean getAutoSendLaunchEvent() { return autoSendLaunchEvent; }
    public void setAutoSendLaunchEvent(boolean value) { autoSendLaunchEvent = value; }

    public boolean getEnableLog() { return enableLog; }
    public void setEnableLog(boolean value) { enableLog = value; }

    public boolean getPlaySessionEnable() { return playSessionEnable; }
    public void setPlaySessionEnable(boolean value) { playSessionEnable = value; }

    public boolean getEnableOAID() { return enableOAID; }
    public void setEnableOAID(boolean value) { enableOAID = value; }

    public BDConvertLifecycleCallback getLifecycleCallback() { return lifecycleCallback; }
    public void setLifecycleCallback(BDConvertLifecycleCallback value) { lifecycleCallback = value; }

    public CustomOaidCallback getCustomOaidCallback() { return customOaidCallback; }
    public void setCustomOaidCallback(CustomOaidCallback value) { customOaidCallback = value; }

    public CustomAndroidIDCallback getCustomAndroidIDCallback() { return customAndroidIDCallback; }
    public void setCustomAndroidIDCallback(CustomAndroidIDCallback value) { customAndroidIDCallback = value; }
}
