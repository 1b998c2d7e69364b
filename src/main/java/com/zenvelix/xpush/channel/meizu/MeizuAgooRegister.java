/*
 * Meizu vendor register. support checks the device brand through the Meizu SDK's MzSystemUtils,
 * and register passes the context with the app id and key strings written into register.
 */
package com.zenvelix.xpush.channel.meizu;

import com.zenvelix.xpush.channel.Register;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import mivevan.android.context.StaticContext;

import org.android.agoo.mezu.MeizuRegister;

public class MeizuAgooRegister implements Register {
    public MeizuAgooRegister() {
    }

    @Override
    public void register() {
        String mzAppId = "YOUR_MEIZU_APP_ID";
        String mzAppKey = "YOUR_MEIZU_APP_KEY";

        MeizuRegister.register(StaticContext.context(), mzAppId, mzAppKey);

    }

    @Override
    public boolean support() {
        return MzSystemUtils.isBrandMeizu(StaticContext.context());
    }

}
