package com.taobao.trip.commonui.tms;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.trip.commonui.tms.action.TmsFlowWidget;
import com.taobao.trip.commonui.tms.type.TmsHorizontalTitleAndImgWidget;
import com.taobao.trip.commonui.tms.type.TmsHtmlView;
import com.taobao.trip.commonui.tms.type.TmsImgView;
import com.taobao.trip.commonui.tms.type.TmsTabWidget;
import com.taobao.trip.commonui.tms.type.TmsTextView;
import com.taobao.trip.commonui.tms.type.TmsTitleAndImgWidget;
import com.taobao.trip.commonui.tms.type.TmsTitleAndSubtitleWidget;
import com.taobao.trip.commonui.tms.type.TmsWidget_2X1;
import com.taobao.trip.commonui.tms.type.TmsWidget_2X2;

import org.json.JSONObject;

/**
 * Base of the TMS template widgets: a RelativeLayout that draws itself from one JSON block. The
 * block's "type" names the widget (the codes each subclass gives in getType), and a widget that
 * holds other blocks makes them with getBannerView. The board name (bd) is handed down to them.
 */
public class TmsWidget extends RelativeLayout {

    protected Context mContext;
    protected Application mApp;
    private String mBdName;

    public TmsWidget(Context context) {
        super(context);
        init(context);
    }

    public TmsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TmsWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Keeps the application object, not the activity passed in.
        mApp = (Application) context.getApplicationContext();
    }

    /**
     * Makes the widget that the block's "type" names and draws it; null when the type is unknown
     * or the widget can't draw the block.
     */
    public static TmsWidget createWidget(Context context, String bdName, JSONObject data) {
        if (data == null) {
            return null;
        }
        TmsWidget widget;
        // A missing "type" reads as "" and falls to default, giving null.
        switch (data.optString("type")) {
            case "0": widget = new TmsFlowWidget(context); break;
            case "1": widget = new TmsImgView(context); break;
            case "2": widget = new TmsTextView(context); break;
            case "3": widget = new TmsHtmlView(context); break;
            case "4": widget = new TmsTabWidget(context); break;
            case "5": widget = new TmsTitleAndSubtitleWidget(context); break;
            case "6": widget = new TmsTitleAndImgWidget(context); break;
            case "7": widget = new TmsHorizontalTitleAndImgWidget(context); break;
            case "8": widget = new TmsWidget_2X2(context); break;
            case "9": widget = new TmsWidget_2X1(context); break;
            default: return null;
        }
        // The board name is set before drawing, so nested blocks drawn now get it too.
        widget.mBdName = bdName;
        // A widget that can't draw its block is dropped.
        return widget.draw(data) ? widget : null;
    }

    /** Draws the widget from its block; false when the block can't be shown. */
    public boolean draw(JSONObject data) {
        // Subclasses override drawContent, so this null check always runs first.
        return data != null && drawContent(data);
    }

    protected boolean drawContent(JSONObject data) {
        return true;
    }

    protected TmsWidget getBannerView(JSONObject data) {
        // Nested blocks go through the same factory with this widget's board name. An unknown
        // nested type gives null.
        return createWidget(mContext, mBdName, data);
    }

    public String getBdName() {
        return mBdName;
    }

    /** The type code of the widget; the action widgets have none. */
    public String getType() {
        // No case in createWidget matches "".
        return "";
    }

    /** Destroys the TMS widgets inside this one. */
    public void destroy() {
        // Only direct children are checked. A TMS widget inside a plain ViewGroup is not reached.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TmsWidget) {
                ((TmsWidget) child).destroy();
            }
        }
    }

    /**
     * TMS colours are written #RRGGBBAA; Android reads #AARRGGBB. Other forms are handed on as
     * they are.
     */
    protected String convertColorToNative(String color) {
        if (TextUtils.isEmpty(color)) {
            return color;
        }
        String c = color.trim();
        // Only the 9-character form is reordered; "#RRGGBB" reads the same on both sides.
        if (c.startsWith("#") && c.length() == 9) {
            // For example, "#11223344" becomes "#44112233".
            return "#" + c.substring(7, 9) + c.substring(1, 7);
        }
        return c;
    }

    /** The colour's int value; transparent when it can't be read. */
    protected int convertColorToInt(String color) {
        try {
            // Any RuntimeException from parsing gives transparent.
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }

    /** The CDN address of the image scaled to width x height; 0 x 0 asks for the image as it is. */
    protected String getCDNImageUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            return url;
        }
        // For example, "a.jpg" at 200 x 100 becomes "a.jpg_200x100.jpg".
        return url + "_" + width + "x" + height + ".jpg";
    }
}
