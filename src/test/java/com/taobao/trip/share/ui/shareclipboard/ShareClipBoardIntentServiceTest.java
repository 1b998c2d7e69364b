package com.taobao.trip.share.ui.shareclipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.btrip.R;
import com.taobao.trip.share.ShareNewActivity;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.PageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The clipboard consumer service (declared in the manifest) reads a share password from the
 * clipboard and, with the default switches, opens the password page, which shows the text and
 * takes the password off the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareClipBoardIntentServiceTest {

    @Test
    public void aSharePasswordOnTheClipboardOpensThePasswordPage() throws Exception {
        PageBridge bridge = new PageBridge();
        // The app's lifecycle hook keeps the top page; it is hooked to the first test's application only.
        RunningPageStack.pushActivity(bridge.page);
        // The password comes from the bridge so that it is in the form the consumer recognises. It
        // carries the text and URL that the password page later shows.
        String pwd = JSON.parseObject(bridge.call("getTaoPassword",
                "{\"text\":\"西湖一日游\",\"url\":\"https://h5.test/trip/8\"}")[0]).getString("taoPassword");
        ClipboardManager clip = (ClipboardManager) bridge.page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The password is wrapped in other words, so the consumer has to find it inside
        // surrounding text.
        clip.setPrimaryClip(ClipData.newPlainText("share", "复制这条信息" + pwd + "打开"));

        // This action is the one that makes the service read the clipboard.
        Intent start = new Intent(bridge.page, ShareClipBoardIntentService.class)
                .setAction(ShareClipBoardIntentService.CLIPBOARD_CONSUMER_ACTION);
        Robolectric.buildService(ShareClipBoardIntentService.class, start).create().startCommand(0, 1);
        Intent opened = null;
        // The consumer answers asynchronously. This polls for about 4 s, idling the main looper
        // each round.
        for (int i = 0; i < 200 && opened == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(bridge.page).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals("com.taobao.trip.share.ShowPassword", opened.getComponent().getClassName());
        assertEquals("西湖一日游", opened.getStringExtra("passwordText"));
        assertEquals("https://h5.test/trip/8", opened.getStringExtra("url"));

        // The page is built from the started intent so that its extras reach it.
        ShareNewActivity page = Robolectric.buildActivity(ShareNewActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("西湖一日游", ((TextView) page.findViewById(R.id.copy_share_center_tv)).getText().toString());
        // Once shown, the password leaves the clipboard so that it is not offered again.
        assertFalse(clip.hasPrimaryClip() && clip.getPrimaryClip().getItemAt(0).getText().toString().contains(pwd));
    }
}
