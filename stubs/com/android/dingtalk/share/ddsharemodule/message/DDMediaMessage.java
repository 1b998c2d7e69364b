// Stand-in for DingTalk's share SDK message (com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage).
package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class DDMediaMessage {
    public Object mMediaObject;
    public String mTitle;
    public String mContent;
    public String mThumbUrl;
    public byte[] mThumbData;

    /** Keeps the thumbnail as PNG bytes. */
    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        mThumbData = out.toByteArray();
    }
}
