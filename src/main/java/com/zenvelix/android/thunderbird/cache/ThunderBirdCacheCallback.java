/*
 * Base class for client callbacks; it makes basicTypes a no-op so subclasses only implement
 * onNotified.
 */
package com.zenvelix.android.thunderbird.cache;

import android.os.RemoteException;

public abstract class ThunderBirdCacheCallback extends IThunderBirdCallback.Stub {

    @Override
    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

    }
}
