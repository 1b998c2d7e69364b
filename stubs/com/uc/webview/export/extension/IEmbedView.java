// Stand-in for the UC web view SDK's IEmbedView (com.uc.webview.export.extension): a native view
// that a page embeds through the UC core.
package com.uc.webview.export.extension;

import android.graphics.Bitmap;
import android.view.View;

public interface IEmbedView {
    View getView();

    Bitmap getSnapShot();
}
