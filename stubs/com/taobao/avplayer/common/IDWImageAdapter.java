// Stand-in for the Taobao video SDK's image loading adapter (implemented by the app).
package com.taobao.avplayer.common;

import android.widget.ImageView;

public interface IDWImageAdapter {
    void setImage(String url, ImageView view);

    void loadRes(int resId, ImageView view);
}
