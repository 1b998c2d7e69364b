/*
 * Shows an H5 page in a WebView inside a dialog, set up from a params JSON that gives the title,
 * URL, height, button text, visibility flags and transparency. The constructor inflates the
 * layout, binds views in init, then reads params and sizes the window, and show() fills in the
 * texts and starts both the page load and the loading animation. A static weak reference to the
 * most recently built dialog is shared with three JsBridge plugin classes, so page calls for
 * update, close and params reach that dialog. Close and update are handed to an EventListener when
 * one is set; without one, close dismisses the dialog.
 */
package mivevan.android.unicorn.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.webview.TripWebview;

import java.lang.ref.WeakReference;

/**
 * H5 弹窗，页面通过 JsBridge 插件与弹窗交互
 */
public class TripH5Dialog extends Dialog {

    /**
     * Chooses window placement in setDialogLayoutParams; any value other than TYPE_DIALOG_BOTTOM
     * gets a centered, full-height window, and only TYPE_DIALOG_FULL hides the close icon.
     */
    public final static int TYPE_DIALOG_FULL = 0x01;
    public final static int TYPE_DIALOG_BOTTOM = 0x02;

    /**
     * Event names passed to EventListener; EVENT_PAGE_UPDATE is also the JsBridge method name of
     * PageUpdatePlugin.
     */
    public final static String EVENT_CLOSE = "close";
    public final static String EVENT_PAGE_UPDATE = "page_update";

    /**
     * Receives close and page-update events with the JSON the page sent; once one is set, onClose
     * no longer dismisses the dialog by itself.
     */
    public interface EventListener {
        void onEvent(TripH5Dialog dialog, String event, JSONObject message);
    }

    /**
     * Static so the plugin classes, which hold no dialog, can reach one; each new dialog replaces
     * it, so with two alive only the newest receives page calls.
     */
    private static WeakReference<TripH5Dialog> mDialog;
    private String mJumpUrl;
    /**
     * Requested height in dp, read from popHeight.
     */
    private int mHeight;
    private int mType;

    private View mRootView;
    private View mContentView;
    private IconFontTextView mCloseIcon;
    private TextView mTitle;
    private TextView mSingleButton;
    private TripWebview mWebview;

    private ImageView mProgress;
    private View mProgressBg;
    private View mTitleDivider;

    private String mTitleString;
    private String mBtnTitleString;
    private boolean mPopTitleHidden;
    private boolean mPopBtnHidden;
    private boolean mIsTransparent;

    private EventListener mEventListener;


    /**
     * Handed back to the page, serialized, by GetParamsPlugin.
     */
    private JSONObject mFields;


    /**
     * params is used without a null check, so it must not be null; fields may be null. Layout and
     * init run first because the rest of the constructor touches the views they bind.
     */
    public TripH5Dialog(Context context, JSONObject params, JSONObject fields, int type) {
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(layout());
        init();
        mType = type;
        mDialog = new WeakReference<>(this);
        mFields = fields;
        mTitleString = params.getString("popTitle");
        mJumpUrl = params.getString("popUrl");
        // Adds a from=android marker, using & when a query already exists: "a.html?x=1" becomes
        // "a.html?x=1&from=android" and "a.html" becomes "a.html?from=android". A null popUrl
        // stays null.
        if (mJumpUrl != null) {
            mJumpUrl = mJumpUrl + (mJumpUrl.contains("?") ? "&from=android" : "?from=android");
        }
        mHeight = params.getIntValue("popHeight");
        mBtnTitleString = params.getString("popBtnTitle");
        mPopBtnHidden = params.getBooleanValue("popBtnHidden");
        mPopTitleHidden = params.getBooleanValue("popTitleHidden");
        mIsTransparent = params.getBooleanValue("transparent");
        // getIntValue gives 0 for a missing key, so a missing or zero height falls back to 500 dp.
        if(mHeight==0){
            mHeight = 500;
        }

        mSingleButton.setVisibility(mPopBtnHidden ? View.GONE : View.VISIBLE);
        mTitle.setVisibility(mPopTitleHidden ? View.GONE : View.VISIBLE);
        mTitleDivider.setVisibility(mPopTitleHidden ? View.GONE : View.VISIBLE);

        if (mType == TYPE_DIALOG_FULL) {
            mCloseIcon.setVisibility(View.GONE);
        }

        // Transparent mode clears the root background and switches the webview into poplayer mode.
        if(mIsTransparent){
            mRootView.setBackgroundResource(R.color.transparent);
            mWebview.setPoplayer(true);
        }
        // Must run after mType and mHeight are set, since both decide the window geometry.
        setDialogLayoutParams();
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }


    /**
     * The bottom type anchors to the bottom with the requested height, capped at screen height
     * minus 200 px; for example 500 dp at density 3 gives 1500 px, cut to 1400 on a 1600 px
     * screen. Other types are centered and fill the screen.
     */
    private void setDialogLayoutParams() {
        Window window = getWindow();
        if (window != null) {
            int height = UiUtils.dip2px(getContext(), mHeight);
            int notifyHeight = (int) (UiUtils.getScreenHeight(getContext()) - 200);
            if (height>notifyHeight) {
                height = notifyHeight;
            }
            // Removing decor padding lets the MATCH_PARENT width reach the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = mType == TYPE_DIALOG_BOTTOM ? Gravity.BOTTOM : Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The bottom type's WRAP_CONTENT is overwritten just below by the computed pixel
            // height.
            params.height = mType == TYPE_DIALOG_BOTTOM ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            if (mType == TYPE_DIALOG_BOTTOM) {
                params.height = height;
            }
            // Notifies the dialog that the window attributes were edited in place.
            onWindowAttributesChanged(params);
        }
    }

    /**
     * Layout resource inflated by the constructor; init expects the ids it contains.
     */
    public int layout() {
        return R.layout.unicorn_h5_dialog;
    }

    /**
     * Binds views by id and wires both close controls to dismiss. It also destroys the WebView on
     * dismissal, hides the loading spinner when a page finishes and rounds the content corners.
     */
    public void init() {
        mRootView = findViewById(R.id.zenvelix_h5_dialog);
        mContentView = findViewById(R.id.zenvelix_h5_dialog_content);
        mTitleDivider = findViewById(R.id.zenvelix_h5_dialog_title_divider);
        mWebview = (TripWebview) findViewById(R.id.zenvelix_h5_dialog_webview);
        mCloseIcon = (IconFontTextView) findViewById(R.id.zenvelix_h5_dialog_close_icon);
        mTitle = (TextView) findViewById(R.id.zenvelix_h5_dialog_title);
        mSingleButton = (TextView) findViewById(R.id.zenvelix_h5_dialog_sigle_btn);
        mProgress = findViewById(R.id.zenvelix_h5_dialog_progress);
        mProgressBg = findViewById(R.id.zenvelix_h5_dialog_progress_bg);

        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSingleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs on every dismissal path, including the fallback for a close request from the page.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mWebview != null) {
                    mWebview.destroy();
                }
            }
        });

        mWebview.setLoadStateAdapter(new ILoadStateAdapter() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ((AnimationDrawable) mProgress.getBackground()).stop();
                mProgress.setVisibility(View.GONE);
                mProgressBg.setVisibility(View.GONE);
            }
        });

        WebSettings settings = mWebview.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);

        //设置圆角
        ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {

            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UiUtils.dip2px(12));
            }
        };
        mContentView.setOutlineProvider(outlineProvider);
        mContentView.setClipToOutline(true);

    }

    /**
     * Texts are set only when non-empty, so otherwise the layout's own texts stay. The load and
     * spinner start before super.show.
     */
    public void show() {
        if (!TextUtils.isEmpty(mTitleString))
            mTitle.setText(mTitleString);
        if (!TextUtils.isEmpty(mBtnTitleString))
            mSingleButton.setText(mBtnTitleString);
        mWebview.loadUrl(mJumpUrl);
        mProgress.setVisibility(View.VISIBLE);
        ((AnimationDrawable) mProgress.getBackground()).start();

        super.show();
    }

    public JSONObject getFields() {
        return mFields;
    }

    /**
     * Called through page_close; a listener takes over the decision to close, otherwise the dialog
     * dismisses itself if it is visible.
     */
    public void onClose(JSONObject params) {
        if (mEventListener != null) {
            mEventListener.onEvent(this, EVENT_CLOSE, params);
        } else {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * Without a listener, page updates are dropped.
     */
    public void onPageUpdate(JSONObject params) {
        if (mEventListener != null) {
            mEventListener.onEvent(this, EVENT_PAGE_UPDATE, params);
        }
    }

    /**
     * Each plugin looks up the latest dialog through mDialog, does nothing if none is alive, and
     * returns true in every case.
     */
    @JsApiMetaData(method = EVENT_PAGE_UPDATE, securityLevel = 1)
    public static class PageUpdatePlugin extends JsApiPlugin {

        @Override
        protected boolean execute(String key, JSONObject params, JsCallBackContext jsCallBackContext) {
            if (mDialog != null) {
                TripH5Dialog dialog = mDialog.get();
                if (dialog != null) {
                    dialog.onPageUpdate(params);
                }
            }
            return true;
        }
    }

    @JsApiMetaData(method = "page_close", securityLevel = 1)
    public static class PageClosePlugin extends JsApiPlugin {

        @Override
        protected boolean execute(String key, JSONObject params, JsCallBackContext jsCallBackContext) {
            if (mDialog != null) {
                TripH5Dialog dialog = mDialog.get();
                if (dialog != null) {
                    dialog.onClose(params);
                }
            }
            return true;
        }
    }

    @JsApiMetaData(method = "page_params", securityLevel = 1)
    public static class GetParamsPlugin extends JsApiPlugin {

        @Override
        protected boolean execute(String key, JSONObject params, JsCallBackContext jsCallBackContext) {
            if (mDialog != null) {
                TripH5Dialog dialog = mDialog.get();
                // Replies with the serialized fields only when they are present; otherwise no
                // success callback is sent.
                if (dialog != null && dialog.getFields() != null) {
                    jsCallBackContext.success(dialog.getFields().toJSONString());
                }
            }
            return true;
        }
    }

}
