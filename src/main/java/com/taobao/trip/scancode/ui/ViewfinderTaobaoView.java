/*
 * Overlay for the scan screen: it shows a viewfinder frame with a looping sweep "ray", and morphs
 * that frame between a square QR window and a full-screen AR window. setTitleConfig parses JSON
 * into per-mode title beans, and setModeTitle then shows text or an image from them, falling back
 * to string resources. startModeChangeAnimation records the current mode in mCurMode, and onLayout
 * reads it to restart the matching sweep on each layout pass. Sizes that the mode animation
 * interpolates are computed once in onFinishInflate from screen width and dimension resources.
 */
package com.taobao.trip.scancode.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.scancode.helper.CommonHelper;
import com.taobao.trip.scancode.ui.bean.TitleConfigBean;
import com.taobao.trip.scancode.ui.widget.ScanModeView.SCANMODE;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uikit.image.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class ViewfinderTaobaoView extends RelativeLayout {

    private final String TAG = "ViewfinderTaobaoView";

    private ImageView mIvRay;
    /**
     * Built lazily on first use and then reused, so every later start replays the same infinite
     * TranslateAnimation instance.
     */
    private Animation mNormalAnim, mArAnim;
    private ITitleClickListener mTitleClickListener;
    private Context mContext;

    public interface ITitleClickListener {
        void onTitleClickListener(String url);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so
     * findViewById here and in onFinishInflate finds them. Setting a click listener, even an empty
     * one, makes the home title clickable, so taps on it are consumed there.
     */
    public ViewfinderTaobaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.viewfinder_taobao, this, true);

        this.mContext = context;
        mIvRay = findViewById(R.id.viewfinder_ray);

        findViewById(R.id.scan_home_title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private TextView mScanTitleTv;
    private ZenvelixImageView mScanTitleFiv;
    private View mLeftBg, mRightBg, mTopBg;

    private View mTopLeftImg, mTopRightImg, mBottomLeftImg, mBottomRightImg;

    private View mPortView;

    private View mScanPreviewLl;

    /**
     * Side band width, default square frame size and top band height, in pixels; the mode
     * animation scales the bands between zero and these values.
     */
    private int mPreChangeWidth, mPreViewDefaultHigh, mPreViewDefaultWidth, mTop;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mScanTitleTv = findViewById(R.id.scan_title_tv);
        mScanTitleFiv = findViewById(R.id.scan_title_fiv);

        mLeftBg = findViewById(R.id.scan_left_background);
        mRightBg = findViewById(R.id.scan_right_background);
        mTopBg = findViewById(R.id.scan_top_background);

        mScanPreviewLl = findViewById(R.id.scan_preview_ll);

        mTopLeftImg = findViewById(R.id.scan_left_top_corner);
        mTopRightImg = findViewById(R.id.scan_right_top_corner);
        mBottomLeftImg = findViewById(R.id.scan_left_bottom_corner);
        mBottomRightImg = findViewById(R.id.scan_right_bottom_corner);


        mPortView = findViewById(R.id.port_view);

        // Each side band fills half of what the square frame leaves free across the screen, e.g.
        // screen 1080 px and portview_height 720 px gives (1080 - 720) / 2 = 180 px per side.
        mPreChangeWidth = (int) ((CommonHelper.getScreenWidth(getContext()) - getContext().getResources().getDimension(R.dimen.portview_height)) / 2);

        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(mPreChangeWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        mLeftBg.setLayoutParams(llp);
        // The rule is added after setLayoutParams, but it still takes effect because the view
        // holds this same params object.
        llp.addRule(ALIGN_PARENT_LEFT);

        llp = new RelativeLayout.LayoutParams(mPreChangeWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        llp.addRule(ALIGN_PARENT_RIGHT);
        mRightBg.setLayoutParams(llp);

        // The frame is square: its height and width both come from portview_height.
        mPreViewDefaultHigh = mPreViewDefaultWidth = (int) getContext().getResources().getDimension(R.dimen.portview_height);

        mTop = (int) getContext().getResources().getDimension(R.dimen.scan_top_height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout pass, so the sweep restarts whenever this view lays out, always in
        // mCurMode.
        startScanAnimation(mCurMode);
    }

    /**
     * The ray is made visible first because endScanAnimation hides it; a mode other than NORMAL or
     * AR leaves it visible with no animation.
     */
    private void startScanAnimation(SCANMODE mode) {
        // 判断适应扫码 模式还是 ar模式
        mIvRay.setVisibility(View.VISIBLE);
        if (mode == SCANMODE.NORMAL) {
            startScanNormalAnimation();
        } else if (mode == SCANMODE.AR) {
            startScanArAnimation();
        }
    }


    private void setCornerVisible(int v) {
        mTopLeftImg.setVisibility(v);
        mTopRightImg.setVisibility(v);
        mBottomLeftImg.setVisibility(v);
        mBottomRightImg.setVisibility(v);
    }

    private void startScanNormalAnimation() {
        if (mNormalAnim == null) {
            // Sweeps from one frame height above to one below, e.g. -720 px to +720 px, every 2 s,
            // repeating forever and easing at both ends.
            mNormalAnim = new TranslateAnimation(0f, 0f, -getContext().getResources().getDimension(R.dimen.portview_height),
                    getContext().getResources().getDimension(R.dimen.portview_height));
            mNormalAnim.setDuration(2000);
            mNormalAnim.setFillAfter(true);
            mNormalAnim.setRepeatCount(Animation.INFINITE);
            mNormalAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            mIvRay.startAnimation(mNormalAnim);
        } else {
            mIvRay.startAnimation(mNormalAnim);
        }
    }

    private void startScanArAnimation() {
        if (mArAnim == null) {
            // Same sweep as normal mode, but spanning the full screen height to match the
            // full-screen AR frame.
            mArAnim = new TranslateAnimation(0f, 0f, -CommonHelper.getScreenHeight(getContext()),
                    CommonHelper.getScreenHeight(getContext()));
            mArAnim.setDuration(2000);
            mArAnim.setFillAfter(true);
            mArAnim.setRepeatCount(Animation.INFINITE);
            mArAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            mIvRay.startAnimation(mArAnim);
        } else {
            mIvRay.startAnimation(mArAnim);
        }
    }

    private void endScanAnimation() {
        // Clears the running animation and hides the ray, so nothing sweeps until
        // startScanAnimation runs again.
        if (mIvRay != null) {
            mIvRay.clearAnimation();
            mIvRay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite sweep before the view leaves the window.
        endScanAnimation();
        super.onDetachedFromWindow();
    }


    public void setModeTitle(String type) {
        // Only the exact string "arCode" selects AR; any other value, including null, selects
        // NORMAL.
        if (TextUtils.equals(type, "arCode")) {
            setModeTitle(SCANMODE.AR);
        } else {
            setModeTitle(SCANMODE.NORMAL);
        }
    }

    public void setModeTitle(final SCANMODE mode) {
        TitleConfigBean bean;
        // Any mode other than NORMAL uses the AR config.
        if (mode == SCANMODE.NORMAL) {
            bean = mQrTitle;
        } else {
            bean = mArTitle;
        }
        // With no parsed config for this mode, the text view shows the resource title; the image
        // view is hidden and no click handler is attached.
        if (bean == null) {
            mScanTitleFiv.setVisibility(View.GONE);
            mScanTitleTv.setVisibility(View.VISIBLE);
            if (mode == SCANMODE.NORMAL) {
                mScanTitleTv.setText(mContext.getResources().getString(R.string.scancode_normal_title));
            } else if (mode == SCANMODE.AR) {
                mScanTitleTv.setText(mContext.getResources().getString(R.string.scancode_ar_title));
            }
            return;
        }
        final String jumpUrl = bean.getUrl();
        // Each click reports the mode type and jump URL to the user tracker, then passes the URL,
        // which may be null, to the listener if one is set.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                if (mode == SCANMODE.NORMAL) {
                    map.put("type", "qr");
                } else if (mode == SCANMODE.AR) {
                    map.put("type", "ar");
                }
                map.put("jumpurl", jumpUrl);
                UniApi.getUserTracker().uploadClickProps(v, "TitleClick", map, "181.8947326.Scan.Title");
                if (mTitleClickListener != null) {
                    mTitleClickListener.onTitleClickListener(jumpUrl);
                }
            }
        };
        // A non-empty picture URL selects the image title; otherwise the bean's text is shown.
        if (!TextUtils.isEmpty(bean.getPicUrl())) {
            mScanTitleFiv.setVisibility(View.VISIBLE);
            mScanTitleTv.setVisibility(View.GONE);
            // The cast requires the image's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mScanTitleFiv.getLayoutParams();
            // Bean sizes are in dp; zero or negative falls back to 32 x 270 dp before conversion
            // to pixels.
            layoutParams.height = UiUtils.dip2px(mContext, bean.getHeight() <= 0 ? TITLE_HIGHT : bean.getHeight());
            layoutParams.width = UiUtils.dip2px(mContext, bean.getWidth() <= 0 ? TITLE_WIDTH : bean.getWidth());
            mScanTitleFiv.setLayoutParams(layoutParams);
            mScanTitleFiv.setImageUrl(bean.getPicUrl());
            mScanTitleFiv.setOnClickListener(onClickListener);
        } else {
            mScanTitleFiv.setVisibility(View.GONE);
            mScanTitleTv.setVisibility(View.VISIBLE);
            mScanTitleTv.setText(bean.getText());
            mScanTitleTv.setOnClickListener(onClickListener);
        }
    }

    private ValueAnimator mModeAnim;
    /**
     * Mode change duration in milliseconds.
     */
    private int MODE_CHANGE_TIME = 300;
    private SCANMODE mCurMode = SCANMODE.NORMAL;

    public void startModeChangeAnimation(final SCANMODE mode) {
        mCurMode = mode;
        // mCurMode is stored and the sweep stopped before the frame resizes; the next onLayout
        // restarts the sweep in the new mode.
        endScanAnimation();
        int s = CommonHelper.getScreenHeight(getContext());
        if (mode == SCANMODE.NORMAL) {
            // Corners appear at the start when returning to the square frame, but in AR they are
            // hidden only when the animation ends.
            setCornerVisible(View.VISIBLE);// 显示
            mModeAnim = ValueAnimator.ofInt(s, mPreViewDefaultHigh);
        } else if (mode == SCANMODE.AR) {
            mModeAnim = ValueAnimator.ofInt(mPreViewDefaultHigh, s);
        } else {

            // Unknown modes return here, after mCurMode has been set and the sweep stopped.
            return;
        }
        mModeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                // Going to AR the fraction is inverted so the bands shrink to zero while the frame
                // grows, e.g. fraction 0.25 gives percent 0.75 and side bands 180 * 0.75 = 135 px.
                float percent = animation.getAnimatedFraction();
                // Layout params are changed in place; the requestLayout below applies the changes
                // for this frame.
                mPortView.getLayoutParams().height = val;
                if (mode == SCANMODE.AR) {
                    percent = 1 - percent;
                }
                mLeftBg.getLayoutParams().width = (int) (mPreChangeWidth * percent);
                mRightBg.getLayoutParams().width = (int) (mPreChangeWidth * percent);
                mTopBg.getLayoutParams().height = (int) (mTop * percent);
                mScanPreviewLl.requestLayout();
            }
        });
        mModeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Final corner state follows the target mode, matching a full-screen AR frame with
                // no corners.
                if (mode == SCANMODE.AR) {
                    setCornerVisible(View.INVISIBLE);
                } else {
                    setCornerVisible(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mModeAnim.setInterpolator(new LinearInterpolator());
        mModeAnim.setDuration(MODE_CHANGE_TIME);
        mModeAnim.start();
    }

    private TitleConfigBean mQrTitle;

    private TitleConfigBean mArTitle;

    private final int TITLE_HIGHT = 32;
    private final int TITLE_WIDTH = 270;

    public void setTitleConfig(String config) {
        try {
            // Empty input or the literal string "null" leaves any earlier config unchanged.
            if (TextUtils.isEmpty(config) || TextUtils.equals(config, "null")) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(config);
            String s = jsonObject.getString("qrTip");
            // A missing key keeps that mode's previous bean. The title on screen does not change
            // until setModeTitle is called.
            if (s != null) {
                mQrTitle = JSONObject.parseObject(s, TitleConfigBean.class);
            }
            s = jsonObject.getString("arTip");
            if (s != null) {
                mArTitle = JSONObject.parseObject(s, TitleConfigBean.class);
            }
        } catch (Exception e) {
            // Parse errors are logged and swallowed; if arTip fails after qrTip succeeded, the QR
            // bean stays updated.
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    /**
     * May be null; the click handler checks for a listener at click time.
     */
    public void setTitleClickListener(ITitleClickListener listener) {
        this.mTitleClickListener = listener;
    }

}
