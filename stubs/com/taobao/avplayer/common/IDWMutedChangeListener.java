// Stand-in for the Taobao video SDK's mute-change callback type (no member is called by the app).
package com.taobao.avplayer.common;

public interface IDWMutedChangeListener {
}
