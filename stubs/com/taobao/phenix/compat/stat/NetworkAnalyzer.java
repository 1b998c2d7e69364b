// Stand-in for the Phenix image loader SDK (com.taobao.phenix.compat.stat): the app's classifier of network errors,
// handed to the flow monitor.
package com.taobao.phenix.compat.stat;

public interface NetworkAnalyzer {
}
