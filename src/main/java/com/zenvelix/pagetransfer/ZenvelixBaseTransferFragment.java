/*
 * Provides a base fragment that, when launched with a start rectangle, grows a subclass-supplied
 * animation view from that rectangle to its laid-out place before revealing the content view, then
 * reverses this on back before leaving. onCreate reads the four rectangle arguments and turns the
 * animation off if any of them is negative. The final onCreateView stacks the content and
 * animation views in an inflated FrameLayout root, and the final onViewCreated waits for the first
 * pre-draw to start the entry animation. mAning blocks a second exit while an animation is
 * running. Subclasses supply the views, the animation view's layout params and item-level hooks.
 */
package com.zenvelix.pagetransfer;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonui.util.UIUtils;

public abstract class ZenvelixBaseTransferFragment extends TripBaseFragment {

    /**
     * 表示动画开始View的x坐标
     */
    public static final String ANI_START_LEFT = "ani_start_left";
    /**
     * 表示动画开始View的y坐标[用于启动的时候 需要聚合过渡可以用]
     */
    public static final String ANI_START_TOP = "ani_start_top";
    /**
     * 表示动画开始View的高度[用于启动的时候 需要聚合过渡可以用]
     */
    public static final String ANI_START_HEIGHT = "ani_start_height";
    /**
     * 表示动画开始View的宽度[用于启动的时候 需要聚合过渡可以用]
     */
    public static final String ANI_START_WIDTH = "ani_start_width";


    /**
     * 动画开始View的x坐标
     */
    private int mStartLeft = -1;
    /**
     * 动画开始View的y坐标[用于启动的时候 需要聚合过渡可以用]
     */
    private int mStartTop = -1;
    /**
     * 动画开始View的高度[用于启动的时候 需要聚合过渡可以用]
     */
    private int mStartHeight = -1;
    /**
     * 动画开始View的宽度[用于启动的时候 需要聚合过渡可以用]
     */
    private int mStartWidth = -1;

    /**
     * 是否显示聚合动画，根据传入的是否有 ANI参数
     */
    private boolean mShowAni = true;
    /**
     * Screen width and height in pixels, captured once in onCreate for subclasses to use.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;

    /**
     * The inflated root is cast to FrameLayout, which is why mAniViewParams are FrameLayout
     * params.
     */
    protected ViewGroup mRootView;
    private View mAniView;
    private View mContentView;
    /**
     * 正在进行动画
     */
    private boolean mAning = false;

    /**
     * 过渡动画持续时间
     */
    protected long mAniDurtion = 300;


    /**
     * 定义动画View的位置的参数
     */
    protected FrameLayout.LayoutParams mAniViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets a subclass override the 300 ms default before any animation is built.
        mAniDurtion = initAniDurtion();

        mScreenHeight = (int) UIUtils.getScreenHeight(getContext());
        mScreenWidth = (int) UIUtils.getScreenWidth(getContext());

        //获取传入的参数，来判断是否来自另外一个聚合页面的元素过渡过来
        if (getArguments() != null) {
            // A missing key keeps the default of -1, which then disables the animation.
            mStartLeft = getArguments().getInt(ANI_START_LEFT, mStartLeft);
            mStartTop = getArguments().getInt(ANI_START_TOP, mStartTop);
            mStartHeight = getArguments().getInt(ANI_START_HEIGHT, mStartHeight);
            mStartWidth = getArguments().getInt(ANI_START_WIDTH, mStartWidth);
        }
        //只要有一个是小于0 都不进行聚合动画
        if (mStartLeft < 0 || mStartTop < 0 || mStartHeight < 0 || mStartWidth < 0) {

            // For example left=20, top=-1, height=80, width=200 turns the animation off because
            // top is negative.
            mShowAni = false;
        }
    }

    @Override
    final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Obtained before the root exists and later added to it in whichever branch runs.
        mContentView = getContentView(inflater, container, savedInstanceState);

        // Not attached here because the fragment framework attaches the returned root to the
        // container.
        mRootView = (FrameLayout) inflater.inflate(R.layout.zenvelix_base_transfer_fragment, container, false);
        //item View创建
        onCreateItemView(inflater, container, savedInstanceState);
        // The content view is added before the animation view, so the FrameLayout draws the
        // animation view on top of the hidden content.
        if (mShowAni) {
            mAniView = getAniView();
            if (mContentView != null) {
                mRootView.addView(mContentView);
                //内容View不显示
                mContentView.setVisibility(View.INVISIBLE);
            }
            if (mAniView != null) {
                //初始化动画View的位置
                initAniParams(mAniViewParams);
                //添加Animview
                mRootView.addView(mAniView, mAniViewParams);
            }

        } else {
            // Without the animation, the content view is the root's only child and is visible at
            // once.
            mRootView.addView(mContentView);
        }
        return mRootView;

    }

    @Override
    final public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The entry animation needs both views; otherwise only onItemViewCreate runs.
        if (mShowAni && mAniView != null && mContentView != null) {
            //延迟一帧，确保画面展示完成触发动画
            mAniView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the animation starts only once. Returning true lets this
                    // frame draw.
                    mAniView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Animates from the start rectangle to the view's laid-out bounds, which are
                    // valid by pre-draw time. The true flag marks this as the entry direction.
                    ZenvelixPageTransferHelper.doAni(mAniView, mStartLeft, mStartTop, mStartHeight, mStartWidth, mAniView.getLeft(), mAniView.getTop(), mAniView.getHeight(), mAniView.getWidth(), new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    //动画开始 替换背景为透明
                                    mRootView.setBackgroundColor(0);
                                    mAning = true;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Waits 100 ms after the end before swapping the animation
                                    // view for the content and restoring a white background.
                                    mAniView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mAning = false;
                                            //动画结束 展示内容View,隐藏动画View，替换背景为白色
                                            mRootView.setBackgroundColor(Color.WHITE);
                                            mAniView.setVisibility(View.INVISIBLE);
                                            mContentView.setVisibility(View.VISIBLE);

                                        }
                                    }, 100);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    // A cancel only clears the busy flag and leaves the visibility
                                    // of both views as it was.
                                    mAning = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }, true, mAniDurtion
                    );
                    return true;
                }
            });
        }

        onItemViewCreate(view, savedInstanceState);
    }

    /**
     * 获取动画开始需要展示的View，当有聚合动画，将会把此View添加到rootView
     */
    public abstract View getAniView();

    /**
     * 获取目标之后需要展示的内容的View
     */
    public abstract View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化动画参数AniView的位置
     *
     * @param aniViewParams aniViewParams
     */
    public abstract void initAniParams(FrameLayout.LayoutParams aniViewParams);

    /**
     * Called once in onCreate; override it to change the duration of both entry and exit.
     */
    protected long initAniDurtion() {
        return mAniDurtion;
    }

    @Override
    public void onActionbarHomeBack() {
        // The toolbar back action takes the same animated exit as the hardware back key.
        finishByAni();
    }

    private void finishByAni() {
        // Ignores repeated exits while an entry or exit animation is running.
        if (mAning) {
            return;
        }
        if (mShowAni) {

            // Reverses the entry by animating from the view's current bounds back to the start
            // rectangle.
            ZenvelixPageTransferHelper.doAni(mAniView, mAniView.getLeft(), mAniView.getTop(), mAniView.getHeight(),
                    mAniView.getWidth(), mStartLeft, mStartTop, mStartHeight, mStartWidth, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            //动画开始 替换背景为透明
                            mRootView.setBackgroundColor(0);
                            mAning = true;
                            // Shows the animation view and hides the content so the shrink plays
                            // over a transparent background.
                            mAniView.setVisibility(View.VISIBLE);
                            mContentView.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            //动画结束 隐藏动画View，退出页面
                            mAniView.setVisibility(View.INVISIBLE);
                            // The fragment is popped only after the exit animation finishes.
                            popToBack();
                            mAning = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mAning = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }, false, mAniDurtion
            );
        } else {
            popToBack();
        }
    }

    public abstract void onCreateItemView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void onItemViewCreate(View view, Bundle savedInstanceState);


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so leaving goes through finishByAni instead of the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishByAni();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
