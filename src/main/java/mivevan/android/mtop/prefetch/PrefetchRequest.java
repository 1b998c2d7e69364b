package mivevan.android.mtop.prefetch;

/**
 * 预请求接口
 */
public interface PrefetchRequest {

  /**
   * 获取预请求控制策略
   */
  PrefetchPolicy getPrefetchPolicy();
}
