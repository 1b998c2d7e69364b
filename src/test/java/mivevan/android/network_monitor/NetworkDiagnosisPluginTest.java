package mivevan.android.network_monitor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import mivevan.android.jsbridge.PageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * "network_diagnosis" on the JS bridge answers the diagnosis log of the domain it is given, and
 * refuses a call without a domain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkDiagnosisPluginTest {
    @Test
    public void diagnosesTheGivenDomainAndRefusesAnEmptyOne() throws Exception {
        PageBridge bridge = new PageBridge();
        // The call returns {success argument, failure argument}. A loopback domain keeps the
        // diagnosis on this machine.
        String[] done = bridge.call("network_diagnosis", "{\"domain\":\"127.0.0.1\",\"timeout\":1500}");
        assertNull(done[1]);
        assertNotNull(done[0]);
        assertTrue(done[0], done[0].contains("Domain: 127.0.0.1"));

        // Without a domain, only the failure argument is set.
        String[] refused = bridge.call("network_diagnosis", "{\"timeout\":1500}");
        assertNull(refused[0]);
        assertTrue(refused[1], refused[1].contains("domain is empty"));
    }
}
