/*
 * Plugin for a numeric spend input. bindData sets the title and hint and installs an input filter
 * that rejects edits pushing the number above the configured maximum. It also adds a text watcher
 * that toggles the currency sign, copies the parsed value into cost and strips a leading zero. The
 * field counts as ready when its trimmed text is non-empty, and the base class supplies the
 * required message.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.widget.ConsumeWidget;

public class ConsumePlugin extends BasePlugin {

    /**
     * Holds the last value that parsed as an int; text that does not parse, such as an empty
     * field, leaves it unchanged.
     */
    public int cost;
    private ViewGroup mRootView;
    private ConsumeWidget mWidget;
    private IPublisherBiz mBizHandler;
    private boolean isTooMax; // 输入的消费金额是否超过了预设的最大评话
    /**
     * Guards afterTextChanged against re-entry while it rewrites the text.
     */
    private boolean isInputZero;

    public ConsumePlugin(ViewGroup rootView, IPublisherBiz bizHandler){
        super();
        mRootView = rootView;
        mBizHandler = bizHandler;
        mWidget = new ConsumeWidget(mRootView.getContext());
        rootView.addView(mWidget);
    }

    @Override
    public boolean checkDataReady() {
        return !TextUtils.isEmpty(mWidget.mEtConsumeNum.getText().toString().trim());
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean component) {
        super.bindData(component);
        if (!TextUtils.isEmpty(component.getName())) {
            mWidget.mTvTitle.setText(component.getName());
            mWidget.mTvTitle.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the title's space in the layout.
            mWidget.mTvTitle.setVisibility(View.INVISIBLE);
        }
        PublisherDataBean.ComponentsBean.PropertiesBean mProperties = component.getProperties();
        if (mProperties!=null){
            final float max = mProperties.getMaxCost();
            if (!TextUtils.isEmpty(mProperties.getPlaceHolderText())){
                mWidget.mEtConsumeNum.setHint(mProperties.getPlaceHolderText());
            }

            mWidget.mEtConsumeNum.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    try {
                        StringBuilder builder = new StringBuilder(dest);
                        builder.replace(dstart, dend, source.subSequence(start, end).toString());
                        if (Integer.parseInt(builder.toString()) > max) {
                            mBizHandler.popToast("最多只可输入" + max + "哦");
                            return "";
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    return null;
                }
            }});
        }

        mWidget.mEtConsumeNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sString = s.toString();
                if (!TextUtils.isEmpty(sString)) {
                    mWidget.mDollar.setVisibility(View.VISIBLE);
                } else {
                    mWidget.mDollar.setVisibility(View.INVISIBLE);
                }
                try {
                    cost = Integer.parseInt(sString);
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(!isInputZero) {
                    isInputZero = true;
                    // s.replace re-enters this method, and the guard skips the nested strip, so
                    // one leading zero is removed per edit, e.g. "05" becomes "5".
                    if (sString.startsWith("0")) {
                        s.replace(0, s.length(), s.subSequence(1, s.length()));
                    }
                    isInputZero = false;
                }
            }
        });

    }
}
