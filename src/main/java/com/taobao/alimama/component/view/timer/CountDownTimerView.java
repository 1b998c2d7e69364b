/*
 * Shows a countdown as two-digit hours, minutes and seconds plus a tenths digit, inside an
 * inflated container. Remaining time is the stored target minus now. Now is the device wall clock
 * until setCurrentTime switches it to a given reference time advanced by elapsed real time. A
 * lazily created HandlerTimer redraws the digits while the view is attached. Attach, detach,
 * window visibility and screen-off or unlock broadcasts start and stop that timer, each requiring
 * futureTime > 0 to run, and an optional parent view is hidden when no valid remaining time
 * exists.
 */
package com.taobao.alimama.component.view.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.alimama.component.view.util.HandlerTimer;
import com.taobao.btrip.R;

import java.lang.ref.WeakReference;

public class CountDownTimerView extends FrameLayout {

  private static final String TAG = "CountDownTimerView";
  /**
   * Stays true until setCurrentTime is first called and is never set back; offset is only read
   * once it is false.
   */
  private boolean isNativeTime = true;
  private long offset = 0;

  public CountDownTimerView(Context context) {
    super(context);
    init();
  }

  public CountDownTimerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private TextView hour;
  private TextView minute;
  private TextView second;
  private TextView ms;
  private TextView colonFirst;
  private TextView colonSecond;
  private TextView colonThird;

  private String timeUnit;

  public TextView getHour() {
    return hour;
  }

  public TextView getMinute() {
    return minute;
  }

  public TextView getSecond() {
    return second;
  }

  public TextView getMS() {
    return ms;
  }

  public TextView getColonFirst() {
    return colonFirst;
  }

  public TextView getColonSecond() {
    return colonSecond;
  }

  public TextView getColonThird() {
    return colonThird;
  }

  /**
   * Every constructor calls this, so the field references exist before any getter is used; an id
   * missing from the layout leaves its field null.
   */
  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.count_down_timer_view, this);
    hour = (TextView) findViewById(R.id.tv_hours);
    minute = (TextView) findViewById(R.id.tv_minutes);
    second = (TextView) findViewById(R.id.tv_seconds);
    ms = (TextView) findViewById(R.id.tv_ms);
    colonFirst = (TextView) findViewById(R.id.tv_colon1);
    colonSecond = (TextView) findViewById(R.id.tv_colon2);
    colonThird = (TextView) findViewById(R.id.tv_colon3);
    countDownTimerContainer = findViewById(R.id.count_down_timer_view_container);
  }

  public void hideCountDown() {
    countDownTimerContainer.setVisibility(View.GONE);
  }

  public void showCountDown() {
    countDownTimerContainer.setVisibility(View.VISIBLE);
  }

  private HandlerTimer mTimer;
  private boolean isAttached;

  /**
   * Created on first call with the argument 100, and each tick redraws only while attached. The
   * lifecycle callbacks only start or stop an existing timer, so nothing ticks until some caller
   * has invoked this method.
   */
  public HandlerTimer getTimer() {
    if (mTimer == null) {
      mTimer = new HandlerTimer(100, new Runnable() {
        @Override
        public void run() {
          if (isAttached) {
            updateCountDownViewTime();
          }
        }
      });
    }
    return mTimer;
  }

  /**
   * A value of 0 or below, such as the -1 stored to hide the countdown, means there is no
   * countdown.
   */
  private long futureTime;
  private View countDownTimerContainer;

  public void setFutureTime(long futureTime) {
    this.futureTime = futureTime;
  }

  /**
   * Stores the gap between the given time and elapsedRealtime, so later readings advance from that
   * time at the monotonic rate, unaffected by device clock changes. Example: date 1,000,000 at
   * elapsed 300 gives offset 999,700, and 500 ms later now reads 1,000,500.
   */
  public void setCurrentTime(long date) {
    isNativeTime = false;
    offset = date - SystemClock.elapsedRealtime();
  }

  /**
   * Returns -1 when no target is set, otherwise target minus now, which turns negative once the
   * target has passed.
   */
  public long getLastTime() {
    long currTime = -1;
    if (futureTime <= 0) {
      return currTime;
    }
    long now = isNativeTime ? System.currentTimeMillis() : SystemClock.elapsedRealtime() + offset;
    currTime = futureTime - now;
    return currTime;
  }

  /**
   * Negative remaining time returns early and leaves the last digits on screen, while exactly 0
   * draws all zeros. Example: 3,723,450 ms gives h=1, m=2, s=3 and tenths 4, drawn as 01, 02, 03
   * and 4.
   */
  public void updateCountDownViewTime() {
    if (countDownTimerContainer == null) {
      return;
    }
    long currTime = getLastTime();
    if (currTime < 0) {
      return;
    }

    long h = 0;
    long m = 0;
    long s = 0;
    long msr = 0;
    if (currTime > 0) {
      h = currTime / (60 * 60 * 1000);
      m = (currTime - h * 60 * 60 * 1000) / (60 * 1000);
      s = (currTime - h * 60 * 60 * 1000 - m * 60 * 1000) / 1000;
      msr = (currTime - h * 60 * 60 * 1000 - m * 60 * 1000 - s * 1000) / 100;
    }

    // Minutes and seconds always come out below 60 here, so this test passes whenever the hours
    // fit in two digits.
    if (h <= 99 && m <= 60 && s <= 60) {

      int hd = (int) (h / 10);
      int hg = (int) (h % 10);
      int md = (int) (m / 10);
      int mg = (int) (m % 10);
      int sd = (int) (s / 10);
      int sg = (int) (s % 10);
      int msrg = (int) (msr % 10);

      hour.setText("" + hd + hg);
      minute.setText("" + md + mg);
      second.setText("" + sd + sg);
      ms.setText("" + msrg);

      countDownTimerContainer.setVisibility(View.VISIBLE);
    } else if (h > 99) {
      hour.setText("99");
      minute.setText("59");
      second.setText("59");
      ms.setText("9");
    } else {
      //隐藏计时器
      countDownTimerContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Registers the screen receiver on every attach, paired with the unregister in
   * onDetachedFromWindow.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    hideParentView();
    isAttached = true;
    if (mTimer != null && futureTime > 0) {
      mTimer.start();
    }
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    intentFilter.addAction(Intent.ACTION_USER_PRESENT);
    getContext().registerReceiver(mReceiver, intentFilter);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    hideParentView();
    isAttached = false;
    if (mTimer != null) {
      mTimer.stop();
    }
    // Unregistering a receiver that is not registered throws IllegalArgumentException, which is
    // only logged here.
    try {
      getContext().unregisterReceiver(mReceiver);
    } catch (Exception e) {
      Log.e(TAG, "unregister receiver error=" + e);
    }
  }

  /**
   * A GONE window also hides the parent when no time remains. The timer runs only while the window
   * is VISIBLE and a target is set.
   */
  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    if (visibility == View.GONE) {
      hideParentView();
    }
    if (mTimer == null) {
      return;
    }
    if (visibility == View.VISIBLE && futureTime > 0) {
      mTimer.start();
    } else {
      mTimer.stop();
    }
  }

  /**
   * Stops ticking while the screen is off and resumes after unlock only if this view is shown and
   * a target is set. A positive target does not mean time remains: an expired countdown resumes
   * ticking, but each redraw returns early.
   */
  private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (mTimer == null) {
        return;
      }
      String action = intent.getAction();
      if (Intent.ACTION_SCREEN_OFF.equals(action)) {
        mTimer.stop();
      } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
        if (isShown() && futureTime > 0) {
          mTimer.start();
        } else {
          mTimer.stop();
        }
      }
    }
  };

  /**
   * Held weakly so this view does not keep the parent alive.
   */
  private WeakReference<View> parentView;

  public void setParentView(View parentView) {
    this.parentView = new WeakReference<>(parentView);
  }

  /**
   * Hides the parent only when it is visible and getLastTime is negative, meaning no target or an
   * expired one; nothing here shows the parent again.
   */
  private void hideParentView() {
    if (parentView != null && parentView.get() != null &&
        parentView.get().getVisibility() == VISIBLE && getLastTime() < 0) {
      parentView.get().setVisibility(GONE);
    }
  }

  public void setTimeUnit(String timeUnit) {
    this.timeUnit = timeUnit;
  }

  public String getTimeUnit() {
    return timeUnit;
  }
}
