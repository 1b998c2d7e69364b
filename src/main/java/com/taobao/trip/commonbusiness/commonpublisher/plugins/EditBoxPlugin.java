/*
 * Wraps an EditBoxWidget added to the root view and drives it from a component's properties.
 * bindData sets the length limits, the default text and the hint, attaches a text watcher and
 * fills the topic strip. The watcher reports each change to the data-changed listener. For the
 * "note" and "dest" edit types it also rescans the text for topics between links through the biz
 * handler. Topics, whether picked from the strip or preset through setPresetTopic, are written
 * into the text as "#topic#" at the caret. getTextContent and getMergedString give the text to
 * publish, with the default text standing in for a blank box.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.adapter.TopicViewAdapter;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTopicSelectListener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.widget.EditBoxWidget;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑框
 */
public class EditBoxPlugin extends BasePlugin {

    private IPublisherBiz mBizHandler;
    private ViewGroup mRootView;
    private EditBoxWidget mWidget;

    private String mEditType = "";
    private OnDataChangedListener mDataChangedListener;

    /**
     * Bounds on the trimmed length used by checkDataReady. Both stay 0 until bindData reads them,
     * and when maxSymbolLimit is not 0 it also caps typing through a LengthFilter.
     */
    public int minSymbolLimit;
    public int maxSymbolLimit;
    public String defaultText;
    /**
     * Re-entry guard for checkTopicAndLink. It is false while that method rewrites the text, so
     * the watcher callback raised by its own setText does nothing.
     */
    public boolean mCheckTag = true;
    /**
     * Matches ftp, http and https URLs with optional user info, port and path. The character
     * classes leave out code points U+2E80 to U+9FFF, so a link match stops at the first such
     * character.
     */
    public static final String TAG_HTTP = "((ftp|http|https):\\/\\/([\\w&&[^\\u2E80-\\u9FFF]]+:{0,1}[\\w&&[^\\u2E80-\\u9FFF]]*@)?([\\S&&[^\\u2E80-\\u9FFF]]+)(:[0-9]+)?(\\/|\\/([\\w#!:.?+=&%@!\\-\\/&&[^\\u2E80-\\u9FFF]]+))?)";
    /**
     * 预设话题
     */
    private String mPresetTopic;


    /**
     * Filled by the biz handler during checkTopicAndLink and cleared at the start of each scan, so
     * it reflects only the latest text.
     */
    public List<String> mTopics =  new ArrayList();

    /**
     * The widget is created and added to rootView at once but stays unconfigured until bindData
     * runs.
     */
    public EditBoxPlugin(ViewGroup rootView, IPublisherBiz bizHandler, String editType) {
        this.mBizHandler = bizHandler;
        this.mRootView = rootView;
        this.mEditType = editType;
        mWidget = new EditBoxWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }


    /**
     * Returns the trimmed box text, or defaultText when the box is empty or only whitespace.
     * defaultText is null until bindData has read properties.
     */
    public String getTextContent() {
        if (mWidget.mEtEditBox.getText().toString() != null && !TextUtils.isEmpty(mWidget.mEtEditBox.getText().toString().trim())) {
            return mWidget.mEtEditBox.getText().toString().trim();
        } else {
            return defaultText;
        }
    }

    /**
     * 获取拼接话题的字符串
     */
    public String getMergedString( String topic) {
        // Example: topic "food" with text "hello" gives "#food#hello". A topic already starting
        // with "#" is added as given, and an empty topic returns the content alone, which may be
        // defaultText.
        String content = getTextContent();

        if(TextUtils.isEmpty(topic))
        {
            return content;
        }
        StringBuilder builder = new StringBuilder();
        if (!topic.startsWith("#")) {
            builder.append("#").append(topic).append("#");
        }else {
            builder.append(topic);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.append(content);
        }

        return builder.toString();
    }

    @Override
    public boolean checkDataReady() {

        // With no properties bound both limits are 0, so any non-empty text fails the upper bound
        // and this returns false. With limits 1 and 100, "  hi " counts as 2 characters and
        // passes.
        String s = mWidget.mEtEditBox.getText().toString().trim();
        return !TextUtils.isEmpty(s) && minSymbolLimit <= s.length() && s.length() <= maxSymbolLimit;
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean data) {
        super.bindData(data);

        PublisherDataBean.ComponentsBean.PropertiesBean propertiesBean = data.getProperties();
        // Without properties the method stops here: no limits, no watcher and no topic strip are
        // set up, and the preset topic is not inserted.
        if (propertiesBean == null) {
            return;
        }

        minSymbolLimit = propertiesBean.getMinLimit();
        maxSymbolLimit = propertiesBean.getMaxLimit();
        defaultText = propertiesBean.getDefaultText();
        // A max limit of 0 means no length filter is installed.
        if (propertiesBean.getMaxLimit() != 0) {
            InputFilter[] filters = { new InputFilter.LengthFilter(maxSymbolLimit)};
            mWidget.mEtEditBox.setFilters(filters);
        }

        mWidget.mEtEditBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast fires on every change that leaves the text at or above the limit,
                // including the change that fills it exactly.
                if (s.length() >= maxSymbolLimit) {
                    mBizHandler.popToast("最多只能输入" + maxSymbolLimit + "个字哦");
                }

                // 日记或目的地类型时，检查话题和链接
                if (mEditType.equals("note") || mEditType.equals("dest")) {
                    checkTopicAndLink(s.toString());
                }

                // Any non-empty text counts as user data; clearing the box to empty reports
                // deletion instead.
                if (mDataChangedListener != null) {
                    if (!TextUtils.isEmpty(s)) {
                        mDataChangedListener.onGetUserData();
                    } else {
                        mDataChangedListener.onDataBeDeleted();
                    }
                }

            }
        });

        mWidget.mEtEditBox.setHint(propertiesBean.getPlaceHolderText());
        //话题数据的处理
        TopicViewAdapter topicViewAdapter = new TopicViewAdapter();
        mWidget.mRvTopicView.setAdapter(topicViewAdapter);
        topicViewAdapter.setTopicSelectListener(new OnTopicSelectListener() {
            @Override
            public void onTopicSelect(String topic, int position) {
                    // 埋点
                    UniApi.getUserTracker().uploadClickProps(null, "topic", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".topic.d0");


                // Only position 0 inserts the tapped topic at the caret; every other position
                // hands off to the biz handler's topic picker.
                if (position == 0) {
                    //本地点击
                    insertTopic2EditBox(topic);
                } else {
                    //跳转选择更多话题
                    if(mBizHandler!=null)
                        mBizHandler.goToSelectMoreTopic();
                }
            }
        });

        // The strip is hidden with GONE when there are no topics, and exposure is logged only when
        // it is shown.
        if (CollectionUtils.isNotEmpty(propertiesBean.getTopicList())) {
            topicViewAdapter.setData(propertiesBean.getTopicList());
            mWidget.mTopicContainer.setVisibility(View.VISIBLE);
            //话题区域曝光
            ExposureLoggingUtil.exposureLogging(mWidget.mTopicContainer, ZenvelixPublisherActivity.sSpmAB + ".topic.d0");
        } else {
            mWidget.mTopicContainer.setVisibility(View.GONE);
        }
        // Runs after the watcher is attached, so inserting the preset topic also triggers the
        // topic scan and the data-changed report. setPresetTopic must be called before bindData
        // for a preset to appear, and a null or empty preset is ignored.
        insertTopic2EditBox(mPresetTopic);
    }


    /**
     * 检查编辑框文字中的话题，跳过其中的链接
     */
    private void checkTopicAndLink(String text) {
        
        if (mCheckTag) {
            mCheckTag = false;
            mTopics.clear();

            // Copies the current text into a fresh SpannableString. The biz handler works on this
            // copy, and it then replaces the box content below.
            final SpannableString ss = SpannableString.valueOf(mWidget.mEtEditBox.getText().toString());

            if (!StringUtils.isBlank(ss.toString())) {
                //获取链接的匹配结果，再根据结果，拆分所有标签
                int position = 0;
                Pattern tagMatcher = Pattern.compile(TAG_HTTP);
                Matcher link = tagMatcher.matcher(ss.toString());
                while (link.find()) {
                    String text1 = ss.toString().substring(position, link.start());
                    mBizHandler.checkTopic(mTopics,ss,text1,position);
                    position = link.end();
                }

                // text is the watcher's Editable content, the same string ss was built from, so
                // its length ends the last segment.
                String text1 = ss.toString().substring(position, text.length());
                mBizHandler.checkTopic(mTopics,ss,text1,position);
            }

            // setText moves the caret, so its position is saved first and restored after the new
            // spannable is set.
            int selectionStart = mWidget.mEtEditBox.getSelectionStart();
            mWidget.mEtEditBox.setText(ss);
            mWidget.mEtEditBox.setSelection(selectionStart);

            mCheckTag = true;
        }
    }

    /** 插入话题到编辑框
     * @param mPresetTopic
     */
    public void insertTopic2EditBox(String mPresetTopic) {

        // The topic is inserted at the caret of the current text; selectionStart is read before
        // setText replaces the content.
        if (mWidget.mEtEditBox != null && !TextUtils.isEmpty(mPresetTopic)) {

            int selectionStart = mWidget.mEtEditBox.getSelectionStart();
            StringBuilder builder = new StringBuilder(mWidget.mEtEditBox.getText().toString());
            if (!mPresetTopic.startsWith("#")) {
                mPresetTopic = "#" + mPresetTopic + "#";
            }
            builder.insert(selectionStart, mPresetTopic);
            mWidget.mEtEditBox.setText(builder);
            // The caret is placed after the inserted topic, so for "#a#" at position 5 it ends at
            // 8, but never past the end of the text kept by the length filter.
            mWidget.mEtEditBox.setSelection(Math.min(selectionStart + mPresetTopic.length(), mWidget.mEtEditBox.getText().length()));
        }

    }

    public void setOnDataChangedListener(OnDataChangedListener dataChangedListener) {
        mDataChangedListener = dataChangedListener;
    }

    public void setPresetTopic(String mPresetTopic) {
        this.mPresetTopic = mPresetTopic;
    }
}
