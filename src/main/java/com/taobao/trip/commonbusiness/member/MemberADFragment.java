/*
 * Runs a full-screen membership activation flow as a fragment. An entry fade and a repeating light
 * wave over nine indicator views invite the user to drag a scroll view; releasing the drag either
 * springs the content back or moves into a loading transition. Frame loops are sequenced as
 * messages on animHandler (0 and 1 for the light wave, 3 for loading, 4 for the close fade, 6 for
 * layout scaling) and on nameCheckHandler (2 to 5 for the name page). Past loading frame 30 the
 * flow requires login and network, then queries membership status: members go straight to the
 * success page, others get a name lookup that prefills a name entry page. Confirming a valid name
 * sends the activation request, and on success the fragment broadcasts the result locally, pops
 * itself and opens the success page.
 */
package com.taobao.trip.commonbusiness.member;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nineoldandroids.view.ViewHelper;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.util.Timer;
import java.util.TimerTask;

public class MemberADFragment extends TripBaseFragment implements OnClickListener {

    /**
     * Request code passed to login; the login callbacks below act only when they receive this same
     * value.
     */
    private int LOGIN_REQUEST_FLAG = 101;
    private View mView;
    private Context ctx;
    public static final int GO_SURE_FLAG = 102;
    public static final int BACK_FROM_SURE_FLAG = 103;

    /**
     * Preference keys that resetActive2DefalultValues writes back to defaults when the user gives
     * up through the close dialog.
     */
    public static final String KEY_GO_ORDER_DETAIL = "key_go_order_detail";
    public static final String KEY_GO_HOTEL_ORDER_DETAIL = "key_go_hotel_order_detail";
    public static final String KEY_GO_FLIGHT_SUCCESS = "key_go_flight_success";
    public static final String KEY_GO_HISTORY_ORDER = "key_go_history_order";

    private ImageView tail;
    private ImageView backgroundImage;
    private ImageView head;
    private View inds;
    private Login mLoginManager;
    private KeyboardListenRelativeLayout nameCheckPage;
    private View confirmTv;
    private View topLl;
    private View endLl;
    /**
     * Display density from the window metrics, used to turn dp amounts such as 30, 4 and 160 into
     * pixels on the name page.
     */
    private float screen_density;
    private TextView hintTV;
    Scroller mScroller;
    private RelativeLayout rootLayout;

    /**
     * Window positions captured once, on the first touch of the main scroll view: initLocations
     * and tag4 both hold the head image's resting position, tag1 to tag3 the marker views, and
     * index 1, the y value, is what the drag logic compares.
     */
    private int[] initLocations = new int[]{0, 0};
    private int[] tag1 = new int[]{0, 0};
    private int[] tag2 = new int[]{0, 0};
    private int[] tag3 = new int[]{0, 0};
    private int[] tag4 = new int[]{0, 0};
    /**
     * Set on the first touch so the marker positions are measured only once, before any scrolling
     * moves them.
     */
    boolean measured = false;
    private SharedPreferences preferences;
    private View tag1View, tag2View, tag3View;
    /**
     * Snap animations run frameNum timer ticks with a period of time4anim / frameNum ms in integer
     * division, here 200 / 200 = 1 ms; keep time4anim at least frameNum, since Timer rejects a
     * period of zero.
     */
    private int time4anim = 200;
    private int frameNum = 200;
    /**
     * Timer driving the snap animation after a drag; it is cancelled when its frames finish, on
     * close and in onDestroy.
     */
    private Timer animTimer;
    private MyScrollView scrollViewMain;
    private ScrollView scrollViewFirst;
    private ScrollView scrollViewThird;
    private View p1Layout;
    private View cover2;
    private ImageView endIV;
    private TextView loadTV, loadTV1, member_load_tv1_error, member_load_tv1_login;
    private Button member_load_error, member_load_login;
    private View bottomTV;

    /**
     * closeAnimNum counts close fade steps up to 20, lightStateNum is the light wave step from 0
     * to 17, and frameIndex is the loading transition frame, which keeps growing while that loop
     * runs.
     */
    private int closeAnimNum = 0;
    private int lightStateNum = 0;
    private int frameIndex = 0;

    /**
     * Images for the end image view, read only at even frames 0 to 16 of the loading transition.
     */
    private int[] animPicIDs = new int[]{R.drawable.bg_vip_main_ani1, R.drawable.bg_vip_main_ani1, R.drawable.bg_vip_main_ani1,
            R.drawable.bg_vip_main_ani1, R.drawable.bg_vip_main_ani1, R.drawable.bg_vip_main_ani1, R.drawable.bg_vip_main_ani1,
            R.drawable.bg_vip_main_ani1, R.drawable.bg_vip_main_ani1, R.drawable.bg_vip_main_ani1, R.drawable.bg_vip_main_ani1,
            R.drawable.bg_vip_main_ani1, R.drawable.bg_vip_main_ani1, R.drawable.bg_vip_main_ani1, R.drawable.bg_vip_main_ani1,
            R.drawable.bg_vip_main_ani1, R.drawable.bg_vip_main_ani1, R.drawable.bg_vip_main_ani1, R.drawable.bg_vip_main_ani1,
            R.drawable.bg_vip_main_ani1};


    boolean[] rotateState = {true, true};
    /**
     * Cleared the first time the loading transition passes frame 30, so the login, network and
     * status checks start only once per page.
     */
    boolean isReqLogin = true;
    /**
     * True once the name panel should slide with the keyboard: set when a name was prefilled, or
     * on a later keyboard hide that follows a counted earlier hide.
     */
    boolean isInit = false;
    int animationIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Default shared preferences, later edited by resetActive2DefalultValues.
        preferences = PreferenceManager.getDefaultSharedPreferences(mAct);
        mView = inflater.inflate(R.layout.member_add_anim, container, false);
        // Fades the whole inflated page in from transparent to opaque over 500 ms; fill-after
        // keeps it opaque once the fade is done.
        AlphaAnimation mAnimation = new AlphaAnimation(0, 1);
        mAnimation.setDuration(500);
        mView.setAnimation(mAnimation);
        mAnimation.setFillAfter(true);
        mAnimation.startNow();
        return mView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WindowManager windowManager = (WindowManager) mAct.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        screen_density = metrics.density;
        // Application context for the network bus, and the login service used for the login check
        // and for retries.
        ctx = StaticContext.context();
        mLoginManager = UniApi.getLogin();

        rootLayout = (RelativeLayout) view.findViewById(R.id.member_rl);
        // An empty listener makes the view clickable, so taps on it are consumed instead of
        // reaching views behind it.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Same empty-listener pattern for the cover layer.
        LinearLayout cover = (LinearLayout) view.findViewById(R.id.member_ll_cover);
        cover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cover2 = view.findViewById(R.id.member_ll_cover2);
        scrollViewMain = (MyScrollView) view.findViewById(R.id.member_sv2);
        scrollViewThird = (ScrollView) view.findViewById(R.id.member_sv3);
        tail = (ImageView) view.findViewById(R.id.member_tail);
        backgroundImage = (ImageView) view.findViewById(R.id.member_bg_iv);
        head = (ImageView) view.findViewById(R.id.member_head_iv);
        scrollViewFirst = (ScrollView) view.findViewById(R.id.member_sv1);
        tag1View = view.findViewById(R.id.memeber_tag1);
        tag2View = view.findViewById(R.id.memeber_tag2);
        tag3View = view.findViewById(R.id.memeber_tag3);
        inds = view.findViewById(R.id.member_inds);
        // Indicators are stored in reverse, member_ind9 at index 0, so the light wave, which
        // starts at index 0, begins at member_ind9 and travels toward member_ind1.
        views[8] = view.findViewById(R.id.member_ind1);
        views[7] = view.findViewById(R.id.member_ind2);
        views[6] = view.findViewById(R.id.member_ind3);
        views[5] = view.findViewById(R.id.member_ind4);
        views[4] = view.findViewById(R.id.member_ind5);
        views[3] = view.findViewById(R.id.member_ind6);
        views[2] = view.findViewById(R.id.member_ind7);
        views[1] = view.findViewById(R.id.member_ind8);
        views[0] = view.findViewById(R.id.member_ind9);
        endIV = (ImageView) view.findViewById(R.id.member_end_iv);
        bottomTV = view.findViewById(R.id.member_bottom_tv);
        p1Layout = view.findViewById(R.id.member_p1_ll);
        // The top close control records a click event and then asks for confirmation before
        // leaving.
        view.findViewById(R.id.member_top_close_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 UniApi.getUserTracker().uploadClickProps(v, "BonusActive_Close", null, "181.9498089.6859206.100");
                showCloseDialog();
            }
        });
        loadTV = (TextView) view.findViewById(R.id.member_load_tv2);
        loadTV1 = (TextView) view.findViewById(R.id.member_load_tv1);
        member_load_tv1_error = (TextView) view.findViewById(R.id.member_load_tv1_error);
        member_load_error = (Button) view.findViewById(R.id.member_load_error);
        member_load_login = (Button) view.findViewById(R.id.member_load_login);
        member_load_tv1_login = (TextView) view.findViewById(R.id.member_load_tv1_login);
        endLl = view.findViewById(R.id.member_endiv_ll);
        topLl = view.findViewById(R.id.member_topiv_ll);
        // Starts polling for layout so message 6 can scale the page once endLl has a size.
        animHandler.sendEmptyMessageDelayed(6, 100);
        // Hands the other two scroll views to the main one; how they are used is up to
        // MyScrollView.
        scrollViewMain.setAnotherSV(scrollViewFirst, scrollViewThird);
        scrollViewMain.setOnTouchListener(new View.OnTouchListener() {
            private int[] location2s;
            private int i;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Measures marker positions on the first touch only, while the content is still at
                // rest; head fills both initLocations and tag4 with its resting position.
                if (!measured) {
                    measured = true;
                    head.getLocationInWindow(initLocations);
                    tag1View.getLocationInWindow(tag1);
                    tag2View.getLocationInWindow(tag2);
                    tag3View.getLocationInWindow(tag3);
                    head.getLocationInWindow(tag4);
                }
                // Any touch stops the light wave loop, and message 1 resets all indicators to the
                // dim alpha.
                animHandler.removeMessages(0);
                animHandler.sendEmptyMessage(1);
                // While dragging, the head's current window y decides the visuals: above tag2 it
                // switches to the third background and hides the indicators, above tag3 it shows
                // the tail.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // 获取本View的左上角的Y坐标
                    location2s = new int[]{0, 0};
                    head.getLocationInWindow(location2s);
                    if (location2s[1] < tag2[1]) {
                        backgroundImage.setImageResource(R.drawable.bg_vip_main_bg3);
                        inds.setVisibility(View.GONE);
                    } else {
                        inds.setVisibility(View.VISIBLE);
                        backgroundImage.setImageResource(R.drawable.bg_vip_main_bg2);
                    }
                    if (location2s[1] < tag3[1]) {
                        tail.setVisibility(View.VISIBLE);
                    } else {
                        tail.setVisibility(View.INVISIBLE);
                    }
                    // Fades the bottom text by how far the head still is from tag2 relative to its
                    // resting span: with tag4 at 800, tag2 at 500 and the head at 650, alpha is
                    // 150 / 300 = 0.5; above tag2 the ratio goes negative and is clamped to 0.
                    float v2 = ((location2s[1] - tag2[1]) * 1.0f / ((tag4[1] - tag2[1]) * 1.0f));
                    if (v2 < 0) v2 = 0;
                    ViewHelper.setAlpha(bottomTV, v2);
                } //    隐藏动画
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    // cover2 with an empty click listener blocks taps while the snap animation
                    // runs; it is hidden again only when the spring-back finishes.
                    cover2.setVisibility(View.VISIBLE);
                    cover2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    location2s = new int[]{0, 0};
                    head.getLocationInWindow(location2s);
                    // Released while the head is still below tag2: spring the content back to its
                    // resting scroll, then restart the light wave.
                    if (location2s[1] > tag2[1]) {//  回1的情况
                        i = 0;
                        animTimer = new Timer();
                        inds.setVisibility(View.VISIBLE);
                        // The timer runs on its own thread, so each view change is posted through
                        // animHandler to the thread that created it; i and location2s are listener
                        // fields shared by the task and the posted runnables.
                        animTimer.scheduleAtFixedRate(new TimerTask() {
                            private float alpha;

                            @Override
                            public void run() {
                                // After frameNum ticks the spring-back ends: cover2 is hidden and
                                // released, the timer is cancelled and message 0 restarts the
                                // light wave.
                                if (i == frameNum) {
                                    animHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            cover2.setVisibility(View.INVISIBLE);
                                            cover2.setOnClickListener(null);
                                        }
                                    });
                                    animTimer.cancel();
                                    animHandler.sendEmptyMessage(0);
                                    return;
                                }
                                i++;
                                head.getLocationInWindow(location2s);
                                alpha = ((location2s[1] - tag2[1]) * 1.0f / ((tag4[1] - tag2[1]) * 1.0f));
                                if (alpha < 0) alpha = 0;
                                animHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ViewHelper.setAlpha(bottomTV, alpha);
                                    }
                                });
                                animHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With the last measured head y, the scroll target is
                                        // (initY - headY) * (1 - i / frameNum) in integer steps:
                                        // initY 800, headY 650 and i 100 give 150 + (-150 * 100 /
                                        // 200) = 75, and i equal to frameNum gives 0.
                                        scrollViewMain.scrollTo(0, initLocations[1] - location2s[1] + (-initLocations[1] + location2s[1]) * i / frameNum);
                                    }
                                });
                            }
                        }, 0, time4anim / frameNum);
                    } else { //    到P1页面的情况
                        // Released with the head at or above tag2: record the activation gesture,
                        // scroll the content to the tag1 position, then start the loading
                        // transition.
                        backgroundImage.setImageResource(R.drawable.bg_vip_main_bg3);
                        i = 0;
                        UniApi.getUserTracker().uploadClickProps(v, "BonusActivePage_Active", null, "181.9498089.9498089.100");
                        animTimer = new Timer();
                        inds.setVisibility(View.GONE);
                        bottomTV.setVisibility(View.INVISIBLE);
                        animTimer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                // When the frames are done, message 3 starts the loading
                                // transition.
                                if (i == frameNum) {
                                    animTimer.cancel();
                                    animHandler.sendEmptyMessage(3);
                                    return;
                                }
                                i++;
                                head.getLocationInWindow(location2s);
                                if (location2s[1] < tag3[1]) {
                                    animHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tail.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                                animHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Interpolates the scroll from (initY - headY) toward
                                        // tag1Y: at i equal to frameNum the expression reduces to
                                        // tag1[1], and with initY 800, headY 400, tag1Y 100 and i
                                        // 100 it gives 400 + (-300 * 100 / 200) = 250.
                                        scrollViewMain.scrollTo(0, initLocations[1] - location2s[1] + (tag1[1] - initLocations[1] + location2s[1]) * i / frameNum);
                                    }
                                });
                            }
                        }, 0, time4anim / frameNum);
                    }
                }
                // Returning false leaves the event to the scroll view's own handling, so dragging
                // still scrolls it.
                return false;
            }
        });
        // Starts the light wave loop.
        animHandler.sendEmptyMessage(0); // 动画
    }

    /**
     * 未登录时发起登录
     *
     * @return 是否发起了登录
     */
    private boolean toLoginPage() {
        // When not logged in, starts login with LOGIN_REQUEST_FLAG and returns true;
        // onLoginSuccess and onLoginFail below react to that request code to resume or halt the
        // loading flow.
        boolean isLogined = mLoginManager.hasLogin();
        if (!isLogined) {// 未登录
            mLoginManager.login(true, null, LOGIN_REQUEST_FLAG);
            return true;
        }
        return false;
    }


    /**
     * Queries membership status without detail or points: an inactive user goes on to the name
     * lookup, an active one skips to the success page, and a failure swaps the loading text for an
     * error prompt with a retry button.
     */
    private void getTripMemberInfo() {
        CheckMemberNet.Request request = new CheckMemberNet.Request();
        request.setHasDetail("0");
        request.setHasPoint("0");

        MTopNetTaskMessage<CheckMemberNet.Request> msg = new MTopNetTaskMessage<CheckMemberNet.Request>(
                request, CheckMemberNet.Response.class);
        // A progress dialog is shown on start and dismissed on finish, on failure and on cancel.
        msg.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onStart() {
                showProgressDialog("");
            }

            @Override
            public void onFinish(FusionMessage errorInfo) {
                super.onFinish(errorInfo);
                dismissProgressDialog();
                CheckMemberNet.Response memberResponse = (CheckMemberNet.Response) errorInfo.getResponseData();
                // isActive 0 means the user has not joined; any other value is treated as already
                // joined.
                int isActive = memberResponse.getData().isActive;
                if (isActive == 0) {//未参加过
                    zhifubaoIdCheck();
                } else {//参加过，直接进入确认页
                    ((ViewGroup) p1Layout.getParent()).removeView(p1Layout);
                    // Stops further loading frames so the transition does not keep running behind
                    // the success page.
                    animHandler.removeMessages(3);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("direct", true);
                    // Both flags copy the caller's isFromHome argument, so the fragment must have
                    // been opened with arguments.
                    bundle.putBoolean("isFromHomeToMember", getArguments().getBoolean("isFromHome"));
                    bundle.putBoolean("isFromHomeToMemberToSuccess", getArguments().getBoolean("isFromHome"));
                    sendMemberAcitiveResultBroadCast(true);
                    // Opens the success page and then pops this one, the reverse order of the
                    // cached-flag path in the loading loop.
                    openPage(true, "commbiz_member_confirm_success", bundle, null);
                    popToBack();
                }
            }

            @Override
            public void onFailed(FusionMessage errorInfo) {
                super.onFailed(errorInfo);
                dismissProgressDialog();
                // Shows the error description if there is one, otherwise the error message,
                // otherwise nothing.
                if (!TextUtils.isEmpty(errorInfo.getErrorDesp())) {
                    toast(errorInfo.getErrorDesp(), Toast.LENGTH_SHORT);
                } else if (!TextUtils.isEmpty(errorInfo.getErrorMsg())) {
                    toast(errorInfo.getErrorMsg(), Toast.LENGTH_SHORT);
                }
                // Replaces the loading dots with the error text and a retry button; retry restores
                // the loading text, queries again and restarts message 3.
                animHandler.removeMessages(3);
                loadTV.setVisibility(View.INVISIBLE);
                loadTV1.setVisibility(View.INVISIBLE);
                member_load_tv1_error.setVisibility(View.VISIBLE);
                member_load_error.setVisibility(View.VISIBLE);
                member_load_error.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTV.setVisibility(View.VISIBLE);
                        loadTV1.setVisibility(View.VISIBLE);
                        member_load_tv1_error.setVisibility(View.INVISIBLE);
                        member_load_error.setVisibility(View.INVISIBLE);
                        getTripMemberInfo();
                        animHandler.sendEmptyMessage(3);
                    }
                });
            }

            @Override
            public void onCancel() {
                dismissProgressDialog();
            }
        });
        FusionBus.getInstance(ctx).sendMessage(msg);
    }

    /**
     * Handler bound to the thread that constructs the fragment, running the page's frame loops.
     * Each message code is a loop that reschedules itself, and removeMessages with that code stops
     * it. Exceptions thrown in a frame are caught and logged rather than thrown.
     */
    private Handler animHandler = new Handler() {


        public void handleMessage(android.os.Message msg) {
            try {
                // Message 1 resets the wave: step back to 0, every indicator marked as not yet lit
                // and set to the dim alpha alphas[0].
                if (msg.what == 1) {
                    lightStateNum = 0;
                    for (int i = 0; i < init.length; i++) {
                        init[i] = true;
                    }
                    for (int j = 0; j < views.length; j++) {
                        ViewHelper.setAlpha(views[j], alphas[0]);
                    }
                } else if (msg.what == 0) {
                    // Message 0 draws one wave step every 100 ms: each indicator first goes dim,
                    // then changeViewAnimState lights it from the alpha curve once the wave has
                    // reached it.
                    for (int k = 0; k < views.length; k++) {
                        ViewHelper.setAlpha(views[k], alphas[0]);
                        changeViewAnimState(views[k], k, lightStateNum);
                    }
                    // Steps 0 to 16 advance and reschedule; at step 17 the wave pauses, message 1
                    // resets it after 100 ms and message 0 restarts it at step 0 after 300 ms.
                    if (lightStateNum % 18 != 17) {
                        lightStateNum++;
                        animHandler.sendEmptyMessageDelayed(0, 100);
                        return;
                    } else {
                        animHandler.sendEmptyMessageDelayed(1, 100);
                        animHandler.sendEmptyMessageDelayed(0, 300);
                    }
                } else if (msg.what == 3) {
                    // Message 3 is the loading transition, one frame every 50 ms.
                    endIV.setVisibility(View.VISIBLE);
                    // Frames 0 to 17 play the end image; from frame 18 onward the loading dots
                    // run.
                    if (frameIndex < 18) {
                        if (frameIndex % 2 == 0) {
                            endIV.setImageResource(animPicIDs[frameIndex]);
                        }
                        if (frameIndex >= 0 && frameIndex < 7) {
                            // Frames 0 to 6 push the top and end groups down by top padding, with
                            // the same amount as negative bottom padding; at frame 3 the top group
                            // moves 4.285714 * 3 / 10 = 1.29 times the text_10 dimension and the
                            // end group 3.43 times.
                            topLl.setPadding(0, (int) ((4.285714f * (frameIndex - 0) / 10) * getActivity().getResources().getDimension(R.dimen.text_10)), 0, -(int) ((4.285714f * (frameIndex - 0) / 10) * getActivity().getResources().getDimension(R.dimen.text_10)));
                            endLl.setPadding(0, (int) ((11.428572f * (frameIndex - 0) / 10) * getActivity().getResources().getDimension(R.dimen.text_10)), 0, -(int) ((11.428572f * (frameIndex - 0) / 10) * getActivity().getResources().getDimension(R.dimen.text_10)));
                        }
                    } else {
                        // At frame 18 the drag page's views are removed from the root, which
                        // happens only once.
                        if (frameIndex == 18) {
                            ((ViewGroup) mView).removeView(backgroundImage);
                            ((ViewGroup) mView).removeView(scrollViewMain);
                            ((ViewGroup) mView).removeView(scrollViewThird);
                            ((ViewGroup) mView).removeView(scrollViewFirst);
                            ((ViewGroup) mView).removeView(inds);
                        }
                        loadTV.setVisibility(View.VISIBLE);
                        loadTV1.setVisibility(View.VISIBLE);
                        // Dots cycle with a 24-frame period and change at frames 0, 7 and 15 of
                        // each cycle: frame 24 shows one dot, frame 31 two, frame 39 three.
                        switch (frameIndex % 24) {
                            case 0:
                                loadTV.setText(".  ");
                                break;
                            case 7:
                                loadTV.setText(".. ");
                                break;
                            case 15:
                                loadTV.setText("...");
                                break;
                        }
                    }
                    // Frames 8 to 13 fade the middle group in with alpha (frame - 7) / 7, so 1/7
                    // at frame 8 and 6/7 at frame 13.
                    if (frameIndex > 7 && frameIndex < 14) {
                        View viewById = mView.findViewById(R.id.member_middleiv_ll);
                        viewById.setVisibility(View.VISIBLE);
                        ViewHelper.setAlpha(viewById, (frameIndex - 7) / 7f);
                    }
                    // Past frame 30 the flow checks, once, login, then network, then membership;
                    // the branches that return end the loop because no next frame is queued, while
                    // the others fall through and keep the loading frames running.
                    if (isReqLogin && frameIndex > 30) {
                        isReqLogin = false;
                        animHandler.removeMessages(3);
                        // Not logged in: login was started, and the login callbacks take over.
                        if (toLoginPage()) {
                            return;
                        }
                        //判断网络是否正常
                        if (!EnvironUtils.isNetworkAvailable(mAct)) {
                            toast("您当前的网络不可用！", Toast.LENGTH_SHORT);
                            animHandler.removeMessages(3);
                            loadTV.setVisibility(View.INVISIBLE);
                            loadTV1.setVisibility(View.INVISIBLE);
                            member_load_tv1_error.setVisibility(View.VISIBLE);
                            member_load_error.setVisibility(View.VISIBLE);
                            member_load_error.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadTV.setVisibility(View.VISIBLE);
                                    loadTV1.setVisibility(View.VISIBLE);
                                    member_load_tv1_error.setVisibility(View.INVISIBLE);
                                    member_load_error.setVisibility(View.INVISIBLE);
                                    getTripMemberInfo();
                                    animHandler.sendEmptyMessage(3);
                                }
                            });
                            return;
                        }
                        // isCheckedBefore and isJoinedBefore are static and only read here;
                        // without a prior check the status is queried, otherwise the cached result
                        // picks the success page or the name lookup.
                        if (!isCheckedBefore) {
                            getTripMemberInfo();
                        } else if (isJoinedBefore) {
                            ((ViewGroup) (p1Layout.getParent())).removeView(p1Layout);
                            animHandler.removeMessages(3);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("direct", true);
                            bundle.putBoolean("isFromHomeToMember", getArguments().getBoolean("isFromHome"));
                            bundle.putBoolean("isFromHomeToMemberToSuccess", getArguments().getBoolean("isFromHome"));
                            sendMemberAcitiveResultBroadCast(true);
                            popToBack();
                            openPage("commbiz_member_confirm_success", bundle, null);
                        } else {
                            zhifubaoIdCheck();
                        }
                    }
                    // Queues the next frame.
                    animHandler.sendEmptyMessageDelayed(3, 50);
                    frameIndex++;
                } else if (msg.what == 5) {
                    // 无操作
                } else if (msg.what == 4) {
                    Utils.hideKeyboard(mAct);
                    animHandler.removeMessages(0);
                    animHandler.removeMessages(1);
                    animHandler.removeMessages(3);
                    if (animTimer != null) {
                        animTimer.cancel();
                    }
                    closeAnimNum++;
                    ViewHelper.setAlpha(mView, 1 - closeAnimNum * 1.0f / 20f);
                    if (closeAnimNum != 20) {
                        animHandler.sendEmptyMessageDelayed(4, 25);
                    } else {
                        popToBack();
                    }
                } else if (msg.what == 6) {
                    // 按实际高度缩放布局
                    if (endLl.getWidth() != 0) {
                        float i = (float) endLl.getHeight() / 568f;
                        View viewById1 = rootLayout.findViewById(R.id.member_head_iv_ll);
                        viewById1.setPadding(0, (int) (255 * i), 0, (int) (228 * i));
                        View viewById = rootLayout.findViewById(R.id.member_tail_ll);
                        viewById.setPadding(0, (int) (255 * i), 0, (int) (228 * i));
                        View viewById2 = rootLayout.findViewById(R.id.member_user_bg_ll);
                        viewById2.setPadding(0, (int) (272 * i), 0, (int) (228 * i));
                        head.setMaxHeight((int) (120.5 * i));
                        head.setMaxWidth((int) (100 * i));
                        head.setMinimumHeight((int) (120.5 * i));
                        head.setMinimumWidth((int) (100 * i));
                        tail.setMaxHeight((int) (120.5 * i));
                        tail.setMaxWidth((int) (100 * i));
                        tail.setMinimumHeight((int) (120.5 * i));
                        tail.setMinimumWidth((int) (100 * i));
                        ImageView viewById4 = (ImageView) rootLayout.findViewById(R.id.member_user_bg);
                        viewById4.setMaxHeight((int) (95 * i));
                        viewById4.setMaxWidth((int) (95 * i));
                        viewById4.setMinimumHeight((int) (95 * i));
                        viewById4.setMinimumWidth((int) (95 * i));
                    } else {
                        animHandler.sendEmptyMessageDelayed(6, 100);
                    }

                }
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }

        }

        // While init[viewIndex] is true an indicator stays dim until the wave step equals its
        // index, which sets alphas[1] and clears the flag; after that its alpha is alphas[step + 1
        // - index], so index 2 at step 5 uses alphas[4], about 0.76.
        private void changeViewAnimState(View view, int viewIndex, int startIndex) {
            if (init[viewIndex]) {
                if (startIndex == viewIndex) {//慢慢转化为正常不透明度
                    init[viewIndex] = false;
                    ViewHelper.setAlpha(view, alphas[1]);
                }
            } else {
                ViewHelper.setAlpha(view, alphas[startIndex + 1 - viewIndex]);
            }
        }
    };
    /**
     * Nine indicator views, filled in reverse order in onViewCreated.
     */
    private View[] views = new View[9];


    float halfPi = (float) (Math.PI / 2f);


    /**
     * Alpha curve 1.2 - 0.8 * sin(angle): index 0 is the dim level, about 0.42 at 7/8 of a half
     * pi; it rises to 1.2 at index 7, where the sine is 0, falls back to the dim level by index 11
     * and stays there up to index 21. Values above 1 are passed to ViewHelper unchanged.
     */
    private float[] alphas = new float[]{
            (float) (1 - Math.sin(halfPi * 7 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 6 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 5 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 4 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 3 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 2 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 1 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 0 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 2 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 4 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 6 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 7 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 7 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 7 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 7 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 7 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 7 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 7 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 7 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 7 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 7 / 8) * 0.8 + 0.2),
            (float) (1 - Math.sin(halfPi * 7 / 8) * 0.8 + 0.2)};

    /**
     * Per-indicator flag: true means the wave has not reached that indicator in the current cycle.
     */
    private boolean[] init = new boolean[]{true,
            true, true, true, true,
            true, true, true, true,
            true};

    @Override
    protected void onLoginSuccess(int requestCode) {
        // Login started by this page succeeded: hide the login prompt, restart the loading frames
        // and query membership.
        if (requestCode == LOGIN_REQUEST_FLAG) {
            loadTV.setVisibility(View.VISIBLE);
            loadTV1.setVisibility(View.VISIBLE);
            member_load_tv1_login.setVisibility(View.INVISIBLE);
            member_load_login.setVisibility(View.INVISIBLE);
            animHandler.sendEmptyMessage(3);
            getTripMemberInfo();
        }
    }

    @Override
    protected void onLoginFail(int requestCode) {
        // Login failed or was cancelled: stop the loading frames and show a login prompt whose
        // button starts login again with the same request code.
        if (requestCode == LOGIN_REQUEST_FLAG) {
            animHandler.removeMessages(3);
            loadTV.setVisibility(View.INVISIBLE);
            loadTV1.setVisibility(View.INVISIBLE);
            member_load_tv1_login.setVisibility(View.VISIBLE);
            member_load_login.setVisibility(View.VISIBLE);
            member_load_login.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoginManager.login(true, null, LOGIN_REQUEST_FLAG);
                }
            });
        }
    }

    @Override
    protected void onLoginCancel(int requestCode) {
        onLoginFail(requestCode);
    }

    /**
     * Confirms giving up: the negative button only dismisses the dialog, and the positive one
     * resets the stored keys and starts the close fade.
     */
    private void showCloseDialog() {
        this.showAlertDialog(null, "亲，您尚未加入淘宝旅行会员，确定放弃吗？", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetActive2DefalultValues();
                animHandler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Writes -1 and false defaults to the four keys; commit writes them synchronously before the
     * fade starts.
     */
    private void resetActive2DefalultValues() {
        //------------------重置数据------------------
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_GO_ORDER_DETAIL, -1);
        editor.putBoolean(KEY_GO_HOTEL_ORDER_DETAIL, false);
        editor.putBoolean(KEY_GO_FLIGHT_SUCCESS, false);
        editor.putBoolean(KEY_GO_HISTORY_ORDER, false);
        editor.commit();
    }

    @Override
    public void onDestroy() {
        // Stops the timer and every message code this page uses on both handlers so no frame
        // touches views after destruction; nameCheckHandler stays null until the name page has
        // been opened.
        if (animTimer != null) {
            animTimer.cancel();
        }
        animHandler.removeMessages(0);
        animHandler.removeMessages(1);
        animHandler.removeMessages(3);
        if (nameCheckHandler != null) {
            nameCheckHandler.removeMessages(0);
            nameCheckHandler.removeMessages(1);
            nameCheckHandler.removeMessages(2);
            nameCheckHandler.removeMessages(3);
            nameCheckHandler.removeMessages(4);
            nameCheckHandler.removeMessages(5);
            nameCheckHandler = null;
        }
        animHandler.removeMessages(4);
        animHandler.removeMessages(5);
        animHandler.removeMessages(6);
        super.onDestroy();
    }


    private void startP1EndAnim() {
        // Slides the first page left by the top group's width over 500 ms, then hides it.
        toXDelta = topLl.getWidth();
        TranslateAnimation mHiddenAction = new TranslateAnimation(0, -toXDelta, 0, 0);
        mHiddenAction.setDuration(500);
        p1Layout.setAnimation(mHiddenAction);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // new Handler() uses the calling thread's looper, so the hide runs after the
                // animation callback returns.
                new Handler().post(new Runnable() {
                    public void run() {
                        p1Layout.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mHiddenAction.startNow();
    }

    /**
     * nameCheckHandler exists only after openNameCheckPage; hideNum counts keyboard-hidden events
     * before isInit is set, and zhifubaoName holds the prefilled or validated name sent on
     * activation.
     */
    private Handler nameCheckHandler;
    int height = 0;
    int hideNum = 0;
    String zhifubaoName = "";
    int i = 1;
    boolean isShowKeyBoard = false;

    /**
     * 打开输入姓名界面
     */
    boolean openNameCheckPage() {
        // Shows the name page with its panel hidden; the panel appears with a scale-in 500 ms
        // later, after the first page has slid out.
        final View nameCheckLL;
        nameCheckPage = (KeyboardListenRelativeLayout) rootLayout.findViewById(R.id.check_page_rl);
        nameCheckPage.setVisibility(View.VISIBLE);
        nameCheckLL = nameCheckPage.findViewById(R.id.name_check_ll);
        nameCheckLL.setVisibility(View.INVISIBLE);
        final EditText et = (EditText) nameCheckPage.findViewById(R.id.member_name_et);
        confirmTv = nameCheckPage.findViewById(R.id.confirm_tv);
        final View confirmLL = nameCheckPage.findViewById(R.id.confirm_ll);
        nameCheckPage.findViewById(R.id.name_check_ll_click).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                // Tapping the panel area focuses the field and shows the keyboard through message
                // 2.
                nameCheckHandler.sendEmptyMessageDelayed(2, 10);
            }
        });
        // Tapping elsewhere on the page hides the keyboard.
        nameCheckPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(mAct);
            }
        });
        hintTV = (TextView) nameCheckPage.findViewById(R.id.member_name_hint);
        nameCheckPage.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

            @Override
            public void onKeyboardStateChanged(int state) {
                // -3 表示键盘弹出
                if (state == -3) {
                    // On keyboard show, once isInit is set, the panel's top padding slides from 30
                    // dp to 0 with an overshoot over 500 ms, driven by message 4, and the text
                    // grows to 22 sp; at density 3 that is 90 px down to 0.
                    if (isInit && !isShowKeyBoard) {
                        mScroller = new Scroller(mAct,
                                new OvershootInterpolator());
                        mScroller.startScroll(0, (int) (30 * screen_density),
                                0, -(int) (30 * screen_density), 500);
                        nameCheckHandler.sendEmptyMessage(4);
                        et.setTextSize(22f);
                        et.setPadding(0, 0, 0, 0);

                    }
                    et.setCursorVisible(true);
                    isShowKeyBoard = true;
                } else {
                    // On keyboard hide after a shown state, the panel slides back from 0 to 30 dp
                    // through message 3, and text longer than 8 characters shrinks to 17 sp with 4
                    // dp of bottom padding.
                    if (isInit && isShowKeyBoard) {
                        nameCheckHandler.sendEmptyMessage(3);
                        mScroller = new Scroller(mAct,
                                new OvershootInterpolator());
                        mScroller.startScroll(0, 0, 0, (int) (30 * screen_density), 500);
                        if (et.getText().length() > 8) {
                            et.setTextSize(17f);
                            et.setPadding(0, 0, 0, (int) (4 * screen_density));
                        }
                    } else {
                        // Before isInit is set, a hide event is only counted; a later hide after
                        // the keyboard was shown sets isInit and runs the same slide back.
                        if (hideNum > 0 && isShowKeyBoard) {
                            isInit = true;
                            mScroller = new Scroller(mAct,
                                    new OvershootInterpolator());
                            mScroller.startScroll(0, 0, 0,
                                    (int) (30 * screen_density), 500);
                            nameCheckHandler.sendEmptyMessage(3);
                            if (et.getText().length() > 8) {
                                et.setTextSize(17f);
                                et.setPadding(0, 0, 0, (int) (4 * screen_density));
                            }
                        } else hideNum++;
                    }
                    isShowKeyBoard = false;
                    et.setCursorVisible(false);
                }
            }
        });
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Stores the text for checkName and switches the hint between an empty and a
                // filled prompt, both in the same colour.
                userName = s.toString();
                if (TextUtils.isEmpty(userName)) {
                    hintTV.setTextColor(0xff2b577a);
                    hintTV.setText("请输入");
                } else {
                    hintTV.setTextColor(0xff2b577a);
                    hintTV.setText("您的真实姓名");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nameCheckPage.findViewById(R.id.member_iv_name_tip).setOnClickListener(this);
        TextView protocalTV = (TextView) nameCheckPage.findViewById(R.id.member_protocal_id);
        protocalTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocalTV.setOnClickListener(this);
        CheckBox checkBox = (CheckBox) nameCheckPage.findViewById(R.id.member_checkbox_id);
        // Ticking the agreement checkbox enables the confirm control and sets its enabled
        // background; unticking disables it.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    enableConfirmTV();
                } else {
                    disableConfirmTv();
                }
            }
        });
        // Confirm runs validation first; only a valid name is tracked and sent for activation.
        confirmTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkName()) {
                    UniApi.getUserTracker().uploadClickProps(v, "BonusActive_Active", null, "181.9498089.6859311.100");
                    activeMember();
                }
            }
        });
        // With a prefilled name the keyboard is not opened at once, so the panel is ready for
        // slide animations from the start.
        final boolean hasName = !TextUtils.isEmpty(zhifubaoName);
        if (hasName) {
            isInit = true;
        }
        // Scales from half size to full around the panel centre over 1000 ms with an overshoot,
        // and keeps full size afterwards.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setInterpolator(new OvershootInterpolator());

        // Handler for the name page, created on each call of this method and replacing the
        // previous one.
        nameCheckHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:

                        break;

                    case 2:
                        // Message 2 lays out the page again, focuses the name field and shows the
                        // keyboard.
                        rootLayout.requestLayout();
                        nameCheckPage.requestLayout();
                        et.setFocusable(true);
                        et.setFocusableInTouchMode(true);
                        et.requestFocus();
                        et.requestFocusFromTouch();
                        et.findFocus();
                        Utils.showKeyboard(et, mAct);
                        break;
                    // Messages 3 and 4 step the current Scroller every 10 ms and copy its y into
                    // the panel's top padding until it finishes; their code is the same and only
                    // the message code differs.
                    case 3:
                        if (!mScroller.isFinished()) {
                            mScroller.computeScrollOffset();
                            nameCheckLL.setPadding(0, mScroller.getCurrY(), 0, 0);
                            sendEmptyMessageDelayed(3, 10);
                        } else {
                            removeMessages(3);
                        }
                        break;
                    case 4:
                        if (!mScroller.isFinished()) {
                            mScroller.computeScrollOffset();
                            nameCheckLL.setPadding(0, mScroller.getCurrY(), 0, 0);
                            sendEmptyMessageDelayed(4, 10);
                        } else {
                            removeMessages(4);
                        }
                        break;
                    // Message 5 waits until the panel is laid out, then places the confirm group
                    // 160 dp above the root bottom: a root height of 1920 px at density 3 gives
                    // top padding 1920 - 480 = 1440.
                    case 5:
                        if (nameCheckLL.getWidth() == 0) {
                            sendEmptyMessageDelayed(5, 10);
                        } else {
                            height = rootLayout.getHeight();
                            confirmLL.setPadding(0, (int) (height - 160 * screen_density), 0, 0);
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        // Runs after 500 ms, when the first page's slide-out has finished: removes that page,
        // scales the panel in and places the confirm group.
        nameCheckHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) mView).removeView(p1Layout);
                nameCheckLL.setVisibility(View.VISIBLE);
                nameCheckLL.setAnimation(scaleAnimation);
                et.requestFocus();
                nameCheckHandler.sendEmptyMessageDelayed(5, 10);
                // With no known name the keyboard opens; otherwise the name is filled in and the
                // panel starts at its 30 dp resting offset.
                if (!hasName) {
                    nameCheckHandler.sendEmptyMessageDelayed(2, 10);

                } else {
                    et.setText(zhifubaoName);
                    nameCheckLL.setPadding(0, (int) (30 * screen_density), 0, 0);
                }
            }
        }, 500);
        return true;
    }

    @Override
    public void onClick(View v) {
        // The tip icon shows the name tip in a dialog; the agreement link opens the bundled rules
        // page in a web view page.
        if (v.getId() == R.id.member_iv_name_tip) {
            View inflate = LayoutInflater.from(mAct).inflate(R.layout.trip_name_tip, null);
            showTipsDialog(inflate);
        } else if (v.getId() == R.id.member_protocal_id) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "file:///android_asset/lengend_rule.html");
            bundle.putString("title", "阿里旅行奖励计划");
            bundle.putInt("left_btn_type", 1);
            openPage(true, "act_webview", bundle, Anim.present);
        }
    }

    private void enableConfirmTV() {
        // Confirm is usable only while the agreement box is ticked; this method and
        // disableConfirmTv keep enabled state, clickability and background in step.
        confirmTv.setEnabled(true);
        confirmTv.setBackgroundResource(R.drawable.btn_element_small2_blue);
        confirmTv.setClickable(true);
    }

    private void disableConfirmTv() {
        confirmTv.setEnabled(false);
        confirmTv.setBackgroundResource(R.drawable.btn_element_big_pray_disable);
        confirmTv.setClickable(false);
    }

    String userName = "";

    /**
     * 检查名字
     */
    private boolean checkName() {
        // CheckService.checkName returns an error text that is empty for a valid name; names over
        // 27 characters also fail, but without a toast.
        boolean flag = true;
        String tempError = null;
        tempError = CheckService.checkName(userName);
        if (!TextUtils.isEmpty(tempError)) {
            toast(tempError, Toast.LENGTH_SHORT);
            flag = false;
        } else {
            flag = true;
        }
        if (userName.length() > 27) {
            flag = false;
        }
        // A valid name becomes the one sent by activeMember; an invalid one turns the hint red and
        // reopens the keyboard after 10 ms.
        if (flag) {
            zhifubaoName = userName;
        } else {
            if (!TextUtils.isEmpty(userName)) {
                hintTV.setTextColor(0xffff5b45);
                hintTV.setText("姓名输入有误，请检查");
            } else {
                hintTV.setTextColor(0xffff5b45);
                hintTV.setText("请输入");
            }
            nameCheckHandler.sendEmptyMessageDelayed(2, 10);
        }
        return flag;
    }

    private void sendMemberAcitiveResultBroadCast(boolean isSuccess) {
        Intent intent = new Intent();
        intent.setAction("com.taobao.trip.MEMBER_ACTIVE_RESULT");
        intent.putExtra("success", isSuccess);
        // An in-process broadcast, delivered only to receivers registered with
        // LocalBroadcastManager in this app.
        LocalBroadcastManager.getInstance(mAct.getApplicationContext()).sendBroadcast(intent);
    }

    private int toXDelta;

    private void activeMember() {
        // Sends the activation request with zhifubaoName: isSuccess 1 removes the name page,
        // broadcasts success, pops this page and opens the success page, and any other value only
        // shows the server's description when one is given.
        MemberActivivateNet.Request request = new MemberActivivateNet.Request();
        request.name = zhifubaoName;
        MTopNetTaskMessage<MemberActivivateNet.Request> msg = new MTopNetTaskMessage<MemberActivivateNet.Request>(
                request, MemberActivivateNet.Response.class);
        msg.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onStart() {
                showProgressDialog("");
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                dismissProgressDialog();
                MemberActivivateNet.Response taobaoUserResponse = (MemberActivivateNet.Response) message.getResponseData();
                MemberActivivateNet.MemberActivateResponse data = taobaoUserResponse.getData();
                if (data.isSuccess == 1) {
                    ((ViewGroup) (nameCheckPage.getParent())).removeView(nameCheckPage);
                    Bundle bundle = new Bundle();
                    // This flag copies the isFromHomeToMember argument, not isFromHome as on the
                    // direct path.
                    bundle.putBoolean("isFromHomeToMemberToSuccess", getArguments().getBoolean("isFromHomeToMember"));
                    sendMemberAcitiveResultBroadCast(true);
                    popToBack();
                    openPage("commbiz_member_confirm_success", bundle, Anim.present);
                } else if (!TextUtils.isEmpty(data.desc)) {
                    toast(data.desc, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(FusionMessage errorInfo) {
                super.onFailed(errorInfo);
                dismissProgressDialog();
                // A failed request only shows an error, so the name page stays open for another
                // try.
                if (!TextUtils.isEmpty(errorInfo.getErrorDesp())) {
                    toast(errorInfo.getErrorDesp(), Toast.LENGTH_SHORT);
                } else if (!TextUtils.isEmpty(errorInfo.getErrorMsg())) {
                    toast(errorInfo.getErrorMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onCancel() {
                dismissProgressDialog();
            }
        });
        FusionBus.getInstance(ctx).sendMessage(msg);
    }

    private void showTipsDialog(View inflate) {
        // Hides the keyboard and the name page while a translucent, non-cancelable dialog fades
        // the tip in; a tap on its root fades it out, then dismisses it and shows the name page
        // again.
        Utils.hideKeyboard(mAct);
        nameCheckPage.setVisibility(View.INVISIBLE);
        Dialog d = new Dialog(mAct, android.R.style.Theme_Translucent_NoTitleBar);
        d.setCancelable(false);
        Animation anim = AnimationUtils.loadAnimation(mAct, R.anim.commonbiz_alpha_in);
        inflate.startAnimation(anim);
        d.setContentView(inflate);
        d.findViewById(R.id.trip_root).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the listener first so repeated taps cannot start the fade-out twice.
                v.setOnClickListener(null);
                Animation out = AnimationUtils.loadAnimation(mAct, R.anim.commonbiz_alpha_out);
                v.startAnimation(out);
                out.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        d.dismiss();
                        nameCheckPage.setVisibility(View.VISIBLE);
                    }
                });

            }
        });
        d.show();
    }

    /**
     * 查询支付宝姓名，然后打开姓名输入页
     */
    private void zhifubaoIdCheck() {
        // Asks for the user's name with an empty request; a non-empty name is kept to prefill the
        // name page, and on every finish the first page slides out and the name page opens.
        ZhifubaoCheckNet.Request request = new ZhifubaoCheckNet.Request();
        MTopNetTaskMessage<ZhifubaoCheckNet.Request> msg = new MTopNetTaskMessage<ZhifubaoCheckNet.Request>(
                request, ZhifubaoCheckNet.Response.class);
        msg.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onStart() {
                showProgressDialog("");
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                dismissProgressDialog();
                ZhifubaoCheckNet.Response taobaoUserResponse = (ZhifubaoCheckNet.Response) message.getResponseData();
                ZhifubaoCheckNet.ZhiFuBaoCheckResponse data = taobaoUserResponse.getData();
                if (data != null) {
                    String name = data.name;
                    if (!TextUtils.isEmpty(name)) {
                        zhifubaoName = name;
                    }
                }
                // The slide-out and the name page's delayed setup both take 500 ms, so the first
                // page is removed just as its slide ends.
                startP1EndAnim();
                openNameCheckPage();
            }

            @Override
            public void onFailed(FusionMessage errorInfo) {
                super.onFailed(errorInfo);
                dismissProgressDialog();
                if (!TextUtils.isEmpty(errorInfo.getErrorDesp())) {
                    toast(errorInfo.getErrorDesp(), Toast.LENGTH_SHORT);
                } else if (!TextUtils.isEmpty(errorInfo.getErrorMsg())) {
                    toast(errorInfo.getErrorMsg(), Toast.LENGTH_SHORT);
                }
                // Failure shows the same error prompt as the status query; its retry restarts from
                // the status query, not from this lookup.
                animHandler.removeMessages(3);
                loadTV.setVisibility(View.INVISIBLE);
                loadTV1.setVisibility(View.INVISIBLE);
                member_load_tv1_error.setVisibility(View.VISIBLE);
                member_load_error.setVisibility(View.VISIBLE);
                member_load_error.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTV.setVisibility(View.VISIBLE);
                        loadTV1.setVisibility(View.VISIBLE);
                        member_load_tv1_error.setVisibility(View.INVISIBLE);
                        member_load_error.setVisibility(View.INVISIBLE);
                        getTripMemberInfo();
                        animHandler.sendEmptyMessage(3);
                    }
                });
            }

            @Override
            public void onCancel() {
                dismissProgressDialog();
            }
        });
        FusionBus.getInstance(ctx).sendMessage(msg);
    }

    /**
     * Static, so shared by every instance of this fragment; this class only reads them.
     */
    public static boolean isJoinedBefore;
    public static boolean isCheckedBefore;

    @Override
    protected String getPageSpmCnt() {
        return "181.9498089.0.0";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: the result broadcast is sent with success true, an open
        // keyboard is hidden and the page stays, so leaving goes through the close dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendMemberAcitiveResultBroadCast(true);
            if (isShowKeyBoard) {  //输入键盘弹出 后点击返回
                Utils.hideKeyboard(mAct);
                return true;
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
