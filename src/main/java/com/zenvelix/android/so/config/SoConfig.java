/*
 * Top-level config: a version compared on update, plus library entries.
 */
package com.zenvelix.android.so.config;

import java.io.Serializable;
import java.util.List;

public class SoConfig implements Serializable {
    public String version;
    public List<SoConfigItem> soList;
}
