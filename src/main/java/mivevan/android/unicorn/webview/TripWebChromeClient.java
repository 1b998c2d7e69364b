/*
 * Handles browser-chrome callbacks for a TripWebview: page titles, JS alerts and prompts, console
 * output, custom views, geolocation and media permissions, and file selection. Prompts with a
 * fixed scheme prefix are split into an action and URL-decoded params and sent to the same
 * switchMessage entry point that TripJsContext uses. File selection happens in two steps:
 * onShowFileChooser stores the page's callback and opens a camera, picker or file manager, and the
 * host later routes the activity result to completeChoosePicture, completeChooseFile or
 * completeCamera. Each of these answers the stored callback once and clears it.
 */
package mivevan.android.unicorn.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.PermissionRequest;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.context.RunningPageStack;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITitleBar;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TripWebChromeClient extends WebChromeClient {

    /**
     * Marks a prompt() message as a native call; it is stripped before the rest is parsed as
     * {action}?params={json}.
     */
    private final String JS_PROMPT_TAG = "alitrip-android://";
    /**
     * Bound to the looper of the thread that creates the client, so prompt-based calls run there
     * after onJsPrompt has returned.
     */
    private Handler mHandler = new Handler(Looper.myLooper());
    private TripWebview mWebview;

    /**
     * The camera output target saved when a capture is opened; completeCamera hands it to the page
     * on success.
     */
    protected Uri mediaUri;
    /**
     * The page's pending file-chooser callback; each completion method answers it once and sets it
     * to null, and a new chooser request overwrites it.
     */
    protected ValueCallback<Uri[]> fileChooserCallback;


    public TripWebChromeClient(TripWebview webview) {
        this.mWebview = webview;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Skips empty titles and any title beginning with "http", so such text never replaces the
        // title bar text.
        if (TextUtils.isEmpty(title) || title.startsWith("http")) {
            return;
        }

        LogHelper.d("onReceivedTitle", "收到webview的titile回调: " + title);
        if (mWebview.getUIAdapter() != null) {
            ITitleBar titleBar = mWebview.getUIAdapter().getTitleBar();
            //如果标题栏没有设置title，将webview的title作为默认title
            if (titleBar != null && TextUtils.isEmpty(titleBar.getTitleText())){
                titleBar.setTitle(title);
            }
        }
        if (mWebview.getDebugHelper() != null) {
            mWebview.getDebugHelper().setPageTitle(title);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            LogHelper.d("onJsAlert", message);
            // The dialog needs an Activity context; without one nothing is shown, but the result
            // is still cancelled below.
            if (!TextUtils.isEmpty(message) && mWebview.getContext() instanceof Activity) {
                new UIHelper((Activity) mWebview.getContext()).alert("", message, "确定",
                new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
                }, null, null, false);
            }
            // Cancelling ends the JS alert at once instead of waiting for the dialog's button, and
            // returning true stops the webview from showing its own dialog.
            result.cancel();
        } catch (Exception e) {
            LogHelper.e("onJsAlert", e.getMessage(), e);
        }
        return true;
    }

    @Override
    public boolean onJsPrompt (WebView view, String url, final String message, String defaultValue, JsPromptResult result) {
        if (!TextUtils.isEmpty(message) && message.startsWith ("hybrid://")) {
            result.cancel();
            return true;
        }

        if (!TextUtils.isEmpty(message) && message.startsWith(JS_PROMPT_TAG)) {
            // Dispatch is posted rather than run inline, so the prompt is cancelled and the JS
            // call returns before switchMessage runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String content = message.substring(JS_PROMPT_TAG.length());
                        //content的格式为:{tagName}?params={jsonString}
                        LogHelper.d("onJsPrompt", content);
                        int matchIndex = content.indexOf("?params=");
                        String tagName = content.substring(0, matchIndex);
                        String jsonString = content.substring(matchIndex + "?params=".length());
                        mWebview.switchMessage(tagName, URLDecoder.decode(jsonString));

                    } catch (Exception e) {
                        LogHelper.e("onJsPrompt", e.getMessage(), e);
                    }
                }
            });
            result.cancel();
            return true;
        }
        // Returning false leaves every other prompt to the default handling.
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mWebview.getProgressChangedAdapter() != null) {
            mWebview.getProgressChangedAdapter().onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null && mWebview.getDebugHelper() != null) {
            mWebview.getDebugHelper().onConsoleMessage(consoleMessage);
        }
        LogHelper.d("onConsoleMessage", consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mWebview.getCustomViewAdapter() != null) {
            mWebview.getCustomViewAdapter().onShowCustomView(view, callback);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Asks for fine and coarse location on the top activity. A grant allows the origin without
        // keeping the decision. A denial shows the denied-permissions message and refuses once its
        // button is clicked.
        PermissionsHelper.requestPermissions(RunningPageStack.getTopActivity(), origin + "当前需要用到定位权限", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> list) {
                callback.invoke(origin, true, false);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> list) {
                PermissionsHelper.showDeniedMessage(list, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                });
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION , Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        if(android.os.Build.VERSION.SDK_INT < 23) {
            //Android 6以下，允许自动授权
            request.grant(request.getResources());
        } else {
            // Maps the webkit video and audio capture resource names to the CAMERA and
            // RECORD_AUDIO runtime permissions; any other resource string is passed through
            // unchanged as a permission name.
            ArrayList<String> uniResources = new ArrayList<>();
            for (String resource : request.getResources()) {
                if ("android.webkit.resource.VIDEO_CAPTURE".equals(resource)) {
                    uniResources.add(Manifest.permission.CAMERA);
                } else if ("android.webkit.resource.AUDIO_CAPTURE".equals(resource)) {
                    uniResources.add(Manifest.permission.RECORD_AUDIO);
                } else {
                    uniResources.add(resource);
                }
            }

            String[] perms = uniResources.toArray(new String[0]);
            // On the granted callback the page gets every resource it asked for; on the denied
            // callback the whole request is refused.
            PermissionsHelper.requestPermissions(mWebview.getContext(), "",new PermissionsHelper.PermissionCallbacks(){
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    request.grant(request.getResources());
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    request.deny();
                }
            },perms);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webview, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        try {
            LogHelper.d("onShowFileChooser", JSON.toJSONString(fileChooserParams));
            // The callback is kept before the context check; returning false below tells the
            // webview no chooser was shown.
            fileChooserCallback = filePathCallback;
            if (!(mWebview.getContext() instanceof Activity)) {
                return false;
            }

            final Activity activity = (Activity) mWebview.getContext();
            final List<String> mimeTypes = Arrays.asList(fileChooserParams.getAcceptTypes());
            // When video is accepted and capture is enabled, the camera helper opens straight
            // away, and the string it returns becomes mediaUri for completeCamera.
            if (mimeTypes.contains("video/*") && fileChooserParams.isCaptureEnabled()) {
                String uriString = H5Utils.openCamera(activity, 3, 21);
                mediaUri = Uri.parse(uriString);
                return true;

            } else if (mimeTypes.contains("image/*")) {
                // If the app's own picker page resolves, it is opened for one photo, and
                // completeChoosePicture parses its "photos" result.
                if (hasPhotopickerActivity(activity)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("max_select", 1);
                    UniApi.getNavigator().openPageForResult(mWebview.getContext(),"zenvelix_commonui_photopicker", bundle, 11);

                } else {
                    //没有图片选择页面时，让用户选择上传方式
                    new AlertDialogBuilder(activity)
                            .setTitle("请选择上传方式")
                            .setMessage("")
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling the dialog answers the page with null, so it is
                                    // not left waiting for a selection.
                                    fileChooserCallback.onReceiveValue(null);
                                    fileChooserCallback = null;
                                }
                            }).setCancelable(true).setPositiveButton("相机拍照", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String uriString = H5Utils.openCamera(activity, 1, 21);
                            if (!TextUtils.isEmpty(uriString)) {
                                // mediaUri is replaced only when the helper returned a non-empty
                                // string.
                                mediaUri = Uri.parse(uriString);
                            }
                        }
                    }).setNegativeButton("手机相册", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The gallery option filters the file manager by the first accepted
                            // MIME type.
                            H5Utils.openFileManager(activity, mimeTypes.get(0), 22);
                        }
                    }).show();
                }
                return true;

            } else {
                // Any other accept type opens the file manager filtered by the first type;
                // completeChooseFile reads the chosen Uri from the result intent's data.
                H5Utils.openFileManager(activity, mimeTypes.get(0), 22);
                return true;
            }

        } catch (Throwable e) {
            LogHelper.e("onShowFileChooser", e.getMessage(), e);
        }
        // Reached only after an exception, reporting that no chooser was shown.
        return false;
    }

    private boolean hasPhotopickerActivity(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("zenvelix://zenvelix_commonui_photopicker"));
        intent.setPackage(context.getPackageName());
        // Resolves the picker deep link only inside this app's own package; a null result means no
        // activity handles it.
        return context.getPackageManager().resolveActivity(intent, 0x10000) != null;
    }

    @Override
    public void onHideCustomView() {
        if (mWebview.getCustomViewAdapter() != null) {
            mWebview.getCustomViewAdapter().onHideCustomView();
        }
    }

    /**
     * Takes the first entry of the "photos" extra, reads its originalPath and answers the page
     * with a one-element Uri array. A null intent, a missing key, a null Uri or an exception all
     * answer null instead.
     */
    public void completeChoosePicture(int resultCode, Intent intent) {
        if (fileChooserCallback != null) {
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey("photos")) {
                    Object object = extras.getSerializable("photos");
                    if (object != null && object instanceof Serializable) {
                        // Serializing and then reparsing as an array turns the picker's photo list
                        // into JSON, so the first item's fields can be read by key.
                        JSONObject jsonObject = JSON.parseArray(JSON.toJSONString(object)).getJSONObject(0);
                        String imageRealPath = jsonObject.getString("originalPath");
                        try {
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= 29) {
                                //Android 10及以上直接解析originalPath
                                uri = Uri.parse(imageRealPath);
                            } else {
                                //低于Android 10时，将图片路径转换为contentUri
                                uri = H5Utils.getImageContentUri(mWebview.getContext(), imageRealPath);
                            }
                            if (uri != null) {
                                fileChooserCallback.onReceiveValue(new Uri[]{uri});
                                fileChooserCallback = null;
                                // Returning here skips the null answer below once a Uri has been
                                // delivered.
                                return;
                            }
                        } catch (Exception e) {
                            LogHelper.e("completeChoosePicture", mWebview.getUrl(), e);
                        }
                    }
                }
            }
            fileChooserCallback.onReceiveValue(null);
        }
        // Cleared on every path, so later results with no pending chooser are ignored.
        fileChooserCallback = null;
    }

    /**
     * Delivers the intent's data Uri only when the result is RESULT_OK with data present; a
     * cancellation or an empty result answers null.
     */
    public void completeChooseFile(int resultCode,Intent intent) {
        try {
            if(fileChooserCallback == null ) {
                return;
            }
            if(resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null){
                fileChooserCallback.onReceiveValue(new Uri[]{intent.getData()});
                fileChooserCallback = null;
                return;
            }
            fileChooserCallback.onReceiveValue(null);
            fileChooserCallback = null;
        } catch (Exception e) {
            LogHelper.e("completeChooseFile",e.getMessage(),e);
        }
    }

    /**
     * On success this returns the mediaUri saved when the camera was opened; the intent itself is
     * not read.
     */
    public void completeCamera(int resultCode, Intent intent) {
        if(fileChooserCallback == null) return;
        if (resultCode == Activity.RESULT_OK) {
            fileChooserCallback.onReceiveValue(new Uri[]{mediaUri});
            fileChooserCallback = null;
            return;
        }
        fileChooserCallback.onReceiveValue(null);
        fileChooserCallback = null;
    }

}
