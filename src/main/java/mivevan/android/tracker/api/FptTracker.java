package mivevan.android.tracker.api;

/**
 * FPT相关接口
 */
public interface FptTracker extends Tracker {


  /**
   * 获取Fpt
   * @param page 当前页面
   * @param key  要取的key
   */
  String getFpt(Object page, String key);

  /**
   * 设置Fpt
   *
   * @param page  当前页面
   * @param key   设置的key
   * @param value 设置的value
   */
  boolean setFpt(Object page, String key, String value);

  /**
   * 设置下个页面的Fpt
   *
   * @param nextPageName 下个页面名称
   * @param next_fpt     下个页面的fpt
   */
  boolean setNextPageFpt(String nextPageName, String next_fpt);

  /**
   * Removes an fpt entry from the given page.
   */
  boolean deleteFpt(Object page, String key, String value);

  /**
   * 获取Fpt核心内容
   *
   * @param page 当前页面
   *
   */
  String getFptCore(Object page);


  /**
   * 合并更新page页面的fpt
   * @param newFpt    新的fpt
   *
   */
  String mergeFpt(Object page, String newFpt, String pageName);
}
