/*
 * Gives a view a bordered, rounded background built from its custom layout attributes, but only
 * when the view has no background yet. Attributes are read through GoAttributesUtils into a
 * Properties holder, scaled by BaseScreenCalculate, then turned into a GradientDrawable; without a
 * positive border width no drawable is made and the view is left untouched.
 */
package com.zenvelix.android.golayout.draw;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zenvelix.android.golayout.dimension.BaseScreenCalculate;
import com.zenvelix.android.golayout.utils.GoAttributes;
import com.zenvelix.android.golayout.utils.GoAttributesUtils;

public class BorderBackgroundSetter {

    /**
     * Holds the scaled drawable values; the shape stays a rectangle because nothing here changes
     * it.
     */
    private static class Properties {
        public float radius;
        float leftTopRedius;
        float rightTopRedius;
        float rightBottomRedius;
        float leftBottomRedius;
        int shap = GradientDrawable.RECTANGLE;
        int strokeWidth;
        int strokeColor;
        int solidColor;

    }

    public static void setBorderBackground(AttributeSet attrs, View target) {
        // An existing background is never replaced, so one set in XML or code wins over these
        // attributes.
        if (target.getBackground() == null) {
            GradientDrawable drawable = createShapeDrawable(attrs);
            if (drawable != null) {
                // setBackground exists from API 16; older devices fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    target.setBackground(drawable);
                } else {
                    target.setBackgroundDrawable(drawable);
                }
            }
        }
    }

    private static GradientDrawable createShapeDrawable(AttributeSet attrs) {
        Properties properties = createProperties(attrs);
        return createShapeDrawable(properties);
    }


    private static Properties createProperties(AttributeSet attrs) {
        Properties properties = null;
        GoAttributes goAttributes = GoAttributesUtils.getGoAttributes(attrs);
        if (goAttributes.uiAttrs.size() != 0) {
            int borderWidth = GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_border_width"), -1);
            // The -1 default and any width of zero or less leave properties null, so no background
            // is made even when colours or radii are given.
            if (borderWidth > 0) {
                properties = new Properties();
                // Stroke width is rounded to whole pixels because setStroke takes an int, while
                // radii stay as unrounded floats.
                properties.strokeWidth = BaseScreenCalculate.calculate(borderWidth);
                properties.strokeColor = GoAttributesUtils.parseColorAttribute(goAttributes.uiAttrs.get("_border_color"), 0);
                properties.solidColor = GoAttributesUtils.parseColorAttribute(goAttributes.uiAttrs.get("_solid_color"), 0);
                int radius = GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_border_radius"), 0);
                properties.radius = BaseScreenCalculate.calculateNoRound(radius);
                // Each corner uses the general radius as its default; e.g. radius 20 and a
                // left-top of 0 at ratio 1.44 give 28.8 for three corners and 0 for the left-top.
                properties.leftTopRedius = BaseScreenCalculate.calculateNoRound(GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_border_left_top_radius"), radius));
                properties.rightTopRedius = BaseScreenCalculate.calculateNoRound(GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_border_right_top_radius"), radius));
                properties.rightBottomRedius = BaseScreenCalculate.calculateNoRound(GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_border_right_bottom_radius"), radius));
                properties.leftBottomRedius = BaseScreenCalculate.calculateNoRound(GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_border_left_bottom_radius"), radius));
            }
        }
        return properties;
    }

    private static GradientDrawable createShapeDrawable(Properties properties) {
        if (properties == null) {
            return null;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(properties.shap);
        gradientDrawable.setColor(properties.solidColor);
        gradientDrawable.setCornerRadius(properties.radius);
        gradientDrawable.setStroke(properties.strokeWidth, properties.strokeColor);
        // The array holds x and y radii per corner, clockwise from top-left, and this call
        // overrides the uniform radius set just above.
        gradientDrawable.setCornerRadii(
                new float[]{
                        properties.leftTopRedius, properties.leftTopRedius,
                        properties.rightTopRedius, properties.rightTopRedius,
                        properties.rightBottomRedius, properties.rightBottomRedius,
                        properties.leftBottomRedius, properties.leftBottomRedius});
        return gradientDrawable;

    }
}
