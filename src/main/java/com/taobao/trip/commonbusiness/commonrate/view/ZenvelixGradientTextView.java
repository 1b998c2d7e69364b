/*
 * A block of text that collapses to a set number of lines, with an "expand" label over a gradient,
 * and shows a "collapse" label once expanded. onMeasure decides the state on each layout pass: it
 * measures the text with no line limit, and only when that is more than maxExpandLines does it use
 * isExpanded to pick which label shows and how many lines to allow. Clicking either label flips
 * isExpanded, tells the OnExpandStateChangeListener and requests layout, so the next measure
 * applies the change. Clicks and long clicks on the text go to the same listener.
 */
package com.taobao.trip.commonbusiness.commonrate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;

public class ZenvelixGradientTextView extends RelativeLayout {

    public static final String TAG = "ZenvelixGrandientTextView";
    TextView contentTextview, expandTextview, collapseTextview;
    View rootView;
    View gradientView;

    int maxExpandLines = 0;
    int duration = 0;
    int endSpace = 0;
    boolean isChange = false;
    boolean isExpanded = false;
    boolean isAnimate = false;
    OnExpandStateChangeListener listener;

    private String mExpandText;
    private String mCollaspeText;
    private int mCollaspeTextColor;
    private int mExpandTextBgColor;

    private boolean mIsGradientGreyMode;
    private View expandTextviewLayout;


    View.OnClickListener mExpandableClickListener;
    private String highLightText; // 高亮文字

    /**
     * In code there is no XML inflation, so onFinishInflate is called by hand to look up the
     * children and wire the listeners. The XML constructors rely on the framework to call it.
     */
    public ZenvelixGradientTextView(Context context) {
        super(context);
        init(context, null);
        onFinishInflate();
    }

    public ZenvelixGradientTextView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init(context, attrs);
    }

    public ZenvelixGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Without attributes the defaults are 3 collapsed lines, endSpace 12, duration 100, grey
     * #CCCCCC for the label text and white behind the expand label. The layout is inflated into
     * this view, so its children exist before onFinishInflate looks them up.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ZenvelixExpandableTextViewAttr);
        maxExpandLines = typedArray.getInteger(R.styleable.ZenvelixExpandableTextViewAttr_maxExpandLines, 3);
        endSpace = typedArray.getInteger(R.styleable.ZenvelixExpandableTextViewAttr_endSpace, 12);
        duration = typedArray.getInteger(R.styleable.ZenvelixExpandableTextViewAttr_duration, 100);
        mExpandText = typedArray.getString(R.styleable.ZenvelixExpandableTextViewAttr_expandText);
        mCollaspeText = typedArray.getString(R.styleable.ZenvelixExpandableTextViewAttr_collaspeText);
        mCollaspeTextColor = typedArray
                .getColor(R.styleable.ZenvelixExpandableTextViewAttr_collaspeTextColor,
                        Color.parseColor("#CCCCCC"));

        mExpandTextBgColor = typedArray.getColor(R.styleable.ZenvelixExpandableTextViewAttr_expandTextBgColor,
                Color.parseColor("#FFFFFF"));
        mIsGradientGreyMode = typedArray.getBoolean(R.styleable.ZenvelixExpandableTextViewAttr_gradientGreyMode, false);
        rootView = LayoutInflater.from(context).inflate(
                R.layout.commonbiz_rate_expandable_text_layout, this, true);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This requires contentTextview's layout params to be RelativeLayout params, and
        // onFinishInflate to have run already.
        LayoutParams params = (LayoutParams) contentTextview.getLayoutParams();

        int childWidth = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), params.width);

        // Lifting the line limit first gives the full line count. Passing 0 as the height spec
        // means UNSPECIFIED, so the height does not cap the count.
        contentTextview.setMaxLines(Integer.MAX_VALUE);
        contentTextview.measure(childWidth, 0);
        int lineCount = contentTextview.getLineCount();
        // For example, with maxExpandLines 3: text of 2 lines shows no label, and text of 5 lines
        // shows the expand label at 3 lines, or all 5 lines with the collapse label once expanded.
        if (lineCount <= maxExpandLines) {
            hideExpandText();
            hidecollapseText();
            contentTextview.setMaxLines(Integer.MAX_VALUE);
        } else {
            if (isExpanded) {
                showcollapseText();
                hideExpandText();
                contentTextview.setMaxLines(Integer.MAX_VALUE);
            } else {
                hidecollapseText();
                showExpandText();
                contentTextview.setMaxLines(maxExpandLines);
            }
        }

        // The parent is measured last, so the label visibility and line limit set above are
        // already in force for this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expanding only sets the flag and requests layout; onMeasure then hides the expand label,
        // shows the collapse label and lifts the line limit.
        mExpandableClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                isExpanded = true;
                if (listener != null) {
                    listener.onExpandStateChanged(isExpanded);
                }
                requestLayout();
            }
        };
        contentTextview = (TextView) rootView.findViewById(R.id.id_source_textview);
        expandTextview = (TextView) rootView.findViewById(R.id.id_expand_textview);
        gradientView = rootView.findViewById(R.id.view_gradient);
        collapseTextview = (TextView) rootView.findViewById(R.id.id_collapse_textview);
        expandTextviewLayout = rootView.findViewById(R.id.photo_select_expandable_text);

        // Adds 16 px of extra spacing between lines and keeps the multiplier at 1.
        contentTextview.setLineSpacing(16, 1f);
        collapseTextview.setTextColor(mCollaspeTextColor);
        expandTextview.setTextColor(mCollaspeTextColor);

        // Grey mode picks a grey gradient drawable for the fade behind the expand label instead of
        // the default one.
        if (mIsGradientGreyMode) {
            gradientView.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonbiz_rate_shape_gradient_expand_bg_grey));
        } else {
            gradientView.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonbiz_rate_shape_gradient_expand_bg));
        }

        expandTextview.setBackgroundColor(mExpandTextBgColor);
        expandTextview.setText(mExpandText);
        collapseTextview.setText(mCollaspeText);

        if (collapseTextview != null) {
            collapseTextview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    isExpanded = false;
                    if (listener != null) {
                        listener.onExpandStateChanged(isExpanded);
                    }
                    requestLayout();
                }
            });
        }

        contentTextview.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onContentLongClick(view);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        contentTextview.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onContentClick(v);
                }
            }
        });

        expandTextview.setOnClickListener(mExpandableClickListener);
    }

    /**
     * Intercepts all touches from the children while isAnimate is true; otherwise children get
     * touches as usual.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isAnimate;
    }

    private void hideExpandText() {
        expandTextviewLayout.setVisibility(GONE);
    }

    private void showExpandText() {
        expandTextviewLayout.setVisibility(VISIBLE);
    }

    private void showcollapseText() {
        collapseTextview.setVisibility(VISIBLE);
    }

    private void hidecollapseText() {
        collapseTextview.setVisibility(GONE);
    }

    /**
     * Text will be set from outside
     *
     * @param content
     */
    public void setText(final String content, final String highLight, boolean isExpaned) {
        // The new expand state takes effect on the next measure, and the listener is not told of
        // it.
        isExpanded = isExpaned;
        if (!TextUtils.isEmpty(highLight)) {
            // The highlight comes first, followed by a space, and only the highlight itself is
            // bold. For example, highLight "Tip" and content "Good" give "Tip Good" with
            // characters 0 to 3 bold; with empty content the text is "Tip ".
            String contentWithHighLight = highLight + " ";

            if (!TextUtils.isEmpty(content)) {
                contentWithHighLight += content;
            }

            SpannableString spanStr = new SpannableString(contentWithHighLight);

            StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD); //高亮显示
            spanStr.setSpan(styleSpan, 0, highLight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTextview.setText(spanStr);
        } else {
            contentTextview.setText(content);
        }
    }

    /**
     * Receives the expand or collapse change caused by a label click, and clicks or long clicks on
     * the text.
     */
    public interface OnExpandStateChangeListener {
        /**
         * To get the state when the content's state change between shrink and expand
         *
         * @param isExpand if true means the view is expand, false means it will be looked as shrink.
         */
        void onExpandStateChanged(boolean isExpand);

        void onContentClick(View v);

        void onContentLongClick(View v);
    }

    /**
     * Only one listener is kept, and passing null stops all callbacks.
     */
    public void setExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;

    }

    public TextView getContentTextview() {
        return contentTextview;
    }
}
