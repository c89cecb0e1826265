// Stand-in for a piece of the host that Robolectric lacks: android.webkit.GeolocationPermissions.
// On a device getInstance() gives the WebView provider's instance; Robolectric has no WebView
// provider, so there it threw. Here it gives a plain instance, whose methods are the framework base
// class's and do nothing. src/test/resources/robolectric.properties applies it to every Robolectric
// run (the tests and the start).
package standin.host;

import android.webkit.GeolocationPermissions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GeolocationPermissions.class)
public class ShadowGeolocationPermissions {

    @Implementation
    protected static GeolocationPermissions getInstance() {
        return new GeolocationPermissions();
    }
}
