// Stand-in for the Taobao compat library's Application base (com.taobao.android.compat.ApplicationCompat).
package com.taobao.android.compat;

import android.app.Application;

public class ApplicationCompat extends Application {
}
