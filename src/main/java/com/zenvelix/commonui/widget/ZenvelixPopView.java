/*
 * Builds a full-screen dimmed overlay with a title, an optional subtitle, caller-supplied content
 * in a height-capped scroll view, up to two bottom buttons and a close icon. The constructors
 * inflate the layout and look up the child views. The nested builder stores settings, and create()
 * configures a new instance from them, hiding the parts that were not set. Nothing here attaches
 * the overlay, so the caller must add the returned view to a container to show it.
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
 * Full-screen dimmed overlay holding a title, subtitle, scrollable content, up to two bottom
 * buttons and a close icon. Build it with ZenvelixPopViewBuilder. Every built-in dismiss just
 * removes the view from its parent.
 */
public class ZenvelixPopView extends RelativeLayout {
    private View mRoot, mVTitle, mVBottom;
    private TextView mTvTitle, mTvSubTitle;
    private ZenvelixButton mFbBottomLeft, mFbBottomRight;
    private IconFontTextView mIftClose;
    private ZenvelixMaxHeightScrollView mSvContent;
    private ZenvelixImageView mIvTitle;

    public ZenvelixPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ZenvelixPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZenvelixPopView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflating into this view as a non-null root attaches the layout's children here and
        // returns the root, so mRoot is this view itself.
        mRoot = inflate(getContext(), R.layout.zenvelix_pop_view, this);
        // ARGB color whose 0x99 alpha makes the black only partly opaque, dimming whatever lies
        // beneath.
        setBackgroundColor(0x99000000);
        setClickable(true); //不能被UP事件穿透，否则会触发底部view的onclick，其他属性不起作用；

        mVTitle = this.findViewById(R.id.zenvelix_pop_title);
        mTvTitle = (TextView) this.findViewById(R.id.zenvelix_pop_title_tv);
        mIvTitle = (ZenvelixImageView) this.findViewById(R.id.zenvelix_pop_title_iv);
        mTvSubTitle = (TextView) this.findViewById(R.id.zenvelix_pop_subtitle_tv);
        mSvContent = (ZenvelixMaxHeightScrollView) this.findViewById(R.id.zenvelix_pop_content_sv);
        mVBottom = this.findViewById(R.id.zenvelix_pop_bottom_ll);
        mFbBottomLeft = (ZenvelixButton) this.findViewById(R.id.zenvelix_pop_bottom_left_tx);
        mFbBottomRight = (ZenvelixButton) this.findViewById(R.id.zenvelix_pop_bottom_right_tx);
        mIftClose = (IconFontTextView) this.findViewById(R.id.zenvelix_pop_close_ift);
    }

    //可以配置的builder
    public static class ZenvelixPopViewBuilder {
        private String titleText, titleUrl, subTitle, bottomLeft, bottomRight;
        private View contentView;
        private ZenvelixPopView zenvelixPopView;
        /**
         * Boxed so that null can mean no resource was set, which create() checks before using it.
         */
        private Integer titleIvRes;
        private OnSingleClickListener closeClickListener, bgClickListener, bottomLeftClickListener, bottomRightClickListener;
        private boolean hideClose = false, closeWhenClickLeft = true, closeWhenClickRight = true;

        public ZenvelixPopViewBuilder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public ZenvelixPopViewBuilder setTitleRes(Integer res) {
            this.titleIvRes = res;
            return this;
        }

        public ZenvelixPopViewBuilder setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
            return this;
        }

        public ZenvelixPopViewBuilder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public ZenvelixPopViewBuilder setBottomLeft(String bottomLeft) {
            this.bottomLeft = bottomLeft;
            return this;
        }

        /**
         * The two-argument forms keep whatever close flag was set before, which is true unless
         * changed.
         */
        public ZenvelixPopViewBuilder setBottomLeft(String bottomLeft, OnSingleClickListener onClickListener) {
            this.bottomLeft = bottomLeft;
            this.bottomLeftClickListener = onClickListener;
            return this;
        }

        public ZenvelixPopViewBuilder setBottomLeft(String bottomLeft, OnSingleClickListener onClickListener, boolean closeWhenClickLeft) {
            this.bottomLeft = bottomLeft;
            this.bottomLeftClickListener = onClickListener;
            this.closeWhenClickLeft = closeWhenClickLeft;
            return this;
        }

        public ZenvelixPopViewBuilder setBottomRight(String bottomRight) {
            this.bottomRight = bottomRight;
            return this;
        }

        public ZenvelixPopViewBuilder setBottomRight(String bottomRight, OnSingleClickListener onClickListener) {
            this.bottomRight = bottomRight;
            this.bottomRightClickListener = onClickListener;
            return this;
        }

        public ZenvelixPopViewBuilder setBottomRight(String bottomRight, OnSingleClickListener onClickListener, boolean closeWhenClickRight) {
            this.bottomRight = bottomRight;
            this.bottomRightClickListener = onClickListener;
            this.closeWhenClickRight = closeWhenClickRight;
            return this;
        }

        /**
         * The view is added to the content scroll view in create(), so it must not already have a
         * parent, since ViewGroup.addView rejects such a child.
         */
        public ZenvelixPopViewBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public ZenvelixPopViewBuilder setHideClose(boolean hideClose) {
            this.hideClose = hideClose;
            return this;
        }

        public ZenvelixPopViewBuilder setCloseClickListener(OnSingleClickListener closeClickListener) {
            this.closeClickListener = closeClickListener;
            return this;
        }

        /**
         * When set, this replaces the default removal on a background tap, so the overlay stays
         * until the listener removes it.
         */
        public ZenvelixPopViewBuilder setBgClickListener(OnSingleClickListener bgClickListener) {
            this.bgClickListener = bgClickListener;
            return this;
        }

        /**
         * Titles, texts, visibility and heights are read during this call. The click handlers read
         * the listener and close-flag fields only when tapped, so later setter calls change those
         * for overlays already built.
         */
        public ZenvelixPopView create(final Context context) {
            if (context == null) {
                // No view can be built without a context, so the overlay from the previous
                // create() is returned, or null if there was none.
                return zenvelixPopView;
            }
            final ZenvelixPopView zenvelixPopView = new ZenvelixPopView(context);
            this.zenvelixPopView = zenvelixPopView;
            // Taps on the dimmed area reach this listener. A custom bgClickListener replaces the
            // default removal rather than adding to it.
            zenvelixPopView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (bgClickListener != null){
                        bgClickListener.onSingleClick(v);
                    }else {
                        if (zenvelixPopView.getParent() != null) {
                            ((ViewGroup) zenvelixPopView.getParent()).removeView(zenvelixPopView);
                        }
                    }

                }
            });
            // This makes the title area consume its own taps, so they are not handled by the
            // overlay's background listener and do not dismiss it.
            zenvelixPopView.mVTitle.setClickable(true);//不能被UP事件穿透，否则会触发底部view的onclick，其他属性不起作用；
            // These flags later decide the content's maximum height.
            boolean hasTitle = false, hasBottom = false;
            // The title is chosen in order: URL image first, then resource image, then text. With
            // none of them, the whole title block is hidden.
            if (!TextUtils.isEmpty(titleUrl)) {
                zenvelixPopView.mIvTitle.setVisibility(VISIBLE);
                // Loading is asynchronous, so the image is set and sized later, in the success
                // callback.
                Phenix.instance().load(titleUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                        // Only a final, non-null drawable is applied, and intermediate results are
                        // skipped.
                        if (succPhenixEvent.getDrawable() == null || succPhenixEvent.isIntermediate()) {
                            return true;
                        }
                        BitmapDrawable drawable = succPhenixEvent.getDrawable();
                        zenvelixPopView.mIvTitle.setImageBitmap(drawable.getBitmap());
                        int width = Utils.dip2px(context, 21);
                        // Scales the 21dp value by the image's aspect ratio, multiplying before
                        // dividing to keep integer precision. At density 3, width is 63px, and a
                        // 200x100 image gives 63 * 200 / 100 = 126px.
                        int width_ = width * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                        LayoutParams params = (LayoutParams) zenvelixPopView.mIvTitle.getLayoutParams();
                        if (params != null) {
                            params.width = width_;
                        }
                        return true;
                    }
                }).fetch();
                hasTitle = true;
                zenvelixPopView.mTvTitle.setVisibility(GONE);
            } else if (this.titleIvRes != null) {
                zenvelixPopView.mIvTitle.setVisibility(VISIBLE);
                zenvelixPopView.mIvTitle.setImageResource(this.titleIvRes);
                hasTitle = true;
            } else if (TextUtils.isEmpty(titleText)) {
                zenvelixPopView.mVTitle.setVisibility(GONE);
            } else {
                zenvelixPopView.mIvTitle.setVisibility(GONE);
                hasTitle = true;
                zenvelixPopView.mTvTitle.setVisibility(VISIBLE);
                zenvelixPopView.mTvTitle.setText(titleText);
            }

            // An empty subtitle hides its view. Otherwise only the text is set, and the visibility
            // stays as the layout gives it.
            if (!TextUtils.isEmpty(subTitle)) {
                zenvelixPopView.mTvSubTitle.setText(subTitle);
            } else {
                zenvelixPopView.mTvSubTitle.setVisibility(GONE);
            }

            // With both labels, the left button gets the bordered secondary style and the right
            // one the solid important style. Each is wired to its own listener and close flag.
            if (!TextUtils.isEmpty(bottomLeft) && !TextUtils.isEmpty(bottomRight)) {
                zenvelixPopView.mFbBottomLeft.setText(bottomLeft);
                zenvelixPopView.mFbBottomLeft.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnBorderSecondary, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88);
                zenvelixPopView.mFbBottomLeft.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (bottomLeftClickListener != null) {
                            bottomLeftClickListener.onSingleClick(v);
                        }
                        // The listener runs first, so it still sees the overlay attached. Removal
                        // then happens only if closeWhenClickLeft is true.
                        if (closeWhenClickLeft && zenvelixPopView.getParent() != null) {
                            ((ViewGroup) zenvelixPopView.getParent()).removeView(zenvelixPopView);
                        }
                    }
                });
                zenvelixPopView.mFbBottomRight.setText(bottomRight);
                zenvelixPopView.mFbBottomRight.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnSolidImportant, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88, true);
                zenvelixPopView.mFbBottomRight.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (bottomRightClickListener != null) {
                            bottomRightClickListener.onSingleClick(v);
                        }
                        if (closeWhenClickRight && zenvelixPopView.getParent() != null) {
                            ((ViewGroup) zenvelixPopView.getParent()).removeView(zenvelixPopView);
                        }
                    }
                });
                hasBottom = true;
            } else if (!TextUtils.isEmpty(bottomLeft)) {
                hasBottom = true;
                zenvelixPopView.mFbBottomLeft.setVisibility(GONE);
                zenvelixPopView.mFbBottomRight.setText(bottomLeft);
                zenvelixPopView.mFbBottomRight.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnSolidImportant, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88, true);
                zenvelixPopView.mFbBottomRight.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (bottomLeftClickListener != null) {
                            bottomLeftClickListener.onSingleClick(v);
                        }
                        if (closeWhenClickLeft && zenvelixPopView.getParent() != null) {
                            ((ViewGroup) zenvelixPopView.getParent()).removeView(zenvelixPopView);
                        }
                    }
                });
            } else if (!TextUtils.isEmpty(bottomRight)) {
                // With only a right label, the same single-button layout is used with the right
                // listener and closeWhenClickRight.
                hasBottom = true;
                zenvelixPopView.mFbBottomLeft.setVisibility(GONE);
                zenvelixPopView.mFbBottomRight.setText(bottomRight);
                zenvelixPopView.mFbBottomRight.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnSolidImportant, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88, true);
                zenvelixPopView.mFbBottomRight.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (bottomRightClickListener != null) {
                            bottomRightClickListener.onSingleClick(v);
                        }
                        if (closeWhenClickRight && zenvelixPopView.getParent() != null) {
                            ((ViewGroup) zenvelixPopView.getParent()).removeView(zenvelixPopView);
                        }
                    }
                });
            } else {
                // With no labels, the whole bottom row is hidden and hasBottom stays false.
                zenvelixPopView.mVBottom.setVisibility(GONE);
            }

            if (contentView != null) {
                // The height limit is raised only when parts are missing: 441dp with neither title
                // nor bottom row, and 392dp with a title but no bottom row. With a bottom row, the
                // scroll view keeps its existing limit.
                if (!hasBottom && !hasTitle) {
                    zenvelixPopView.mSvContent.setMaxHeight(Utils.dip2px(context, 441));
                } else if (!hasBottom) {
                    zenvelixPopView.mSvContent.setMaxHeight(Utils.dip2px(context, 392));
                }
                zenvelixPopView.mSvContent.addView(contentView);
            }

            // Hiding the icon leaves the background tap and any bottom buttons as the only
            // built-in ways to dismiss.
            if (hideClose) {
                zenvelixPopView.mIftClose.setVisibility(GONE);
            } else {
                zenvelixPopView.mIftClose.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Unlike the bottom buttons, removal comes before the listener here. The
                        // listener is skipped entirely if the overlay is already detached.
                        if (zenvelixPopView.getParent() != null) {
                            ((ViewGroup) zenvelixPopView.getParent()).removeView(zenvelixPopView);
                            if (closeClickListener != null) {
                                closeClickListener.onSingleClick(v);
                            }
                        }
                    }
                });
            }
            return zenvelixPopView;
        }
    }
}
