/*
 * Static factory that builds each navigation bar component type from a Context, one method per
 * class. Each call constructs a new instance with no caching, so two calls give two separate
 * components. Nothing is attached to a bar or given a slot here; the caller places the result, for
 * instance through INavBar's setLeftComponent, setRightComponent, setThirdComponent or
 * setMiddleComponent.
 */
package com.zenvelix.commonui.navbar.base;

import android.content.Context;

import com.zenvelix.commonui.navbar.components.ZenvelixSearchComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixTabComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixIconFontComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixImageComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMoreComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMsgBoxComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixTextButtonComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixTextComponent;
import com.zenvelix.commonui.navbar.components.title.ZenvelixTitleComponent;

public class ComponentFactory {

    public static ZenvelixImageComponent createImageComponent(Context context){
        return new ZenvelixImageComponent(context);
    }

    public static ZenvelixIconFontComponent createIconFontComponent(Context context){
        return new ZenvelixIconFontComponent(context);
    }

    public static ZenvelixTextComponent createTextComponent(Context context){
        return new ZenvelixTextComponent(context);
    }

    public static ZenvelixTextButtonComponent createTextButtonComponent(Context context){
        return new ZenvelixTextButtonComponent(context);
    }

    /**
     * Builds the same component type that INavBar.setTitleComponent returns.
     */
    public static ZenvelixTitleComponent createTitleComponent(Context context){
        return new ZenvelixTitleComponent(context);
    }

    /**
     * Built without a ViewPager; INavBar.setTabComponent is the call that takes one.
     */
    public static ZenvelixTabComponent createTabComponent(Context context){
        return new ZenvelixTabComponent(context);
    }

    public static ZenvelixSearchComponent createSearchComponent(Context context){
        return new ZenvelixSearchComponent(context);
    }

    public static ZenvelixMoreComponent createMoreComponent(Context context) {
        return new ZenvelixMoreComponent(context);
    }

    /**
     * Builds the same type that INavBar.showMsgBox returns.
     */
    public static ZenvelixMsgBoxComponent createMsgBoxComponent(Context context){
        return new ZenvelixMsgBoxComponent(context);
    }

}
