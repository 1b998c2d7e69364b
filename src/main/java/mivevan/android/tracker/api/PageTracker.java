/*
 * Declares page lifecycle reporting: implementations are told when a page object is entered, left
 * or skipped, can rename or re-tag it, pass properties to the next page, and expose the current
 * page object and name.
 */
package mivevan.android.tracker.api;

import android.os.Bundle;

import java.util.Map;

public interface PageTracker extends Tracker {
  /**
   * 用于上报页面进入事件
   */
  void trackPageEnter(Object page, String pageName, Bundle bundle);

  /**
   * 用于上报页面离开事件
   */
  void trackPageLeave(Object page);

  // 更新页面名称
  void updatePageName(Object page, String pageName);

  // 更新页面参数
  void updatePageProperties(Object page, Map<String, String> properties);

  /**
   * 跳过页面
   */
  void pageSkip(Object page);

  /**
   * 更新下个Page的参数
   *
   * @param properties 参数
   */
  void updateNextPageProperties(Map<String, String> properties);

  /**
   * 获取当前页面对象
   */
  Object getCurrentPageObject();

  /**
   * 获取当前页面Name
   */
  String getCurrentPageName();
  void updatePageSpmCnt(Object page, String pageSpmCnt);
}
