/*
 * A view with a height cap that shows HTML text in one of two ways: collapsed to a preview with an
 * expand label, or in full in a scrollable text view with a collapse label. setTextContent only
 * stores the HTML and the state, then requests layout. Each onMeasure recomputes the usable width
 * and calls updateContentText, which picks collapsed, expanded or plain binding. It decides by
 * comparing a StaticLayout line count and the count of "<br />" segments with mMaxLine. Click
 * listeners flip mIsExpanded and request layout, so the next measure rebinds the view and the
 * registered listener is told. After every binding, URL spans in the full view are replaced with
 * styled ClickableSpans.
 */
package com.taobao.trip.multimedia.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.singlechoice.MaxHeightView;
import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.ZenvelixScrollableTextView;
import com.taobao.trip.commonui.widget.ZenvelixStaticTextview;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlStaticTextView extends MaxHeightView {
    private static final String TAG = "ZenvelixStaticTextview";


    private Activity mActivity;

    private final ZenvelixScrollableTextView mContentTextView;


    private TextView mCollapseTextView;
    private View mExpandGradient;

    private final TextPaint mContentTextPaint;

    /**
     * Label for the expand control; initAttributes overwrites it from the styled attribute and
     * restores this same default when that attribute is empty.
     */
    private String mExpandText = "\u67e5\u770b\u5168\u6587";
    /**
     * initAttributes replaces this with the attribute value even when that value is null; an empty
     * value turns the collapse label off.
     */
    private String mCollapseText = "\u6536\u8d77";
    /**
     * The attribute default is 2, so this initializer only holds until initAttributes runs.
     */
    private int mMaxLine = 1;
    /**
     * Width in pixels used for line breaking in updateContentText; onMeasure sets it to the
     * measured width minus 45dp, never below zero.
     */
    private int mSpaceWidth = 0;

    /**
     * Toggled by the click listeners and read on the next measure pass to choose the binding.
     */
    private boolean mIsExpanded = false;
    private TextView mExpandTextView;
    /**
     * Raw HTML given to setTextContent; an empty value makes updateContentText do nothing.
     */
    private String mOriginText;

    private TextView mContentCollapseTextView;
    // expand collapse textsize
    private float mTextSize;
    // collapse text color
    private int mExpandTextColor;
    private int mContentColor;
    /**
     * Pixel cap passed to setMaxHeight; the default is 60% of screen height, e.g. 1200 px on a
     * 2000 px screen.
     */
    private float mMaxHeight;
    /**
     * Makes only the first expanded binding after setTextContent scroll to the top, so later
     * relayouts keep the user's scroll position.
     */
    private boolean mExpandNeedScrollTop = true;
    private ZenvelixStaticTextview.ExpandStateLisener mListener;

    public HtmlStaticTextView(Context context) {
        this(context, null);
    }

    public HtmlStaticTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtmlStaticTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read first because every step below uses the height, colors and text size
        // they set.
        initAttributes(context, attrs);

        setMaxHeight((int)mMaxHeight);

        // Inflates into this view itself, so the children found below are descendants of this
        // view.
        View view = LayoutInflater.from(context).inflate(R.layout.multimedia_content_expand_text_view, this);

        mContentTextView = (ZenvelixScrollableTextView) view.findViewById(R.id.tv_content);
        mExpandGradient = view.findViewById(R.id.expand_gradient);

        mContentTextView.setTextColor(mContentColor);

        mContentTextView.setLineSpacing(0, 1.2f);

        // The paint is kept so the StaticLayout in updateContentText measures with the same text
        // size as the displayed text.
        mContentTextPaint = mContentTextView.getPaint();

        mContentTextPaint.setTextSize(mTextSize);

        // Both labels take their visibility from mIsExpanded, which stays false until
        // setTextContent changes it.
        showCollapseTextIfNeed(view);

        showExpendTextIfNeed(view);

        showContentCollapseTextViewIfNeed(view);

    }

    private void initAttributes(Context context, AttributeSet attrs) {

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZenvelixStaticTextviewAttr);

        mMaxLine = a.getInteger(R.styleable.ZenvelixStaticTextviewAttr_maxExpandLines, 2);

        mExpandText = a.getString(R.styleable.ZenvelixStaticTextviewAttr_expandText);

        mCollapseText = a.getString(R.styleable.ZenvelixStaticTextviewAttr_collaspeText);

        mExpandTextColor = a.getColor(R.styleable.ZenvelixStaticTextviewAttr_collaspeTextColor, Color.parseColor("#ABAEB3"));

        mContentColor = a.getColor(R.styleable.ZenvelixStaticTextviewAttr_contentColor, Color.parseColor("#5c5f66"));

        // The default size is 26 converted by pxToIosUipxWidth for this context.
        mTextSize = a.getDimension(R.styleable.ZenvelixStaticTextviewAttr_contentSize, ScreenSizeUtils.pxToIosUipxWidth(context,26));

        mMaxHeight = a.getDimension(R.styleable.ZenvelixStaticTextviewAttr_maxViewHeight, (float) (ScreenSizeUtils.getScreenH(context) * 0.6));

        // Only the expand text gets a fallback; an empty collapse text stays empty and disables
        // the collapse label.
        if(TextUtils.isEmpty(mExpandText)) {
            mExpandText = "\u67e5\u770b\u5168\u6587";
        }
        a.recycle();
    }

    /**
    * Bind the expand collapse TextView.
    *
    * @param view The content view
    */
    private void showContentCollapseTextViewIfNeed(View view) {

        mContentCollapseTextView = (TextView)view.findViewById(R.id.tv_content_collapse);
        mContentCollapseTextView.setTextColor(mContentColor);
        mContentCollapseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mContentCollapseTextView.setVisibility(GONE);
    }

    /**
     * Bind the collapse TextView.
     *
     * @param view The content view
     */
    private void showCollapseTextIfNeed(View view) {

        mCollapseTextView = (TextView)view.findViewById(R.id.tv_collapse_text);

        // An empty collapse text leaves the label unconfigured and skips the padding below.
        if(TextUtils.isEmpty(mCollapseText)) {
            return;
        }
        mCollapseTextView.setText(mCollapseText);
        mCollapseTextView.setTextColor(mExpandTextColor);
        mCollapseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        mCollapseTextView.setVisibility(mIsExpanded ? View.VISIBLE : View.GONE);

        // Bottom padding equals the text size, e.g. 26 px text gives 26 px; updateContentText sets
        // the same value again on every pass.
        mContentTextView.setPadding(0, 0, 0, (int) mTextSize);

    }

    /**
     * Bind the expand TextView.
     *
     * @param view The content view
     */
    private void showExpendTextIfNeed(View view) {

        mExpandTextView = (TextView)view.findViewById(R.id.tv_expand_text);

        if(TextUtils.isEmpty(mExpandText)) {
            return;
        }
        // The leading ellipsis makes the label read as the end of the truncated text.
        mExpandTextView.setText("..." + mExpandText);
        mExpandTextView.setTextColor(mExpandTextColor);
        mExpandTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mExpandTextView.setVisibility(mIsExpanded ? View.GONE : View.VISIBLE);
    }

    /**
     * Nothing changes on screen here; the binding happens in onMeasure after the requested layout.
     */
    public void setTextContent(String htmlStr, boolean isExpanded, Activity activity) {
        mOriginText= htmlStr;
        mIsExpanded = isExpanded;
        mActivity = activity;
        mExpandNeedScrollTop = true;
        requestLayout();
    }

    /**
     * Only the first "<br />" segment, stripped of markup, is laid out at mSpaceWidth. Collapsing
     * is needed when that segment wraps past mMaxLine lines or the text has more than mMaxLine
     * segments. E.g. with mMaxLine 2, "a<br />b<br />c" has 3 segments and collapses even though
     * each one is short.
     */
    private void updateContentText() {
        if (TextUtils.isEmpty(mOriginText)) return;

        // Resets the padding that bindTextWhenExpand doubles, before the branch picks a mode.
        mContentTextView.setPadding(0, 0, 0, (int) mTextSize);

        String content = handleText(mOriginText);
        String text = removeAnchorTags(content);
        StaticLayout contstaticLayout = new StaticLayout(text, mContentTextPaint,
                mSpaceWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        // String.split drops trailing empty strings, so "a<br />" counts 1 segment, the same as
        // text with no break.
        int LineCount = strHaveBrLine(mOriginText);
        int line = contstaticLayout.getLineCount();
        if (line > mMaxLine || LineCount > mMaxLine || mIsExpanded) {
            if (mIsExpanded) {
                bindTextWhenExpand();
            } else {
                bindTextWhenCollapse(contstaticLayout, content);
            }
        } else {
            bindTextWhenNotNeedExpandOrCollapse();
        }
        // Runs after every mode and rewrites URL spans in the full view, even when that view is
        // hidden in collapsed mode.
        handleHyperlink();
    }

    private String handleText(String content) {
        String text = content;
        // Cuts only at the exact spelling "<br />"; other break forms such as "<br>" stay in the
        // text.
        int indexOf = text.indexOf("<br />");
        if(indexOf != -1)
            text = text.substring(0,indexOf);
        return text;
    }

    private int strHaveBrLine(String content) {
        String[] split = content.split("<br />");
        return split.length;
    }

    /**
     * Plain text is measured so StaticLayout counts visible characters rather than tags.
     */
    private String removeAnchorTags(String html) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }else spanned = Html.fromHtml(html);
        return spanned.toString();
    }
    /**
     * A regular expression to match anything before single word.
     */
    private String handleStr(String content,String st) {
        Pattern pattern =  Pattern.compile("^.*(?=\\Q"+st+"\\E)");
        Matcher matcher = pattern.matcher(content);
        String resContent = "";
         if(matcher.find()) resContent = matcher.group();
        String end = st.charAt(st.length()-1)+"";
        int index = resContent.lastIndexOf(end);
        if(index != -1)
            resContent = resContent.substring(0,index);
        return resContent;
    }

    /**
     * Shows the first segment as HTML in the separate collapse view and hides the full scrollable
     * view and its gradient.
     */
    private void bindTextWhenCollapse(StaticLayout staticLayout, String content) {

        mContentCollapseTextView.setText(changTextToHtml(content));
        mContentCollapseTextView.setVisibility(VISIBLE);

        mExpandGradient.setVisibility(GONE);

        handleContentCollapseHyperlink();

        // Resets the hidden view's scroll, because a later expand skips its own scroll reset once
        // mExpandNeedScrollTop is false.
        mContentTextView.scrollTo(0, 0);
        mContentTextView.setVisibility(GONE);
        if(mCollapseTextView != null) {
            mCollapseTextView.setVisibility(GONE);
        }
        // Both the preview text and the expand label set the expanded state and request layout, so
        // onMeasure rebinds in expanded mode and the listener receives true.
        if(mExpandTextView != null) {
            mContentCollapseTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsExpanded = true;
                    requestLayout();
                    if (mListener != null) {
                        mListener.onExpandStateChande(true);
                    }
                }
            });
            mExpandTextView.setVisibility(VISIBLE);
            mExpandTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsExpanded = true;
                    requestLayout();
                    if (mListener != null) {
                        mListener.onExpandStateChande(true);
                    }
                }
            });
        }
    }

    private void bindTextWhenExpand() {
        mContentCollapseTextView.setText("");
        mContentCollapseTextView.setVisibility(GONE);

        mContentTextView.setVisibility(VISIBLE);
        // Doubles the bottom padding in expanded mode, e.g. 26 px text gives 52 px.
        mContentTextView.setPadding(0, 0, 0, (int) mTextSize * 2);

        mExpandGradient.setVisibility(VISIBLE);

        if(mExpandNeedScrollTop){
            mContentTextView.scrollTo(0, 0);
            mExpandNeedScrollTop = false;
        }

        // Unlike collapsed mode, the full original HTML with every segment is shown.
        mContentTextView.setText(changTextToHtml(mOriginText));

        mContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mContentTextView.setClickable(true);

        // Showing the collapse label and hiding the expand label both require a non-empty collapse
        // text.
        if (!TextUtils.isEmpty(mCollapseText) && mCollapseTextView != null) {
            mCollapseTextView.setVisibility(VISIBLE);
            mCollapseTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing requests layout so onMeasure rebinds in collapsed mode; the
                    // listener receives false.
                    mIsExpanded = false;
                    requestLayout();
                    if (mListener != null) {
                        mListener.onExpandStateChande(false);
                    }
                }
            });

            if(mExpandTextView != null) {
                mExpandTextView.setVisibility(GONE);
            }
        }
    }

    /**
     * Used when the text fits within mMaxLine lines and segments: full text is shown, and the
     * gradient and both labels are hidden.
     */
    private void bindTextWhenNotNeedExpandOrCollapse() {
        mContentCollapseTextView.setText("");
        mContentCollapseTextView.setVisibility(GONE);

        mContentTextView.setVisibility(VISIBLE);
        mExpandGradient.setVisibility(GONE);

        mContentTextView.scrollTo(0, 0);

        mContentTextView.setText(changTextToHtml(mOriginText));

        mContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mContentTextView.setClickable(true);

        if(mCollapseTextView != null) {
            mCollapseTextView.setVisibility(GONE);
        }
        if(mExpandTextView != null) {
            mExpandTextView.setVisibility(GONE);
        }
    }

    private void handleHyperlink() {
        Spannable spannableString = null;
        // Copies the current text into a mutable SpannableString, so spans can be swapped before
        // it is set back on the view.
        spannableString = new SpannableString(mContentTextView.getText());
        int end = spannableString.length();
        URLSpan[] urlSpans = spannableString.getSpans(0, end, URLSpan.class);
        for (URLSpan span : urlSpans) {
            final URLSpan urlSpan = span;
            // Each URL span is replaced by a ClickableSpan over the same range that draws a fixed
            // color without underline. Removing the original span drops URLSpan's default click
            // handling.
            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    String url = urlSpan.getURL();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#CCCCFF"));
                    ds.setUnderlineText(false);
                }
            }, spannableString.getSpanStart(urlSpan), spannableString.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.removeSpan(urlSpan);
        }
        mContentTextView.setText(spannableString);
        mContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }



    /**
     * Same span rewrite as handleHyperlink, applied to the collapse view's text.
     */
    private void handleContentCollapseHyperlink() {
        Spannable spannableString = null;
        spannableString = new SpannableString(mContentCollapseTextView.getText());
        int end = spannableString.length();
        URLSpan[] urlSpans = spannableString.getSpans(0, end, URLSpan.class);
        for (URLSpan span : urlSpans) {
            final URLSpan urlSpan = span;
            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    String url = urlSpan.getURL();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#CCCCFF"));
                    ds.setUnderlineText(false);
                }
            }, spannableString.getSpanStart(urlSpan), spannableString.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.removeSpan(urlSpan);
        }
        mContentCollapseTextView.setText(spannableString);
        mContentCollapseTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Keeps the styling, unlike removeAnchorTags; FROM_HTML_MODE_LEGACY on N and later matches the
     * older single-argument overload.
     */
    private Spanned changTextToHtml(String htmlEncodeStr) {
        Spanned spanned = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(htmlEncodeStr, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(htmlEncodeStr);
        }
        return spanned;
    }

    private int getTruncatedCharLength(String contentText, String handledStr) {

        if (TextUtils.isEmpty(contentText) || TextUtils.isEmpty(handledStr)) {

            return 0;
        }

        int length = mExpandText.length();
        char[] contentChars = contentText.toCharArray();

        int countChars = contentChars.length;

        // Calculate count of total chars to truncate
        int totalCharsTruncated = 0;

        for (int count = countChars - 1; count >= countChars - length
            && count >= 0; count--) {

            //to filter the content have chinese
            String eachCharStr = String.valueOf(contentChars[count]);
            boolean isChinese = eachCharStr.matches(
                "[^\\x00-\\xff]");

            isChinese = !isChinese;

            totalCharsTruncated = isChinese ? totalCharsTruncated + 1 : totalCharsTruncated + 2;

        }

        return totalCharsTruncated;
    }

    /**
     * Holds a single listener; a new call replaces the old one, and null stops notifications.
     */
    public void setExpandedistener(ZenvelixStaticTextview.ExpandStateLisener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec size whatever the mode. E.g. 1080 px at density 3 gives 1080 - 135 = 945
        // px, since 45 * 3 + 0.5 truncates to 135.
        mSpaceWidth = MeasureSpec.getSize(widthMeasureSpec);
        int dp45 = (int) (45 * getResources().getDisplayMetrics().density + 0.5f);
        mSpaceWidth = Math.max(0, mSpaceWidth - dp45);
        // Binding runs before super.onMeasure so children are measured with their new text and
        // visibility; each requestLayout from a click comes back through here.
        updateContentText();
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    public interface ExpandStateLisener {

        /**
         * When expand state changed, this method will be invoked.
         *
         * @param isExpand true for expand false for collapse
         */
        void onExpandStateChande(boolean isExpand);
    }
}
