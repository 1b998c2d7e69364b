// Stand-in for Flutter's PlatformView: an Android view that a Flutter page embeds.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
