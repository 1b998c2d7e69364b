/*
 * Shows a floating card at the top of the screen in a toast-type window, with a title and message
 * from the intent and the app icon. The card is removed after eight seconds or on demand. The
 * constructor builds the hidden view tree, sizes it and prepares the window parameters. show fills
 * in the texts, starts the slide-in, attaches the window and schedules closeTimer, and doFinish
 * animates the card out and detaches it. A tap hides the card and opens the intent's url.
 */
package com.taobao.trip.share.ui.shareclipboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.share.ui.shareclipboard.theme.HoloGrey;
import com.taobao.trip.share.ui.shareclipboard.theme.HoloLight;
import com.taobao.trip.share.ui.shareclipboard.theme.ThemeClass;

import mivevan.android.uniapi.UniApi;

public class ShareClipBoardNotification {
    private Context mContext;
    private ThemeClass themeClass;
    /**
     * Milliseconds before closeTimer fires: 8000 ms is 8 seconds.
     */
    private long displayTime = 8000L;
    private WindowManager windowManager;
    private LinearLayout layout;
    /**
     * Created without a looper argument, so it binds to the looper of the constructing thread,
     * which is the main thread when ShareClipBoardIntentService builds the card; a thread without
     * a looper throws here.
     */
    private final Handler handler = new Handler();
    /**
     * Auto-close path, which slides the card upward (state 0).
     */
    private final Runnable closeTimer = new Runnable() {
        @Override
        public void run() {
            doFinish(0);
        }
    };
    private Intent mIntent;
    public static final String LIGHT_THEME = "light_theme";
    public static final String DARK_THEME = "dark_theme";
    private LayoutParams layoutParams;

    /**
     * A throwable is logged, and every field assigned after the failing step stays null.
     */
    public ShareClipBoardNotification(Context applicationContext, String theme, Intent intent) {
        mContext = applicationContext;
        mIntent = intent;
        try {
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);


            LayoutInflater inflate = LayoutInflater.from(mContext);
            layout = new LinearLayout(mContext);
            inflate.inflate(R.layout.notification_container, layout);
            layout.setVisibility(View.GONE);

            ViewStub stub = (ViewStub) layout.findViewById(R.id.viewStub);
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            ViewGroup.LayoutParams params = stub.getLayoutParams();

            // The card is as wide as the shorter side of the screen.
            if (displayMetrics.widthPixels <= displayMetrics.heightPixels) {
                params.width = displayMetrics.widthPixels;
            } else {
                params.width = displayMetrics.heightPixels;
            }
            stub.setLayoutParams(params);

            // Any theme other than the two constants falls back to HoloGrey, the same as
            // DARK_THEME. The two-argument constructor passes LIGHT_THEME.
            if (DARK_THEME.equals(theme)) {
                themeClass = new HoloGrey(stub);
            } else if (LIGHT_THEME.equals(theme)) {
                themeClass = new HoloLight(stub);
            } else {
                themeClass = new HoloGrey(stub);
            }

            // The theme object receives the stub before the stub is inflated.
            stub.inflate();

            // Not focusable, so key input stays with the app underneath; watching outside touches
            // is requested as well.
            int flags = LayoutParams.FLAG_NOT_FOCUSABLE |
                    LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

            // The window is full screen width and as tall as its content, while the card inside is
            // limited to the shorter screen side.
            layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.TYPE_TOAST,
                    flags,
                    PixelFormat.TRANSLUCENT);

            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } catch (Throwable e) {
            UniApi.getLogger().e("share", e.toString());
        }


    }

    public ShareClipBoardNotification(Context applicationContext, Intent intent) {
        this(applicationContext, LIGHT_THEME, intent);
    }


    /**
     * Fades the notification out and hides it.
     *
     * @param state 0 slides it to the top, 1 slides it to the left
     */
    private void doFinish(final int state) {
        // Removing closeTimer first stops a manual finish from being followed by a second finish
        // when the timer fires.
        handler.removeCallbacks(closeTimer);
        try {
            View notificaionBg = layout.findViewById(R.id.notificationbg);

            //Perform the close animations
            ViewPropertyAnimator animator =
                    notificaionBg.animate()
                            .setDuration(300)
                            .alpha(0)
                            .setListener(new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The view is hidden and removed from the window manager.
                                    layout.setVisibility(View.GONE);
                                    // The parent check avoids removing a view that was never added
                                    // or is already removed.
                                    if (layout.getParent() != null) {
                                        windowManager.removeView(layout);
                                    }
                                }

                            });
            // Fade and slide run together over 300 ms; any other state value only fades.
            if (state == 1) {
                //Animate left
                animator.translationX(-400);
            } else if (state == 0) {
                //Animate to the top
                animator.translationY(-300);
            }
        } catch (Exception e) {
            // On failure the card is hidden but stays attached to the window manager.
            Log.w("StackTrace", e);
            layout.setVisibility(View.GONE);
        }
    }


    public void onPopupClick(View view) {

        // The card only becomes INVISIBLE here; the window stays attached until closeTimer runs
        // doFinish and removes it.
        layout.setVisibility(View.INVISIBLE);
        try {
            String url = mIntent.getStringExtra("url");
            // The steps run in order, so a throwing gotoPage skips clearing the clipboard.
            Utils.gotoPage(mContext, url, null);
            Utils.clearClipBoard(mContext);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }


    public void show() {
        String title = mIntent.getStringExtra("title");
        String message = mIntent.getStringExtra("message");
        float transparency = 98;
        Bitmap pushImage = null;
        // The icon is the app's launcher icon, decoded on each show; the imageUrl extra is not
        // used here.
        pushImage = BitmapFactory.decodeResource(mContext.getResources(),
                mContext.getApplicationInfo().icon);
        TextView textViewTitle = (TextView) layout.findViewById(R.id.notification_title);
        TextView textViewSub = (TextView) layout.findViewById(R.id.notification_subtitle);

        textViewTitle.setText(title);
        textViewSub.setText(message);

        ZenvelixImageView icon = themeClass.getIconView(layout);
        if (pushImage != null && !pushImage.isRecycled()) {
            themeClass.setIcon(icon, pushImage);
        }

        // Start state for the slide-in: 300 px above its rest position and fully transparent.
        // Clipping is turned off so the offset content can draw outside its parent.
        int offsetY = -300;
        ViewGroup iconLayout = themeClass.getRootView(layout);

        iconLayout.setClipChildren(false);
        iconLayout.setClipToPadding(false);
        //Tell the view that it should not animate left right
        iconLayout.setTranslationX(0);
        //Perform animation
        iconLayout.setTranslationY(offsetY);
        iconLayout.setAlpha(0);

        try {
            // Over 700 ms the card moves back to rest and fades up to alpha 98 / 100 = 0.98.
            iconLayout.animate().setDuration(700).alpha(transparency / 100).translationY(0).translationX(0);
        } catch (Throwable e) {
            UniApi.getLogger().e("share", e.toString());
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopupClick(v);
            }
        });

        // The views are filled before the window is attached. The card is shown at once, and
        // closeTimer is scheduled displayTime later.
        windowManager.addView(layout, layoutParams);
        layout.requestFocus();
        layout.setVisibility(View.VISIBLE);
        handler.postDelayed(closeTimer, displayTime);
    }


}
