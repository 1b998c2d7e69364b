// Stand-in for the Taobao video SDK's device-parameter adapter.
package com.taobao.avplayer.common;

import android.content.Context;

public interface IDWConfigParamsAdapter {
    String getUtdid(Context context);
}
