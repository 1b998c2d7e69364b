// Stand-in for the UT SDK's page helper: updates the properties of the page now shown.
package com.ut.mini;

import java.util.Map;

public class UTPageHitHelper {
    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public void updatePageProperties(Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updateCurrentPageProperties(properties);
    }
}
