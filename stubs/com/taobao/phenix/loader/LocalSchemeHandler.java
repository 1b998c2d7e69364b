// Stand-in for the Phenix image loader SDK (com.taobao.phenix): reads image bytes for a URI scheme the app adds.
package com.taobao.phenix.loader;

import com.taobao.phenix.entity.ResponseData;

import java.io.IOException;

public interface LocalSchemeHandler {
    boolean isSupported(String uriString);

    ResponseData handleScheme(String uriString) throws IOException;
}
