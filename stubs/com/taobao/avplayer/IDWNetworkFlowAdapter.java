// Stand-in for the Taobao video SDK's network traffic adapter type (no member is called by the app).
package com.taobao.avplayer;

public interface IDWNetworkFlowAdapter {
}
