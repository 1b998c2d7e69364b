/*
 * Builds one tab as a frame of stacked parts: a title that is either text or a full-width picture,
 * an optional tag picture at the top right, a one-line subtitle and a thin divider on the right.
 * initStyle must run before setData, since the lazily created parts and the layout read their
 * sizes from config. setData fills the parts from a JSON entry and reports an exposure. The owning
 * layout then calls setSelected or setUnSelected to change text colour, weight and size.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.fliggydinamicx.utils.ExposureUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ZenvelixTabView4 extends FrameLayout {
    private TextView title;
    private TextView subTitle;

    private ZenvelixTabViewStyleConfig config;

    private TUrlImageView image;

    private TUrlImageView tagImage;
    private View rightGapLine;

    /**
     * True when the background picture came from dTitlePic; passed to setSkipAutoSize on the
     * image.
     */
    private boolean isMovingBg;

    private boolean isMovingTag;
    /**
     * Subtitle colours start from the constants and are replaced only by colours that parse in
     * setData, so a later entry without colours keeps the earlier ones.
     */
    private int subTitleSelectedColor = ZenvelixIndicatorConstant4.ICT_TEXT_COLOR_SELECTED;
    private int subTitleColor = ZenvelixIndicatorConstant4.ICT_SUB_TEXT_COLOR;

    public ZenvelixTabView4(@NonNull Context context) {
        this(context, null);
    }


    public ZenvelixTabView4(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixTabView4(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only the subtitle and divider exist from construction; title, image and tag image are
     * created on first need because they depend on config.
     */
    private void init(Context context) {
        subTitle = new TextView(context);
        subTitle.setGravity(Gravity.CENTER);
        subTitle.setMaxLines(1);
        subTitle.setEllipsize(TextUtils.TruncateAt.END);
        rightGapLine = new View(context);
        rightGapLine.setBackgroundColor(ZenvelixIndicatorConstant4.ICT_GAP_COLOR);
    }

    /**
     * Gives the tab its fixed config.width by config.height and places the subtitle full width at
     * subTitleMarginTop; the subtitle is not added to the frame until setData.
     */
    public void initStyle(ZenvelixTabViewStyleConfig config) {
        this.config = config;
        LayoutParams params = new LayoutParams(config.width, config.height);
        setLayoutParams(params);
        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.config.subtitleHeight);
        params.setMargins(0, this.config.subTitleMarginTop, 0, 0);
        subTitle.setLayoutParams(params);
    }

    /**
     * dTitlePic and dTagPic take priority over titlePic and tagPic. An entry with neither a
     * picture nor longLabel returns early, so it gets no subtitle, divider or exposure. A tab is
     * text only when no picture remains; on reuse, the unused title or image is blanked rather
     * than removed.
     */
    public void setData(JSONObject object, boolean lastTabItem) {
        if (object == null) {
            return;
        }
        String spm = object.getString("spm");
        JSONObject trackArgs = object.getJSONObject("trackArgs");
        String label = object.getString("longLabel");
        String subLabel = object.getString("longSubLabel");
        if (subLabel == null) {
            subLabel = "";
        }

        String labelPic = object.getString("titlePic");
        String dLabelPic = object.getString("dTitlePic");
        String tagPic = object.getString("tagPic");
        String dTagPic = object.getString("dTagPic");

        if (!TextUtils.isEmpty(dLabelPic)) {
            isMovingBg = true;
            labelPic = dLabelPic;
        } else {
            isMovingBg = false;
        }

        if (!TextUtils.isEmpty(dTagPic)) {
            isMovingTag = true;
            tagPic = dTagPic;
        } else {
            isMovingTag = false;
        }

        if (TextUtils.isEmpty(labelPic) && TextUtils.isEmpty(label)) {
            return;
        }
        Integer subLabelColor = ColorUtils.parseColor(object.getString("subLabelColor"));
        if (subLabelColor != null) {
            subTitleColor = subLabelColor;
        }
        Integer subLabelSelectedColor = ColorUtils.parseColor(object.getString("subLabelSelectedColor"));
        if (subLabelSelectedColor != null) {
            subTitleSelectedColor = subLabelSelectedColor;
        }
        boolean isText = TextUtils.isEmpty(labelPic);
        if (isText) {
            //纯文本
            checkTitle();
            title.setText(label);
            if (image != null) {
                image.setImageUrl(null);
            }

        } else {
            //平铺
            checkImage();
            image.setSkipAutoSize(isMovingBg);
            image.setImageUrl(labelPic);

            if (title != null) {
                title.setText("");
            }
        }

        if (!TextUtils.isEmpty(tagPic)) {
            checkTagImage();
            tagImage.setSkipAutoSize(isMovingTag);
            tagImage.setImageUrl(tagPic);
        } else {
            if (tagImage != null) {
                tagImage.setImageUrl(null);
            }
        }

        subTitle.setText(subLabel);


        // Added once; later calls only change its text.
        if (subTitle.getParent() == null) {
            addView(subTitle);
        }
        // Removing first lets repeated calls add at most one divider, and the last tab gets none.
        // The divider is 1 pixel wide and gapLineHeight tall, centred vertically on the right
        // edge.
        removeView(rightGapLine);
        if (!lastTabItem) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, config.gapLineHeight);
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            addView(rightGapLine, params);
        }
        ExposureUtils.exposure(spm, this, trackArgs);
    }

    /**
     * Creates the text title once, titleMarginTop from the top and titleHeight tall.
     */
    private void checkTitle() {
        if (title == null) {
            title = new TextView(getContext());
            title.setMaxLines(1);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, config.titleHeight);
            params.setMargins(0, config.titleMarginTop, 0, 0);
            addView(title, params);
        }
    }

    /**
     * The background image fills the tab height at bgImageWidth, centred, with FIT_XY stretching
     * the picture to that box.
     */
    private void checkImage() {
        if (image == null) {
            image = new TUrlImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(config.bgImageWidth, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            addView(image, params);
        }
    }

    /**
     * The tag image is anchored top right at tagWidth by tagHeight.
     */
    private void checkTagImage() {
        if (tagImage == null) {
            tagImage = new TUrlImageView(getContext());
            tagImage.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(config.tagWidth, config.tagHeight);
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            addView(tagImage, params);

        }
    }


    /**
     * This no-argument method is separate from View.setSelected(boolean) and leaves the view's
     * selected state alone; it only restyles the text. It needs initStyle to have run, since it
     * reads sizes from config.
     */
    public void setSelected() {

        if (title != null) {

            title.setTextColor(ZenvelixIndicatorConstant4.ICT_TEXT_COLOR_SELECTED);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.titleSelectedSize);
        }

        if (subTitle != null) {
            subTitle.setTextColor(subTitleSelectedColor);
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.subtitleSize);
        }
    }


    /**
     * Reverses setSelected with normal weight, unselected colours and titleUnselectedSize; the
     * subtitle size is the same in both states.
     */
    public void setUnSelected() {
        if (title != null) {
            title.setTextColor(ZenvelixIndicatorConstant4.ICT_TEXT_COLOR);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.titleUnselectedSize);
        }
        if (subTitle != null) {
            subTitle.setTextColor(subTitleColor);
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.subtitleSize);
        }
    }
}
