/*
 * Adds an editing widget to the root view and binds it to a component config, tracking typed text,
 * topics and links. bindData sets the length limits, registers a TextWatcher, fills preset content
 * and inserts the preset tag. After each edit the watcher either rescans topics and links, or,
 * after a one-character delete, removes a whole topic the cursor sat inside. mTopics is rebuilt by
 * each scan and feeds getPostTopics, with IDs taken from mTopicMap. Gaining focus scrolls the root
 * view up by the widget's top, and a layout pass with the keyboard treated as closed scrolls it
 * back.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.plugins;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherPostBean;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.NewIPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.widget.CustomizationEditBoxWidget;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomizationEditBoxPlugin extends BasePlugin {
    public static final String TAG_HTTP = "((ftp|http|https):\\/\\/([\\w&&[^\\u2E80-\\u9FFF]]+:{0,1}[\\w&&[^\\u2E80-\\u9FFF]]*@)?([\\S&&[^\\u2E80-\\u9FFF]]+)(:[0-9]+)?(\\/|\\/([\\w#!:.?+=&%@!\\-\\/&&[^\\u2E80-\\u9FFF]]+))?)";
    public int maxSymbolLimit;
    public int minSymbolLimit;
    public String defaultText;
    /**
     * Guard that is cleared while this class calls setText itself, so the watcher's
     * afterTextChanged does not start a nested topic scan.
     */
    public boolean mCheckTag = true;
    /**
     * Text before the latest change, captured in beforeTextChanged and used to detect single
     * deletes and to rebuild text without a topic.
     */
    public String previousText = "";
    public List<String> mTopics = new ArrayList<>();//原始话题列表
    public HashMap<String, String> mTopicMap = new HashMap<>();//话题/ID 映射表
    public List<CustomizationPublisherPostBean.TagBean> mPostTopics = new ArrayList<>();//用于提交的话题列表
    private ViewGroup mRootView;
    private NewIPublisherBiz mBizHandler;
    private OnDataChangedListener mDataChangedListener;
    private CustomizationEditBoxWidget mWidget;

    private boolean mIsDelete;

    /**
     * Distance the root was scrolled on focus, kept so resetEditView can undo exactly that amount;
     * mHasEditScrollTop stops a second undo.
     */
    private int mEditScrollInstance;
    private boolean mHasEditScrollTop;

    public CustomizationEditBoxPlugin(ViewGroup rootView, final NewIPublisherBiz bizHandler) {
        this.mBizHandler = bizHandler;
        this.mRootView = rootView;
        mWidget = new CustomizationEditBoxWidget(mRootView.getContext());
        mWidget.mEtEditBox.setHintTextColor(Color.parseColor("#919499"));
        rootView.addView(mWidget);
        handleSoftKeyBoardListener();
        handleFocusChangeListener();
    }

    /**
     * 键盘收起时，重置布局
     */
    private void handleSoftKeyBoardListener() {
        // Runs on every layout pass of the edit box. A change in the visible window frame is how
        // keyboard show and hide is seen here.
        mWidget.mEtEditBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                float screenHeight = UIUtils.getScreenHeight(mRootView.getContext());
                float keyBoardHeight = screenHeight - r.bottom;
                // True when the strip hidden below the visible frame is at most a quarter of the
                // screen, which is treated as keyboard closed. With screen 2000 and r.bottom 1900
                // the hidden strip is 100, at most 500, so the view resets. With r.bottom 1400 it
                // is 600, so the scroll stays.
                boolean isVisible = keyBoardHeight <= screenHeight / 4;
                if (isVisible) {
                    resetEditView();
                }
            }
        });
    }

    /**
     * 处理编辑框焦点改变事件，主要处理编辑框获取焦点后，布局上移
     */
    private void handleFocusChangeListener() {
        try {
            mWidget.mEtEditBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && mRootView != null) {
                        // Scrolls by the widget's top so the edit box moves toward the top of the
                        // root view. Each new focus adds another scroll of this size.
                        mEditScrollInstance = mWidget.getTop();
                        mRootView.scrollBy(0, mEditScrollInstance);
                        mHasEditScrollTop = true;
                    }

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 返回用户编辑框内容
     */
    public String getTextContent() {
        // Whitespace-only text counts as empty and yields defaultText, which nothing in this class
        // assigns.
        if (mWidget.mEtEditBox.getText().toString() != null && !TextUtils.isEmpty(mWidget.mEtEditBox.getText().toString().trim())) {
            return mWidget.mEtEditBox.getText().toString();
        }
        return defaultText;
    }

    public boolean isTouchEditBox(int touchX, int touchY) {
        Rect location = new Rect();
        // Uses global visible coordinates, so touchX and touchY must be in the same screen space.
        mWidget.mEtEditBox.getGlobalVisibleRect(location);
        return location.contains(touchX, touchY);
    }

    /**
     * 返回标签+文本内容
     */
    public String getMergedString(String title) {
        // With title "travel" and text "hi" the result is "#travel#hi". A title already starting
        // with '#' is appended as is, so "#travel" gives "#travelhi".
        String textContent = getTextContent();
        if (TextUtils.isEmpty(title)) {
            return textContent;
        }
        StringBuilder sb = new StringBuilder();
        if (!title.startsWith("#")) {
            sb.append("#").append(title).append("#");
        } else {
            sb.append(title);
        }
        if (!TextUtils.isEmpty(textContent)) {
            sb.append(textContent);
        }
        return sb.toString();
    }

    @Override
    public boolean checkDataReady() {
        String text = mWidget.mEtEditBox.getText().toString().trim();
        // Uses trimmed length. With min 5, the text "  abc " has length 3 and is not ready.
        return !TextUtils.isEmpty(text) && minSymbolLimit <= text.length() && text.length() <= maxSymbolLimit;
    }

    public boolean checkContentLength() {
        String text = mWidget.mEtEditBox.getText().toString().trim();
        // Checks only the upper bound, and empty text passes.
        return TextUtils.isEmpty(text) || text.length() <= maxSymbolLimit;
    }

    @Override
    public void bindData(CustomizationPublisherDataBean.DataBean.ComponentsBean dataBean) {
        super.bindData(dataBean);
        try {
            // A null or non-numeric min makes Integer.valueOf throw NumberFormatException, so the
            // limit falls back to 0. max falls back to 2000 the same way.
            minSymbolLimit = Integer.valueOf(dataBean.getMin());
        } catch (NumberFormatException e) {
            minSymbolLimit = 0;
        }
        try {
            maxSymbolLimit = Integer.valueOf(dataBean.getMax());
        } catch (NumberFormatException e) {
            maxSymbolLimit = 2000;
        }
        mWidget.mLimitMaxCount.setText(String.valueOf(maxSymbolLimit));
        mWidget.mEtEditBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a change exactly one character shorter counts as a delete. Removing a
                // longer selection takes the normal path and triggers a rescan.
                if ((previousText.length() - s.length()) == 1) {
                    mIsDelete = true;
                    handleLimitCount(s.toString());
                    return;
                }
                // Matches only when the text from the change start to the end is exactly "#", that
                // is, a '#' typed at the very end, which opens tag selection.
                if ("#".equals(s.subSequence(start, s.length()).toString())) {
                    mBizHandler.goToSelectTag();
                }
                handleLimitCount(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mIsDelete) {
                    mIsDelete = false;
                    handleKeyDelete();
                } else {
                    checkTagAndLink(s.toString());
                }
                if (mDataChangedListener != null) {
                    if (!TextUtils.isEmpty(s)) {
                        mDataChangedListener.onGetUserData();
                    } else {
                        mDataChangedListener.onDataBeDeleted();
                    }
                }
            }
        });
        mWidget.mEtEditBox.setHint(dataBean.getPlaceholder());
        // The watcher is already registered, so this setText runs the preset content through the
        // counter and the topic scan.
        if (dataBean.getValue() != null) {
            try {
                // A non-String content value throws ClassCastException here; the warning is logged
                // and the text stays unchanged.
                String content = (String) dataBean.getValue().get("content");
                mWidget.mEtEditBox.setText(content);
            } catch (Exception e) {
                UniApi.getLogger().w("CustomizationEditBoxPlugin bindData error", e);
            }
        }

        // Only the exact string "false" disables focus; any other value leaves the box editable.
        if (dataBean.getEditable() != null && dataBean.getEditable().equals("false")) { /* 不可编辑 */
            mWidget.mEtEditBox.setFocusable(false);
        }
        mWidget.mTopicContainer.setVisibility(View.GONE);
        mWidget.mLimitCountll.setVisibility(View.VISIBLE);
        // A null or empty preset tag makes insertTag2EditBox return without changes.
        insertTag2EditBox(mPresetTag);
    }

    //    限制字数
    private void handleLimitCount(String s) {

        // The counter shows untrimmed length, while checkDataReady and dataNoReadyReason use
        // trimmed length.
        mWidget.mLimitCount.setText(String.valueOf(s.length()));
        if (s.length() > maxSymbolLimit) {
            mWidget.mLimitCount.setTextColor(Color.parseColor("#ff0000"));
        } else {
            mWidget.mLimitCount.setTextColor(Color.parseColor("#919499"));
        }
    }

    /**
     * 检测链接、话题
     */
    private void checkTagAndLink(String s) {
        if (mCheckTag) {
            int index = 0;
            mCheckTag = false;
            // mTopics is rebuilt from scratch on every scan, so it always reflects the current
            // text.
            mTopics.clear();
            SpannableString spannableString = SpannableString.valueOf(mWidget.mEtEditBox.getText().toString());
            if (!StringUtils.isBlank(spannableString.toString())) {//匹配ftp，http或https协议的网址
                Pattern p1 = Pattern.compile(TAG_HTTP);
                Matcher match = p1.matcher(spannableString.toString());
                // Each stretch of text before a link is passed, with its start offset, to
                // checkTopic. This keeps URLs out of topic detection.
                while (match.find()) {//查找字符串中是否有匹配正则表达式的字符/字符串
                    String unLink = spannableString.toString().substring(index, match.start());
                    mBizHandler.checkTopic(mTopics, spannableString, unLink, index);
                    index = match.end();
                }
                // The tail after the last link, or the whole text when there is no link, is
                // checked the same way.
                String unLink = spannableString.toString().substring(index, s.length());
                mBizHandler.checkTopic(mTopics, spannableString, unLink, index);
            }
            // setText moves the cursor, so its position is saved and restored around the
            // replacement.
            int mSelectionStart = mWidget.mEtEditBox.getSelectionStart();
            mWidget.mEtEditBox.setText(spannableString);
            mWidget.mEtEditBox.setSelection(mSelectionStart);
            mCheckTag = true;
        }
    }

    /**
     * 处理tags，编辑框处理回删操作
     */
    private void handleKeyDelete() {
        try {
            if (TextUtils.isEmpty(previousText)) {
                return;
            }

            int selectionStart = mWidget.mEtEditBox.getSelectionStart();

            int start = selectionStart;

            int topicListSize = mTopics.size();
            // Walks topics from last to first, searching previousText backwards from the cursor.
            // Each search is bounded by the previous hit.
            for (int i = topicListSize - 1; i >= 0; i--) {
                start = previousText.lastIndexOf(mTopics.get(i), start);
                if (start != -1) {
                    // Fires only when the cursor lies strictly inside an occurrence. For a topic
                    // of length 6 found at index 3, a cursor at 8 qualifies, because 3 < 8 < 9.
                    if (selectionStart != 0 && selectionStart > start
                            && selectionStart < start + mTopics.get(i).length()) {

                        // Builds the text from the pre-delete version minus the whole topic. In
                        // the example above, the 6 characters starting at 3 are removed and the
                        // cursor goes to 3, so one backspace deletes the entire topic.
                        String replaceText = previousText.substring(0, start)
                                + previousText.substring(start + mTopics.get(i).length());
                        // The guard is off during setText so the watcher does not rescan
                        // mid-change. The explicit rescan below then rebuilds mTopics from the new
                        // text.
                        mCheckTag = false;
                        mWidget.mEtEditBox.setText(replaceText);
                        mTopics.remove(i); // 话题
                        mWidget.mEtEditBox.setSelection(start);
                        mCheckTag = true;
                        checkTagAndLink(mWidget.mEtEditBox.getText().toString());

                        break;
                    }
                } else {
                    start = start + ("#" + mTopics.get(i) + " ").length();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * @desc 添加话题到编辑框，并记录话题ID
     */
    public void insertTag2EditBox(CustomizationPublisherPostBean.TagBean bean) {
        insertTag2EditBox(bean.tagName);
        // A leading '#' is dropped before storing the ID, so "#beach" is stored under "beach",
        // matching the key getPostTopics derives.
        String tagKey = bean.tagName != null && bean.tagName.startsWith("#") ? bean.tagName.substring(1).trim() : bean.tagName;
        mTopicMap.put(tagKey, bean.tagId);
    }

    /**
     * @desc 返回提交用的话题列表
     */
    public List<CustomizationPublisherPostBean.TagBean> getPostTopics() {
        // The list is rebuilt on each call, so an earlier returned reference changes too.
        mPostTopics.clear();
        for (String s : mTopics) {
            CustomizationPublisherPostBean.TagBean tagBean = new CustomizationPublisherPostBean.TagBean();
            int end = s.trim().length();
            // A topic of length 1 or less still adds a TagBean, but its name and ID stay unset.
            if (end > 1) { //不小于2才是有意义的话题
                // Drops the first character, taken as '#'. "#beach " trims to "#beach" and becomes
                // "beach", and its ID is looked up in mTopicMap.
                String topic = s.trim().substring(1);//起始位置为'#'之后
                tagBean.tagName = topic;
                if (mTopicMap.containsKey(topic)) {
                    tagBean.tagId = mTopicMap.get(topic);
                }
            }
            mPostTopics.add(tagBean);
        }
        return mPostTopics;
    }

    /**
     * @param tagName
     * @desc 在光标处插入话题到编辑框
     */
    public void insertTag2EditBox(String tagName) {
        if (mWidget.mEtEditBox == null || TextUtils.isEmpty(tagName)) {
            return;
        }
        int selectionStart = mWidget.mEtEditBox.getSelectionStart();//光标所在位置
        StringBuilder strBuilder = new StringBuilder(mWidget.mEtEditBox.getText().toString());
        // A trailing space is added so the topic ends before the text that follows.
        if (!tagName.endsWith(" ")) {
            tagName = tagName + " ";
        }
        // With text "hello world", the cursor at 6 and tag "#beach", the text becomes "hello
        // #beach world". The cursor moves to 6 + 7 = 13.
        strBuilder.insert(selectionStart, tagName);
        mWidget.mEtEditBox.setText(strBuilder);
        mWidget.mEtEditBox.setSelection(selectionStart + tagName.length());
        checkTagAndLink(strBuilder.toString());
    }

    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.mDataChangedListener = onDataChangedListener;
    }

    private String mPresetTag;

    public void setPresetTag(String presetTag) {
        this.mPresetTag = presetTag;
    }

    public void resetEditView() {
        // Does nothing unless a focus scroll is pending, so repeated layout passes do not scroll
        // back twice.
        if (mRootView != null && mHasEditScrollTop) {
            mRootView.scrollBy(0, -mEditScrollInstance);
            mWidget.mEtEditBox.clearFocus();
            mHasEditScrollTop = false;
        }
    }

    /**
     * Checks run in the order empty, too short, too long. When all three pass, checkDataReady
     * holds, so the super call returns null.
     */
    @Override
    public String dataNoReadyReason() {
        String text = mWidget.mEtEditBox.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return "内容不能为空";
        }
        if (text.length() < minSymbolLimit) {
            return "内容至少需要" + minSymbolLimit + "个字哦";
        }
        if (text.length() > maxSymbolLimit) {
            return "文字长度太长，最多为" + maxSymbolLimit + "个字哦";
        }
        return super.dataNoReadyReason();
    }
}
