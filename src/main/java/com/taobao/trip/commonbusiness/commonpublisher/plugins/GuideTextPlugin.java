/*
 * Shows a guide text from the component's properties in a widget that the constructor adds to the
 * root view. bindData hides the widget when the properties are null or the info text is empty.
 * Otherwise it colors the characters from offset to offset plus length, and falls back to plain
 * text if the color or the range is rejected. The plugin never holds back submission: it always
 * reports ready and gives a null reason.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.widget.GuideTextWidget;

public class GuideTextPlugin extends BasePlugin {

    private IPublisherBiz mBizHandler;
    private GuideTextWidget mWidget;

    private ViewGroup mRootView;
    public GuideTextPlugin(ViewGroup rootView, IPublisherBiz bizHandler){
        mRootView = rootView;
        this.mBizHandler = bizHandler;
        // The widget is created and attached once here, so each later bindData call only updates
        // its visibility and text.
        mWidget = new GuideTextWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean componentsBean) {
        super.bindData(componentsBean);
        PublisherDataBean.ComponentsBean.PropertiesBean properties = componentsBean.getProperties();
        if (null!=properties && !TextUtils.isEmpty(properties.getInfo())){
            mWidget.setVisibility(View.VISIBLE);
            try{
                SpannableString pushInfo = new SpannableString(properties.getInfo());
                // Example: info "Hello world", color "#FF0000", offset 6 and length 5 colors
                // "world". An unparseable color, or an end past the text length, throws and falls
                // into the catch below.
                pushInfo.setSpan(new ForegroundColorSpan(Color.parseColor(properties.getColor())),properties.getOffset(),(properties.getOffset()+properties.getLength()),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mWidget.mTvGuideText.setText(pushInfo);
            }catch (Exception e){
                mWidget.mTvGuideText.setText(properties.getInfo());
                e.printStackTrace();
            }
        }else {
            mWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean checkDataReady() {
        return true;
    }

    @Override
    public String dataNoReadyReason() {
        return null;
    }

}
