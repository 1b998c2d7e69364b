// Stand-in for the old Aliyun OSS Android SDK (1.x): the base of its transfer callbacks (the
// first commit holds the subclasses): progress and failure of the object with the given key.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public abstract class OSSCallback {
    public abstract void onProgress(String key, int byteCount, int totalSize);

    public abstract void onFailure(String key, OSSException ossException);
}
