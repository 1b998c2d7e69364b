/*
 * Full-screen activity that shows the "url" argument in a WindVane UC WebView wrapped in a pull
 * container, under a navigation bar whose title follows the page. Before loading, the URL is
 * checked against the domain whitelist, and an unlisted URL is not loaded; an alert is shown
 * instead, unless the h5UrlAuthCheck debug config is off. Lifecycle calls and permission results
 * are passed on to the WebView. A static initializer registers three JsBridge plugins when the
 * class loads, and back presses can be routed to the page first.
 */
package mivevan.android.unicorn.windvane;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.extra.jsbridge.WVApplication;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.util.WVUrlUtil;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.taobao.btrip.R;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.WebView;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fcache.DomainManager;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.page.BaseActivity;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.refresh.H5PullContainer;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.windvane.jsbridge.WVNative;
import mivevan.android.unicorn.windvane.jsbridge.WebAppInterface;

public class WindvaneActivity extends BaseActivity {

    protected NavgationbarView mHeaderView;
    protected WVUCWebView mWebView;
    private H5PullContainer mPullContainer;
    private String url;
    public static final String TAG = "WindvaneActivity";
    private boolean enableHookNativeBack = false;

    static {
        registerPlugin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unicorn_webview_layout);

        mHeaderView = (NavgationbarView)findViewById(R.id.webview_general_header);
        mHeaderView.setTitle(getResources().getString(R.string.app_name));
        // The header back button always finishes the activity, unlike system back, which may first
        // go back through the page history.
        mHeaderView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // 初始化H5 webView
        mWebView = new WVUCWebView(this);
        mWebView.setWebChromeClient(new WVUCWebChromeClient(){


            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Prompts whose message starts with this scheme are cancelled and reported as
                // handled, so no prompt dialog appears; all other prompts get default handling.
                if(!TextUtils.isEmpty(message) && message.startsWith("alitrip-android://")){
                    result.cancel();
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles that are plain URLs are ignored, so the previous title, at first the app
                // name, stays.
                if(!WVUrlUtil.isCommonUrl(title)){
                    mHeaderView.setTitle(title);
                }
            }
        });
        mPullContainer = (H5PullContainer)findViewById(R.id.trip_pull_container);
        mPullContainer.setContentView(mWebView);

        // Must be set before initTitleBar, which parses it.
        url = getArguments().getString("url");
        initTitleBar();

        // 非白名单页面在开启校验时只提示安全风险，不加载
        if((DomainManager.getInstance().isWhiteUrl(url)!=null) || !H5Utils.getDebugBooleanConfig("h5UrlAuthCheck",true)){
            mWebView.loadUrl(url);
        }else{
            UIHelper uiHelper  = new UIHelper(this);
            uiHelper.alert("提示", "将要打开的页面非飞猪控制，请注意操作安全",
                    "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }, null, null);
        }



    }


    /**
     * titleBarHidden=1 hides only the bar's content, 2 hides the whole bar, and any other value or
     * none leaves it shown; exceptions while parsing are logged and the bar is left as is.
     */
    private void initTitleBar(){
        try{
            Uri uri = Uri.parse(url);
            String titlebarHiddenValue = uri.getQueryParameter("titleBarHidden");
            if ("1".equals(titlebarHiddenValue)) {
                mHeaderView.setNavContentVisibility(View.GONE);
            } else if ("2".equals(titlebarHiddenValue)) {
                mHeaderView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            UniApi.getLogger().e(TAG,e.getMessage(),e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mWebView != null){
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mWebView != null){
            mWebView.onPause();
        }
    }

    /**
     * The WebView is destroyed after the superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mWebView != null){
            mWebView.destroy();
        }
    }

    /**
     * Passes the results on to the WebView as well.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(mWebView != null){
            mWebView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The loaded URL doubles as the page name.
     */
    @Override
    public String getPageName() {
        return url;
    }


    @Override
    public String getPageSpmCnt() {
        return null;
    }

    /**
     * Registers the plugins under these names so pages in WindVane web views can call them.
     */
    private static void registerPlugin(){
        WVPluginManager.registerPlugin("WVNative", WVNative.class);
        WVPluginManager.registerPlugin("WebAppInterface", WebAppInterface.class);
        WVPluginManager.registerPlugin("WVApplication", WVApplication.class);
    }


    /**
     * With hooking on, asks the page through _windvane_backControl. Any answer other than false,
     * after stripping quotes, fires wvBackClickEvent for the page to handle. A false answer, or a
     * missing function, goes back in WebView history and finishes when there is none.
     */
    @Override
    public void onBackPressed() {
        if(enableHookNativeBack){
            mWebView.evaluateJavascript("(function() {if(typeof(_windvane_backControl)!=='undefined') return _windvane_backControl(); else return 'false';})()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if(!"false".equals(value.replace("\"","").replace("'",""))){
                        mWebView.fireEvent("wvBackClickEvent", "{}");
                    }else{
                        if(!mWebView.back()){
                            finish();
                        }
                    }
                }
            });
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Off by default; must be turned on for onBackPressed to consult the page.
     */
    public void setEnableHookNativeBack(boolean enableHookNativeBack){
        this.enableHookNativeBack = enableHookNativeBack;
    }
}
