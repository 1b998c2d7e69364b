/*
 * Source of business configs, for all businesses or a given list, delivered through an
 * IConfigResult callback along with a numeric level.
 */
package com.zenvelix.android.performancev2.protocol;

import java.util.List;

public interface IConfigPlugin {

    int level();

    void getAllBizConfigs(IConfigResult configResult);

    /**
     * 更新多个config
     */
    void updateConfig(List<String> bizList, IConfigResult configResult);

}
