// Stand-in for the Taobao video SDK's default user info adapter (no member is called by the app).
package com.taobao.avplayer;

import com.taobao.avplayer.common.IDWUserInfoAdapter;

public class DWUserInfoAdapter implements IDWUserInfoAdapter {
}
