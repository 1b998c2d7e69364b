/*
 * Applies the underscore-prefixed custom attributes of a layout tag to a view's
 * MarginLayoutParams, first width and height and then the four margins. Each value passes through
 * BaseScreenCalculate.calculate before it is stored. The attributes are read through
 * GoAttributesUtils, and an empty attribute map leaves the params untouched.
 */
package com.zenvelix.android.golayout.measure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zenvelix.android.golayout.dimension.BaseScreenCalculate;
import com.zenvelix.android.golayout.utils.GoAttributes;
import com.zenvelix.android.golayout.utils.GoAttributesUtils;

import java.util.Map;

public class LayoutSizeMarginMeasure {


    /**
     * Default for a missing or unparsable width or height; it is negative, so the >= 0 checks
     * below skip it.
     */
    public static int UNDEFINED = Integer.MIN_VALUE;


    public static void measureWidthHeightMargin(Context context, AttributeSet attrs, ViewGroup.MarginLayoutParams params){

        GoAttributes goAttributes = GoAttributesUtils.getGoAttributes(attrs);

        Map<String,String> nameValues = goAttributes.uiAttrs;

        if (nameValues.size() == 0) {
            return;
        }

        int width = GoAttributesUtils.parseIntAttribute(nameValues.get("_width"),UNDEFINED);

        // Any negative result, whether UNDEFINED or a parsed -1, keeps the params' existing width;
        // height works the same way.
        if (width >= 0){
            params.width = BaseScreenCalculate.calculate(width);
        }

        int height = GoAttributesUtils.parseIntAttribute(nameValues.get("_height"),UNDEFINED);

        if (height >= 0){
            params.height = BaseScreenCalculate.calculate(height);
        }

        // margin 配置
        int marginDefault = GoAttributesUtils.parseIntAttribute(nameValues.get("_margin"),0);
        // Each side falls back to _margin, which itself falls back to 0; e.g. _margin="10" with
        // _margin_top="4" gives 10, 4, 10, 10 before scaling.
        int marginLeft = GoAttributesUtils.parseIntAttribute(nameValues.get("_margin_left"),marginDefault);
        int marginTop = GoAttributesUtils.parseIntAttribute(nameValues.get("_margin_top"),marginDefault);
        int marginRight = GoAttributesUtils.parseIntAttribute(nameValues.get("_margin_right"),marginDefault);
        int marginBottom = GoAttributesUtils.parseIntAttribute(nameValues.get("_margin_bottom"),marginDefault);

        // Every call that gets this far sets the margins, so margins already in params are
        // replaced even when no margin attribute is given.
        params.setMargins(BaseScreenCalculate.calculate(marginLeft),BaseScreenCalculate.calculate(marginTop),
                BaseScreenCalculate.calculate(marginRight),BaseScreenCalculate.calculate(marginBottom));



    }
}
