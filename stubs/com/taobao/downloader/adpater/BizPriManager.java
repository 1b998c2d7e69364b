// Stand-in for the TB downloader's hook that ranks a download by its business.
package com.taobao.downloader.adpater;

import com.taobao.downloader.request.Param;

public interface BizPriManager {
    int getPriBy(Param param);
}
