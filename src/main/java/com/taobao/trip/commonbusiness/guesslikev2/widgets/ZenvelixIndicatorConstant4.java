/*
 * Constant set for the ZenvelixIndicatorLayout4 variant; it uses the same names as
 * ZenvelixIndicatorConstant2 and adds a tab width and gap-line values.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.graphics.Color;

public class ZenvelixIndicatorConstant4 {
    
    public static final int ICT_PADDING_LEFT_RIGHT = 12;

    public static final int ICT_TEXT_SIZE = 28;

    /**
     * Equal to ICT_TEXT_SIZE, unlike the 30 in ZenvelixIndicatorConstant2, so selection does not
     * enlarge the title.
     */
    public static final int ICT_TEXT_SIZE_SELECTED = 28;

    public static final int ICT_SUB_TEXT_SIZE = 20;

    public static final int ICT_TEXT_HEIGHT = 60;

    public static final int ICT_SUB_TEXT_HEIGHT = 30;

    public static final int ICT_TEXT_MARGIN_TOP = 7;

    public static final int ICT_SUB_TEXT_MARGIN_TOP = 59;

    /**
     * Same value as ICT_IMAGE_WIDTH, so the tab and its image box are equally wide.
     */
    public static final int ICT_WIDTH = 164;

    public static final int ICT_IMAGE_WIDTH = 164;
    
    public static final int ICT_IMAGE_HEIGHT = 108;

    /**
     * Larger than ZenvelixIndicatorConstant2's 48 by 24, but with the same 2:1 ratio.
     */
    public static final int ICT_TAG_WIDTH = 60;

    public static final int ICT_TAG_HEIGHT = 30;

    /**
     * This constant and ICT_GAP_COLOR exist only in this set, not in ZenvelixIndicatorConstant2.
     */
    public static final int ICT_GAP_LINE_HEIGHT = 40;

    public static final int ICT_TEXT_COLOR = Color.parseColor("#0F131A");

    /**
     * A lighter subtitle gray than the one in ZenvelixIndicatorConstant2.
     */
    public static final int ICT_SUB_TEXT_COLOR = Color.parseColor("#919499");

    public static final int ICT_GAP_COLOR = Color.parseColor("#EBEDF0");

    public static final int ICT_TEXT_COLOR_SELECTED = Color.parseColor("#0F131A");
}
