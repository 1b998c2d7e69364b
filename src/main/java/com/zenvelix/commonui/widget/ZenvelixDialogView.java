/*
 * Builds a modal overlay as a custom RelativeLayout: a dimmed, touch-absorbing backdrop that holds
 * an optional title (text, local drawable or downloaded image), a scrollable content area, one or
 * two bottom buttons and close icons. The view inflates its layout and caches its children once,
 * at construction. The nested builder collects settings through chained setters, and create() then
 * builds a fresh view, shows or hides each part and wires the click handlers. Every dismissal path
 * removes the view from its current parent, so the caller must add the returned view to a
 * ViewGroup to show it.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

/**
 * 视图组件
 * 包括：关闭按钮，标题，副标题，内容区域，底部按钮
 */
public class ZenvelixDialogView extends RelativeLayout {

    /**
     * Title container. create() makes it clickable so taps on the title are consumed here and
     * never reach the backdrop's dismiss handler.
     */
    private View mVTitle;

    private TextView mTvTitle;
    /**
     * Holds the caller's content view. create() lowers its max height when there is no button row.
     */
    private ZenvelixMaxHeightScrollView mSvContent;
    /**
     * mVBottom holds the side-by-side left/right buttons and mVBottom2Line holds the stacked
     * up/down pair. create() shows at most one of the two, depending on isBtnTwoLine.
     */
    private View mVBottom;
    private View mVBottom2Line;
    /**
     * Left and down receive the builder's first button (btnText0), and right and up receive the
     * second. In single-button mode only right or up is shown.
     */
    private ZenvelixButton mFbBottomLeft;
    private ZenvelixButton mFbBottomRight;
    private ZenvelixButton mFbBottomUp;
    private ZenvelixButton mFbBottomDown;
    /**
     * Main close icon, shown unless hideClose is set.
     */
    private IconFontTextView mIftClose;
    private ZenvelixImageView mIvTitle;

    /**
     * Separate close icon in the title bar, hidden unless showTopRightClose is set.
     */
    private IconFontTextView mTopRightClose;
    /**
     * Second image-title slot, filled from titleUrlNew independently of the other title choices.
     */
    private ZenvelixImageView mIvTitleNew;

    public ZenvelixDialogView(Context context) {
        super(context);
        init();
    }

    public ZenvelixDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZenvelixDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this. The layout is inflated into this view before any findViewById,
     * so each cached child exists before the builder touches it. The casts assume each id maps to
     * that widget type; a mismatch throws ClassCastException here.
     */
    private void init() {
        inflate(getContext(), R.layout.zenvelix_dialog_view, this);
        // An alpha of 0x99 over black (153 of 255, about 60% opacity) dims whatever lies beneath
        // the popup.
        setBackgroundColor(0x99000000);
        // Being clickable makes the backdrop consume touches, so views underneath can't be tapped
        // while the popup is attached. It also lets the backdrop click listener set in create()
        // fire.
        setClickable(true);
        mVTitle = findViewById(R.id.zenvelix_pop_title);
        mTvTitle = (TextView) findViewById(R.id.zenvelix_pop_title_tv);
        mIvTitle = (ZenvelixImageView)findViewById(R.id.zenvelix_pop_title_iv);
        mIvTitleNew = (ZenvelixImageView)findViewById(R.id.zenvelix_pop_title_iv_title);
        mSvContent = (ZenvelixMaxHeightScrollView) findViewById(R.id.zenvelix_pop_content_sv);
        mVBottom = findViewById(R.id.zenvelix_pop_bottom_ll);
        mVBottom2Line = findViewById(R.id.zenvelix_pop_bottom_vl);
        mFbBottomLeft = (ZenvelixButton) findViewById(R.id.zenvelix_pop_bottom_left_tx);
        mFbBottomRight = (ZenvelixButton) findViewById(R.id.zenvelix_pop_bottom_right_tx);
        mFbBottomUp = (ZenvelixButton) findViewById(R.id.zenvelix_pop_bottom_top_tx);
        mFbBottomDown = (ZenvelixButton) findViewById(R.id.zenvelix_pop_bottom_bottom_tx);
        mIftClose = (IconFontTextView) findViewById(R.id.zenvelix_pop_close_ift);
        mTopRightClose = (IconFontTextView) findViewById(R.id.zenvelix_pop_title_close);
    }

    /**
     * 构造类
     */
    public static class ZenvelixDialogViewBuilder {
        //整体布局
        private ZenvelixDialogView zenvelixPopView;

        //title
        private String titleText;
        /**
         * create() checks the title sources in the order titleUrl, titleIvRes, titleText. The
         * first one set wins and the rest are ignored.
         */
        private String titleUrl;
        private Integer titleIvRes;
        /**
         * Independent second title image, shown alongside whichever title above is chosen.
         */
        private String titleUrlNew;


        //副标题
        private String subTitle;

        //底部按钮
        private boolean isBtnTwoLine = false;
        /**
         * btnText0 and btnColor0 configure the first (gray, left or lower) button; btnText1 and
         * btnColor1 configure the second (yellow, right or upper). Two buttons appear only when
         * both texts are non-empty.
         */
        private String btnText0;
        private String btnColor0;
        private String btnColor1;
        private String btnText1;


        //内容
        private View contentView;
        //关闭按钮:(true:不显示关闭按钮;false:显示关闭按钮)
        private boolean hideClose = false;

        /**
         * When true, reveals the title-bar close icon. It does not depend on hideClose.
         */
        private boolean showTopRightClose = false;

        /**
         * 监听
         **/
        private OnSingleClickListener bgClickListener;
        /**
         * Optional callbacks that run alongside the built-in removal. bgClickListener is the
         * exception: it replaces the default dismissal on a backdrop tap.
         */
        private OnSingleClickListener bottomLeftClickListener;
        private OnSingleClickListener bottomRightClickListener;
        private OnSingleClickListener closeClickListener;
        private OnSingleClickListener topRightCloseClickListener;


        /**
         * 是否点击左右按钮后，自动移除当前视图
         */
        private boolean closeWhenClickLeft = true, closeWhenClickRight = true;

        public ZenvelixDialogViewBuilder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /**
         * Used only when titleUrl is empty.
         */
        public ZenvelixDialogViewBuilder setTitleRes(Integer res) {
            this.titleIvRes = res;
            return this;
        }


        public ZenvelixDialogViewBuilder setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
            return this;
        }

        public ZenvelixDialogViewBuilder setTitleUrlNew(String titleUrlNew) {
            this.titleUrlNew = titleUrlNew;
            return this;
        }

        public ZenvelixDialogViewBuilder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }


        /**
         * true stacks the buttons vertically (up/down) instead of placing them side by side.
         */
        public ZenvelixDialogViewBuilder setBtnStyle(boolean isBtnTwoLine) {
            this.isBtnTwoLine = isBtnTwoLine;
            return this;
        }

        public ZenvelixDialogViewBuilder setBtnText0(String btnText0) {
            this.btnText0 = btnText0;
            return this;
        }

        public ZenvelixDialogViewBuilder setBtnColor0(String btnColor0) {
            this.btnColor0 = btnColor0;
            return this;
        }

        public ZenvelixDialogViewBuilder setBtnColor1(String btnColor1) {
            this.btnColor1 = btnColor1;
            return this;
        }

        /**
         * Sets the text and the left click listener. closeWhenClickLeft keeps its current value
         * (default true) unless the three-argument form is used.
         */
        public ZenvelixDialogViewBuilder setBtnText0(String btnText0, OnSingleClickListener listener) {
            this.btnText0 = btnText0;
            this.bottomLeftClickListener = listener;
            return this;
        }

        public ZenvelixDialogViewBuilder setBtnText0(String btnText0, OnSingleClickListener listener, boolean isCloseWhenClickLeft) {
            this.btnText0 = btnText0;
            this.bottomLeftClickListener = listener;
            this.closeWhenClickLeft = isCloseWhenClickLeft;
            return this;
        }

        public ZenvelixDialogViewBuilder setBtnText1(String btnText1) {
            this.btnText1 = btnText1;
            return this;
        }

        /**
         * Right-button counterpart of setBtnText0. closeWhenClickRight changes only through the
         * three-argument form.
         */
        public ZenvelixDialogViewBuilder setBtnText1(String btnText1, OnSingleClickListener listener) {
            this.btnText1 = btnText1;
            this.bottomRightClickListener = listener;
            return this;
        }

        public ZenvelixDialogViewBuilder setBtnText1(String btnText1, OnSingleClickListener listener, boolean isCloseWhenClickRight) {
            this.btnText1 = btnText1;
            this.bottomRightClickListener = listener;
            this.closeWhenClickRight = isCloseWhenClickRight;
            return this;
        }

        public ZenvelixDialogViewBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * true hides the main close icon. The default, false, shows it and wires it to dismiss.
         */
        public ZenvelixDialogViewBuilder setHideClose(boolean paramHideClose) {
            this.hideClose = paramHideClose;

            return this;

        }

        public ZenvelixDialogViewBuilder setshowTopRightClose(boolean paramShowTopRightClose) {
            this.showTopRightClose = paramShowTopRightClose;

            return this;

        }

        /**
         * Invoked after the popup is removed, and only if it was still attached when tapped.
         */
        public ZenvelixDialogViewBuilder setTopRightCloseClickListener(OnSingleClickListener listener) {
            this.topRightCloseClickListener = listener;
            return this;
        }

        public ZenvelixDialogViewBuilder setCloseClickListener(OnSingleClickListener listener) {
            this.closeClickListener = listener;
            return this;
        }

        /**
         * Setting this replaces the default backdrop-tap dismissal, so the caller becomes
         * responsible for removing the view.
         */
        public ZenvelixDialogViewBuilder setBgClickListener(OnSingleClickListener listener) {
            this.bgClickListener = listener;
            return this;
        }


        /**
         * Each call with a non-null context builds a new, unattached view. With a null context
         * nothing is built, and the zenvelixPopView field is returned as is: null unless an
         * earlier call set it. Visibility is fixed at this point, but the click handlers read
         * listener and close-flag fields from the builder when clicked. Setters called later
         * therefore change the callbacks, but not the layout.
         */
        public ZenvelixDialogView create(final Context context) {

            if (context != null) {
                final ZenvelixDialogView zenvelixPopView = new ZenvelixDialogView(context);
                // Stored in the builder field because the final return reads the field, not this
                // local.
                this.zenvelixPopView = zenvelixPopView;


                //点击空白区域：有监听则回调，否则移除自己
                zenvelixPopView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Reached only when a tap on the backdrop is not consumed by a clickable
                        // child such as the title bar.
                        if (bgClickListener != null) {
                            bgClickListener.onSingleClick(v);
                        } else {
                            if (zenvelixPopView.getParent() != null) {
                                ((ViewGroup) zenvelixPopView.getParent()).removeView(zenvelixPopView);
                            }
                        }

                    }
                });

                //title 可点击拦截
                zenvelixPopView.mVTitle.setClickable(true);

                // These flags are tracked to choose the content area's max height further down.
                // When none of the three title sources is set, the whole title bar is hidden.
                boolean hasTitle = false;
                boolean hasBottomBtn = false;
                if(!TextUtils.isEmpty(titleUrlNew)){
                    zenvelixPopView.mIvTitleNew.setVisibility(VISIBLE);

                    Phenix.instance().load(titleUrlNew).succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            // The loader can deliver intermediate images before the final one.
                            // Only the final, non-null drawable is applied.
                            BitmapDrawable drawable = succPhenixEvent.getDrawable();
                            //针对最后一张图片
                            if (drawable != null && !succPhenixEvent.isIntermediate()) {
                                zenvelixPopView.mIvTitleNew.setImageBitmap(drawable.getBitmap());

                                int targetHeight  = Utils.dip2px(context, 21);
                                // Keeps the image's aspect ratio at a fixed 21dp height. For
                                // example, a 63-pixel target height with a 300x100 image gives 63
                                // * 300 / 100 = 189, with integer division dropping any fraction.
                                // Only the width of the existing layout params changes.
                                int targetWidth = targetHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zenvelixPopView.mIvTitleNew.getLayoutParams();
                                if(lp != null){
                                    lp.width = targetWidth;
                                }
                            }
                            // Returning true tells the image loader the event was handled.
                            return true;
                        }
                    }).fetch();
                }else{
                    zenvelixPopView.mIvTitleNew.setVisibility(GONE);
                }

                //非新title

                if (!TextUtils.isEmpty(titleUrl)) {
                    // Same download and resize as the new title, applied to the main title image.
                    // The text title is hidden because the URL takes priority.
                    zenvelixPopView.mIvTitle.setVisibility(VISIBLE);
                    Phenix.instance().load(titleUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            BitmapDrawable drawable = succPhenixEvent.getDrawable();
                            //针对最后一张图片
                            if (drawable != null && !succPhenixEvent.isIntermediate()) {
                                zenvelixPopView.mIvTitle.setImageBitmap(drawable.getBitmap());

                                int targetHeight  = Utils.dip2px(context, 21);
                                int targetWidth = targetHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zenvelixPopView.mIvTitle.getLayoutParams();
                                if(lp != null){
                                    lp.width = targetWidth;
                                }
                            }
                            return true;
                        }
                    }).fetch();

                    zenvelixPopView.mTvTitle.setVisibility(GONE);
                    hasTitle = true;
                } else if (titleIvRes != null) {
                    // Reached only when titleUrl is empty. It uses the local drawable resource as
                    // the title.
                    zenvelixPopView.mIvTitle.setVisibility(VISIBLE);
                    zenvelixPopView.mIvTitle.setImageResource(titleIvRes);
                    hasTitle = true;
                } else if (!TextUtils.isEmpty(titleText)) {
                    // Text title. The image slot is hidden so that only the text shows.
                    hasTitle = true;
                    zenvelixPopView.mIvTitle.setVisibility(GONE);
                    zenvelixPopView.mTvTitle.setVisibility(VISIBLE);
                    zenvelixPopView.mTvTitle.setText(titleText);
                } else
                    zenvelixPopView.mVTitle.setVisibility(GONE);


                ZenvelixButton button0 = null;
                ZenvelixButton button1 = null;
                // button0 is always the first (btnText0) slot and button1 the second. The code
                // below therefore works the same for either layout: down/up when stacked,
                // left/right when side by side.
                if (isBtnTwoLine) {
                    zenvelixPopView.mVBottom.setVisibility(GONE);
                    zenvelixPopView.mVBottom2Line.setVisibility(VISIBLE);
                    button0 = zenvelixPopView.mFbBottomDown;
                    button1 = zenvelixPopView.mFbBottomUp;
                } else {
                    zenvelixPopView.mVBottom.setVisibility(VISIBLE);
                    zenvelixPopView.mVBottom2Line.setVisibility(GONE);
                    button0 = zenvelixPopView.mFbBottomLeft;
                    button1 = zenvelixPopView.mFbBottomRight;

                }
                // When both texts are present, button0 gets the gray style and the left callbacks,
                // and button1 gets the yellow style and the right callbacks.
                if (!TextUtils.isEmpty(btnText0) && !TextUtils.isEmpty(btnText1)) {
                    hasBottomBtn = true;
                    button0.setText(btnText0);
                    button0.setTextBgColor(btnColor0);
                    button0.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnRoundCornerGray, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88);
                    button0.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // The caller's callback runs first; the popup is then removed if
                            // closeWhenClickLeft is set. The parent check skips removal when the
                            // view is already detached.
                            if (bottomLeftClickListener != null)
                                bottomLeftClickListener.onSingleClick(v);
                            if (closeWhenClickLeft) {
                                if (zenvelixPopView.getParent() != null) {
                                    ((ViewGroup) zenvelixPopView.getParent()).removeView(zenvelixPopView);
                                }
                            }
                        }
                    });


                    button1.setText(btnText1);
                    button1.setTextBgColor(btnColor1);
                    button1.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnRoundCornerYellow, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88, true);
                    button1.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Same order for the right button: callback first, then removal if
                            // closeWhenClickRight is set.
                            if (bottomRightClickListener != null)
                                bottomRightClickListener.onSingleClick(v);
                            if (closeWhenClickRight) {
                                if (zenvelixPopView.getParent() != null) {
                                    ((ViewGroup) zenvelixPopView.getParent()).removeView(zenvelixPopView);
                                }
                            }
                        }
                    });
                } else {
                    // With only one text, button0 is hidden. The visible button1 takes the yellow
                    // style but keeps the text, color, callback and close flag of whichever slot
                    // was set. For example, setBtnText0("OK", l) alone gives one yellow button
                    // that calls l and closes according to closeWhenClickLeft.
                    if (!TextUtils.isEmpty(btnText0)) {
                        hasBottomBtn = true;
                        button0.setVisibility(GONE);
                        button1.setText(btnText0);
                        button1.setTextBgColor(btnColor0);
                        button1.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnRoundCornerYellow, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88, true);
                        button1.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                if (bottomLeftClickListener != null)
                                    bottomLeftClickListener.onSingleClick(v);
                                if (closeWhenClickLeft) {
                                    if (zenvelixPopView.getParent() != null) {
                                        ((ViewGroup) zenvelixPopView.getParent()).removeView(zenvelixPopView);
                                    }
                                }


                            }
                        });
                    } else if (!TextUtils.isEmpty(btnText1)) {
                        // Only btnText1 is set, so the single button carries the right-slot
                        // settings.
                        hasBottomBtn = true;
                        button0.setVisibility(GONE);
                        button1.setText(btnText1);
                        button1.setTextBgColor(btnColor1);
                        button1.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnRoundCornerYellow, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88, true);
                        button1.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                if (bottomRightClickListener != null)
                                    bottomRightClickListener.onSingleClick(v);
                                if (closeWhenClickRight) {
                                    if (zenvelixPopView.getParent() != null) {
                                        ((ViewGroup) zenvelixPopView.getParent()).removeView(zenvelixPopView);
                                    }
                                }
                            }
                        });
                    } else {
                        // With no button text, both button rows are hidden, which also selects the
                        // larger content max height below.
                        hasBottomBtn = false;
                        zenvelixPopView.mVBottom.setVisibility(GONE);
                        zenvelixPopView.mVBottom2Line.setVisibility(GONE);
                    }
                }

                /**
                 * 处理整体内容的滚动
                 */
                if (contentView != null) {
                    // The max height grows as surrounding parts disappear: 441dp with neither
                    // title nor buttons, 392dp with a title but no buttons. When buttons exist,
                    // the limit from the layout is left unchanged.
                    if (!hasBottomBtn && !hasTitle) {
                        zenvelixPopView.mSvContent.setMaxHeight(Utils.dip2px(context, 441));
                    } else if (!hasBottomBtn) {
                        zenvelixPopView.mSvContent.setMaxHeight(Utils.dip2px(context, 392));
                    }
                    // A null contentView leaves the scroll area empty. The view is added directly,
                    // so it must not already have a parent, or addView throws.
                    zenvelixPopView.mSvContent.addView(contentView);
                }
                if (hideClose) {
                    zenvelixPopView.mIftClose.setVisibility(GONE);
                } else {
                    // Unlike the bottom buttons, removal happens before the callback. The callback
                    // is skipped entirely when the popup was already detached.
                    zenvelixPopView.mIftClose.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (zenvelixPopView.getParent() != null) {
                                ((ViewGroup) zenvelixPopView.getParent()).removeView(zenvelixPopView);
                                if (closeClickListener != null)
                                    closeClickListener.onSingleClick(v);
                            }
                        }
                    });
                }
                
                // Hidden by default. When requested, it is shown and wired with the same
                // remove-then-callback order as the main close icon.
                if(showTopRightClose){
                	zenvelixPopView.mTopRightClose.setVisibility(VISIBLE);
                	zenvelixPopView.mTopRightClose.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (zenvelixPopView.getParent() != null) {
                                ((ViewGroup) zenvelixPopView.getParent()).removeView(zenvelixPopView);
                                if (topRightCloseClickListener != null)
                                	topRightCloseClickListener.onSingleClick(v);
                            }
                        }
                    });
                } else {
                	zenvelixPopView.mTopRightClose.setVisibility(GONE);
                }
            }
            // Returns the builder field, which holds the view just built whenever the context was
            // non-null.
            return zenvelixPopView;
        }
    }
}
