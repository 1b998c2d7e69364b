/*
 * Renders one bottom tab bar entry as a FrameLayout that holds a label, an icon, a Lottie
 * animation view, a custom icon and a badge point, all inflated from one layout. The setters
 * mostly just store labels, colors, drawables or icon URLs. Later, initialise() or setIconView()
 * turns these into a state-based icon and a ColorStateList label color. select() and unSelect()
 * flip the tab's own isSelected flag and directly swap the label text, color, view visibility and
 * animations. Optional ConfigIconItem and BadgePointItem components are told to select or unselect
 * along with the tab. Icons given as URLs load asynchronously through Phenix and are combined only
 * after both loads settle.
 */
package mivevan.android.uikit.bottomtabbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.taobao.btrip.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uikit.bottomtabbar.badge.BadgePointItem;
import mivevan.android.uikit.bottomtabbar.badge.ConfigIconItem;
import mivevan.android.uikit.lottieview.ZenvelixLottieView;
import mivevan.android.uniapi.UniApi;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.BiConsumer;

public class BottomTabBarTab extends FrameLayout {

    /**
     * Tension 4 makes each scale keyframe overshoot before settling. One static instance serves
     * every tab.
     */
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);

    /**
     * The tab's own selection flag, which the overridden isSelected() returns. The label setters
     * read it to decide whether the new text should show right away.
     */
    private boolean isSelected;
    protected TextView mLabelView;
    protected TextView mBadgePointView;
    protected ImageView mIconView;
    protected ImageView mCustomIconView;
    protected String mSelectedLabel;
    protected String mNormalLabel;
    protected Drawable mSelectedIcon;
    protected Drawable mNormalIcon;
    protected int mSelectedColor;
    protected int mNormalColor;
    protected int mBackgroundColor;
    protected int mPosition;

    protected String mSelectedIconUrl;
    protected String mNormalIconUrl;

    private ZenvelixLottieView mLottieView;
    private String mLottiePath;

    private ConfigIconItem mIconComponent;
    private BadgePointItem mBadgePointComponent;

    public BottomTabBarTab(Context context) {
        this(context, null);
    }

    public BottomTabBarTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabBarTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BottomTabBarTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Gives the tab full-width, 55dp-high, bottom-gravity LinearLayout params, so it expects a
     * LinearLayout parent. It then inflates the item layout into this view and caches the child
     * views.
     */
    void init() {
        //init parent LayoutParams
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dip2px(getContext(), PADDING_HEIGHT));
        params.gravity = Gravity.BOTTOM;
        this.setLayoutParams(params);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.uikit_bottom_navigation_item, this, true);
        mLabelView = (TextView) view.findViewById(R.id.fixed_bottom_navigation_title);
        mIconView = (ImageView) view.findViewById(R.id.fixed_bottom_navigation_icon);
        mBadgePointView = (TextView) view.findViewById(R.id.fixed_bottom_navigation_badge_point);
        mCustomIconView = (ImageView) view.findViewById(R.id.fixed_bottom_custom_icon);
        mLottieView = view.findViewById(R.id.fixed_bottom_navigation_lottie);
        // The animation plays once per setAnimation call instead of repeating.
        mLottieView.loop(false);
    }

    /**
     * set tab select icon
     */

    public void setSelectedIcon(Drawable drawable) {
        // Only stored; nothing appears until setIconView() or initialise() builds the state list
        // from it.
        this.mSelectedIcon = DrawableCompat.wrap(drawable);
    }

    public void setNormalIcon(Drawable drawable) {
        this.mNormalIcon = DrawableCompat.wrap(drawable);
    }

    /**
     * A null drawable is ignored, so the previous custom image stays.
     */
    public void setCustomIcon(Drawable drawable) {
        if (drawable != null) {
            mCustomIconView.setImageDrawable(drawable);
        }
    }

    /**
     * On a selected tab with a non-empty path, this shows the Lottie view and starts it, hiding
     * the static icon once playback begins. Otherwise it stops playback and restores the static
     * icon. On an unselected tab the path is only kept, for select() to play later.
     */
    public void setLottiePath(String path) {
        this.mLottiePath = path;
        if (!TextUtils.isEmpty(mLottiePath) && isSelected) {
            setViewVisiable(mLottieView, VISIBLE);
            mLottieView.addAnimatorListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator anim) {
                    super.onAnimationStart(anim);
                    setViewVisiable(mIconView, GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Stops the animation after it ends. The Lottie view stays visible and the
                    // icon hidden until unSelect() or another path call changes them.
                    mLottieView.cancelAnimation();
                }
            });
            mLottieView.setAnimation(mLottiePath, true);
        } else {
            mLottieView.cancelAnimation();
            setViewVisiable(mLottieView, GONE);
            setViewVisiable(mIconView, VISIBLE);
        }
    }

    public void setIconComponent(ConfigIconItem item) {
        this.mIconComponent = item;
    }

    public void setBadgePointComponent(BadgePointItem item) {
        this.mBadgePointComponent = item;
    }

    /**
     * Shows the text at once only while unselected; otherwise unSelect() applies it later.
     */
    public void setNormalLabel(String label) {
        this.mNormalLabel = label;
        if (!isSelected) {
            mLabelView.setText(label);
        }
    }

    /**
     * Shows the text at once only while selected; otherwise select() applies it later.
     */
    public void setSelectedLabel(String label) {
        this.mSelectedLabel = label;
        if (isSelected) {
            mLabelView.setText(label);
        }
    }

    /**
     * Only stored; it reaches the label in select() or through initialise()'s ColorStateList.
     */
    public void setSelectedColor(int color) {
        this.mSelectedColor = color;
    }

    public int getSelectedColor() {
        return this.mSelectedColor;
    }

    /**
     * Applied to the label at once whatever the selection state, and kept until select() or
     * initialise() sets the color again.
     */
    public void setNormalColor(int color) {
        this.mNormalColor = color;
        mLabelView.setTextColor(mNormalColor);
    }

    public TextView getLabelView() {
        return mLabelView;
    }

    public ImageView getIconView() {
        return mIconView;
    }

    public TextView getBadgePointView() {
        return mBadgePointView;
    }

    public ImageView getCustomIconView() {
        return mCustomIconView;
    }

    public void setItemBackgroundColor(int color) {
        this.mBackgroundColor = color;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Rebuilds the icon state list from the stored drawables or URLs.
     */
    public void setAnchorStatus(Drawable drawable, boolean selected) {
        setIconView();
    }

    public String getSelectedIconUrl() {
        return mSelectedIconUrl;
    }

    public void setSelectedIconUrl(String mSelectedIconUrl) {
        this.mSelectedIconUrl = mSelectedIconUrl;
    }

    public String getNormalIconUrl() {
        return mNormalIconUrl;
    }

    public void setNormalIconUrl(String mNormalIconUrl) {
        this.mNormalIconUrl = mNormalIconUrl;
    }

    /**
     * Horizontal offset that centers a 55dp-wide square in the tab; setPointMargin adds it to the
     * badge's left margin. It stays 0 until setTabWidth runs.
     */
    private int mPaddingWidth;
    private static final int PADDING_HEIGHT = 55;

    public void setTabWidth(int width) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dip2px(getContext(), PADDING_HEIGHT));
        // Example: width 300px at density 2 makes 55dp equal 110px, so the offset is (300 - 110) /
        // 2 = 95px.
        mPaddingWidth = (width - UiUtils.dip2px(getContext(), PADDING_HEIGHT)) / 2;
        params.gravity = Gravity.BOTTOM;
        params.width = width;
        this.setLayoutParams(params);
    }

    /**
     * Both arguments are in dp, and left is measured from the centered square, so call setTabWidth
     * first. Nothing changes unless the badge has FrameLayout params.
     */
    public void setPointMargin(int left, int top) {
        ViewGroup.LayoutParams params = mBadgePointView.getLayoutParams();
        if (params != null && params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
            layoutParams.leftMargin = UiUtils.dip2px(getContext(), left) + mPaddingWidth;
            layoutParams.topMargin = UiUtils.dip2px(getContext(), top);
            mBadgePointView.setLayoutParams(layoutParams);
        }
    }

    /**
     * WRAP_CONTENT passes through unchanged; any other value is taken as dp, for example 8 becomes
     * dip2px(8).
     */
    public void setPointSize(int width, int height) {
        ViewGroup.LayoutParams params = mBadgePointView.getLayoutParams();
        if (params != null && params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
            if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.width = width;
            } else {
                layoutParams.width = UiUtils.dip2px(getContext(), width);
            }
            if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.height = height;
            } else {
                layoutParams.height = UiUtils.dip2px(getContext(), height);
            }
            mBadgePointView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets the flag, notifies the components, applies the selected color and label, then either
     * plays the Lottie file or gives the static icon a scale bounce.
     */
    public void select() {
        isSelected = true;
        if (mIconComponent != null) {
            mIconComponent.select();
        }
        if (mBadgePointComponent != null) {
            mBadgePointComponent.select();
        }
        mLabelView.setTextColor(mSelectedColor);
        mLabelView.setText(mSelectedLabel);

        // A Lottie path takes precedence; the bounce runs only when there is none.
        if (!TextUtils.isEmpty(mLottiePath)) {
            setViewVisiable(mLottieView, VISIBLE);
            setViewVisiable(mIconView, GONE);
            mLottieView.setAnimation(mLottiePath, true);
        } else {
            mLottieView.cancelAnimation();
            setViewVisiable(mLottieView, GONE);
            setViewVisiable(mIconView, VISIBLE);
            //初始化动画
            if (mAnimatorSet != null) {
                // Cancelling a running bounce fires its cancel listener. The explicit reset and
                // the ViewPropertyAnimator cancel that follow make the new set start from scale 1.
                mAnimatorSet.cancel();
            }
            mIconView.setScaleX(1);
            mIconView.setScaleY(1);
            mIconView.animate().cancel();
            mAnimatorSet = new AnimatorSet();
            // Keyframes 1, 1.1, 1, 1.1 over 280ms end at 1.1, which is why the end listener snaps
            // the scale back to 1.
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mIconView, View.SCALE_Y, 1f, 1.1f, 1f, 1.1f);
            scaleY.setDuration(280);
            scaleY.setInterpolator(OVERSHOOT_INTERPOLATOR);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mIconView, View.SCALE_X, 1f, 1.1f, 1f, 1.1f);
            scaleX.setDuration(280);
            scaleX.setInterpolator(OVERSHOOT_INTERPOLATOR);
            mAnimatorSet.playTogether(scaleY, scaleX);
            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mIconView.setScaleX(1);
                    mIconView.setScaleY(1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mIconView.setScaleX(1);
                    mIconView.setScaleY(1);
                }
            });
            mAnimatorSet.start();

        }

        try {
            // Switches the icon's StateListDrawable from setIconView to its selected entry.
            mIconView.setSelected(true);
        } catch (Exception e) {

        }
    }

    /**
     * Kept so the next select() can cancel a bounce that is still running.
     */
    private AnimatorSet mAnimatorSet;

    /**
     * Every call stops any Lottie playback, brings back the static icon, and applies the normal
     * color and label, even when these are null or unset.
     */
    public void unSelect() {
        isSelected = false;
        if (mIconComponent != null) {
            mIconComponent.unSelect();
        }
        if (mBadgePointComponent != null) {
            mBadgePointComponent.unSelect();
        }
        mLottieView.cancelAnimation();
        setViewVisiable(mLottieView, GONE);
        setViewVisiable(mIconView, VISIBLE);
        mLabelView.setTextColor(mNormalColor);
        mLabelView.setText(mNormalLabel);
        mIconView.setSelected(false);
    }

    /**
     * Builds the icon, then makes the label color follow the label's selected state through a
     * ColorStateList. Colors must be set beforehand, because select() and unSelect() later replace
     * the list with plain colors.
     */
    public void initialise() {
        setIconView();
        mLabelView.setSelected(isSelected);
        // The empty state set matches anything, so any state not covered above falls back to the
        // normal color.
        int[][] colorStates = new int[][] {
            {android.R.attr.state_selected},
            {-android.R.attr.state_selected},
            {}
        };
        int[] colors = new int[] {
            this.mSelectedColor,
            this.mNormalColor,
            this.mNormalColor
        };
        final ColorStateList csl = new ColorStateList(colorStates, colors);
        mLabelView.setTextColor(csl);

        if (isSelected) {
            if (mIconComponent != null) {
                mIconComponent.select();
            }
            if (mBadgePointComponent != null) {
                mBadgePointComponent.select();
            }
        } else {
            if (mIconComponent != null) {
                mIconComponent.unSelect();
            }
            if (mBadgePointComponent != null) {
                mBadgePointComponent.unSelect();
            }
        }
    }

    /**
     * Reports the tab's flag rather than the FrameLayout's own View selected state.
     */
    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Null views are skipped. clearAnimation stops any running view animation before the
     * visibility change, and exceptions are logged rather than rethrown.
     */
    private void setViewVisiable(View view, int visibility) {
        if (view != null) {
            try {
                view.clearAnimation();
                view.setVisibility(visibility);
            } catch (Exception exception) {
                UniApi.getLogger().e("setViewVisiable", exception.getMessage(), exception);
            }
        }
    }

    /**
     * A local normal drawable is used first, then a normal icon URL; with neither, the icon is
     * left unchanged.
     */
    public void setIconView() {
        if (mNormalIcon != null) {
            try {
                mIconView.setSelected(isSelected);

                // A StateListDrawable uses the first matching entry. Selected comes first and
                // falls back to the normal icon when none is set; unselected and the empty
                // catch-all both use the normal icon.
                StateListDrawable sld = new StateListDrawable();
                sld.addState(new int[] {android.R.attr.state_selected}, mSelectedIcon == null ? mNormalIcon : mSelectedIcon);
                sld.addState(new int[] {-android.R.attr.state_selected}, mNormalIcon);
                sld.addState(new int[] {}, mNormalIcon);
                mIconView.setImageDrawable(sld);
            } catch (Exception e1) {
                UniApi.getLogger().e("setIconView", e1);
                try {
                    // If building the state list fails, the plain normal icon is shown.
                    mIconView.setImageDrawable(mNormalIcon);
                } catch (Exception e2) {
                    UniApi.getLogger().e("setIconView2", e2);
                }
            }
        } else if (!TextUtils.isEmpty(mNormalIconUrl)) {
            // The futures wait until both images have loaded before the StateListDrawable is built
            // once. A failed normal-icon load leaves its future pending and the icon is never set;
            // a failed selected-icon load completes its future, so the normal icon is used.
            final CompletableFuture<Boolean> futureNormalIcon = new CompletableFuture<>();
            Phenix.instance().load(mNormalIconUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    // Intermediate progressive results are skipped, so only a final non-null
                    // drawable completes the future. Because it is written to mNormalIcon, later
                    // setIconView calls take the local-drawable branch and skip the URL load.
                    if (event.getDrawable() != null && !event.isIntermediate()) {
                        mNormalIcon = event.getDrawable();
                        futureNormalIcon.complete(true);
                    }
                    return true;
                }
            }).fetch();
            final CompletableFuture<Boolean> futureSelectedIcon = new CompletableFuture<>();
            if (!TextUtils.isEmpty(mSelectedIconUrl)) {
                Phenix.instance().load(mSelectedIconUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (event.getDrawable() != null && !event.isIntermediate()) {
                            mSelectedIcon = event.getDrawable();
                            futureSelectedIcon.complete(true);
                        }
                        return true;
                    }
                }).failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        futureSelectedIcon.complete(true);
                        return true;
                    }
                }).fetch();
            } else {
                // With no selected URL, the future completes at once, so the wait depends on the
                // normal icon alone.
                futureSelectedIcon.complete(true);
            }
            // Neither future is completed exceptionally here, so throwable is not checked and the
            // callback always builds the state list.
            CompletableFuture.allOf(futureNormalIcon, futureSelectedIcon).whenComplete(new BiConsumer<Void, Throwable>() {
                @Override
                public void accept(Void voidx, Throwable throwable) {
                    try {
                        mIconView.setSelected(isSelected);

                        StateListDrawable sld = new StateListDrawable();
                        sld.addState(new int[] {android.R.attr.state_selected}, mSelectedIcon == null ? mNormalIcon : mSelectedIcon);
                        sld.addState(new int[] {-android.R.attr.state_selected}, mNormalIcon);
                        sld.addState(new int[] {}, mNormalIcon);
                        mIconView.setImageDrawable(sld);
                    } catch (Exception e1) {
                        UniApi.getLogger().e("setIconView", e1);
                        mIconView.setImageDrawable(mNormalIcon);
                    }
                }
            });
        }
    }
}
