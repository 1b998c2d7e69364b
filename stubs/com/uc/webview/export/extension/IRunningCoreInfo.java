// Stand-in for the UC web view SDK's IRunningCoreInfo (com.uc.webview.export.extension): what the
// core initializer reports about the core it runs.
package com.uc.webview.export.extension;

public interface IRunningCoreInfo {
    /** The core type: 2 is the system core. */
    int coreType();

    String versionName();

    Throwable failedCause();
}
