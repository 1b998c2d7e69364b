// Stand-in for the UC web view SDK's Build (com.uc.webview.export): the version of the UC core.
// No UC core is bundled (pages run on the system core), so there is no version.
package com.uc.webview.export;

public class Build {
    public static final String CORE_VERSION = "";

    private Build() {
    }
}
