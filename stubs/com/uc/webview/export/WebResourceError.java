// Stand-in for the UC web view SDK's WebResourceError (com.uc.webview.export): the system core's
// load error, read from android.webkit.WebResourceError.
package com.uc.webview.export;

public class WebResourceError {
    private final int mErrorCode;
    private final CharSequence mDescription;

    public WebResourceError(int errorCode, CharSequence description) {
        mErrorCode = errorCode;
        mDescription = description;
    }

    WebResourceError(android.webkit.WebResourceError error) {
        this(error.getErrorCode(), error.getDescription());
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public CharSequence getDescription() {
        return mDescription;
    }
}
