/*
 * Honor vendor register. support defers to PushUtils.supportHonorPush, and register hands the
 * application from StaticContext to HonorRegister.registerBundle.
 */
package com.zenvelix.xpush.channel.honor;

import com.zenvelix.xpush.channel.Register;
import com.zenvelix.xpush.utils.PushUtils;

import mivevan.android.context.StaticContext;

import org.android.agoo.honor.HonorRegister;

public class HonorAgooRegister implements Register {

    public HonorAgooRegister() {
    }

    @Override
    public void register() {
        HonorRegister.registerBundle(StaticContext.application());
    }

    @Override
    public boolean support() {
    	return PushUtils.supportHonorPush();
     }

}
