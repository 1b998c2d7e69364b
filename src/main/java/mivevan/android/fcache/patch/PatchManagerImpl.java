/*
 * Singleton PatchManager that never patches: combinedPatch always returns false and isInit always
 * reports not initialized.
 */
package mivevan.android.fcache.patch;

import mivevan.android.fcache.PatchManager;
import mivevan.android.getit.annotations.Singleton;

@Singleton
public class PatchManagerImpl extends PatchManager {

    @Override
    public boolean combinedPatch(String path, String platform, String format) {
        return false;
    }

    @Override
    public boolean isInit() {
        return false;
    }
}
