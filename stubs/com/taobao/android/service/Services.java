// Stand-in for the Taobao service locator (com.taobao.android.service): binds the app's own Service
// whose intent filter names the interface, waits for the connection and hands back the interface
// through its Stub.asInterface. Must be called off the main thread; null when no service answers.
package com.taobao.android.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class Services {
    private static final long TIMEOUT_SECONDS = 10;

    public static <T extends IInterface> T get(Context context, Class<T> clazz) {
        if (context == null || clazz == null) {
            return null;
        }
        Intent intent = new Intent(clazz.getName());
        intent.setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) {
            return null;
        }
        intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        final AtomicReference<IBinder> binder = new AtomicReference<IBinder>();
        final CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder.set(service);
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                connected.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        IBinder service = binder.get();
        if (service == null) {
            return null;
        }
        try {
            Class<?> stub = Class.forName(clazz.getName() + "$Stub", true, clazz.getClassLoader());
            Method asInterface = stub.getMethod("asInterface", IBinder.class);
            return clazz.cast(asInterface.invoke(null, service));
        } catch (Exception e) {
            return null;
        }
    }
}
