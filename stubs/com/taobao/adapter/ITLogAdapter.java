// Stand-in for the Taobao media adapters' remote-log adapter type (no member is called by the app).
package com.taobao.adapter;

public interface ITLogAdapter {
}
