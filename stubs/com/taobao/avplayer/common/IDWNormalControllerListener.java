// Stand-in for the Taobao video SDK's callback when the player's controls show or hide.
package com.taobao.avplayer.common;

public interface IDWNormalControllerListener {
    void hide();

    void show();
}
