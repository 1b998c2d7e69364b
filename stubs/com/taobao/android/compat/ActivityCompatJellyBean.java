// Stand-in for the Taobao compat library's activity interface (com.taobao.android.compat.ActivityCompatJellyBean):
// an activity that can tell whether it has been destroyed.
package com.taobao.android.compat;

public interface ActivityCompatJellyBean {
    boolean isDestroyed();
}
