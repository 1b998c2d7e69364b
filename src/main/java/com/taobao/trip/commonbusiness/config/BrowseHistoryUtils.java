/*
 * Turns history timestamps into display strings, builds page URLs for history entries, and routes
 * the result of the history page into navigation. handleHistoryResult reads the item URL from the
 * result intent under KEY_ITEM_URL, and the resultCode picks one of four navigation paths. Three
 * of those paths go through openFragment, which parses the URL into a FusionMessage and opens it
 * through the calling fragment. The date helpers and the URL builder stand alone and swallow their
 * failures, returning an empty or partial string.
 */
package com.taobao.trip.commonbusiness.config;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.app.PageSwitchBean;
import com.taobao.trip.common.app.TripBaseFragment;

import mivevan.android.fusion.FusionMessage;
import com.taobao.trip.common.app.FusionPageManager;
import mivevan.android.fusion.FusionProtocolManager;
import mivevan.android.uniapi.UniApi;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class BrowseHistoryUtils {

  public static final String PAGE_NAME = "browse_history";
  public static final String KEY_ITEM_URL = "key_item_url";

  public static final int MAX_COUNT = 50;

  /**
   * These four values are the resultCode cases handleHistoryResult dispatches on; any other code
   * falls through the switch and does nothing.
   */
  public static final int HISTORY_RESULT_OPEN = 3;
  public static final int HISTORY_RESULT_POP_OPEN = 4;
  public static final int HISTORY_RESULT_GOTO_OPEN = 5;
  public static final int HISTORY_RESULT_OPEN_NEW_ACTIVITY = 6;

  /**
   * Expects "yyyy-MM-dd HH:mm:ss" input and returns "MM-dd" followed by a space and the weekday
   * label, so a Monday yields "MM-dd 周一".
   */
  public static String getMMddWeek(String strTime) {
    StringBuilder datetimeWeek = new StringBuilder("");
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    try {
      if (!TextUtils.isEmpty(strTime)) {
        Date data = sdf.parse(strTime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives a 0..6
        // index into the Sunday-first label array.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        String wString = week[w];
        // The same formatter is reused for output once parsing is done, so the pattern switch must
        // come after parse.
        sdf.applyPattern("MM-dd");
        datetimeWeek.append(sdf.format(data)).append(" ").append(wString);
      }
    } catch (Exception e) {
      Log.w("StackTrace", e);
    }
    // Empty when the input is null or empty, or when parsing fails.
    return datetimeWeek.toString();
  }

  /**
   * Keeps only the hour and minute, so a value whose time part is 09:05:30 yields "09:05"; empty
   * input or a parse failure gives "".
   */
  public static String getHHMM(String strTime) {
    StringBuilder datetimeWeek = new StringBuilder("");
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    try {
      if (!TextUtils.isEmpty(strTime)) {
        Date data = sdf.parse(strTime);
        sdf.applyPattern("HH:mm");
        datetimeWeek.append(sdf.format(data));
      }
    } catch (Exception e) {
      Log.w("Stackrace", e);
      UniApi.getLogger().e(PAGE_NAME, "parse date fail time=" + strTime);
    }
    return datetimeWeek.toString();
  }

  public static String convertPageToUrl(String actor, HashMap<String, String> params) {
    StringBuilder url = new StringBuilder("");
    url.append("page://").append(actor);
    if (params != null && !params.isEmpty()) {
      try {
        String encodedParams = URLEncoder.encode(JSON.toJSONString(params), "UTF-8");
        // On an encoding failure nothing is appended, so the caller still gets the bare page URL.
        url.append("?").append("params=").append(encodedParams);
      } catch (Exception e) {
        Log.w("StackTrace", e);
      }
    }
    return url.toString();
  }

  public static void handleHistoryResult(TripBaseFragment fragment, Intent data, int resultCode) {
    if (data == null) {
      return;
    }
    String url = null;
    try {
      // A failure while reading the extra leaves url null, and the chosen path still runs with it.
      url = data.getStringExtra(KEY_ITEM_URL);
    } catch (Exception e) {
      Log.w("StackTrace", e);
    }
    switch (resultCode) {
      case HISTORY_RESULT_GOTO_OPEN:
        // A missing extra leaves url null. A URL that does not parse to a message is silently
        // ignored.
        FusionMessage targetMsg = FusionProtocolManager.parseURL(url);
        if (targetMsg != null) {
          fragment.gotoPage(
              targetMsg.getActor(),
              FusionPageManager.getBundleFromMsg(targetMsg),
              TripBaseFragment.Anim.none);
        }
        break;
      case HISTORY_RESULT_OPEN_NEW_ACTIVITY:
        OpenFragmentFromRoot(fragment, url, true);
        break;
      case HISTORY_RESULT_OPEN:
        OpenFragmentFromRoot(fragment, url, false);
        break;
      case HISTORY_RESULT_POP_OPEN:
        popToBackRootOpenFragment(fragment, url);
        break;
    }
  }

  /**
   * The flag is passed straight to openPage; only a false flag gets the custom animations.
   */
  public static void OpenFragmentFromRoot(TripBaseFragment fragment, String url, boolean flag) {
    openFragment(fragment, url, flag);
  }

  /**
   * The fragment pops first, then the page opens on the same animated, flag-false path that
   * HISTORY_RESULT_OPEN uses.
   */
  public static void popToBackRootOpenFragment(TripBaseFragment fragment, String url) {
    popToBackRootFragment(fragment);
    openFragment(fragment, url, false);
  }

  private static void openFragment(TripBaseFragment fragment, String url, boolean flag) {
    FusionMessage msg = FusionProtocolManager.parseURL(url);
    if (msg != null) {
      // When flag is true the message keeps its own animations; otherwise the four city_guide
      // animation values are applied in order.
      if (!flag) {
        int[] anim = PageSwitchBean.convertAnimations(TripBaseFragment.Anim.city_guide);
        msg.setAnimations(anim[0], anim[1], anim[2], anim[3]);
      }
      fragment.openPage(flag, msg);
    }
  }

  private static void popToBackRootFragment(TripBaseFragment fragment) {
    fragment.popToBack();
  }
}
