/*
 * Declares a component that shows an icon font glyph, with presets for back and more buttons, text
 * from a string or resource id, and a default color. Setters return the component type, which
 * allows chained calls.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import mivevan.android.navbar.base.INavBarComponent;

public interface IZenvelixIconFontComponent extends INavBarComponent {

    /**
     * Looked up by ComponentFactory.createIconFontComponent to create instances.
     */
    interface Builder {
        IZenvelixIconFontComponent build(Context context);
    }

    /**
     * 设置返回键
     *
     * @return
     */
    IZenvelixIconFontComponent setBackBtn();

    /**
     * 设置更多按钮
     *
     * @return
     */
    IZenvelixIconFontComponent setNavBtn();

    /**
     * 设置字体图标文本
     *
     * @param iconFontStr 字体图标字符串
     * @return
     */
    IZenvelixIconFontComponent setText(String iconFontStr);

    /**
     * 设置IconText
     *
     * @param resId
     * @return
     */
    IZenvelixIconFontComponent setText(int resId);

    CharSequence getIconFontText();

    /**
     * 修改icon字体的颜色
     *
     * @param defaultColor
     * @return
     */
    IZenvelixIconFontComponent setDefaultColor(int defaultColor);
}
