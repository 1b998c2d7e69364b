package mivevan.android.fcache;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import mivevan.android.fcache.config.ModulesConfig;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.config.PrefixesConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigManagerImplTest {

    /** The snapshot an offline-cache instance works on keeps the version of each config. */
    @Test
    public void aCopiedConfigManagerKeepsEachConfigsVersion() {
        ConfigManagerImpl global = new ConfigManagerImpl();
        global.modulesConfig = JSON.parseObject("{\"t\":\"m-20240101\",\"modules\":{}}", ModulesConfig.class);
        global.packagesConfig = JSON.parseObject("{\"t\":\"p-20240101\",\"apps\":[]}", PackagesConfig.class);
        global.prefixesConfig = JSON.parseObject("{\"t\":\"x-20240101\",\"rules\":{}}", PrefixesConfig.class);

        ConfigManager copy = global.copy();

        assertEquals("m-20240101", copy.getModulesConfig().t);
        assertEquals("p-20240101", copy.getPackagesConfig().t);
        assertEquals("x-20240101", copy.getPrefixesConfig().t);
    }
}
