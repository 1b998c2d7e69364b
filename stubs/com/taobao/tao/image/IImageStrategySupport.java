// Stand-in for Taobao's image URL strategy (com.taobao.tao.image): what the app tells the strategy about itself.
package com.taobao.tao.image;

public interface IImageStrategySupport {
    String getConfigString(String group, String name, String defaultValue);

    boolean isSupportWebP();

    boolean isNetworkSlow();
}
