/*
 * A TextView that always draws with the shared icon font from IconFontUtils. Attaching to a window
 * takes a reference to the font and applies it with the stored style. Detaching clears the
 * typeface and releases the reference, so the font can be dropped once no view uses it.
 * setFontStyle takes effect only at the next attach or refresh.
 */
package mivevan.android.uikit.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import mivevan.android.uikit.iconfont.protocol.ZenvelixIconFontInterface;

/**
 * 始终使用ICONFONT字体显示图标的TextView
 */
public class IconFontTextView extends TextView implements ZenvelixIconFontInterface {
    private String mFontName;
    private int mStyle;

    public IconFontTextView(Context context) {
        super(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // If the font failed to load, this passes null.
        setTypeface(IconFontUtils.refer(this), mStyle);

        // 关闭字体内边距
        setIncludeFontPadding(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before unRefer so the view keeps no typeface once its reference is released.
        setTypeface(null);
        IconFontUtils.unRefer(this);
        super.onDetachedFromWindow();
    }

    @Override
    public Typeface getTypeface() {
        // Each call also registers this view in IconFontUtils.
        return IconFontUtils.refer(this);
    }

    @Override
    public String getFontName() {
        return mFontName;
    }

    @Override
    public void onFontRefresh(Typeface typeface) {
        setTypeface(typeface, mStyle);
        postInvalidate();
    }

}
