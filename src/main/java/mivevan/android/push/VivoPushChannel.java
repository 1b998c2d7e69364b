/*
 * Vivo push channel. isSupported asks the vivo PushClient whether the device supports it and
 * reports false if that call throws. init registers through VivoRegister with the static context,
 * while destroy and onMessage do nothing.
 */
package mivevan.android.push;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.PushClient;

import mivevan.android.context.StaticContext;

import org.android.agoo.vivo.VivoRegister;

public class VivoPushChannel implements PushChannel {

    final static String NAME = VivoPushChannel.class.getSimpleName();

    @Override
    public boolean isSupported() {
        boolean supported = false;
        try {
            supported = PushClient.getInstance(StaticContext.context()).isSupport();
        } catch (Throwable ignored) {
            //java.lang.ClassNotFoundException 找不到类
        }
        return supported;
    }

    @Override
    public void init() {
        // Needs StaticContext.context() to be set before init is called.
        VivoRegister.register(StaticContext.context());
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
}
