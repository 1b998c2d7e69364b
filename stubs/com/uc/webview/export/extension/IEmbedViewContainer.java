// Stand-in for the UC web view SDK's IEmbedViewContainer (com.uc.webview.export.extension): the
// place in the page that holds an embedded native view, and its listeners.
package com.uc.webview.export.extension;

public interface IEmbedViewContainer {

    interface OnParamChangedListener {
        void onParamChanged(String[] keys, String[] values);
    }

    interface OnStateChangedListener {
        void onAttachedToWebView();

        void onDetachedFromWebView();

        void onDestroy();
    }

    interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }

    void setOnParamChangedListener(OnParamChangedListener listener);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnVisibilityChangedListener(OnVisibilityChangedListener listener);
}
