/*
 * Message box component type with only a Builder beyond INavBarComponent.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import mivevan.android.navbar.base.INavBarComponent;

public interface IZenvelixMsgBoxComponent extends INavBarComponent {

    interface Builder {
        IZenvelixMsgBoxComponent build(Context context);
    }
}
