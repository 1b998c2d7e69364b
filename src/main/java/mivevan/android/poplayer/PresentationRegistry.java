/*
 * Holds a fixed pair of presentations, one webview-based and one for in-app push, and looks one up
 * by the type string it reports. The single instance is built on first use through a holder class.
 */
package mivevan.android.poplayer;

import android.text.TextUtils;

import mivevan.android.poplayer.inapppush.InAppPushPopPresentation;

import java.util.Arrays;
import java.util.List;

public class PresentationRegistry {

    private final IPoplayerPresentation[] presentations = {new WebviewPoplayerPresentation(),
            new InAppPushPopPresentation()};

    public static PresentationRegistry getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Arrays.asList gives a fixed-size view backed by the array: set writes through, while add and
     * remove throw.
     */
    public List<IPoplayerPresentation> getAll() {
        return Arrays.asList(presentations);
    }

    /**
     * Returns the first presentation whose supportType equals the given string, or null;
     * TextUtils.equals also treats two nulls as equal.
     */
    public IPoplayerPresentation get(String supportType) {
        for (IPoplayerPresentation presentation : presentations) {
            if (TextUtils.equals(supportType, presentation.supportType())) {
                return presentation;
            }
        }
        return null;
    }

    private PresentationRegistry() {

    }

    private static class InstanceHolder {
        private static final PresentationRegistry instance = new PresentationRegistry();
    }

}
