// Stand-in for the Taobao video SDK's user-track adapter type (no member is called by the app).
package com.taobao.avplayer;

public interface IDWUserTrackAdapter {
}
