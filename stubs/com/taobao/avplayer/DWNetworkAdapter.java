// Stand-in for the Taobao video SDK's default network request adapter (the player here makes no
// requests of its own besides fetching the video).
package com.taobao.avplayer;

import com.taobao.avplayer.common.IDWNetworkAdapter;

public class DWNetworkAdapter implements IDWNetworkAdapter {
}
