// Stand-in for the UC web view SDK's GeolocationPermissions (com.uc.webview.export): the callback
// that answers a page's location request (handed on to the system core's one).
package com.uc.webview.export;

public class GeolocationPermissions {
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
