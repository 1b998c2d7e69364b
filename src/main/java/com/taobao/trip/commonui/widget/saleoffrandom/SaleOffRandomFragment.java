/*
 * Shows a full-screen pull-down red-packet page whose arguments supply three sets of texts
 * (normal, pull, finish), a finish link and a tracking name. The scroll view's touch listener
 * scrolls the parent layout with the finger. Until the figure starts running, it swaps the
 * figure's drawable in steps as the red packet moves down the screen. When the figure's top comes
 * into view, the pull texts show and a ten-second run animation starts. The release after that
 * snaps back, drops the touch listener and plays the packet's scale animation with the finish
 * texts. A release before the run only scrolls back to zero.
 */
package com.taobao.trip.commonui.widget.saleoffrandom;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taobao.btrip.R;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.FusionProtocolManager;
import mivevan.android.uniapi.UniApi;

/**
 * 天降红包下拉页面
 */
public class SaleOffRandomFragment extends TripBaseFragment implements View.OnTouchListener {

    private View rootView;
    private ImageView personImageView;
    private LinearLayout redpacketImageView;
    private RelativeLayout parenView;
    private CenterTextView saleoffShowInfoTextView;
    private ImageView saleoffarrowImageView;
    private TextView saleoffTextTextView;
    private TextView saleoffsumTextView;
    /**
     * Screen height in pixels; both frame thresholds are fractions of it.
     */
    private float screenHeight;
    /**
     * Set to 60% of the screen height, e.g. 1200 on a 2000 px screen. While the packet's bottom is
     * at least this far from the screen bottom, the first figure frame shows.
     */
    private int personTwoY;//好人2 到 好人3的Y坐标
    /**
     * Set to 56% of the screen height, e.g. 1120 on a 2000 px screen. This is the lower bound for
     * the second frame and the upper bound for the third.
     */
    private int personThreeY;//好人3 到 好人4的Y坐标
    /**
     * Set in the run animation's start callback. Once true, moves stop changing frames and the
     * release takes the finish path.
     */
    private boolean isPersonRun = false;//是否开始跑步
    /**
     * The parent's scroll offset captured when the fourth frame appears. The finishing release
     * restores the parent to this offset.
     */
    private int personRunScrollY = 0;//跑步的时候parentView scollby的Y
    /**
     * Guards the scale animation and finish texts so they are applied only once.
     */
    private boolean isRedPacketScale = false;
    private ScrollView scrollView;
    private String finishUrl;
    private TextView seesaleoffinfoTextView;
    private String normalTitle;
    private String normalSubTitle;
    private String normalDescription;
    private String pullTitle;
    private String pullSubTitle;
    private String pullDescription;
    private String finishTitle;
    private String finishSubTitle;
    private String finishInfo;
    private String finishUrlTitle;
    private ImageView saleoffcrossImageView;
    private ImageView saleoffcrossTopImageView;
    /**
     * Raw screen Y of the previous touch event, so each move scrolls by the change since the last
     * event.
     */
    private int lastRedpacketY;//上一次触摸事件的Y坐标
    private int scrollY = 0;

    private String trackname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            normalTitle = bundle.getString(SaleOffRandom.BUNDLE_KEY_NORMAL_TITLE);
            normalSubTitle = bundle.getString(SaleOffRandom.BUNDLE_KEY_NORMAL_SUBTITLE);
            normalDescription = bundle.getString(SaleOffRandom.BUNDLE_KEY_NORMAL_DESCRIPTION);
            pullTitle = bundle.getString(SaleOffRandom.BUNDLE_KEY_PULL_TITLE);
            pullSubTitle = bundle.getString(SaleOffRandom.BUNDLE_KEY_PULL_SUBTITLE);
            pullDescription = bundle.getString(SaleOffRandom.BUNDLE_KEY_PULL_DESCRIPTION);
            finishTitle = bundle.getString(SaleOffRandom.BUNDLE_KEY_FINISH_TITLE);
            finishSubTitle = bundle.getString(SaleOffRandom.BUNDLE_KEY_FINISH_SUBTITLE);
            // Joins the two info strings with a newline into the single text shown in the finish
            // stage's description view.
            finishInfo = bundle.getString(SaleOffRandom.BUNDLE_KEY_FINISH_INFO1) + "\n" + bundle.getString(SaleOffRandom.BUNDLE_KEY_FINISH_INFO2);
            finishUrlTitle = bundle.getString(SaleOffRandom.BUNDLE_KEY_FINISH_URL_TITLE);
            finishUrl = bundle.getString(SaleOffRandom.BUNDLE_KEY_FINISH_URL);
            trackname = bundle.getString(SaleOffRandom.BUNDLE_KEY_TRACK_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.sale_off_random, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound here, after onCreateView, because initView looks them up in rootView.
        initView();

    }

    private void initView() {
        screenHeight = UIUtils.getScreenHeight(StaticContext.context());
        rootView.setClickable(true);//使不可穿透
        saleoffcrossImageView = (ImageView) rootView.findViewById(R.id.sale_off_cross);
        // Both close icons pop the page. This one is shown only in the finish stage, while the top
        // icon is hidden then.
        saleoffcrossImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToBack();
            }
        });

        saleoffcrossTopImageView = (ImageView) rootView.findViewById(R.id.sale_off_cross_top);
        saleoffcrossTopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToBack();
            }
        });
        seesaleoffinfoTextView = (TextView) rootView.findViewById(R.id.see_sale_off_info_tv);
        seesaleoffinfoTextView.setText(finishUrlTitle);
        seesaleoffinfoTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        seesaleoffinfoTextView.getPaint().setAntiAlias(true);
        // The link is followed only when finishUrl parses to a page-scheme message. The current
        // page is popped first so the target takes its place. A null parse or any other scheme
        // makes the tap do nothing.
        seesaleoffinfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FusionMessage fusionMessage = FusionProtocolManager.parseURL(finishUrl);
                if (fusionMessage != null && FusionMessage.SCHEME.Page.equals(fusionMessage.getScheme())) {
                    NavHelper.popToBack(getActivity());
                    NavHelper.openPage(getActivity(), finishUrl, null);
                }
            }
        });
        personImageView = (ImageView) rootView.findViewById(R.id.sale_person_iv);
        redpacketImageView = (LinearLayout) rootView.findViewById(R.id.sale_redpacket_iv);
        parenView = (RelativeLayout) rootView.findViewById(R.id.parentview);
        saleoffShowInfoTextView = (CenterTextView) rootView.findViewById(R.id.sale_off_show_info);
        saleoffarrowImageView = (ImageView) rootView.findViewById(R.id.sale_off_arrow);
        saleoffTextTextView = (TextView) rootView.findViewById(R.id.sale_off_text);
        // Starts in the normal stage; the pull and finish texts replace these later.
        saleoffTextTextView.setText(normalTitle);
        TextPaint tp = saleoffTextTextView.getPaint();
        tp.setFakeBoldText(true);
        saleoffsumTextView = (TextView) rootView.findViewById(R.id.sale_off_sum);
        saleoffsumTextView.setText(normalSubTitle);
        TextPaint tp1 = saleoffsumTextView.getPaint();
        tp1.setFakeBoldText(true);
        saleoffShowInfoTextView.setText(normalDescription);
        // Thresholds are derived from the screen height read at the start of this method, so they
        // must be computed after that read.
        personTwoY = (int) (screenHeight * 0.60);
        personThreeY = (int) (screenHeight * 0.56);
        scrollView = (ScrollView) rootView.findViewById(R.id.sale_off_scrollview);

        // The listener sits on the scroll view, but all scrolling is applied to parenView.
        scrollView.setOnTouchListener(this);
        // The click is tracked only when a track name was supplied, using the button control
        // prefix joined to the name with a dash.
        if (!TextUtils.isEmpty(trackname)) {
            UniApi.getUserTracker().trackCtrlClickedOnPage(null, null, CT.Button.toString() + "-" + trackname, null);
        }
    }


    /**
     * Moves the figure up by its own height (y from 0 to -1.0 relative to itself) over ten
     * seconds. A view animation does not move the real view, so the figure is hidden at the end;
     * otherwise it would reappear at its layout position.
     */
    private void personImageViewRunAnim() {
        TranslateAnimation animate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        animate.setDuration(10000);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isPersonRun = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                personImageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        personImageView.setAnimation(animate);
        animate.start();
    }

    /**
     * Runs at most once. Each scale animator pulses 1 to 1.2 to 1 and repeats once, so with 300 ms
     * per run the pulse lasts about 600 ms. It then switches the page to the finish texts and
     * controls.
     */
    private void redpacketImageViewAnim() {
        if (!isRedPacketScale) {
            isRedPacketScale = true;
            /**
             * 手势松手后，按钮缩放动画 效果
             */
            ObjectAnimator scaleYAnim1 = ObjectAnimator.ofFloat(redpacketImageView, "scaleY", new float[]{1F, 1.2F, 1F});
            scaleYAnim1.setRepeatCount(1);
            ObjectAnimator scaleXAnim1 = ObjectAnimator.ofFloat(redpacketImageView, "scaleX", new float[]{1F, 1.2F, 1F});
            scaleXAnim1.setRepeatCount(1);

            // 将scaleXAnim1和scaleYAnim1放到动画集合，同时播放
            AnimatorSet animSet = new AnimatorSet();
            // play with makes the X and Y scaling run together, so the packet grows evenly.
            animSet.play(scaleYAnim1).with(scaleXAnim1);
            animSet.setDuration(300).start();
            saleoffTextTextView.setText(finishTitle);
            saleoffsumTextView.setText(finishSubTitle);
            saleoffShowInfoTextView.setText(finishInfo);
            // The finish stage shows the lower close icon and the info link and hides the top
            // close icon.
            saleoffcrossImageView.setVisibility(View.VISIBLE);
            seesaleoffinfoTextView.setVisibility(View.VISIBLE);
            saleoffcrossTopImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRedpacketY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) event.getRawY();
                // Example: previous 500, current 530 gives delta 30, and scrollBy(0, -30) lowers
                // the scroll offset, moving the content down with the finger.
                int deltaY = currentY - lastRedpacketY;
                lastRedpacketY = currentY;
                parenView.scrollBy(0, -deltaY);
                if (!isPersonRun) {//如果不在跑步阶段
                    // The packet's layout bottom minus the parent's scroll offset is where it
                    // currently appears, and that value subtracted from screenHeight is treated as
                    // its distance to the screen bottom. Example on a 2000 px screen with packet
                    // bottom 700: scroll 0 gives 1300, at least 1200, so frame one shows. Scroll
                    // -120 gives 1180, between 1120 and 1200, so frame two shows. Scroll -200
                    // gives 1100, below 1120, so frame three shows.
                    if (screenHeight - (redpacketImageView.getBottom() - parenView.getScrollY()) >= personTwoY) {
                        personImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.saleoff_person_one));
                    } else if (screenHeight - (redpacketImageView.getBottom() - parenView.getScrollY()) < personTwoY && screenHeight - (redpacketImageView.getBottom() - parenView.getScrollY()) >= personThreeY) {
                        personImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.saleoff_person_two));
                    } else if (screenHeight - (redpacketImageView.getBottom() - parenView.getScrollY()) < personThreeY && personImageView.getTop() - parenView.getScrollY() < -3) {
                        personImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.saleoff_person_three));
                    } else if (personImageView.getTop() - parenView.getScrollY() >= -3) {
                        personImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.saleoff_person_four));
                        // Records the offset to return to on release, switches to the pull texts,
                        // hides the arrow and starts the run.
                        personRunScrollY = parenView.getScrollY();
                        saleoffTextTextView.setText(pullTitle);
                        saleoffsumTextView.setText(pullSubTitle);
                        saleoffShowInfoTextView.setText(pullDescription);
                        saleoffarrowImageView.setVisibility(View.GONE);
                        personImageViewRunAnim();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Not running yet: scrolling by minus the current offset returns the parent to 0,
                // e.g. scroll -250 leads to scrollBy(0, 250).
                if (!isPersonRun) {
                    scrollY = parenView.getScrollY();
                    parenView.scrollBy(0, -scrollY);
                } else {
                    // Running: scrolling returns the parent to the offset captured at frame four,
                    // e.g. captured -300 and released at -420 leads to scrollBy(0, 120). Removing
                    // the listener ends all further dragging before the finish stage starts.
                    scrollY = parenView.getScrollY();
                    parenView.scrollBy(0, personRunScrollY - scrollY);
                    scrollView.setOnTouchListener(null);//跑步阶段时，去掉touchlistener
                    redpacketImageViewAnim();
                }
                break;
        }
        // Returning true consumes every event, so the scroll view's own scrolling never runs.
        // Actions other than down, move and up fall through the switch unhandled.
        return true;
    }
}
