/*
 * Base for Orange-backed config groups: each instance starts with a configList holding one entry,
 * keyed "grayLevel" with default "5-percent", and subclasses add their own entries to that same
 * list.
 */
package mivevan.android.configcenter.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 基于Orange的FCC实现，提供近一步的抽象封装
 */
public abstract class AbsOrangeFCCConfig implements FCCConfig {
    protected BaseFCCConfig grayLevel = new BaseFCCConfig("grayLevel", "5-percent");
    protected List<BaseFCCConfig> configList;

    public AbsOrangeFCCConfig() {
        configList = new ArrayList<>();
        configList.add(grayLevel);
    }

    @Override
    public String sourceType() {
        return "orange";
    }

    @Override
    public String nameSpace() {
        return "test_name_space";//需要用户替换成自己的namespace
    }
    @Override
    public List<BaseFCCConfig> configKeys() {
        // Returns the live list, so entries a subclass adds later are included.
        return configList;
    }

    @Override
    public int configType() {
        return 0;
    }
}
