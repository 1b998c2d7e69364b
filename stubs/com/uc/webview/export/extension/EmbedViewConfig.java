// Stand-in for the UC web view SDK's EmbedViewConfig (com.uc.webview.export.extension): the size
// and parameters a page gives for an embedded native view.
package com.uc.webview.export.extension;

import java.util.HashMap;
import java.util.Map;

public class EmbedViewConfig {
    public int mWidth;
    public int mHeight;
    public String mType;
    public String mEmbedViewId;
    public Map mObjectParam = new HashMap();
}
