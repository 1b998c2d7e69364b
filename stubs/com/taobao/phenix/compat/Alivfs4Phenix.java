// Stand-in for the Phenix image loader SDK's disk cache set-up (com.taobao.phenix.compat): network images are kept
// as files in the app's AliVFS folder, in the layout that AliVFS gives Phenix's cache (see Phenix).
package com.taobao.phenix.compat;

import com.taobao.phenix.intf.Phenix;

public class Alivfs4Phenix {
    public static void setupDiskCache() {
        Phenix.instance().enableDiskCache();
    }
}
