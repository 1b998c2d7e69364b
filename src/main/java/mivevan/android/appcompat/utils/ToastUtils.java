/*
 * Shows a toast-like banner drawn inside an Activity's own decor view instead of a system Toast.
 * Each factory call builds a new helper that inflates the layout into the decor view, fills the
 * message, sub-message and icon, and sets HIDE_DELAY. show fades the container in and posts a
 * fade-out after HIDE_DELAY, with the container's visibility driven by the animation listeners and
 * isShow guarding against re-entry. isNotificationEnabled is a separate static check of whether
 * the app may post notifications.
 */
package mivevan.android.appcompat.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToastUtils {

    /**
     * Sentinel durations: makeText maps 1 to 2500 ms and 0 to 1500 ms, and any other value is
     * taken directly as milliseconds.
     */
    public static final int LENGTH_LONG = 1;
    public static final int LENGTH_SHORT = 0;

    /**
     * Used for both fades, so a LENGTH_SHORT banner stays on screen about 1500 + 600 = 2100 ms
     * from show.
     */
    private final int ANIMATION_DURATION = 600;

    private AlphaAnimation mFadeInAnimation;
    private AlphaAnimation mFadeOutAnimation;

    private LinearLayout mContainer;

    private TextView mTextView;
    private TextView mSubTextView;
    private ImageView mImageView;
    private ViewGroup mView;

    /**
     * Holds what inflate returns when given a parent, which is the decor view itself, so later
     * findViewById calls search the whole decor view.
     */
    private View container;

    /**
     * Default delay, replaced by every makeText factory before the helper is returned.
     */
    private int HIDE_DELAY = 2000;

    /**
     * True from show until the fade-out starts or cancel runs; blocks a second show in that
     * window.
     */
    private boolean isShow = false;

    /**
     * Bound to the Looper of the thread that calls makeText; its runnable touches views, so that
     * needs to be the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Reads mFadeOutAnimation, which only show creates; it is posted only from show, so the
     * animation exists by the time it runs.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mContainer.startAnimation(mFadeOutAnimation);
        }
    };

    private ToastUtils(Context context) {
        // context must be an Activity, or the cast throws ClassCastException. A view already
        // carrying the custom_toast id is removed from the decor view before the new layout is
        // inflated into it.
        Activity activity = (Activity) context;
        mView = (ViewGroup) activity.getWindow().getDecorView();
        container = mView.findViewById(R.id.custom_toast);
        if (container != null) {
            mView.removeView(container);
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        container = inflater.inflate(
                R.layout.appcompat_custom_toast_new_layout, mView);
        mContainer = (LinearLayout) container
                .findViewById(R.id.custom_toast);
        // Every part starts GONE, so each factory reveals only the parts it actually fills.
        mContainer.setVisibility(View.GONE);
        mTextView = (TextView) container.findViewById(R.id.custom_toast_message);
        mTextView.setText("");
        mTextView.setVisibility(View.GONE);

        mSubTextView = (TextView) container.findViewById(R.id.custom_toast_text_submsg);
        mSubTextView.setText("");
        mSubTextView.setVisibility(View.GONE);

        mImageView = (ImageView) container.findViewById(R.id.custom_toast_image_icon);
        mImageView.setVisibility(View.GONE);
    }

    /**
     * 没有icon
     *
     * @param context
     * @param text
     * @param duration
     * @return
     */
    public static ToastUtils makeText(Context context, String text, int duration) {
        // No icon in this variant; a null or empty text keeps the message hidden as well.
        ToastUtils mToastHelper = new ToastUtils(context);

        if (duration == LENGTH_LONG) {
            mToastHelper.HIDE_DELAY = 2500;
        } else if (duration == LENGTH_SHORT) {
            mToastHelper.HIDE_DELAY = 1500;
        } else {
            mToastHelper.HIDE_DELAY = duration;
        }

        if (!TextUtils.isEmpty(text)) {
            mToastHelper.mTextView.setVisibility(View.VISIBLE);
            mToastHelper.mTextView.setText(text);
        }
        return mToastHelper;
    }

    public static ToastUtils makeText(Context context, int resId, int duration) {
        String text = "";
        try {
            // A missing resource prints its stack trace and leaves text empty, so the banner shows
            // with no visible message.
            text = context.getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return makeText(context, text, duration);
    }

    /**
     * icon_type 0是成功ICON 1是失败图标
     *
     * @param context
     * @param icon_type
     * @param byArriveTime
     * @param allArriveTime
     * @param duration
     * @return
     */
    public static ToastUtils makeText(Context context, int icon_type,
                                      String byArriveTime, String allArriveTime, int duration) {
        // The duration mapping matches the text-only factory; an icon_type other than 0 or 1
        // leaves the icon hidden, and empty strings keep their lines hidden.
        ToastUtils mToastHelper = new ToastUtils(context);
        if (duration == LENGTH_LONG) {
            mToastHelper.HIDE_DELAY = 2500;
        } else if (duration == LENGTH_SHORT) {
            mToastHelper.HIDE_DELAY = 1500;
        } else {
            mToastHelper.HIDE_DELAY = duration;
        }

        if (!TextUtils.isEmpty(byArriveTime)) {
            mToastHelper.mTextView.setVisibility(View.VISIBLE);
            mToastHelper.mTextView.setText(byArriveTime);
        }

        if (!TextUtils.isEmpty(allArriveTime)) {
            mToastHelper.mSubTextView.setVisibility(View.VISIBLE);
            mToastHelper.mSubTextView.setText(allArriveTime);
        }

        if (icon_type == 0) {
            mToastHelper.mImageView.setVisibility(View.VISIBLE);
            mToastHelper.mImageView.setImageResource(R.drawable.icon_chenggong);
        } else if (icon_type == 1) {
            mToastHelper.mImageView.setVisibility(View.VISIBLE);
            mToastHelper.mImageView.setImageResource(R.drawable.icon_shibai);
        }
        return mToastHelper;
    }

    public void show() {
        // Animations are created fresh on each show and bound to this instance's container. The
        // hide runnable is posted HIDE_DELAY ms after the fade-in starts, so the fade-in counts
        // toward the delay.
        if (isShow) {
            return;
        }
        isShow = true;
        mFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);

        mFadeOutAnimation.setDuration(ANIMATION_DURATION);
        mFadeOutAnimation
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // isShow is cleared as the fade-out begins, so show can be called again
                        // while the banner is still fading out.
                        isShow = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mContainer.setVisibility(View.GONE);
                    }
                });

        mFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mFadeInAnimation.setDuration(ANIMATION_DURATION);
        mContainer.startAnimation(mFadeInAnimation);
        mHandler.postDelayed(mHideRunnable, HIDE_DELAY);

    }

    public void cancel() {
        // Hides at once and drops the pending fade-out; does nothing if show was never called or
        // the fade-out has already begun.
        if (isShow) {
            isShow = false;
            mContainer.setVisibility(View.GONE);
            mHandler.removeCallbacks(mHideRunnable);
        }
    }

    /**
     * At API 24 or later asks NotificationManager directly. At API 19 to 23 it calls
     * checkOpNoThrow by reflection with the OP_POST_NOTIFICATION constant, the app uid and the
     * package, and reports true only for MODE_ALLOWED. Any reflection failure, or an API below 19,
     * leaves the default true.
     */
    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        }

        boolean enabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String CHECK_OP_NO_THROW = "checkOpNoThrow";
            String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;

            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // The field is static, so the argument to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                enabled = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (NoSuchMethodException e) {
            } catch (NoSuchFieldException e) {
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            } catch (RuntimeException e) {
            } catch (ClassNotFoundException e) {
            }
        }
        return enabled;
    }
}
