// Stand-in for the Orange config SDK's listener: told of a namespace update, with the update's
// facts ("fromCache", "configVersion") in args; it reads the new values from OrangeConfig.
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> args);
}
