// Stand-in for the Phenix image loader SDK (com.taobao.phenix.compat.stat): tells the flow monitor which page is shown.
package com.taobao.phenix.compat.stat;

public interface NavigationInfoObtainer {
    String getCurrentWindowName();

    String getCurrentUrl();
}
