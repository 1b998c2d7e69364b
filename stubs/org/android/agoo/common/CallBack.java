// Stand-in for the agoo push SDK's result callback.
package org.android.agoo.common;

public abstract class CallBack {
    public abstract void onSuccess();

    public abstract void onFailure(String errCode, String errMsg);
}
