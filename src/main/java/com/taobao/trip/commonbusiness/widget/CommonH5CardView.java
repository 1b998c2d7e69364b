/*
 * Hosts a web page card in a WebView that stays hidden until the page itself asks to be shown. A
 * caller passes a URL and a JSON props string to show(url, props). The page reads the props back
 * through getProps and then calls the one-argument show, which makes the card visible on the UI
 * thread. showHotelCrm builds those props from RequestParams and picks the URL by environment,
 * letting a remote config value override it.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.RequestParams;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.webview.TripWebview;

/**
 * 通用 H5 Card 展示 view
 */
public class CommonH5CardView extends FrameLayout {
    TripWebview webview;

    public CommonH5CardView(Context context) {
        super(context);
        init();
    }

    public CommonH5CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonH5CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CommonH5CardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Adds the inflated card as a child and finds the webview inside it. Registering this object
     * under the name on the next line lets page scripts call the annotated getProps and
     * show(String). The card starts hidden.
     */
    void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_h5_card_view, this, false);
        addView(view);
        webview = (TripWebview) findViewById(R.id.common_h5_card_view_webview);
        // Exposes this view's JavascriptInterface methods to the page as the object
        // "ZenvelixH5Card".
        webview.addJavascriptInterface(this, "FliggyH5Card");
        setVisibility(GONE);
        webview.setPoplayer(true);
    }

    public void showHotelCrm(final RequestParams params) {
        // Uses the pre-release address when the environment is PRECAST and the production one
        // otherwise. A non-empty remote config value replaces either choice.
        String url = UniApi.getEnv().getEnvironmentName() == EnvConstant.PRECAST ?
                "https://market.precast.example/app/trip/rx-hotel-cross/pages/home" :
                "https://market.example/app/trip/rx-hotel-cross/pages/home";
        String hotelCrmUrl = OrangeConfig.getInstance().getConfig("FliggyH5Card", "hotelCrmUrl", "");
        if (!TextUtils.isEmpty(hotelCrmUrl)) url = hotelCrmUrl;

        // The resulting shape is {spm, positionSpms, extParams:{sceneCode, business, crossOrderId,
        // crossTpOrderId}}, with extTitleStyle added only when it is non-null.
        JSONObject props = new JSONObject();
        props.put("spm", params.spm);
        props.put("positionSpms", params.positionSpms);
        JSONObject extParams = new JSONObject();
        extParams.put("sceneCode", params.sceneCode);
        extParams.put("business", params.business);
        extParams.put("crossOrderId", params.crossOrderId);
        extParams.put("crossTpOrderId", params.crossTpOrderId);
        props.put("extParams", extParams);
        if (params.extTitleStyle != null) {
            props.put("extTitleStyle", params.extTitleStyle);
        }
        show(url, JSON.toJSONString(props));
    }

    /**
     * Returned to the page if getProps runs before any show(url, props) call.
     */
    String props = "hello h5 developer";

    public void show(String url, String props) {
        // Hides the card again before loading, so a new URL stays invisible until its page calls
        // show(String). The props are stored before the load starts so they are ready when the
        // page asks for them.
        setVisibility(GONE);
        this.props = props;
        webview.loadUrl(url);
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public String getProps() {
        return props;
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void show(String args) {
        if (Utils.isDebugable(getContext())) {
            UIHelper.toast(getContext(), "开始展示：" + args, Toast.LENGTH_SHORT);
        }
        RunningPageStack.getTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
            }
        });
    }
}
