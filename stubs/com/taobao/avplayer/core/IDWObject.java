// Stand-in for the Taobao video SDK's IDWObject (com.taobao.avplayer.core): marker for objects handed to a player.
package com.taobao.avplayer.core;

public interface IDWObject {
}
