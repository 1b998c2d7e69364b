// Stand-in for the Alimama SDK's exposure builder (an ad service, not rebuilt): it gathers the
// exposure's parts; commit() sends nothing and gives back the exposure URL.
package com.taobao.alimama.cpm.ifs;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class IfsBuilder {
    private final String ifsUrl;
    private String namespace;
    private String pid;
    private final Map<String, String> args = new HashMap<>();

    public IfsBuilder(Application application, String ifsUrl) {
        this.ifsUrl = ifsUrl;
    }

    public IfsBuilder withArgNamespace(String namespace) {
        this.namespace = namespace;
        return this;
    }

    public IfsBuilder withArgPid(String pid) {
        this.pid = pid;
        return this;
    }

    public IfsBuilder withArgs(Map<String, String> args) {
        this.args.putAll(args);
        return this;
    }

    public String commit() {
        return ifsUrl;
    }
}
