// Stand-in for the Taobao password SDK (com.taobao.taopassword): the password server is outside the
// project, so passwords are made and resolved inside this process (TaoPasswordGenerate keeps them).
package com.taobao.taopassword.get;

import android.content.Context;

import com.taobao.taopassword.check.TPPasswordChecker;
import com.taobao.taopassword.data.TPCommonResult;
import com.taobao.taopassword.data.TPShareContent;
import com.taobao.taopassword.data.TaoPasswordItem;
import com.taobao.taopassword.generate.TaoPasswordGenerate;
import com.taobao.taopassword.listener.TaoPasswordLifeCircleListener;

/**
 * Resolves the password in a text to the content it was made for (see TaoPasswordGenerate);
 * an unknown password gives a null result.
 */
public class TaoPasswordController {
    private static final TaoPasswordController INSTANCE = new TaoPasswordController();

    public static TaoPasswordController instance() {
        return INSTANCE;
    }

    public void getTaoPassword(Context context, TaoPasswordItem item, TaoPasswordLifeCircleListener listener, String ttid) {
        if (listener == null) {
            return;
        }
        listener.onCheckStart();
        String password = item == null ? null : TPPasswordChecker.find(item.text);
        listener.onCheckFinish(password);
        if (password == null) {
            listener.onRequestCancel();
            return;
        }
        listener.onRequestStart();
        TPShareContent content = TaoPasswordGenerate.instance().lookup(password);
        TPCommonResult result = null;
        if (content != null) {
            result = new TPCommonResult();
            result.password = password;
            result.url = content.url;
            result.bizId = content.bizId;
            result.text = content.text;
            result.picUrl = content.picUrl;
        }
        listener.onRequestFinish(result);
    }
}
