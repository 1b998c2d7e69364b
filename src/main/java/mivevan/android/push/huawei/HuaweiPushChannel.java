/*
 * Huawei push channel, supported when Build.BRAND equals "huawei" or "honor" ignoring case. init
 * registers through HuaWeiRegister with the static Application, and destroy and onMessage do
 * nothing.
 */
package mivevan.android.push.huawei;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import mivevan.android.context.StaticContext;
import mivevan.android.push.PushChannel;

import org.android.agoo.huawei.HuaWeiRegister;

public class HuaweiPushChannel implements PushChannel {

    /**
     * A literal name, so it stays the same even if the class is renamed.
     */
    final static String NAME = "HuaweiPushChannel";

    @Override
    public boolean isSupported() {
        return isHuaweiDevice();
    }

    @Override
    public void init() {
        HuaWeiRegister.register(StaticContext.application());
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onMessage(Context context, Intent intent) {

    }

    private boolean isHuaweiDevice() {

        String brand = Build.BRAND;
        // "HONOR" or "Huawei" match; "huaweix" does not, since the whole brand must match.
        if (brand.equalsIgnoreCase("huawei")
                || brand.equalsIgnoreCase("honor")) {

            return true;
        } else {
            return false;
        }
    }
}
