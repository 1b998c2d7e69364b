/*
 * Pull-to-refresh header with a status title and an arrow that flips when the pull state changes.
 * Children and animations are set up only in onFinishInflate, so the header must be inflated from
 * a layout that gives it an id and contains the pullrefresh children.
 */
package mivevan.android.unicorn.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

public class H5PullHeader extends RelativeLayout {

    public static final String TAG = "H5PullHeader";

    private TextView tvTitle; // 头部的文字
    private View mRefreshLoadingLayout; // 加载中布局
    private ImageView mHintArrow; // 旋转的箭头

    private RotateAnimation mArrowAnimation;
    private RotateAnimation mArrowReverseAnimation;

    public H5PullHeader(Context context) {
        super(context);
    }

    public H5PullHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation fails with a RuntimeException if the header itself has no id.
        if (getId() == NO_ID) {
            throw new RuntimeException("must set id");
        }

        // In a layout editor preview, the children and animations stay unset.
        if (isInEditMode()) {
            return;
        }

        mHintArrow = (ImageView) findViewById(R.id.pullrefresh_image);
        mRefreshLoadingLayout = findViewById(R.id.pullrefresh_loading);
        tvTitle = (TextView) findViewById(R.id.pullrefresh_title);

        //put arrow animation
        mArrowAnimation = new RotateAnimation(0, -180,

                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,

                0.5f);
        // Both animations pivot on the arrow's center, run linearly for 200 ms and keep their end
        // angle, so the arrow stays flipped between states.
        mArrowAnimation.setInterpolator(new LinearInterpolator());

        mArrowAnimation.setDuration(200);

        mArrowAnimation.setFillAfter(true);

        mArrowReverseAnimation = new RotateAnimation(-180, 0,

                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,

                0.5f);
        mArrowReverseAnimation.setInterpolator(new LinearInterpolator());

        mArrowReverseAnimation.setDuration(200);

        mArrowReverseAnimation.setFillAfter(true);
    }


    /**
     * Rotates the arrow back from -180 to 0 degrees; clearing it first restarts the rotation even
     * if one is still running.
     */
    public void showOpen() {
        tvTitle.setText("下拉刷新");

        mHintArrow.clearAnimation();
        mHintArrow.startAnimation(mArrowReverseAnimation);
    }

    /**
     * Flips the arrow from 0 to -180 degrees along with the release title.
     */
    public void showOver() {
        tvTitle.setText("释放即可刷新...");

        mHintArrow.clearAnimation();
        mHintArrow.startAnimation(mArrowAnimation);
    }

    /**
     * Only the title changes here.
     */
    public void showLoading() {
        tvTitle.setText("加载中...");
    }

    public void showFinish() {
    }

    public void setTextColor(int color) {
        tvTitle.setTextColor(color);
    }

}
