// Stand-in for the Phenix image loader SDK (com.taobao.phenix): loads a list of images into the caches ahead of use.
package com.taobao.phenix.builder;

import com.taobao.phenix.intf.Phenix;

import java.util.ArrayList;
import java.util.List;

public class PrefetchCreator {
    private final Phenix phenix;
    private final String moduleName;
    private final List<String> urls;

    public PrefetchCreator(Phenix phenix, String moduleName, List<String> urls) {
        this.phenix = phenix;
        this.moduleName = moduleName;
        this.urls = urls == null ? new ArrayList<String>() : new ArrayList<>(urls);
    }

    public void fetch() {
        for (String url : urls) {
            phenix.load(moduleName, url).fetch();
        }
    }
}
