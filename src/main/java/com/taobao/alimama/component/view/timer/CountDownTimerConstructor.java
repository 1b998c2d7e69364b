/*
 * Static helpers that style a CountDownTimerView's four digit fields and three separator fields,
 * and decide whether its countdown runs. applyDefaultProperty resets every field from the two
 * default tables. setAttributes reads string values from a property map and restyles digits or
 * separators only when a key of that group is present. It then reapplies the time-unit layout and
 * finally sets the target and reference times. Missing keys arrive as null and are treated as
 * unset, while timing decisions go through the view's target time, getLastTime, show/hide calls
 * and its HandlerTimer.
 */
package com.taobao.alimama.component.view.timer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.alimama.component.view.util.ScreenTool;

import java.util.Map;

public class CountDownTimerConstructor {

  /**
   * Indexes into the default tables below: positions 0 to 3 hold left, top, right and bottom
   * margins, 6 the text size in dp and 7 the text color.
   */
  private static final int MARGIN_LEFT = 0;
  private static final int MARGIN_TOP = 1;
  private static final int MARGIN_RIGHT = 2;
  private static final int MARGIN_BOTTOM = 3;
  private static final int TEXT_SIZE = 6;
  private static final int TEXT_COLOR = 7;
  /**
   * Black is both the digit background set by applyDefaultProperty and the fallback passed to
   * parseColor, so in setTimerTextBackground a color that parses to black looks the same as one
   * that is unset.
   */
  public static final int DEFAULT_TEXT_COLOR = Color.BLACK;
  /**
   * Digit defaults as read here: zero margins, 12 dp text, white.
   */
  private static final int[] timerTextDefaults = new int[] {0, 0, 0, 0, 20, 20, 12, Color.WHITE};
  /**
   * Separator defaults as read here: zero margins, 10 dp text, black.
   */
  private static final int[] colonTextDefaults = new int[] {0, 0, 0, 0, Color.WHITE, Color.WHITE, 10, Color.BLACK};

  /**
   * Returns every field to its table defaults and gives the digit fields zero padding and a square
   * black background. One GradientDrawable instance is shared by all four digit fields. Each
   * field's layout params must be MarginLayoutParams, or the cast in the helper throws. The view's
   * time unit should already be set, because setTimerStyle reads it at the end.
   */
  public static void applyDefaultProperty(CountDownTimerView view) {
    TextView hour = view.getHour();
    TextView minute = view.getMinute();
    TextView second = view.getSecond();
    TextView ms = view.getMS();
    TextView colon1 = view.getColonFirst();
    TextView colon2 = view.getColonSecond();
    TextView colon3 = view.getColonThird();
    setTextViewMarginAndColorAndSize(hour,timerTextDefaults);
    setTextViewMarginAndColorAndSize(minute,timerTextDefaults);
    setTextViewMarginAndColorAndSize(second,timerTextDefaults);
    setTextViewMarginAndColorAndSize(ms,timerTextDefaults);
    hour.setPadding(0, 0, 0, 0);
    minute.setPadding(0, 0, 0, 0);
    second.setPadding(0, 0, 0, 0);
    ms.setPadding(0, 0, 0, 0);
    GradientDrawable timerTextDrawable = new GradientDrawable();
    timerTextDrawable.setCornerRadius(0);
    timerTextDrawable.setColor(DEFAULT_TEXT_COLOR);
    hour.setBackgroundDrawable(timerTextDrawable);
    minute.setBackgroundDrawable(timerTextDrawable);
    second.setBackgroundDrawable(timerTextDrawable);
    ms.setBackgroundDrawable(timerTextDrawable);
    setTextViewMarginAndColorAndSize(colon1,colonTextDefaults);
    setTextViewMarginAndColorAndSize(colon2,colonTextDefaults);
    setTextViewMarginAndColorAndSize(colon3,colonTextDefaults);
    //定时器样式
    setTimerStyle(view);
  }

  //count down timer
  public static final  String STYLE_SECOND = "second";
  /**
   * Time-unit values compared in setTimerStyle; STYLE_SECOND is not compared there, so it reaches
   * the same final branch as null or any unknown value.
   */
  public static final  String STYLE_MINUTE = "min";
  public static final  String STYLE_MILLISECOND = "millisecond";
  public static final  String STYLE_SECOND_COLON = "second_colon";
  /**
   * These three values are parsed with Long.valueOf, so each must be a decimal integer string; the
   * target is measured on the same millisecond scale as the view's notion of now.
   */
  public static final String CV_FUTURE_TIME = "dFutureTime";
  public static final String CV_CURRENT_TIME = "dCurrentTime";
  public static final String CV_START_TIME = "dStartTime";

  public static final String CV_TIMER_TEXT_MARGIN_LEFT = "dTimerTextMarginLeft";//时分秒左边距
  public static final String CV_TIMER_TEXT_MARGIN_TOP = "dTimerTextMarginTop";//时分秒上边距
  public static final String CV_TIMER_TEXT_MARGIN_RIGHT = "dTimerTextMarginRight";//时分秒右边距
  public static final String CV_TIMER_TEXT_MARGIN_BOTTOM = "dTimerTextMarginBottom";//时分秒下边距
  public static final String CV_TIMER_TEXT_WIDTH = "dTimerTextWidth";//时分秒宽度
  public static final String CV_TIMER_TEXT_HEIGHT = "dTimerTextHeight";//时分秒高度
  public static final String CV_TIMER_TEXT_SIZE = "dTimerTextSize";//时分秒文案字体大小
  public static final String CV_TIMER_TEXT_COLOR = "dTimerTextColor";//时分秒文案颜色
  public static final String CV_TIMER_BACKGROUND_COLOR = "dTimerBackgroundColor";//时分秒背景颜色
  public static final String CV_TIMER_CORNER_RADIUS = "dTimerCornerRadius";//时分秒背景颜色圆角度数
  public static final String CV_COLON_TEXT_MARGIN_LEFT = "dColonTextMarginLeft";//冒号左边距
  public static final String CV_COLON_TEXT_MARGIN_TOP = "dColonTextMarginTop";//冒号上边距
  public static final String CV_COLON_TEXT_MARGIN_RIGHT = "dColonTextMarginRight";//冒号右边距
  public static final String CV_COLON_TEXT_MARGIN_BOTTOM = "dColonTextMarginBottom";//冒号下边距
  public static final String CV_COLON_TEXT_WIDTH = "dColonTextWidth";//冒号宽度
  public static final String CV_COLON_TEXT_HEIGHT = "dColonTextHeight";//冒号高度
  public static final String CV_COLON_TEXT_SIZE = "dColonTextSize";//冒号文案字体大小
  public static final String CV_COLON_TEXT_COLOR = "dColonTextColor";//冒号文案颜色
  public static final String CV_COLON_TEXT= "dColonText";//冒号文案

  /**
   * With an empty map only setTimerStyle runs. Every value is cast to String, so a value of
   * another type throws ClassCastException. checkStartTime runs after setFutureTime so that a
   * start time later than the current time hides and stops a timer that setFutureTime has just
   * started. Example: dFutureTime "10000", dCurrentTime "4000" and dStartTime "5000" first start a
   * countdown with about 6000 ms left, then stop it and hide the view.
   */
  public static void setAttributes(CountDownTimerView timerView, Map<String, Object> properties) {
    if (properties.containsKey(CV_TIMER_TEXT_MARGIN_LEFT) || properties.containsKey(CV_TIMER_TEXT_MARGIN_TOP)
        || properties.containsKey(CV_TIMER_TEXT_MARGIN_RIGHT) || properties.containsKey(CV_TIMER_TEXT_MARGIN_BOTTOM)
        || properties.containsKey(CV_TIMER_TEXT_WIDTH) || properties.containsKey(CV_TIMER_TEXT_HEIGHT)
        || properties.containsKey(CV_TIMER_TEXT_SIZE) || properties.containsKey(CV_TIMER_TEXT_COLOR)
        || properties.containsKey(CV_TIMER_BACKGROUND_COLOR) || properties.containsKey(CV_TIMER_CORNER_RADIUS)) {
      // Keys absent from the map pass null, which the helpers below treat as leaving that property
      // unchanged.
      setTimerTextViewStyle(timerView, (String)properties.get(CV_TIMER_TEXT_MARGIN_LEFT), (String)properties.get(CV_TIMER_TEXT_MARGIN_TOP),
          (String)properties.get(CV_TIMER_TEXT_MARGIN_RIGHT), (String)properties.get(CV_TIMER_TEXT_MARGIN_BOTTOM),
          (String)properties.get(CV_TIMER_TEXT_WIDTH), (String)properties.get(CV_TIMER_TEXT_HEIGHT),
          (String)properties.get(CV_TIMER_TEXT_SIZE), (String)properties.get(CV_TIMER_TEXT_COLOR),
          (String)properties.get(CV_TIMER_BACKGROUND_COLOR),(String)properties.get(CV_TIMER_CORNER_RADIUS));
    }

    if (properties.containsKey(CV_COLON_TEXT_MARGIN_LEFT) || properties.containsKey(CV_COLON_TEXT_MARGIN_TOP)
        || properties.containsKey(CV_COLON_TEXT_MARGIN_RIGHT) || properties.containsKey(CV_COLON_TEXT_MARGIN_BOTTOM)
        || properties.containsKey(CV_COLON_TEXT_WIDTH) || properties.containsKey(CV_COLON_TEXT_HEIGHT)
        || properties.containsKey(CV_COLON_TEXT_SIZE) || properties.containsKey(CV_COLON_TEXT_COLOR)
        || properties.containsKey(CV_COLON_TEXT)) {
      setColonTextViewStyle(timerView, (String)properties.get(CV_COLON_TEXT_MARGIN_LEFT), (String)properties.get(CV_COLON_TEXT_MARGIN_TOP),
          (String)properties.get(CV_COLON_TEXT_MARGIN_RIGHT), (String)properties.get(CV_COLON_TEXT_MARGIN_BOTTOM),
          (String)properties.get(CV_COLON_TEXT_WIDTH), (String)properties.get(CV_COLON_TEXT_HEIGHT),
          (String)properties.get(CV_COLON_TEXT_SIZE), (String)properties.get(CV_COLON_TEXT_COLOR),
          (String)properties.get(CV_COLON_TEXT));
    }
    setTimerStyle(timerView);
    // A key present with a null or empty dFutureTime still enters, and setFutureTime then hides
    // the countdown and stops the timer.
    if (properties.containsKey(CV_FUTURE_TIME) || properties.containsKey(CV_CURRENT_TIME)) {
      setFutureTime(timerView, (String)properties.get(CV_FUTURE_TIME), (String)properties.get(CV_CURRENT_TIME));
    }
    if (properties.containsKey(CV_START_TIME)) {
      String startTime = (String)properties.get(CV_START_TIME);
      String currentTime = (String)properties.get(CV_CURRENT_TIME);
      checkStartTime(timerView, startTime, currentTime);
    }
  }

  /**
   * Applies the same size, color, width, height and margin values to all four digit fields,
   * measured against the digit defaults, then sets their shared background.
   */
  private static void setTimerTextViewStyle(CountDownTimerView timerView, String marginLeft, String marginTop,
                                            String marginRight, String marginBottom, String width,
                                            String height, String textSize, String textColor,
                                            String backgroundColor, String cornerRadius) {
    TextView hour = timerView.getHour();
    TextView minute = timerView.getMinute();
    TextView second = timerView.getSecond();
    TextView ms = timerView.getMS();
    setTextViewStyle(hour,marginLeft, marginTop, marginRight, marginBottom, width, height, textSize, textColor,
        timerTextDefaults);
    setTextViewStyle(minute,marginLeft, marginTop, marginRight, marginBottom, width, height, textSize, textColor,
        timerTextDefaults);
    setTextViewStyle(second,marginLeft, marginTop, marginRight, marginBottom, width, height, textSize, textColor,
        timerTextDefaults);
    setTextViewStyle(ms,marginLeft, marginTop, marginRight, marginBottom, width, height, textSize, textColor,
        timerTextDefaults);
    //设置背景
    setTimerTextBackground(hour, minute, second, ms, backgroundColor, cornerRadius);
  }

  /**
   * Styles the three separators identically, measured against the separator defaults.
   */
  private static void setColonTextViewStyle(CountDownTimerView timerView, String marginLeft, String marginTop,
                                            String marginRight, String marginBottom, String width,
                                            String height, String textSize, String textColor,
                                            String colonText) {
    TextView colon1 = timerView.getColonFirst();
    TextView colon2 = timerView.getColonSecond();
    TextView colon3 = timerView.getColonThird();

    setTextViewStyle(colon1, marginLeft, marginTop, marginRight, marginBottom, width, height, textSize, textColor,
        colonTextDefaults);
    setTextViewStyle(colon2, marginLeft, marginTop, marginRight, marginBottom, width, height, textSize, textColor,
        colonTextDefaults);
    setTextViewStyle(colon3, marginLeft, marginTop, marginRight, marginBottom, width, height, textSize, textColor,
        colonTextDefaults);
  }

  /**
   * Does nothing unless both strings are non-empty; Long.valueOf throws NumberFormatException on
   * non-numeric text. When the start lies after the current time, the view is hidden, its target
   * becomes the -1 sentinel so getLastTime reports no countdown, and the timer is stopped. Equal
   * or earlier start times leave the view as it is.
   */
  private static void checkStartTime(CountDownTimerView timerView, String startTime, String currentTime) {
    if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(currentTime)) {
      return;
    }
    if (Long.valueOf(startTime) > Long.valueOf(currentTime)) {
      timerView.hideCountDown();
      timerView.setFutureTime(-1L);
      timerView.getTimer().stop();
    }
  }

  /**
   * An empty target hides the countdown, stores the -1 sentinel and stops the timer. Otherwise the
   * target is stored, and a given current time switches the view to measuring now from that value.
   * getLastTime then decides the outcome: positive remaining time shows the container, draws the
   * digits immediately instead of waiting for the first tick, and starts the timer. Zero or
   * negative remaining time hides the container and stops the timer.
   */
  private static void setFutureTime(CountDownTimerView timerView, String futureTimeStr, String currentTimeStr) {
    if (TextUtils.isEmpty(futureTimeStr)) {
      timerView.hideCountDown();
      timerView.setFutureTime(-1L);
      timerView.getTimer().stop();
      return;
    }
    long futureTime = Long.valueOf(futureTimeStr);
    timerView.setFutureTime(futureTime);
    if (!TextUtils.isEmpty(currentTimeStr)) {
      timerView.setCurrentTime(Long.valueOf(currentTimeStr));
    }
    // Example: target 10000 with current time 4000 gives about 6000 here, so the countdown is
    // shown and started.
    long currTime = timerView.getLastTime();

    if (currTime > 0) {
      timerView.showCountDown();
      timerView.updateCountDownViewTime();
      timerView.getTimer().start();
    } else {
      timerView.hideCountDown();
      timerView.getTimer().stop();
    }
  }

  /**
   * Each null or empty argument keeps that property as it is. Text size, width and height are
   * converted by ScreenTool.getPx with fallback 0 and applied as pixels. Layout params are only
   * fetched and reassigned when a margin differs from the defaults or a width or height is given,
   * and they must be MarginLayoutParams.
   */
  private static void setTextViewStyle(TextView textView, String marginLeft, String marginTop,
                                       String marginRight, String marginBottom, String width,
                                       String height, String textSize, String textColor,
                                       int [] defaults) {

    if (!TextUtils.isEmpty(textSize)) {
      float px = ScreenTool.getPx(textView.getContext(), textSize, 0);
      // The converted pixel value is applied as a pixel size.
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }
    if (!TextUtils.isEmpty(textColor)) {
      int color = parseColor(textColor, DEFAULT_TEXT_COLOR);
      // An unparseable string is treated as "no change". The second parse with a different
      // fallback tells a parsed black apart from the fallback.
      if (color != DEFAULT_TEXT_COLOR || color == parseColor(textColor, Color.WHITE)) {
        textView.setTextColor(color);
      }
    }

    // Null means all four margins converted to their defaults, so the existing margins are left
    // alone.
    int[] margins = getTextViewMargin(textView.getContext(), marginLeft, marginTop, marginRight, marginBottom,
        defaults);

    if (margins != null || !TextUtils.isEmpty(width) || !TextUtils.isEmpty(height)) {
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
      if (!TextUtils.isEmpty(width)) {
        layoutParams.width = ScreenTool.getPx(textView.getContext(), width, 0);
      }
      if (!TextUtils.isEmpty(height)) {
        layoutParams.height = ScreenTool.getPx(textView.getContext(), height, 0);
      }
      if (margins != null) {
        layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
      }
      textView.setLayoutParams(layoutParams);
    }
  }

  /**
   * Converts each margin string with its default as the fallback, and returns null when all four
   * results equal the defaults. So a margin that converts to its default does not overwrite a
   * margin changed earlier. Example: with defaults 0,0,0,0, a field whose left margin was earlier
   * set to 8 px keeps 8 if this call yields 0,0,0,0.
   */
  private static int[] getTextViewMargin(Context context, String marginLeft, String marginTop, String marginRight,
                                         String marginBottom, int[] defaults) {
    int left = ScreenTool.getPx(context, marginLeft, defaults[MARGIN_LEFT]);
    int top = ScreenTool.getPx(context, marginTop, defaults[MARGIN_TOP]);
    int right = ScreenTool.getPx(context, marginRight, defaults[MARGIN_RIGHT]);
    int bottom = ScreenTool.getPx(context, marginBottom, defaults[MARGIN_BOTTOM]);
    if (left == defaults[MARGIN_LEFT] && top == defaults[MARGIN_TOP] && right == defaults[MARGIN_RIGHT] &&
        bottom == defaults[MARGIN_BOTTOM]) {
      return null;
    }
    return new int[]{left, top, right, bottom};
  }

  /**
   * A color that fails to parse falls back to black. When the resulting color is black and the
   * converted radius is 0, the current background is kept. Otherwise one new drawable with that
   * radius and color is shared by all four digit fields. Example: "#FF0000" differs from black, so
   * a red drawable replaces the background whatever the radius.
   */
  private static void setTimerTextBackground(TextView hour, TextView minute, TextView second, TextView ms,
                                             String backgroundColor, String cornerRadius) {
    int bgColor = DEFAULT_TEXT_COLOR;
    if (!TextUtils.isEmpty(backgroundColor)) {
      bgColor = parseColor(backgroundColor, DEFAULT_TEXT_COLOR);
    }
    float corner = ScreenTool.getPx(hour.getContext(), cornerRadius, 0);
    if (bgColor == DEFAULT_TEXT_COLOR && corner == 0) {
      return;
    }
    GradientDrawable timerTextBgDrawable = new GradientDrawable();
    timerTextBgDrawable.setCornerRadius(corner);
    timerTextBgDrawable.setColor(bgColor);
    hour.setBackgroundDrawable(timerTextBgDrawable);
    minute.setBackgroundDrawable(timerTextBgDrawable);
    second.setBackgroundDrawable(timerTextBgDrawable);
    ms.setBackgroundDrawable(timerTextBgDrawable);
  }

  /**
   * Resets margins, text color and dp text size from the given table; width, height and padding
   * are not touched here.
   */
  private static void setTextViewMarginAndColorAndSize(TextView textView, int[] defaults) {
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
    layoutParams.setMargins(defaults[MARGIN_LEFT], defaults[MARGIN_TOP], defaults[MARGIN_RIGHT], defaults[MARGIN_BOTTOM]);
    textView.setLayoutParams(layoutParams);
    textView.setTextColor(defaults[TEXT_COLOR]);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaults[TEXT_SIZE]);
  }

  /**
   * Returns the fallback for empty input, or when Color.parseColor throws, for example on an
   * unknown name or malformed hex; the failure is only printed.
   */
  private static int parseColor(String textColor, int defaultColor) {
    if (TextUtils.isEmpty(textColor)) {
      return defaultColor;
    }
    try {
      return Color.parseColor(textColor);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return defaultColor;
  }

  /**
   * Chooses separator text and which fields are hidden from the view's time unit. No branch sets a
   * field back to VISIBLE, so fields hidden by one style stay hidden if a later call applies
   * another style.
   */
  private static void setTimerStyle(CountDownTimerView view) {
    String timerStyle = view.getTimeUnit();
    TextView colon1 = view.getColonFirst();
    TextView colon2 = view.getColonSecond();
    TextView colon3 = view.getColonThird();
    TextView ms = view.getMS();
    TextView second = view.getSecond();
    // Millisecond style keeps every field visible, in the form hours:minutes:seconds.tenths, with
    // bold second and third separators.
    if (STYLE_MILLISECOND.equals(timerStyle)) {
      //毫秒定时器
      colon1.setText(":");
      colon2.setText(":");
      colon3.setText(".");
      colon2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      colon3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    } else if (STYLE_MINUTE.equals(timerStyle)) {
      //分定时器时隐藏秒
      colon1.setText("时");
      colon2.setText("分");
      // Minute style leaves hours and minutes with their unit characters and hides seconds, tenths
      // and the third separator.
      colon3.setVisibility(View.GONE);
      ms.setVisibility(View.GONE);
      second.setVisibility(View.GONE);
    } else if (STYLE_SECOND_COLON.equals(timerStyle)) {
      //隐藏毫秒，有冒号
      colon1.setText(":");
      colon2.setText(":");
      // Colon style shows hours:minutes:seconds with no tenths.
      colon3.setVisibility(View.GONE);
      ms.setVisibility(View.GONE);
    } else {
      //默认秒定时器
      colon1.setText("时");
      colon2.setText("分");
      colon3.setText("秒");
      // Default style puts a unit character after hours, minutes and seconds and hides tenths.
      ms.setVisibility(View.GONE);
    }
  }
}
