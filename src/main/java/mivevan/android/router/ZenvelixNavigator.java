/*
 * Router contract: it builds intents for urls, opens pages with an optional Anim and request code,
 * pops back, finds pages, reports page types and the top page, and registers listeners for page
 * lifecycle events. getPageStack gives the stack of open pages.
 */
package mivevan.android.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Stack;

public interface ZenvelixNavigator {

  /**
   * Unlike most _fli_ keys, this key and REQUEST_CODE are not in RouterUtils.skipList, so
   * excludeBundleRouterParams keeps them.
   */
  String ANIM_TYPE = "_fli_anim_type";

  String REQUEST_CODE = "_fli_request_code";

  Intent innerPageNav(Context context, String url, Bundle params);

  Intent virtualNav(Context context, String url, Bundle params);

  Intent virtualNav(String url, Bundle params);

  Intent virtualNav(String url);

  boolean openPage(Context context, String url, Bundle params, Anim anim);

  boolean openPage(Context context, String url, Bundle params);

  boolean openPageForResult(Context context, String url, Bundle params,
      Anim anim, int requestCode);

  boolean openPageForResult(Context context, String url, Bundle params,
      int requestCode);

  boolean gotoPage(Context context, String url, Bundle params, Anim anim);

  boolean gotoPage(Context context, String url, Bundle params);

  void popToBack(Context context, String url, Bundle params, Anim anim);

  void popToBack(Context context, String url, Bundle params);

  void popToBack(Context context);

  boolean findPage(String url);

  int[] getAnim(Anim animId);

  /**
   * Registered listeners receive the four ZenvelixPageLifecycleCallbacks events.
   */
  void registerZenvelixPageLifecycleCallbacks(
      ZenvelixPageLifecycleCallbacks listener);

  void unregisterZenvelixPageLifecycleCallbacks(
      ZenvelixPageLifecycleCallbacks listener);

  PageType getPageType(Uri uri);

  ZenvelixPage getTopZenvelixPage();

  /**
   * This is the stack of open pages. ZenvelixPageGroup exposes the same kind of stack for its nested
   * pages.
   */
  Stack<ZenvelixPage> getPageStack();

  long getLastNavTime();
}
