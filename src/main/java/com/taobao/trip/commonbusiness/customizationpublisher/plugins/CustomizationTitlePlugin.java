/*
 * Builds the title input of the publisher page. The constructor adds a CustomizationTitleWidget to
 * the given parent. bindData then reads the min and max length, the hint, the initial title and
 * the editable flag from the component bean. From then on the edit box drives the listener
 * callbacks. checkDataReady and dataNoReadyReason measure the same trimmed text against the same
 * bounds, so they agree on which titles pass. Both bounds are 0 until bindData runs, so before
 * that only an empty title passes.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.plugins;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.NewIPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.widget.CustomizationTitleWidget;

import mivevan.android.uniapi.UniApi;

public class CustomizationTitlePlugin extends BasePlugin {

    /**
     * Upper bound on the trimmed title length, and also the hard character cap on the edit box. It
     * is 40 when the component's max does not parse.
     */
    public int maxSymbolLimit;
    /**
     * Lower bound on the trimmed title length. It is 0 when min does not parse, and then an empty
     * title passes.
     */
    public int minSymbolLimit;
    //网址标签
    public static final String TAG_HTTP = "((ftp|http|https):\\/\\/([\\w&&[^\\u2E80-\\u9FFF]]+:{0,1}[\\w&&[^\\u2E80-\\u9FFF]]*@)?([\\S&&[^\\u2E80-\\u9FFF]]+)(:[0-9]+)?(\\/|\\/([\\w#!:.?+=&%@!\\-\\/&&[^\\u2E80-\\u9FFF]]+))?)";
    /**
     * Returned by getTextContent when the box is blank; bindData does not assign it.
     */
    public String defaultText;
    public boolean mCheckTag = true;

    private CustomizationTitleWidget mWidget;
    private NewIPublisherBiz mBizHandler;
    private ViewGroup mRootView;

    /**
     * Optional; afterTextChanged skips notification while it is null.
     */
    private OnDataChangedListener mDataChangedListener;

    public CustomizationTitlePlugin(ViewGroup parent, NewIPublisherBiz handler) {
        this.mBizHandler = handler;
        this.mRootView = parent;
        mWidget = new CustomizationTitleWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    /**
     * Returns the trimmed text, or defaultText when trimming leaves nothing: "   " yields
     * defaultText and " Hi " yields "Hi".
     */
    public String getTextContent() {
        if (mWidget.mEtEditBox.getText().toString() == null || TextUtils.isEmpty(mWidget.mEtEditBox.getText().toString().trim())) {
            return defaultText;
        } else {
            return mWidget.mEtEditBox.getText().toString().trim();
        }
    }

    @Override
    public boolean checkDataReady() {
        // Spaces at either end never count: with min 2 and max 40, " a " has length 1 and is not
        // ready.
        String title = mWidget.mEtEditBox.getText().toString().trim();
        return minSymbolLimit <= title.length() && title.length() <= maxSymbolLimit;
    }

    @Override
    public void bindData(final CustomizationPublisherDataBean.DataBean.ComponentsBean copyBean) {
        super.bindData(copyBean);
        // Each bound is parsed on its own, so a bad min (falls back to 0) does not affect a good
        // max (falls back to 40).
        try {
            minSymbolLimit = Integer.valueOf(copyBean.getMin());
        } catch (NumberFormatException e) {
            minSymbolLimit = 0;
        }
        try {
            maxSymbolLimit = Integer.valueOf(copyBean.getMax());
        } catch (NumberFormatException e) {
            maxSymbolLimit = 40;
        }
        // The filter caps raw, untrimmed characters at max. The setText below also passes through
        // it, so a longer initial title is cut to max characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxSymbolLimit)};
        mWidget.mEtEditBox.setFilters(filters);
        mWidget.mTopicContainer.setVisibility(View.GONE);
        // The watcher is registered before the initial setText below, so a prefilled title also
        // fires afterTextChanged, including the limit toast when it reaches max.
        mWidget.mEtEditBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast fires on reaching the cap, not on passing it, since the filter stops
                // the length at max: with max 40, the 40th character already triggers it.
                if (s.length() >= maxSymbolLimit) {
                    mBizHandler.popToast("最多只能输入" + maxSymbolLimit + "个字哦");
                }
                if (mDataChangedListener != null) {
                    // Non-empty text reports user data and an emptied box reports deletion.
                    // Whitespace-only text counts as non-empty here, unlike in checkDataReady.
                    if (!TextUtils.isEmpty(s)) {
                        mDataChangedListener.onGetUserData();
                    } else {
                        mDataChangedListener.onDataBeDeleted();
                    }
                }
            }
        });
        mWidget.mEtEditBox.setHint(copyBean.getPlaceholder());
        if (copyBean.getValue() != null) {
            try {
                // A missing key passes null, which the box shows as empty. A non-String value
                // throws ClassCastException, which is logged and leaves the box unchanged.
                String title = (String) copyBean.getValue().get("title");
                mWidget.mEtEditBox.setText(title);
            } catch (Exception e) {
                UniApi.getLogger().w("CustomizationTitlePlugin bindData error",e);
            }
        }
        // 支持再次编辑（false:表示不支持，true:表示支持）
        if (copyBean.getEditable() != null && copyBean.getEditable().equals("false")) {
            mWidget.mEtEditBox.setFocusable(false);
        }
    }


    /**
     * Can be set before or after bindData, because the watcher reads this field on every change.
     */
    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.mDataChangedListener = listener;
    }

    @Override
    public String dataNoReadyReason() {
        String title = mWidget.mEtEditBox.getText().toString().trim();
        // The too-short check comes first: with min 5 the title "abc" gets the too-few message. A
        // title within bounds leaves the reason to the base class.
        if (title.length() < minSymbolLimit) {
            return "标题不能少于" + minSymbolLimit + "个字哦";
        } else if (title.length() > maxSymbolLimit) {
            return "标题最多输入" + maxSymbolLimit + "个字哦";
        }
        return super.dataNoReadyReason();
    }

    public void clearForcus() {
        mWidget.mEtEditBox.clearFocus();
    }

}
