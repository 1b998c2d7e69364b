/*
 * Provides the topic picker row. bindData fills the title, icon and hint from the component bean
 * and converts an optional preset topic from the bean's value into the key names this plugin uses.
 * It also wires click handlers that either show a not-editable toast or ask the biz handler to
 * choose or delete a topic. bindTopicData sets topicData and topicInfo and switches the row
 * between the selected-tag state and the prompt state. checkDataReady looks only at topicData.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.plugins;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.NewIPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.ZenvelixCustomizationPublisherActivity;
import com.taobao.trip.commonbusiness.customizationpublisher.widget.CustomizationTopicWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.Map;

public class CustomizationTopicPlugin extends BasePlugin {

    private CustomizationTopicWidget mWidget;
    private NewIPublisherBiz mBizHandler;

    private ViewGroup mRootView;

    /**
     * Display name of the bound topic; empty or null means none is selected and makes
     * checkDataReady false.
     */
    public String topicData;
    public String iconUrl;
    /**
     * Raw topic map last passed to bindTopicData. When bindData builds it, the map also carries
     * the copied id, name and source keys.
     */
    public Map topicInfo;

    public CustomizationTopicPlugin(ViewGroup parent,NewIPublisherBiz handler){
        this.mBizHandler = handler;
        this.mRootView = parent;
        mWidget = new CustomizationTopicWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public boolean checkDataReady() {
        return !TextUtils.isEmpty(topicData);
    }

    @Override
    public void bindData(final CustomizationPublisherDataBean.DataBean.ComponentsBean copyBean) {
        super.bindData(copyBean);
        // A null or empty desc falls back to a fixed default title.
        String title = copyBean.getDesc();
        if (TextUtils.isEmpty(title)) {
            title = "关联话题";
        }
        mWidget.mTvTitle.setText(title);
        iconUrl = copyBean.getIcon();
        mWidget.mIvIcon.setImageUrl(iconUrl);
        //输入框内提示旅行者发布内容时可关联的话语揭露的关键词，如：关联话题获得更多曝光。
        if(copyBean.getPlaceholder() != null){
            // Only null triggers the default hint; an empty placeholder is shown as empty text.
            mWidget.mTvLink.setText(copyBean.getPlaceholder());
        }else{
            mWidget.mTvLink.setText("关联话题获得更多曝光");
        }
        if(copyBean.getValue() != null){
            try {
                // Only the first entry of the value's "topic" list is used. An empty list, a
                // missing key or a wrong type throws and is logged, leaving the row unbound.
                List topicList = (List) copyBean.getValue().get("topic");
                Map topicDataMap = (Map) topicList.get(0);
                // Copies server keys into the names this plugin reads: topicId to id, topicText to
                // name, topicType to source. The map is changed in place and later stored as
                // topicInfo.
                if (topicDataMap.get("topicId") != null) {
                    topicDataMap.put("id", topicDataMap.get("topicId"));
                }
                // The shown text prefers topicText over name: {name: "A", topicText: "B"} displays
                // "B" and overwrites name with "B".
                String topicTypes = (String) topicDataMap.get("name");
                if (topicDataMap.get("topicText") != null) {
                    topicDataMap.put("name", topicDataMap.get("topicText"));
                    topicTypes = (String) topicDataMap.get("topicText");
                }
                if (topicDataMap.get("topicType") != null) {
                    topicDataMap.put("source", topicDataMap.get("topicType"));
                }
                // With neither name nor topicText, bindTopicData is not called and the previous
                // topic state stays.
                if (topicTypes != null) {
                    bindTopicData(topicTypes, topicDataMap);
                }
            } catch (Exception e) {
                UniApi.getLogger().w("CustomizationTopicPlugin bindData error",e);
            }
        }

        // mContent and mRlTopicContainer get the same handler, so a tap on the tag text or on the
        // whole row behaves alike. The editable rule is read from the captured copyBean at each
        // click.
        mWidget.mContent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // 支持再次编辑（false:表示不支持，true:表示支持）
                if (copyBean.getEditable() != null && copyBean.getEditable().equals("false")) {
                    // 补充【不支持】状态时提示文案
                    if (copyBean.getEditablePrompt() != null && !copyBean.getEditablePrompt().isEmpty()) {
                        // A non-empty editablePrompt replaces the default not-editable toast; only
                        // the exact string "false" blocks editing.
                        mBizHandler.popToast(copyBean.getEditablePrompt());
                    } else {
                        mBizHandler.popToast("不支持再次编辑");
                    }
                } else {
                    // The click is tracked with the d0 spm suffix before the picker opens, the
                    // same suffix the row container uses below.
                    UniApi.getUserTracker().uploadClickProps(view,"activity",mBizHandler.getBizTypeParam(),
                            ZenvelixCustomizationPublisherActivity.sSpmAB + ".activity.d0");
                    if (mBizHandler != null) {
                        mBizHandler.goToSelectTopic();
                    }
                }
            }
        });
        // The cancel button has no editable check, so it asks the handler to delete the topic even
        // when editing is disabled.
        mWidget.mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                UniApi.getUserTracker().uploadClickProps(view,"activity",mBizHandler.getBizTypeParam(),
                        ZenvelixCustomizationPublisherActivity.sSpmAB + ".activity.cancel");
                if(mBizHandler!=null){
                    mBizHandler.deleteSelectTopic();
                }
            }
        });
        mWidget.mRlTopicContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // 支持再次编辑（false:表示不支持，true:表示支持）
                if (copyBean.getEditable() != null && copyBean.getEditable().equals("false")) {
                    // 补充【不支持】状态时提示文案
                    if (copyBean.getEditablePrompt() != null && !copyBean.getEditablePrompt().isEmpty()) {
                        mBizHandler.popToast(copyBean.getEditablePrompt());
                    } else {
                        mBizHandler.popToast("不支持再次编辑");
                    }
                } else {
                    UniApi.getUserTracker().uploadClickProps(view,"activity",mBizHandler.getBizTypeParam(),
                            ZenvelixCustomizationPublisherActivity.sSpmAB + ".activity.d0");
                    if (mBizHandler != null) {
                        mBizHandler.goToSelectTopic();
                    }
                }
            }
        });
    }

    /**
     * Stores both arguments as given, even when empty, so an empty topic clears readiness. A
     * non-empty topic shows the tag, hides the prompt and logs an exposure each time it is bound.
     */
    public void bindTopicData(String topicData,Map topicInfo){
        this.topicData = topicData;
        this.topicInfo = topicInfo;
        if(!TextUtils.isEmpty(topicData)){
            mWidget.mContent.setText(topicData);
            mWidget.mFlTopicTag.setVisibility(View.VISIBLE);
            mWidget.mTvLink.setVisibility(View.GONE);
            // 选择范围透出 = 自定义话题
            ExposureLoggingUtil.exposureLogging(mWidget.mRlTopicContainer, ZenvelixCustomizationPublisherActivity.sSpmAB + ".new_topic.selected");
        }else{
            // An empty or null topic resets the row to its prompt state.
            mWidget.mContent.setText("");
            mWidget.mFlTopicTag.setVisibility(View.GONE);
            mWidget.mTvLink.setVisibility(View.VISIBLE);
        }
    }
}
