// Stand-in for the Taobao media adapters' first-frame callback type (no member is called by the app).
package com.taobao.adapter;

public interface FirstRenderAdapter {
}
