/*
 * Shows a block of text that collapses to mMaxLine lines ending in a clickable ellipsis plus
 * expand label, and expands to the full text with an optional separate collapse label. The text is
 * rebuilt inside onMeasure from the offered width, so setTextContent and both click handlers only
 * store state and call requestLayout, which leads back through onMeasure to updateContentText.
 * updateContentText wraps the text with a StaticLayout and picks one of three bindings: collapsed,
 * expanded, or short enough to show whole. A registered ExpandStateLisener gets the new state
 * after each user click.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.singlechoice.MaxHeightView;
import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.taobao.btrip.R;

public class ZenvelixStaticTextview extends MaxHeightView {

    private static final String TAG = ZenvelixStaticTextview.class.getSimpleName();

    /**
     * Inflated in the constructor; its paint is also used to measure text for wrapping.
     */
    private final ZenvelixScrollableTextView mContentTextView;

    private boolean mIsExpanded = false;

    /**
     * Both defaults are replaced in initAttributes: the collapse text becomes null when its
     * attribute is absent, and the expand text falls back to 展开.
     */
    private String mExpandText = "展开";
    private String mCollapseText = "收起";

    private String mOriginText;

    private int mExpandTextColor;
    private int mContentColor;

    private int mMaxLine = 2;
    private float mTextSize;
    private float mMaxHeight;

    private TextView mCollapseTextView;

    /**
     * The content view's own paint, so setting its size also sets the content text size used for
     * wrapping.
     */
    private TextPaint mContentTextPaint;

    /**
     * Width in px from the last onMeasure; the StaticLayout wraps to this width.
     */
    private int mSpaceWidth = 0;

    public interface ExpandStateLisener {
        void onExpandStateChande(boolean expanded);
    }

    private ExpandStateLisener mListener;

    public ZenvelixStaticTextview(Context context) {
        this(context, null);
    }

    public ZenvelixStaticTextview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixStaticTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        setMaxHeight((int) mMaxHeight);
        View rootView = LayoutInflater.from(context).inflate(R.layout.commonui_content_expand_text_view, this);

        mContentTextView = (ZenvelixScrollableTextView) rootView.findViewById(R.id.tv_content);
        mContentTextView.setTextColor(mContentColor);
        mContentTextPaint = mContentTextView.getPaint();
        mContentTextPaint.setTextSize(mTextSize);
        // Runs after mContentTextView is assigned because it pads that view.
        showCollapseTextIfNeed(rootView);

    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.ZenvelixStaticTextviewAttr);
        mMaxLine = ta.getInteger(R.styleable.ZenvelixStaticTextviewAttr_maxExpandLines, 2);
        mExpandText = ta.getString(R.styleable.ZenvelixStaticTextviewAttr_expandText);
        mCollapseText = ta.getString(R.styleable.ZenvelixStaticTextviewAttr_collaspeText);
        mExpandTextColor = ta.getColor(R.styleable.ZenvelixStaticTextviewAttr_collaspeTextColor, Color.parseColor("#ABAEB3"));
        mContentColor = ta.getColor(R.styleable.ZenvelixStaticTextviewAttr_contentColor, Color.parseColor("#5c5f66"));
        mTextSize = ta.getDimension(R.styleable.ZenvelixStaticTextviewAttr_contentSize, ScreenSizeUtils.pxToIosUipxWidth(context, 26));
        // Defaults to 0.6 times ScreenSizeUtils.getScreenH when the attribute is absent.
        mMaxHeight = ta.getDimension(R.styleable.ZenvelixStaticTextviewAttr_maxViewHeight, (float) (ScreenSizeUtils.getScreenH(context) * 0.6));
        if (TextUtils.isEmpty(mExpandText))
            mExpandText = "展开";
        ta.recycle();
    }

    private void showCollapseTextIfNeed(View rootView) {

        mCollapseTextView = (TextView) rootView.findViewById(R.id.tv_collapse_text);
        // With no collapse text the label is never configured, and the expanded state then has no
        // control to collapse it.
        if (!TextUtils.isEmpty(mCollapseText)) {
            mCollapseTextView.setText(mCollapseText);
            mCollapseTextView.setTextColor(mExpandTextColor);
            mCollapseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            mCollapseTextView.setVisibility(mIsExpanded ? View.VISIBLE : View.GONE);
            // 收起的文本
            mContentTextView.setPadding(0, 0, 0, (int) mTextSize);

        }
    }

    public void setTextContent(String textContent, boolean isExpanded) {
        mOriginText = textContent;
        this.mIsExpanded = isExpanded;
        // Only stores state; the text is bound on the following measure pass, once the width is
        // known.
        requestLayout();
    }

    private void updateContentText() {

        if (TextUtils.isEmpty(mOriginText))
            return;

        // Laid out with spacing 1.0 and 0 and no font padding, used only to count lines and find
        // where each line starts.
        StaticLayout textLayout = (new StaticLayout(mOriginText, mContentTextPaint, mSpaceWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false));

        // When expanded, the full-text branch runs even for short text, so the collapse label
        // still shows; only collapsed short text gets the plain binding.
        if (textLayout.getLineCount() > mMaxLine && !mIsExpanded) {
            bindTextWhenCollapse(textLayout);
        } else if (mIsExpanded) {
            bindTextWhenExpand();
        } else {
            bindTextWhenNotNeedExpandOrCollapse();
        }

    }

    private void bindTextWhenCollapse(StaticLayout textLayout) {
        // Start of the first hidden line, so contentDisplay holds exactly the first mMaxLine
        // lines; with mMaxLine 2 and lines starting at 0, 20 and 40, it is characters 0 to 39.
        int lineStart = textLayout.getLineStart(mMaxLine);
        int endIndex = lineStart - 1;
        String contentDisplay = mOriginText.substring(0, endIndex + 1);


        String subExpandText = "..." + mExpandText;


        // Characters are trimmed from the end of the visible lines to leave room for the suffix;
        // the count starts from an estimate in which non-ASCII characters count 2 and grows until
        // the last visible line plus the suffix fits the width.
        int truncatedCharLength = getTruncatedCharLength(contentDisplay, subExpandText);
        // Only the last visible line shares its width with the suffix, so measuring starts at its
        // first character (20 in the example above).
        int lastLineStart = textLayout.getLineStart(mMaxLine - 1);
        float subExpandTextWidth = mContentTextPaint.measureText(subExpandText);
        // The first bound stops once the whole last line would be cut.
        while (truncatedCharLength < contentDisplay.length() - lastLineStart
                && mContentTextPaint.measureText(contentDisplay, lastLineStart, contentDisplay.length() - truncatedCharLength) + subExpandTextWidth > mSpaceWidth) {
            truncatedCharLength++;
        }


        // Taken from mOriginText, which has the same prefix as contentDisplay.
        String realContent = mOriginText.substring(0, contentDisplay.length() - truncatedCharLength);
        String realContentWithExpandText = realContent + subExpandText;
        SpannableString ss = new SpannableString(realContentWithExpandText);

        // The spans cover exactly the appended suffix.
        int start = realContentWithExpandText.length() - subExpandText.length();
        int end = realContentWithExpandText.length();

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                mIsExpanded = true;
                requestLayout();

                if (mListener != null) {
                    mListener.onExpandStateChande(true);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super drops the default underline and link color; the
                // color comes from the ForegroundColorSpan below.
                ds.setUnderlineText(false);
            }
        };

        ss.setSpan(clickableSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);


        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mExpandTextColor);

        ss.setSpan(foregroundColorSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod is what delivers taps to the ClickableSpan.
        mContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mContentTextView.setText(ss);
        // Returns the content to its top after the text is switched.
        mContentTextView.scrollTo(0, 0);


        if (mCollapseTextView != null) {
            // The collapsed state never shows the collapse label.
            mCollapseTextView.setVisibility(GONE);
        }
    }

    private void bindTextWhenExpand() {
        // Plain text, so no expand span remains.
        mContentTextView.setText(mOriginText);

        if (!TextUtils.isEmpty(mCollapseText)) {
            if (mCollapseTextView != null) {
                mCollapseTextView.setVisibility(VISIBLE);
                // A new listener is set on each expanded bind; a click flips back to collapsed and
                // re-measures.
                mCollapseTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsExpanded = false;
                        requestLayout();
                        if (mListener != null) {
                            mListener.onExpandStateChande(false);
                        }
                    }
                });

            }
        }


    }

    private void bindTextWhenNotNeedExpandOrCollapse() {
        mContentTextView.setText(mOriginText);

        if (mCollapseTextView != null) {
            mCollapseTextView.setVisibility(GONE);
        }
    }

    private int getTruncatedCharLength(String textContent, String expandText) {

        if (TextUtils.isEmpty(textContent) || TextUtils.isEmpty(expandText))
            return 0;

        // Walks back over as many characters as mExpandText has, not the full suffix; the
        // expandText argument only gates the empty check.
        int subExpandTextLength = mExpandText.length();

        int i = 0;
        char[] textCharArray = textContent.toCharArray();

        int contentTextLength = textCharArray.length;

        for (int index = contentTextLength - 1; index >= contentTextLength - subExpandTextLength; index--) {
            if (index < 0) {
                break;
            }

            char c = textCharArray[index];
            String temp = String.valueOf(c);

            String regEx = "[^\\x00-\\xff]"; // 表示双字节字符
            // Characters outside 0x00-0xFF count 2 and others 1: with 展开 (2 characters), a text
            // ending in ab gives 2 and one ending in two CJK characters gives 4.
            if (temp.matches(regEx)) {
                i += 2; // 双字节字符长度为2
            } else {
                i += 1;
            }
        }
        return i;
    }

    public void setExpandedistener(ExpandStateLisener expandedistener) {
        this.mListener = expandedistener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width must be recorded and the text bound before super.onMeasure, so the content
        // view is measured with its final text.
        mSpaceWidth = MeasureSpec.getSize(widthMeasureSpec);
        updateContentText();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
