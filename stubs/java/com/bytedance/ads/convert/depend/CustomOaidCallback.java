/*
 * Stand-in for ByteDance's conversion SDK (com.bytedance.ads.convert; an ad-attribution service that
 * no registry serves): only the members the project calls. It sends nothing; see BDConvert.
 */
package com.bytedance.ads.convert.depend;

/** The app's own OAID, asked for when an event is sent. */
public interface CustomOaidCallback {

    String getOaid();
}
