/*
 * Pairs a Base64 helper with a logger adapter tied to the app's Logger.
 */
package com.torvovio.mixin.base64;

import com.torvovio.mixin.logging.AppLogger;
import com.torvovio.utils.log.Logger;

import org.bouncycastle.util.encoders.Base64;

public class Base64Codec {

    /**
     * 跟随 Logger 的开关
     */
    public static final AppLogger LOG = new AppLogger() {
        @Override
        public boolean isTraceEnabled() {
            // Read on every call, so changing Logger.allowLog takes effect at once.
            return Logger.allowLog;
        }

        @Override
        public void trace(String message) {
            // Trace messages go out at debug level.
            Logger.debug(message);
        }
    };

    public static byte[] encode(byte[] data, int offset, int length) {
        // Encodes only data[offset, offset+length) and returns the Base64 text as bytes.
        return Base64.encode(data, offset, length);
    }
}
