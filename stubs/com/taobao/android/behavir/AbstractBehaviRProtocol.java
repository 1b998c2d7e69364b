// Stand-in for the behaviour recorder's rule protocol (com.taobao.android.behavir): the app
// registers its rule config JSON under its app name.
package com.taobao.android.behavir;

public abstract class AbstractBehaviRProtocol {
    public abstract void registerConfig(String config, String appName);
}
