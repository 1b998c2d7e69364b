// Stand-in for the UC web view SDK's INetworkDecider (com.uc.webview.export.internal.interfaces):
// picks the network stack the core uses for a request path.
package com.uc.webview.export.internal.interfaces;

public interface INetworkDecider {
    int chooseNetwork(String path);
}
