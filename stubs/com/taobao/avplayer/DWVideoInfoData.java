// Stand-in for the Taobao video SDK's video info model, handed through to the player context.
package com.taobao.avplayer;

public class DWVideoInfoData {
}
