// Stand-in for the agoo push SDK's result callback of alias calls.
package com.taobao.agoo;

import org.android.agoo.common.CallBack;

public abstract class ICallback extends CallBack {
}
