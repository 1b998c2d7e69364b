// Stand-in for the mtop gateway SDK's remote-config hook, told when the SDK's config is ready.
package mtopsdk.common.config;

import android.content.Context;

import java.util.Map;

public interface MtopConfigListener {
    void initConfig(Context context);

    String getConfig(String group, String key, String defaultValue);

    Map<String, String> getSwitchConfigByGroupName(String groupName);
}
