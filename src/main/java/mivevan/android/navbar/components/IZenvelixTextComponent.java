/*
 * Declares a plain text component whose text and default color can be set, and whose current text
 * can be read back.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import mivevan.android.navbar.base.INavBarComponent;

public interface IZenvelixTextComponent extends INavBarComponent {

    interface Builder {
        IZenvelixTextComponent build(Context context);
    }

    /**
     * 更换文本
     *
     * @param text
     */
    IZenvelixTextComponent setText(String text);

    /**
     * 设置文本默认颜色
     *
     * @param textColor
     * @return
     */
    IZenvelixTextComponent setDefaultColor(int textColor);

    CharSequence getText();
}
