package com.taobao.trip.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WXEntryActivityTest {

    private WXEntryActivity activity;

    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        if (UniApi.getNavigator() == null) {
            ProgramServices.start();
        }
        activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
    }

    /** A mini program sent back to the app opens its native_url and closes the entry screen. */
    @Test
    public void messageFromWeChatOpensItsNativeUrl() {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = "{\"h5_url\":\"https://h5.m.taobao.com/a.html\",\"native_url\":\"zenvelix://home_main\"}";
        activity.onReq(req);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("home_main", started.getData().getHost());
        assertTrue(activity.isFinishing());
    }

    /** A native_url that names a shareId without a params query still opens its page. */
    @Test
    public void messageWithAShareIdButNoParamsOpensItsNativeUrl() {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = "{\"native_url\":\"zenvelix://home_main?shareId=wx123\"}";
        activity.onReq(req);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("home_main", started.getData().getHost());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answerFromWeChatClosesTheEntryScreen() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);
        assertTrue(activity.isFinishing());
    }
}
