/*
 * Huawei vendor register. support defers to PushUtils.supportHuaweiPush, and register passes the
 * application from StaticContext to HuaWeiRegister.
 */
package com.zenvelix.xpush.channel.huawei;

import com.zenvelix.xpush.channel.Register;
import com.zenvelix.xpush.utils.PushUtils;

import mivevan.android.context.StaticContext;

import org.android.agoo.huawei.HuaWeiRegister;

public class HuaweiAgooRegister implements Register {
    @Override
    public void register() {
        HuaWeiRegister.register(StaticContext.application());
    }

    @Override
    public boolean support() {
        return PushUtils.supportHuaweiPush();
    }
}
