/*
 * A TextView that uses the shared icon font only when its font name is "iconfont". For other names
 * it keeps the normal TextView typeface on attach and reports null from getTypeface. The name must
 * be set before attach to take effect then. Detach always clears the typeface and calls unRefer,
 * whatever the name.
 */
package mivevan.android.uikit.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import mivevan.android.uikit.iconfont.protocol.ZenvelixIconFontInterface;

public class ZenvelixFontTextView extends TextView implements ZenvelixIconFontInterface {
    private String mFontName;
    private int mStyle;

    @Deprecated
    public ZenvelixFontTextView(Context context) {
        super(context);
    }

    public ZenvelixFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFontWithName(String fontName) {
        mFontName = fontName;
    }

    public void setFontStyle(int style) {
        mStyle = style;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checked once per attach; a later name change needs a re-attach or onFontRefresh.
        if ("iconfont".equals(mFontName)) {
            setTypeface(IconFontUtils.refer(this), mStyle);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Also resets any typeface set on a view whose name is not "iconfont".
        setTypeface(null);
        IconFontUtils.unRefer(this);
        super.onDetachedFromWindow();
    }

    @Override
    public Typeface getTypeface() {
        // Any other name returns null rather than the TextView's own typeface; "iconfont" also
        // registers this view.
        if ("iconfont".equals(mFontName)) {
            return IconFontUtils.refer(this);
        }

        return null;
    }

    @Override
    public String getFontName() {
        return mFontName;
    }

    @Override
    public void onFontRefresh(Typeface typeface) {
        setTypeface(typeface, mStyle);
        // postInvalidate lets the refresh be requested off the UI thread.
        postInvalidate();
    }
}
