// Stand-in for the Taobao video SDK's alarm adapter type (no member is called by the app).
package com.taobao.avplayer.common;

public interface IDWStabilityAdapter {
}
