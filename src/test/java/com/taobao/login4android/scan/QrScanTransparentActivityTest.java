package com.taobao.login4android.scan;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The QR sign-in screen, as the manifest declares it: a Youku code gets the Youku confirm page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrScanTransparentActivityTest {

    /**
     * The scanned code reaches the activity as the intent's data URI. setup() takes the activity
     * through create, start and resume.
     */
    private QrScanTransparentActivity open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrScanTransparentActivity.class)
                .setData(Uri.parse(code));
        return Robolectric.buildActivity(QrScanTransparentActivity.class, intent).setup().get();
    }

    @Test
    public void scannedCodeOpensTheConfirmPageItNames() {
        // The youku scheme selects the Youku confirm page; any other link falls back to "confirm".
        QrScanTransparentActivity youku = open("youku://passport/qrlogin?code=1");
        assertEquals("youku_confirm", youku.mConfirmPage);

        assertEquals("confirm", open("https://login.test/qrcodeCheck.htm?lgToken=2").mConfirmPage);
    }
}
