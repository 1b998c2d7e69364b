// Stand-in for the Taobao video SDK's back cover model type (handed to the player, no member is called by the app).
package com.taobao.avplayer.interactivelifecycle.backcover.model;

public class DWBackCover {
}
