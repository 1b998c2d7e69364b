// Stand-in for the Taobao video SDK's seek-completion callback type (no member is called by the app).
package com.taobao.avplayer;

public interface IDWVideoSeekCompleteListener {
}
