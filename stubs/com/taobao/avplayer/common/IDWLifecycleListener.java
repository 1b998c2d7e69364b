// Stand-in for the Taobao video SDK's player phase callback.
package com.taobao.avplayer.common;

import com.taobao.avplayer.DWLifecycleType;

public interface IDWLifecycleListener {
    void onLifecycleChanged(DWLifecycleType type);
}
