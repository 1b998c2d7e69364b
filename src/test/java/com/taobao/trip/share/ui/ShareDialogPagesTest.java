package com.taobao.trip.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.share.ShareNewActivity;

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
import org.robolectric.annotation.GraphicsMode;

/**
 * The share panel's dialog pages, opened by their page names as the share channels open them:
 * share_qrcode, share_password, Share_Password_Channel_Select, wechat_share and share_long_figure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogPagesTest {
    private Activity from;

    @Before
    public void setUp() {
        // Attaching the application and starting the program services makes UniApi's navigator
        // available to open().
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        // A plain activity to navigate from. Robolectric records the intents it starts instead of
        // launching them.
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ShareNewActivity open(String page, Bundle args) {
        // openPage returns false for a page name that does not resolve.
        assertTrue(UniApi.getNavigator().openPage(from, page, args));
        // Idling lets the start run before the recorded intent is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The page is built from the recorded intent so that the Bundle arrives as its extras.
        ShareNewActivity activity = Robolectric.buildActivity(ShareNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void qrCodePageOpensWithTheCodeAndItsCloseButtonCloses() throws Exception {
        Bundle args = new Bundle();
        args.putString("qrcode", "https://s.test/q1");
        ShareNewActivity page = open("share_qrcode", args);
        // The page must stay open until its close button is clicked.
        assertEquals(false, page.isFinishing());
        page.findViewById(R.id.commonbiz_img_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void passwordPageShowsThePasswordAndCopiesItOnGo() throws Exception {
        Bundle args = new Bundle();
        args.putString("type", "wechat_dialog");
        args.putString("shareText", "€AbCd1234€ 西湖一日游");
        ShareNewActivity page = open("share_password", args);
        assertEquals("€AbCd1234€ 西湖一日游",
                ((TextView) page.findViewById(R.id.taopassword_alert_title)).getText().toString());
        // "Go" copies the shown text and then closes the page.
        page.findViewById(R.id.share_taopassword_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("€AbCd1234€ 西湖一日游", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void taoPasswordPageCopiesThePasswordAtOnceAndCanHideQq() throws Exception {
        Bundle args = new Bundle();
        args.putString("passwordText", "€XyZ9876€ 千岛湖");
        args.putBoolean("hideQQ", true);
        ShareNewActivity page = open("Share_Password_Channel_Select", args);
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // This page copies on opening, before any click.
        assertEquals("€XyZ9876€ 千岛湖", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("€XyZ9876€ 千岛湖", ((TextView) page.findViewById(R.id.share_tao_pwd_text)).getText().toString());
        // hideQQ true hides the whole QQ row.
        assertEquals(android.view.View.GONE, page.findViewById(R.id.to_qq_line).getVisibility());
        page.findViewById(R.id.share_alert_close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void capturePageLoadsThePageWithItsTipsAndSaveWaitsForTheLoad() throws Exception {
        Bundle args = new Bundle();
        args.putString("title", "行程单");
        args.putString("url", "https://h5.test/trip/card.html");
        args.putString("tip", "长按保存");
        args.putString("footerTip", "分享到微信");
        ShareNewActivity page = open("wechat_share", args);
        assertEquals("长按保存", ((TextView) page.findViewById(R.id.trip_tv_top_tip)).getText().toString());
        assertEquals("分享到微信", ((TextView) page.findViewById(R.id.trip_tv_footer_tip)).getText().toString());
        mivevan.android.unicorn.webview.TripWebview web = page.findViewById(R.id.trip_webview);
        // startsWith, because the page may add to the URL it loads.
        assertTrue(web.getUrl(), web.getUrl().startsWith("https://h5.test/trip/card.html"));
        // Saving stays disabled until the web page reports it has loaded, which does not happen
        // here.
        assertEquals(false, page.findViewById(R.id.trip_btn_savepic).isEnabled());
    }

    @Test
    public void longFigurePageLaysOutTheTitleAndHighlightAndCloses() throws Exception {
        Bundle args = new Bundle();
        args.putString("title", "西湖一日游");
        args.putString("highlight", "含船票");
        args.putString("qr_url", "https://s.test/l1");
        ShareNewActivity page = open("share_long_figure", args);
        assertEquals("西湖一日游", ((TextView) page.findViewById(R.id.share_long_figure_tv_title)).getText().toString());
        assertEquals("含船票", ((TextView) page.findViewById(R.id.share_long_figure_tv_highlight)).getText().toString());
        // no avatar and note: the user row stays hidden
        assertEquals(android.view.View.GONE, page.findViewById(R.id.share_long_figure_ll_user).getVisibility());
        page.findViewById(R.id.share_long_figure_close_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
