// Stand-in for the Weex engine's module base class (com.taobao.weex.common). The engine, which
// would create modules and hand them their page instance, is not part of this build.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
