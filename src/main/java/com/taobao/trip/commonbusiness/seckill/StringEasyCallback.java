/*
 * Result callback for adapter HTTP calls. Seckill casts both arguments to FusionMessage.
 */
package com.taobao.trip.commonbusiness.seckill;

public interface StringEasyCallback {

  void onSucess(Object s);

  void onFaild(Object o);

}
