/*
 * Applies padding and a background from a parsed GoAttributes map directly to a view. Both entry
 * points return early on a null object, a null map or an empty map. Padding sizes go through
 * BaseScreenCalculate.calculate. The background string is matched by prefix and resolved against
 * the resources of the view's own package, and any failure is logged instead of thrown.
 */
package com.zenvelix.android.golayout.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.zenvelix.android.golayout.dimension.BaseScreenCalculate;

import java.util.Map;

public class GoAttributeSelfUtils {

    public static void measurePadding(View view, GoAttributes goAttributes) {
        if (goAttributes == null) {
            return;
        }

        if (goAttributes.uiAttrs == null || goAttributes.uiAttrs.size() == 0) {
            return;
        }

        Map<String, String> nameValues = goAttributes.uiAttrs;

        // Each side falls back to _padding, which falls back to 0; e.g. _padding="8" with
        // _padding_left="4" gives 4, 8, 8, 8 before scaling, and the view's previous padding is
        // always overwritten.
        int paddingDefault = GoAttributesUtils.parseIntAttribute(nameValues.get("_padding"), 0);
        int paddingLeft = GoAttributesUtils.parseIntAttribute(nameValues.get("_padding_left"), paddingDefault);
        int paddingTop = GoAttributesUtils.parseIntAttribute(nameValues.get("_padding_top"), paddingDefault);
        int paddingRight = GoAttributesUtils.parseIntAttribute(nameValues.get("_padding_right"), paddingDefault);
        int paddingBottom = GoAttributesUtils.parseIntAttribute(nameValues.get("_padding_bottom"), paddingDefault);


        view.setPadding(BaseScreenCalculate.calculate(paddingLeft), BaseScreenCalculate.calculate(paddingTop), BaseScreenCalculate.calculate(paddingRight), BaseScreenCalculate.calculate(paddingBottom));
    }


    public static void parseBackground(View view, GoAttributes goAttributes) {

        if (goAttributes == null) {
            return;
        }

        if (goAttributes.uiAttrs == null || goAttributes.uiAttrs.size() == 0) {
            return;
        }

        Map<String, String> nameValues = goAttributes.uiAttrs;

        String value = nameValues.get("_background");

        if (value == null) {
            return;
        }

        // Catches anything the resource lookup or color parsing throws, so a bad value only yields
        // a warning, and only while GoLog.debugable is on.
        try {
            setBackground(view, value);
        } catch (Throwable throwable) {
            GoLog.w("GoLayout", throwable);
        }


    }

    private static void setBackground(View view, String value) {

        // Three forms are handled: R.color.name, R.drawable.name and a color starting with #; a
        // value with any other prefix is ignored.
        if (value.startsWith("R.color.")) {

            String colorName = value.substring("R.color.".length());

            if (!TextUtils.isEmpty(colorName)) {

                Context context = view.getContext();
                String packageName = context.getPackageName();

                // Resources.getIdentifier returns 0 when the package has no color of that name, so
                // the resId > 0 check skips unknown names.
                int resId = ResUtils.getColorIdByName(context, packageName, colorName);

                GoLog.i("GoLayout", "background:colorName:+" + colorName + ",resId:" + resId);

                if (resId > 0) {
                    view.setBackgroundColor(view.getResources().getColor(resId));
                }
            }
        } else if (value.startsWith("R.drawable.")) {


            String colorName = value.substring("R.drawable.".length());

            if (!TextUtils.isEmpty(colorName)) {
                Context context = view.getContext();
                String packageName = context.getPackageName();

                // Same lookup in the drawable type; e.g. R.drawable.bg is looked up as the
                // drawable named bg.
                int resId = ResUtils.getDrawableIdByName(context, packageName, colorName);

                GoLog.i("GoLayout", "background:colorName:+" + colorName + ",resId:" + resId);

                if (resId > 0) {

                    // The drawable is loaded through the resources, keeping the image's colors.
                    Drawable drawable = view.getResources().getDrawable(resId);

                    ViewCompatUtils.setBackground(view, drawable);
                }
            }
        } else if (value.startsWith("#")) {
            // An unparsable color falls back to 0, which sets a fully transparent background
            // rather than leaving the old one in place.
            int color = GoAttributesUtils.parseColorAttribute(value, 0);
            view.setBackgroundColor(color);
            GoLog.i("GoLayout", "background:color:+" + value);
        }

    }
}
