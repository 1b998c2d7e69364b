/*
 * Builds an input row from an inflated layout that holds a label, a single-line text field and a
 * clear button. It sizes the text in pixels converted from dp and wires the clear button to empty
 * the field. Callers choose a keyboard type through setKeyboardType, which replaces the formatting
 * watcher according to that type. The getters give callers the inner views so they can set text,
 * hints or listeners.
 */
package com.taobao.trip.commonui.widget.keyboard;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.KeyboardUtil;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uikit.style.fd;

public class ZenvelixKeyboardEditText extends FrameLayout {

    private TextView mTextView;

    private EditText mEditText;

    private FrameLayout mClearLayout;

    public ZenvelixKeyboardEditText(Context context) {
        super(context);
        initView(context);
    }

    public ZenvelixKeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZenvelixKeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private KeyboardUtil.KeyType mKeyboardType;

    private FormatTextWatcher formatTextWatcher;

    /**
     * All three constructors call this. Because inflate attaches the layout to this view, the id
     * lookups below search the inflated children.
     */
    private void initView(Context context) {
        View root = inflate(context, R.layout.commonui_keyboard_edittext, this);
        mTextView = (TextView) root.findViewById(R.id.textView);
        mEditText = (EditText) root.findViewById(R.id.editText);
        mClearLayout = (FrameLayout) root.findViewById(R.id.clearLayout);
        mEditText.setMaxLines(1);
        mEditText.setSingleLine();
        mEditText.setBackground(null);
        mEditText.setPadding(0, 0, 0, 0);
        //设置字体大小
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dip2px(context, 21));
        mTextView.setTextColor(fd.color_midgray);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dip2px(context, 15));
        // Clearing sets empty text on the field rather than replacing it, so any listeners
        // attached to the field stay in place.
        mClearLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //清空数据
                mEditText.setText("");
            }
        });
    }

    /**
     * The previous watcher is detached first, so an earlier watcher stops reacting to edits. The
     * ID-card type gets ID-card spacing. Any other type, null included, takes the else branch,
     * which also resets the input filters.
     */
    public void setKeyboardType(KeyboardUtil.KeyType type) {
        mKeyboardType = type;
        if (formatTextWatcher != null) {
            mEditText.removeTextChangedListener(formatTextWatcher);
        }
        if (mKeyboardType == KeyboardUtil.KeyType.IDENTY) {
            formatTextWatcher = new FormatTextWatcher(mEditText, 20);
            formatTextWatcher.setSpaceType(FormatTextWatcher.SpaceType.IDCardNumberType);
        } else {
            formatTextWatcher = new FormatTextWatcher(mEditText, 20);
            // An empty filter array drops any length or character filters set earlier on the
            // field.
            mEditText.setFilters(new InputFilter[]{});
            formatTextWatcher.setSpaceType(FormatTextWatcher.SpaceType.defaultType);
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TextView getTextView() {
        return mTextView;
    }

    /**
     * Returns the clear-button container, the same view whose click empties the field.
     */
    public View getCloseView() {
        return mClearLayout;
    }
}
