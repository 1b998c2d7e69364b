// Stand-in for the Orange config SDK's older listener: told which namespace was updated and
// whether the values came from the local cache.
package com.taobao.orange;

public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String namespace, boolean isFromCache);
}
