package mivevan.android.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import mivevan.android.jsbridge.plugin.KVCachePlugin;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginManagerTest {
    @Test
    public void findsRegisteredHandlersByEachBridgeNameAndKeepsTheFirstOfADuplicate() {
        // Starting the program's services fills the plugin registry that getInstance reads.
        ProgramServices.start();
        PluginManager plugins = PluginManager.getInstance();
        // one class, several names
        assertEquals(KVCachePlugin.class.getName(), plugins.getPluginClassName("set_kvcache"));
        // One handler class answers for several bridge names, so lookups by different names give
        // the same class.
        assertEquals(KVCachePlugin.class.getName(), plugins.getPluginClassName("del_kvcache"));
        assertTrue(plugins.get("set_kvcache") instanceof KVCachePlugin);
        // names no handler claims, including those of listed classes that are not in the app
        assertNull(plugins.get("no_such_bridge"));
        // A name no handler claims has no class and security level -1.
        assertEquals(-1, plugins.getPluginSecurityLevel("no_such_bridge"));
        // set_webview_title is claimed by SetPageTile, listed before SetWebViewTitlePlugin
        assertEquals("mivevan.android.jsbridge.plugin.SetPageTile", plugins.getPluginClassName("set_webview_title"));
    }
}
