package mivevan.android.appcompat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The web container and the gateway filter send PhoneInfo's IMSI: it is the SIM's subscriber id, not the IMEI. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneInfoTest {
    @Test
    public void imsiIsTheSubscriberId() {
        Application app = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE is granted so the telephony getters answer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // IMEI and subscriber id differ, so a swapped getter fails one of the asserts below.
        shadowOf(tm).setImei("861234567890123");
        shadowOf(tm).setSubscriberId("460001234567890");
        assertEquals("460001234567890", PhoneInfo.getImsi(app));
        assertEquals("861234567890123", PhoneInfo.getImei(app));
    }
}
