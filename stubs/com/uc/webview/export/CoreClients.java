// Stand-in for the UC web view SDK (com.uc.webview.export): hands the system core's callbacks
// (android.webkit) on to the WebViewClient and WebChromeClient set on a stand-in WebView.
package com.uc.webview.export;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

final class CoreClients {
    private CoreClients() {
    }

    static final class ViewClient extends android.webkit.WebViewClient {
        private final WebView mOwner;

        ViewClient(WebView owner) {
            mOwner = owner;
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            WebViewClient client = mOwner.getWebViewClient();
            return client != null && client.shouldOverrideUrlLoading(mOwner, new WebResourceRequest(request));
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            WebViewClient client = mOwner.getWebViewClient();
            return client != null && client.shouldOverrideUrlLoading(mOwner, url);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                          android.webkit.WebResourceRequest request) {
            WebViewClient client = mOwner.getWebViewClient();
            return client == null ? null : client.shouldInterceptRequest(mOwner, new WebResourceRequest(request));
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            WebViewClient client = mOwner.getWebViewClient();
            if (client != null) {
                client.onPageStarted(mOwner, url, favicon);
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            WebViewClient client = mOwner.getWebViewClient();
            if (client != null) {
                client.onPageFinished(mOwner, url);
            }
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            WebViewClient client = mOwner.getWebViewClient();
            if (client != null) {
                client.onLoadResource(mOwner, url);
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            WebViewClient client = mOwner.getWebViewClient();
            if (client != null) {
                client.onReceivedError(mOwner, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                    android.webkit.WebResourceError error) {
            WebViewClient client = mOwner.getWebViewClient();
            if (client != null) {
                client.onReceivedError(mOwner, new WebResourceRequest(request), new WebResourceError(error));
            }
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceResponse errorResponse) {
            WebViewClient client = mOwner.getWebViewClient();
            if (client != null) {
                client.onReceivedHttpError(mOwner, new WebResourceRequest(request), WebResourceResponse.of(errorResponse));
            }
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
            WebViewClient client = mOwner.getWebViewClient();
            if (client != null) {
                client.onReceivedSslError(mOwner, new SslErrorHandler(handler), error);
            } else {
                handler.cancel();
            }
        }

        @Override
        public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
            WebViewClient client = mOwner.getWebViewClient();
            if (client != null) {
                client.onFormResubmission(mOwner, dontResend, resend);
            } else {
                dontResend.sendToTarget();
            }
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
            WebViewClient client = mOwner.getWebViewClient();
            if (client != null) {
                client.doUpdateVisitedHistory(mOwner, url, isReload);
            }
        }
    }

    static final class ChromeClient extends android.webkit.WebChromeClient {
        private final WebView mOwner;

        ChromeClient(WebView owner) {
            mOwner = owner;
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            WebChromeClient client = mOwner.getWebChromeClient();
            if (client != null) {
                client.onProgressChanged(mOwner, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            WebChromeClient client = mOwner.getWebChromeClient();
            if (client != null) {
                client.onReceivedTitle(mOwner, title);
            }
        }

        @Override
        public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
            WebChromeClient client = mOwner.getWebChromeClient();
            if (client != null) {
                client.onReceivedIcon(mOwner, icon);
            }
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            WebChromeClient client = mOwner.getWebChromeClient();
            return client != null && client.onJsAlert(mOwner, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            WebChromeClient client = mOwner.getWebChromeClient();
            return client != null && client.onJsConfirm(mOwner, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                  android.webkit.JsPromptResult result) {
            WebChromeClient client = mOwner.getWebChromeClient();
            return client != null && client.onJsPrompt(mOwner, url, message, defaultValue, new JsPromptResult(result));
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            WebChromeClient client = mOwner.getWebChromeClient();
            return client != null && client.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onShowCustomView(View view, final android.webkit.WebChromeClient.CustomViewCallback callback) {
            WebChromeClient client = mOwner.getWebChromeClient();
            if (client != null) {
                client.onShowCustomView(view, new WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }
        }

        @Override
        public void onHideCustomView() {
            WebChromeClient client = mOwner.getWebChromeClient();
            if (client != null) {
                client.onHideCustomView();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       final android.webkit.GeolocationPermissions.Callback callback) {
            WebChromeClient client = mOwner.getWebChromeClient();
            if (client != null) {
                client.onGeolocationPermissionsShowPrompt(origin, new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String o, boolean allow, boolean retain) {
                        callback.invoke(o, allow, retain);
                    }
                });
            }
        }

        @Override
        public void onPermissionRequest(android.webkit.PermissionRequest request) {
            WebChromeClient client = mOwner.getWebChromeClient();
            if (client != null) {
                client.onPermissionRequest(new PermissionRequest(request));
            } else {
                request.deny();
            }
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> filePathCallback,
                                         final android.webkit.WebChromeClient.FileChooserParams params) {
            WebChromeClient client = mOwner.getWebChromeClient();
            return client != null && client.onShowFileChooser(mOwner, filePathCallback,
                new WebChromeClient.FileChooserParams(params));
        }
    }
}
