/*
 * Single entry point that JS calls, passing data plus success and failure functions.
 */
package com.zenvelix.android.performancev2.protocol;

public interface IJSCallBack {
    Object onJsCallBack(String biz, Object data, IJSFunction success, IJSFunction failure);
}
