/*
 * Static checks of the device's system. They read Build fields or reflectively look up a class and
 * method, and they return false when the lookup fails.
 */
package com.ss.android.dypay.miniapplog.device;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceUtils {
    /**
     * The arguments are ignored. The result is true only if the invoked method returns exactly the
     * string literal. Any error while loading the class, finding the method or invoking it gives
     * FALSE.
     */
    public static final Probe<Boolean> harmonyCheck = new Probe() {
        @Override
        public Object probe(Object[] args) {
            try {
                Class cls = Class.forName("");
                Method method = cls.getMethod("getOsBrand");
                return "harmony".equals(method.invoke(cls));
            } catch (Throwable throwable) {
                return Boolean.FALSE;
            }
        }
    };

    public static boolean isFlyme() {
        String display = Build.DISPLAY;
        // True if Build.DISPLAY contains the marker substring, or if Build.USER equals the
        // lowercase value exactly. An empty or null display string is skipped before the substring
        // test.
        return (!TextUtils.isEmpty(display) && display.contains("Flyme"))
                || "flyme".equals(Build.USER);
    }

    public static boolean canLoadProbeClass() {
        try {
            // True only if the named class loads and has a non-empty name. Any Exception, such as
            // the class not being found, gives false.
            return Class.forName("").getName().length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

}
