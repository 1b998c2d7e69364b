// Stand-in for the UC web view SDK's PermissionRequest (com.uc.webview.export): hands the answer
// on to the system core's android.webkit.PermissionRequest.
package com.uc.webview.export;

import android.net.Uri;

public class PermissionRequest {
    public static final String RESOURCE_VIDEO_CAPTURE = android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE;
    public static final String RESOURCE_AUDIO_CAPTURE = android.webkit.PermissionRequest.RESOURCE_AUDIO_CAPTURE;
    public static final String RESOURCE_PROTECTED_MEDIA_ID = android.webkit.PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID;

    private final android.webkit.PermissionRequest mRequest;

    PermissionRequest(android.webkit.PermissionRequest request) {
        mRequest = request;
    }

    public Uri getOrigin() {
        return mRequest.getOrigin();
    }

    public String[] getResources() {
        return mRequest.getResources();
    }

    public void grant(String[] resources) {
        mRequest.grant(resources);
    }

    public void deny() {
        mRequest.deny();
    }
}
