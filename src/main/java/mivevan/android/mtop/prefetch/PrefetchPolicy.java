package mivevan.android.mtop.prefetch;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

/**
 * 预请求控制接口
 */
public interface PrefetchPolicy {

  /**
   * 返回预请求key
   */
  String getPrefetchKey();

  /**
   * 发起预请求
   */
  boolean sendPrefetch(MTopNetTaskMessage message);

  /**
   * 获取缓存值
   */
  CacheItem getPrefetchValue();
}
