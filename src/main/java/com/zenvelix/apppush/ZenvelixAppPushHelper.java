/*
 * Shows push messages either as system notifications built from a custom layout or as an in-app
 * banner added to the top activity's window, and routes taps back to callers. A lazily created
 * singleton registers a broadcast receiver for the click action. Each notification carries its id
 * and params in a PendingIntent, and the same id keys a map of click callbacks that the receiver
 * and a delayed Handler message both clear. The banner animates in, stays for a configurable time,
 * then slides out on timeout or on an upward swipe. clear() undoes the registration and resets the
 * singleton.
 */
package com.zenvelix.apppush;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.lang.ref.SoftReference;

public class ZenvelixAppPushHelper {

    public static final String ACTION_APP_PUSH_CLICK = "zenvelix.intent.action.APP_PUSH_CLICK";

    private static final String PUSH_ID = "pushId";
    private static final String PUSH_PARAMS = "pushParams";

    /**
     * Guards only the creation of the singleton in getInstance.
     */
    private static final Object mLock = new Object();

    /**
     * volatile, so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile ZenvelixAppPushHelper mAppPushHelper;
    /**
     * Held softly; every show method returns early once it has been reclaimed or set to null by
     * clear().
     */
    private SoftReference<Context> mContext;
    private NotificationManager mNotificationManager;
    /**
     * Static, but filled from ZenvelixAppPushConfig only when the singleton is first built.
     */
    private static int mHeadUpNotificationDismissDelay;
    private static long mHeadUpDismissAniDuration;
    /**
     * Maps a notification id to its click callback. Callbacks are held softly, so one can be
     * reclaimed while its notification is still showing. Entries are removed on click, on timeout,
     * or when older notifications are cleared on API 22 and below.
     */
    private SparseArray<SoftReference<ClickImpl>> mClickImpls =
            new SparseArray<SoftReference<ClickImpl>>();
    private BroadcastReceiver mClickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            if (intent != null && ACTION_APP_PUSH_CLICK.equals(intent.getAction())) {
                int pushId = intent.getIntExtra(PUSH_ID, -1);
                SoftReference<ClickImpl> implSoftReference = mClickImpls.get(pushId);
                if (implSoftReference != null && implSoftReference.get() != null) {
                    implSoftReference.get().onClick(intent.getStringExtra(PUSH_PARAMS));
                }
                // The entry is removed whether or not the callback still exists, so a callback
                // runs at most once per notification.
                mClickImpls.remove(pushId);
            }
        }
    };
    /**
     * Runs on the looper of the thread that first built the singleton. Each message's what is a
     * notification id; handling it removes that notification and its callback once the display
     * time has passed.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                mNotificationManager.cancel(msg.what);
                mClickImpls.remove(msg.what);
            } catch (Exception e) {
                UniApi.getLogger().w("app_push", e.toString());
            }
        }
    };

    /**
     * Registers the receiver on the application context rather than the passed context, so clear()
     * must unregister it there too. RECEIVER_NOT_EXPORTED keeps other apps from delivering the
     * click action. A registration failure is only logged, and no clicks are delivered after it.
     */
    private ZenvelixAppPushHelper(Context context) {
        mContext = new SoftReference<Context>(context);
        // 注册action
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_APP_PUSH_CLICK);
        mNotificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        try {
            ContextCompat.registerReceiver(context.getApplicationContext(), mClickReceiver,
                    intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            UniApi.getLogger().w("app_push", e.toString());
        }
    }

    /**
     * Double-checked locking: only the first call's context is used. Later calls ignore their
     * argument and return the same instance until clear() resets it.
     */
    public static ZenvelixAppPushHelper getInstance(Context context) {
        if (mAppPushHelper == null) {
            synchronized (mLock) {
                if (mAppPushHelper == null) {
                    mAppPushHelper = new ZenvelixAppPushHelper(context);
                    mHeadUpDismissAniDuration = ZenvelixAppPushConfig.getHeadUpDismissAniDuration();
                    mHeadUpNotificationDismissDelay = ZenvelixAppPushConfig
                            .getHeadUpNotificationDismissDelay();
                }
            }
        }

        return mAppPushHelper;
    }

    /**
     * API 21 and later take the notification path; earlier versions take the window path.
     */
    public void showPush(int layoutId, InitViewImpl impl, ClickImpl clickImpl, String params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showPushByNotification(layoutId, impl, clickImpl, params);
        } else {
            showPushByWindow(layoutId, impl, clickImpl, params);
        }
    }

    /**
     * The view's tag holds a Boolean "already dismissed" flag. getDisappear casts it without a
     * null check, so setDisappear must run before any read.
     */
    private void setDisappear(View view, boolean tag) {
        view.setTag(tag);
    }

    private boolean getDisappear(View view) {
        return (Boolean) view.getTag();
    }

    private void showPushByNotification(int layoutId, InitViewImpl impl, final ClickImpl clickImpl,
                                        final String params) {
        if (null == mContext || null == mContext.get()) {
            return;
        }

        final Context context = mContext.get();
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        if (impl != null) {
            // On API 22 and below, every notification still tracked is cancelled before a new one
            // is shown, so only one push from this helper is visible at a time.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (mClickImpls.size() > 0) {
                    //移除掉之前的notification
                    while (mClickImpls.size() > 0) {
                        mNotificationManager.cancel(mClickImpls.keyAt(0));
                        mClickImpls.removeAt(0);
                    }
                }
            }
            // The notification is built and posted only when the InitViewImpl calls initSuccess,
            // which may happen later, for example after an image load.
            impl.initRemoteViews(remoteViews, new InitCallback() {
                @Override
                public void initSuccess() {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                            "zenvelix_default_channel");
                    // The builder's identity hash serves as both the notification id and the
                    // PendingIntent request code, so each push has its own id and its own pending
                    // intent.
                    final int pushId = builder.hashCode();
                    builder.setDefaults(Notification.DEFAULT_ALL);
                    builder.setPriority(Notification.PRIORITY_HIGH);
                    //自动取消
                    builder.setAutoCancel(true);
                    //必须设置小图标
                    int iconId = context.getResources()
                            .getIdentifier("icon", "drawable", context.getPackageName());
                    builder.setSmallIcon(iconId);

                    Intent intent = new Intent(ACTION_APP_PUSH_CLICK);
                    intent.setPackage(context.getPackageName());
                    intent.putExtra(PUSH_ID, pushId);
                    intent.putExtra(PUSH_PARAMS, params);
                    // FLAG_ONE_SHOT lets the click intent fire once. setPackage limits delivery to
                    // this app, where mClickReceiver reads the id and params.
                    PendingIntent pendingIntentClick = PendingIntent
                            .getBroadcast(context, pushId, intent,
                                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentIntent(pendingIntentClick);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Android 7.0及以上机型使用CustomContentView
                        builder.setCustomContentView(remoteViews);
                    }else {
                        builder.setContent(remoteViews);
                    }
                    Notification notification = builder.build();
                    // The callback is stored before notify, so it is already in place by the time
                    // the notification can be tapped.
                    mClickImpls.put(pushId, new SoftReference<ClickImpl>(clickImpl));
                    mNotificationManager.notify(pushId, notification);
                    if (mHandler != null) {
                      // With the config values, a notification is removed after 5000 + 700 = 5700
                      // ms on API 23+ and after 10000 + 700 = 10700 ms on API 21-22.
                      mHandler.sendEmptyMessageDelayed(pushId, mHeadUpNotificationDismissDelay + mHeadUpDismissAniDuration);
                    }
                }
            });
        }
    }

    private void showPushByWindow(int layoutId, InitViewImpl impl, final ClickImpl clickImpl,
                                  final String params) {

    }

    /**
     * Builds an in-app banner from the bean and attaches it to the top activity's window. It needs
     * a non-null bean and a live context.
     */
    public void showAppAndSystemPush(ZenvelixCommonPushBean pushBean, final ClickImpl clickImpl) {
        if (pushBean == null || null == mContext || null == mContext.get()) {
            return;
        }
        LayoutInflater mInflater = LayoutInflater.from(mContext.get());
        final View view = mInflater
                .inflate(R.layout.zenvelix_app_internal_push_layout, null, false);
        // Sets the dismissed flag to false before anything can read it, and keeps the view hidden
        // until the slide-in starts.
        setDisappear(view, false);
        view.setVisibility(View.GONE);
        final CardView rootCardView = view.findViewById(R.id.cv_cardview);
        TextView txTitle = view.findViewById(R.id.tx_app_push_title);
        TextView txContent = view.findViewById(R.id.tx_app_push_content);
        TextView txDesc = view.findViewById(R.id.tx_app_push_desc);
        ZenvelixImageView iconView = view.findViewById(R.id.iv_app_push_icon);
        // An empty field leaves the layout's own text in place.
        if (!TextUtils.isEmpty(pushBean.title)) {
            txTitle.setText(pushBean.title);
        }
        if (!TextUtils.isEmpty(pushBean.content)) {
            txContent.setText(pushBean.content);
        }
        if (!TextUtils.isEmpty(pushBean.desc)) {
            txDesc.setText(pushBean.desc);
        }
        PackageManager manager = StaticContext.application().getPackageManager();
        // Uses the launcher icon of a fixed package when that package is installed; otherwise it
        // loads a remote image URL into the icon view.
        try {
            Drawable iconDrawable = manager.getApplicationIcon("com.taobao.trip");
            iconView.setImageDrawable(iconDrawable);
        } catch (PackageManager.NameNotFoundException e) {
            iconView.setImageUrl("https://img.example/app_push_icon.png");
        }

        // The banner is wrapped in a new FrameLayout and added as extra content over the top
        // activity, full width and dip2px(192) high.
        FrameLayout frameLayout = new FrameLayout(RunningPageStack.getTopActivity());
        frameLayout.addView(view);
        ViewGroup.LayoutParams flParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtils.dip2px(192));
        RunningPageStack.getTopActivity().getWindow().addContentView(frameLayout, flParams);
        final long delay;
        // The display time is read from pushBean.time in milliseconds: "5000" keeps the banner for
        // 5 s, while an empty or unparsable value such as "abc" falls back to 3000 ms.
        if (null == pushBean || TextUtils.isEmpty(pushBean.time)) {
            delay = 3000;
        } else {
            long t = 3000;
            try {
                t = Long.parseLong(pushBean.time);
            } catch (Exception e) {

            }
            delay = t;
        }
        // A swipe up and the display timer both dismiss through the same slide-out; the disappear
        // flag lets only whichever comes first run it.
        GestureListener gestureDetector = new GestureListener(view.getContext()) {

            @Override
            void onVerticalGesture(boolean up) {
                if (up && !getDisappear(view)) {
                    setDisappear(view, true);
                    // Slides the card from the dip2px(42) offset back to -50 in 100 ms, then hides
                    // the view and detaches it from its parent.
                    PropertyValuesHolder propertyTextTranslateY = PropertyValuesHolder
                            .ofFloat("translationY", UIUtils.dip2px(42), -50);
                    ValueAnimator viewAniDown = ObjectAnimator.ofPropertyValuesHolder(rootCardView,
                            propertyTextTranslateY);
                    viewAniDown.setDuration(100);
                    viewAniDown.setInterpolator(new AccelerateDecelerateInterpolator());
                    viewAniDown.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            view.setVisibility(View.VISIBLE);
                            view.setAlpha(0.9f);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.GONE);
                            if (view != null && view.getParent() != null) {
                                ViewParent viewParent = view.getParent();
                                if (!(viewParent instanceof ViewGroup)) {
                                    return;
                                }
                                try {
                                    ((ViewGroup) viewParent).removeView(view);
                                } catch (Throwable th) {
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    viewAniDown.start();
                }
            }

            // A tap opens pushBean.params as a page on the current top activity when both are
            // present.
            @Override
            public void onClick(View v) {
                if (pushBean != null && !TextUtils.isEmpty(pushBean.params) &&
                        RunningPageStack.getTopActivity() != null) {
                    UniApi.getNavigator().openPage(RunningPageStack.getTopActivity(),
                            pushBean.params, null);
                }
            }
        };
        // Forwards every touch to the gesture listener so that taps and flings on the banner are
        // recognised.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(v, event);
            }
        });
        // Two steps run in sequence: a 100 ms slide-in from -50 to the dip2px(42) offset, then
        // displayAni.
        AnimatorSet viewAni = new AnimatorSet();
        PropertyValuesHolder propertyTextTranslateY1 = PropertyValuesHolder
                .ofFloat("translationY", -50, UIUtils.dip2px(42));
        ValueAnimator viewAniOne = ObjectAnimator.ofPropertyValuesHolder(rootCardView,
                propertyTextTranslateY1);
        viewAniOne.setDuration(100);
        viewAniOne.setInterpolator(new AccelerateDecelerateInterpolator());
        viewAniOne.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(0.9f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Has no property values, so it animates nothing and serves only as a timer lasting delay
        // milliseconds.
        ValueAnimator displayAni = ObjectAnimator.ofPropertyValuesHolder(rootCardView);
        displayAni.setDuration(delay);
        displayAni.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If a swipe up has already dismissed the banner, the timer ends without starting
                // a second slide-out.
                if (!getDisappear(view)) {
                    setDisappear(view, true);
                    PropertyValuesHolder propertyTextTranslateY = PropertyValuesHolder
                            .ofFloat("translationY", UIUtils.dip2px(42), -50);
                    ValueAnimator viewAniDown = ObjectAnimator.ofPropertyValuesHolder(rootCardView,
                            propertyTextTranslateY);
                    viewAniDown.setDuration(100);
                    viewAniDown.setInterpolator(new AccelerateDecelerateInterpolator());
                    viewAniDown.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            view.setVisibility(View.VISIBLE);
                            view.setAlpha(0.9f);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.GONE);
                            if (view != null && view.getParent() != null) {
                                ViewParent viewParent = view.getParent();
                                if (!(viewParent instanceof ViewGroup)) {
                                    return;
                                }
                                try {
                                    ((ViewGroup) viewParent).removeView(view);
                                } catch (Throwable th) {
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    viewAniDown.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        viewAni.playSequentially(viewAniOne, displayAni);
        viewAni.start();
    }

    /**
     * Fills the common notification layout from the bean and posts it through showPush; a null
     * bean shows nothing. The bean's params become the payload handed to clickImpl on tap.
     */
    public void showCommonPush(final ZenvelixCommonPushBean pushBean, final ClickImpl clickImpl) {
        if (null != pushBean) {
            showPush(R.layout.zenvelix_app_push_common, new InitViewImpl() {
                @Override
                public void initRemoteViews(final RemoteViews view, final InitCallback callback) {
                    // A null or empty title becomes "" so that the concatenation below never
                    // inserts the text null.
                    if (TextUtils.isEmpty(pushBean.title) ) {
                        pushBean.title = "";
                    }

                    // With a description, title and description share the title view as HTML.
                    // Title "Delay", desc "2h", descColor "FF0000" and withSpace give "Delay <font
                    // color='#FF0000'>2h</font>". The space is appended to pushBean.title itself,
                    // which changes the bean.
                    if (!TextUtils.isEmpty(pushBean.desc)) {
                        if (!TextUtils.isEmpty(pushBean.title) && pushBean.withSpace) {
                            pushBean.title = pushBean.title + " ";
                        }
                        String html;
                        if (!TextUtils.isEmpty(pushBean.descColor)) {
                            html = pushBean.title + "<font color='#" + pushBean.descColor + "'>"
                                    + pushBean.desc + "</font>";
                        } else {
                            html = pushBean.title + "<font color='#FCA500'>"
                                    + pushBean.desc + "</font>";
                        }
                        Spanned spanned;
                        // API 24+ uses the flagged fromHtml overload; 0 is the legacy mode,
                        // matching the older single-argument call.
                        if (Build.VERSION.SDK_INT >= 24) {
                            spanned = Html.fromHtml(html, 0);
                        } else {
                            spanned = Html.fromHtml(html);
                        }
                        view.setTextViewText(R.id.tx_app_push_title, spanned);
                    } else {
                        view.setTextViewText(R.id.tx_app_push_title, pushBean.title);
                    }
                    // The desc view shows the bean's time string, while desc itself goes into the
                    // title line above.
                    view.setTextViewText(R.id.tx_app_push_desc, pushBean.time);
                    view.setTextViewText(R.id.tx_app_push_content, pushBean.content);
                    // Success and failure both call initSuccess, so the notification is posted
                    // either way, with the loaded bitmap or a default drawable. Without an icon
                    // URL the icon view is hidden and the notification is posted at once.
                    if (!TextUtils.isEmpty(pushBean.icon)) {
                        // 图片加载
                        Phenix.instance().load(pushBean.icon)
                                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                                    @Override
                                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                        if (succPhenixEvent != null &&
                                                succPhenixEvent.getDrawable() != null) {
                                            view.setImageViewBitmap(R.id.iv_app_push_icon,
                                                    succPhenixEvent.getDrawable().getBitmap());
                                        }
                                        callback.initSuccess();
                                        return true;
                                    }
                                })
                                .failListener(new IPhenixListener<FailPhenixEvent>() {
                                    @Override
                                    public boolean onHappen(FailPhenixEvent event) {
                                        view.setImageViewResource(R.id.iv_app_push_icon,
                                                R.drawable.ic_element_default);
                                        callback.initSuccess();
                                        return true;
                                    }
                                }).fetch();
                    } else {
                        view.setViewVisibility(R.id.iv_app_push_icon, View.GONE);
                        callback.initSuccess();
                    }
                }
            }, clickImpl, pushBean.params);
        }
    }

    /**
     * Unregisters the receiver from the application context used at registration, then drops the
     * context and the singleton so the next getInstance builds a fresh helper. Pending removal
     * messages are discarded; the handler is then set to null, which is why showPushByNotification
     * checks mHandler before scheduling.
     */
    public void clear() {
        if(null != mContext && null != mContext.get()){
            // 注册时使用的是ApplicationContext
            mContext.get().getApplicationContext().unregisterReceiver(mClickReceiver);
        }
        mContext = null;
        mAppPushHelper = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /**
     * Receives the params string stored with a notification when the user taps it.
     */
    public interface ClickImpl {
        void onClick(String params);
    }

    /**
     * Must fill the RemoteViews and then call the callback's initSuccess, or no notification is
     * posted.
     */
    public interface InitViewImpl {
        void initRemoteViews(RemoteViews view, InitCallback callback);
    }

    public interface InitCallback {
        void initSuccess();
    }

}
