// Stand-in for the Taobao password SDK (com.taobao.taopassword): the password server is outside the
// project, so passwords are made and resolved inside this process (TaoPasswordGenerate keeps them).
package com.taobao.taopassword.listener;

import com.taobao.taopassword.data.TPResult;

public interface TaoPasswordLifeCircleListener {
    void onCheckStart();

    void onCheckFinish(String password);

    void onRequestStart();

    void onRequestFinish(TPResult tpResult);

    void onRequestCancel();
}
