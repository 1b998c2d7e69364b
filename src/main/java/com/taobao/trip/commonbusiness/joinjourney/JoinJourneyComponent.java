/*
 * Shows a tappable bubble popup next to an anchor view, with an arrow whose side and direction
 * come from the requested ArrowType and are corrected to fit the screen width. The Builder gathers
 * settings, and show() runs the private constructor, which builds the tracking spm, inflates the
 * content, adjusts the arrow type, wraps the content in a JoinJourneyView inside a
 * TripActionPoppupWindow, logs an exposure and shows it. It is shown once at once and again after
 * the first layout, using the measured width. Unless noDisappear is set it closes after 3 seconds;
 * a click goes to the listener or opens the jump URL, is tracked, then closes the popup.
 */
package com.taobao.trip.commonbusiness.joinjourney;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.joinjourney.TripActionPoppupWindow.HorizontalType;
import com.taobao.trip.commonbusiness.joinjourney.TripActionPoppupWindow.VerticalType;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.ut.mini.UTAnalytics;

import java.util.Map;

import mivevan.android.uniapi.UniApi;

/**
 * 泡泡框组件
 */
public class JoinJourneyComponent implements PopupWindow.OnDismissListener,
        View.OnClickListener {

    private Context mContext;

    /**
     * Used when the builder gives no type; adjustPopupViewType may change it before the window is
     * built.
     */
    private ArrowType mArrowTye = ArrowType.LEFT_DOWN;

    private String mJoinText;

    private String mJumpUrl;

    /**
     * Built by dealSpm as "a.b.JoinJourney.1". It stays null when no usable spm is found, and that
     * turns off exposure and click tracking.
     */
    private String mSpm;

    private String mSpmAB;

    private View mAnchorView;

    private TripActionPoppupWindow mPopupWindow;

    private int mOffsetY;

    private int mOffset;

    private final String SPM_C_NAME = "JoinJourney";

    private int mIconFontId = -1;

    private OnPopClickListener mPopClickListener;

    /**
     * Static, so one listener is shared by every component; it runs after onClick opens the jump
     * URL.
     */
    private static JumpActionListener mJumpListener;

    private boolean noDisappear = false;

    private boolean noArrow = false;

    public static void setJumpActionListener(JumpActionListener jumpListener) {
        mJumpListener = jumpListener;
    }

    public interface JumpActionListener {
        void jumpCallBack();
    }

    /**
     * The builder must hold an anchor view, because its context is read here before any null
     * check.
     */
    private JoinJourneyComponent(Builder builder) {
        if (builder.arrowTye != null) {
            this.mArrowTye = builder.arrowTye;
        }
        this.mJoinText = builder.joinText;
        this.mJumpUrl = builder.jumpUrl;
        this.mSpmAB = builder.spmAB;
        this.mAnchorView = builder.anchorView;
        this.mContext = mAnchorView.getContext();
        // 需在 mContext 赋值之后调用，才能取到页面 spm
        dealSpm();
        this.mOffsetY = builder.offsetY;
        this.mIconFontId = builder.iconFont;
        this.mPopClickListener = builder.mPopClickListener;
        this.noDisappear = builder.noDisappear;
        this.noArrow = builder.noArrow;
        // Building the component also shows it, so there is no separate show step.
        initViewWindow();
    }

    /**
     * Uses the given spm, or else the page's "spm-cnt" property when the context is an Activity.
     * Then it keeps the first two segments: "x1.y2.z3.w4" gives "x1.y2.JoinJourney.1", and fewer
     * than two segments leave mSpm unset.
     */
    private void dealSpm() {
        // 如果为空，取页面spm
        if (TextUtils.isEmpty(mSpmAB) && mContext instanceof Activity) {
            Map<String, ?> props = UTAnalytics.getInstance().getDefaultTracker().getPageAllProperties(((Activity) mContext));
            mSpmAB = (String) props.get("spm-cnt");
        }
        if (TextUtils.isEmpty(mSpmAB)) return;
        String[] spmSegments = mSpmAB.split("\\.");
        if (spmSegments.length < 2) return;
        mSpm = spmSegments[0] + "." + spmSegments[1] + "." + SPM_C_NAME + "." + "1";
    }

    private void initViewWindow() {
        if (mAnchorView == null || mContext == null)
            return;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so layout params are set by hand on the next line.
        View contentView = inflater.inflate(R.layout.commbiz_join_journey_text,
                null, false);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (!TextUtils.isEmpty(mJoinText)) {
            TextView joinTextView = (TextView) contentView
                    .findViewById(R.id.popup_text);
            if (joinTextView != null) {
                joinTextView.setText(mJoinText);
            }
        }
        IconFontTextView joinIcon = (IconFontTextView) contentView.findViewById(R.id.join_icon);
        // An icon id of -1 means no icon. A tap on the icon closes the popup only when no jump URL
        // is set.
        if (mIconFontId != -1 && joinIcon != null) {
            joinIcon.setText(mIconFontId);

            joinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(mJumpUrl) && mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });
        }
        // noArrow hides the icon view, not the triangle ArrowView.
        if (noArrow) {
            joinIcon.setVisibility(View.GONE);
        }
        // This must run before JoinJourneyView is built, because that view fixes the arrow's place
        // from mArrowTye when it is made.
        adjustPopupViewType(contentView);
        final JoinJourneyView joinJourneyView = new JoinJourneyView(mContext,
                contentView, mArrowTye);
        joinJourneyView.setOnClickListener(this);
        // The alignment types are read after the adjustment above, so they match the corrected
        // arrow.
        if (mPopupWindow == null) {
            mPopupWindow = new TripActionPoppupWindow(joinJourneyView);
            mPopupWindow.setFocusable(false);
            VerticalType verticalType = getArrowVerticalType();
            HorizontalType horizontalType = getArrowHorizontalType();
            mPopupWindow.setArrowPopupWindowType(verticalType,
                    horizontalType);
            mPopupWindow.setOnDismissListener(this);
        }
        // The exposure is logged before the window is shown.
        exposureJoinWindow(joinJourneyView);//开始曝光
        // The first show passes width 0, since the content has not been laid out yet. The listener
        // below shows it again once with the real width, then removes itself so the new layout
        // doesn't trigger it again.
        mPopupWindow.showWindowBaseAnchorView(mAnchorView,
                joinJourneyView, 0, mOffsetY);
        mPopupWindow.getContentView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = mPopupWindow.getContentView()
                                .getWidth();
                        mPopupWindow.showWindowBaseAnchorView(mAnchorView,
                                joinJourneyView, width, mOffsetY);
                        mPopupWindow.getContentView().getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
        if (!noDisappear) {
            // Posted on the anchor to run after 3000 ms. It skips a finishing Activity, and a
            // context that is not an Activity never closes by itself.
            mAnchorView.postDelayed(new Runnable() {
                public void run() {
                    if (mContext != null && mContext instanceof Activity) {
                        boolean isFinish = ((Activity) mContext).isFinishing();
                        if (!isFinish && mPopupWindow != null && mPopupWindow.isShowing()) {
                            try {
                                mPopupWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, 3000);//3秒悬浮窗消失
        }
    }

    /**
     * Lets callers close the popup early. It does nothing for a context that is not an Activity, a
     * finishing Activity or a hidden popup, and errors from dismiss are only printed.
     */
    public void dismissWindow() {
        if (mContext != null && mContext instanceof Activity) {
            boolean isFinish = ((Activity) mContext).isFinishing();
            if (!isFinish && mPopupWindow != null && mPopupWindow.isShowing()) {
                try {
                    mPopupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据当前锚点view位置调整popupView布局类型
     *
     */
    private void adjustPopupViewType(View contentView) {
        // Specs of 0 are UNSPECIFIED, so this gives the content's natural width before it is
        // attached.
        contentView.measure(0, 0);
        int[] locationOnScreen = new int[2];
        mAnchorView.getLocationOnScreen(locationOnScreen);
        // The anchor's horizontal center in screen pixels, used as the space to its left.
        int anchorCenterLoc = mAnchorView.getWidth() / 2 + locationOnScreen[0];
        int rightSpace = mAnchorView.getContext().getResources().getDisplayMetrics().widthPixels - anchorCenterLoc;
        int contentViewWidth = contentView.getMeasuredWidth();
        // Example with content 200 wide on a 1080-pixel screen: a center at 80 is under 100, so
        // RIGHT_UP or CENTER_UP becomes LEFT_UP. A center at 150 fits centering but not right
        // alignment, so RIGHT_* becomes CENTER_*.
        if (anchorCenterLoc < contentViewWidth / 2) {//左边距不够
            switch (mArrowTye) {
                case RIGHT_UP:
                case CENTER_UP:
                    mArrowTye = ArrowType.LEFT_UP;
                    break;
                case RIGHT_DOWN:
                case CENTER_DOWN:
                    mArrowTye = ArrowType.LEFT_DOWN;
                    break;
            }
        } else if (anchorCenterLoc >= contentViewWidth / 2 && anchorCenterLoc < contentViewWidth) {//左边距只够居中
            switch (mArrowTye) {
                case RIGHT_UP:
                    mArrowTye = ArrowType.CENTER_UP;
                    break;
                case RIGHT_DOWN:
                    mArrowTye = ArrowType.CENTER_DOWN;
                    break;
            }
        }
        // The right-side checks run last, so on a screen narrower than the content they override
        // the left-side result.
        if (rightSpace < contentViewWidth / 2) {//右边距不够
            switch (mArrowTye) {
                case LEFT_UP:
                case CENTER_UP:
                    mArrowTye = ArrowType.RIGHT_UP;
                    break;
                case LEFT_DOWN:
                case CENTER_DOWN:
                    mArrowTye = ArrowType.RIGHT_DOWN;
                    break;
            }
        } else if (rightSpace >= contentViewWidth / 2 && rightSpace < contentViewWidth) {//右边距只够居中
            switch (mArrowTye) {
                case LEFT_UP:
                    mArrowTye = ArrowType.CENTER_UP;
                    break;
                case LEFT_DOWN:
                    mArrowTye = ArrowType.CENTER_DOWN;
                    break;
            }
        }
    }

    /**
     * 曝光加入行程浮窗
     */
    private void exposureJoinWindow(View contentView) {
        if (!TextUtils.isEmpty(mSpm)) {
            UniApi.getUserTracker().trackExposure(mSpm, null, SPM_C_NAME, null);
        }
    }

    /**
     * Maps the first word of the arrow type to the popup's horizontal alignment.
     */
    private HorizontalType getArrowHorizontalType() {
        if (mArrowTye == null) {
            return HorizontalType.TYPE_LEFT;
        }

        switch (mArrowTye) {
            case RIGHT_UP:
            case RIGHT_DOWN:
                return HorizontalType.TYPE_RIGHT;
            case CENTER_UP:
            case CENTER_DOWN:
                return HorizontalType.TYPE_CENTER;
            case LEFT_UP:
            case LEFT_DOWN:
                return HorizontalType.TYPE_LEFT;
            default:
                return HorizontalType.TYPE_LEFT;
        }
    }

    /**
     * UP types map to TYPE_UP and DOWN types to TYPE_DOWN, whatever the column.
     */
    private VerticalType getArrowVerticalType() {
        if (mArrowTye == null) {
            return VerticalType.TYPE_DOWN;
        }

        switch (mArrowTye) {
            case RIGHT_UP:
            case CENTER_UP:
            case LEFT_UP:
                return VerticalType.TYPE_UP;
            case RIGHT_DOWN:
            case CENTER_DOWN:
            case LEFT_DOWN:
                return VerticalType.TYPE_DOWN;
            default:
                return VerticalType.TYPE_DOWN;
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onClick(View v) {
        // The listener fully replaces navigation: with a listener set, the jump URL and the jump
        // callback are not used.
        if (mPopClickListener != null) {//如果设置回调则用回调来接收点击事件，如果无回调则使用默认处理逻辑
            mPopClickListener.onPopClick();
        } else if (!TextUtils.isEmpty(mJumpUrl)) {
            UniApi.getNavigator().openPage(mContext, mJumpUrl, null);
            if (mJumpListener != null) mJumpListener.jumpCallBack();
        }
        // Tracks the click with the tapped view, and only when an spm was built.
        if (!TextUtils.isEmpty(mSpm))
            UniApi.getUserTracker().uploadClickProps(v, SPM_C_NAME, null, mSpm);
        // The popup closes after every click, even when there is neither a listener nor a URL.
        if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
    }

    public interface OnPopClickListener {
        /**
         * 接收用户点击，并处理后续逻辑
         */
        void onPopClick();
    }

    /**
     * Defaults are a null arrow type (becomes LEFT_DOWN), icon -1 (no icon) and both flags false.
     */
    public static class Builder {
        private ArrowType arrowTye;

        private String joinText;

        private String jumpUrl;

        private String spmAB;

        private int offset;

        private View anchorView;

        private int offsetY;

        private int iconFont = -1; // 默认 -1 就不显示图标

        private boolean noDisappear;

        private boolean noArrow;

        private OnPopClickListener mPopClickListener;

        public Builder setArrowType(ArrowType arrowTye) {
            this.arrowTye = arrowTye;
            return this;
        }

        public Builder setJoinText(String joinText) {
            this.joinText = joinText;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
            return this;
        }

        public Builder setSpmAB(String spmAB) {
            this.spmAB = spmAB;
            return this;
        }

        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder setIconFont(int iconFont) {
            this.iconFont = iconFont;
            return this;
        }

        public Builder setPopClickListener(OnPopClickListener listener) {
            this.mPopClickListener = listener;
            return this;
        }

        /**
         * 设置小泡泡控件会不会消失
         * @param noDisappear false 会在3秒后自动消失  true 会一直显示在屏幕上
         */
        public Builder setNoDisappear(boolean noDisappear) {
            this.noDisappear = noDisappear;
            return this;
        }

        /**
         * 设置是否显示小泡泡上面的X
         * @param noArrow true 表示不显示
         */
        public Builder setNoArrow(boolean noArrow) {
            this.noArrow = noArrow;
            return this;
        }

        /**
         * Builds and shows the popup right away. Keep the result to call dismissWindow later.
         */
        public JoinJourneyComponent show() {
            return new JoinJourneyComponent(this);
        }
    }

    /**
     * 箭头的位置与朝向
     */
    public enum ArrowType {
        LEFT_UP,
        LEFT_DOWN,
        CENTER_UP,
        CENTER_DOWN,
        RIGHT_UP,
        RIGHT_DOWN
    }

}
