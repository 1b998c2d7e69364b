package mivevan.android.tracker.api;

import android.view.View;

import java.util.Map;

/**
 * 曝光打点接口
 *
 */
public interface ExposureTracker extends Tracker {

  /**
   * 刷新曝光埋点数据
   */
  void refreshExposureData();

  /**
   * 打点曝光接口（含事件参数）
   * @param spmCD  控件spmCD
   * @param view           view
   * @param pageName       页面名称
   * @param eventId        事件id
   * @param properties     事件参数
   */
  void trackExposure(String spmCD, View view, String pageName, String eventId, Map<String, String> properties);

  /**
   * 打点曝光接口（含事件参数）
   * @param spmCD  控件spmCD
   * @param pageName       页面名称
   * @param eventId        事件id
   * @param properties     事件参数
   */
  void trackExposure(String spmCD, String pageName, String eventId, Map<String, String> properties);

  /**
   * 打点曝光接口（含事件参数）
   * @param spmCD  控件spmCD
   * @param view           view
   * @param properties     事件参数
   */
  void trackExposure(String spmCD, View view, Map<String, String> properties);


  /***
   *
   * @param pageSpmCnt 页面spmCnt
   * @param pageSpmUrl 页面spmUrl
   * @param properties 事件参数
   */
  void trackExposureEventForH5(String pageSpmCnt, String pageSpmUrl, Map<String, String> properties);
}
