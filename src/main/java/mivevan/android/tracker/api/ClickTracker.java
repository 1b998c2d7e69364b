/*
 * Declares the click-reporting operations a tracker offers: control clicks identified by page
 * spmCnt and control spmCd, and click properties uploaded for a View under an event id and page
 * name.
 */
package mivevan.android.tracker.api;

import android.view.View;

import java.util.Map;

/**
 * 点击事件埋点接口
 *
 */
public interface ClickTracker extends Tracker {
  public void trackCtrlClickWithoutSpmCache(String pageSpmCnt, String ctrlSpmCd, Map<String, String> properties);

  public void trackCtrlClickedOnPage(String pageSpmCnt, String ctrlSpmCd, String uri, Map<String, String> properties);

  public void uploadClickProps(View view, String eventId, Map<String, String> properties, String pageName);

  public void uploadClickPropsWithSpmCD(View view, String eventId, Map<String, String> properties, String pageName, String spmCD);
}
