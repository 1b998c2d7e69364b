package com.taobao.trip.share.birdge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.google.zxing.BinaryBitmap;
import com.sun.net.httpserver.HttpServer;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.taobao.trip.share.ShareNewActivity;
import com.taobao.trip.share.ui.ShareHomeFragment;
import com.taobao.trip.share.ui.shareclipboard.password.IPasswordParser;
import com.taobao.trip.share.ui.shareclipboard.password.PasswordParserFactory;
import com.taobao.trip.share.ui.shareclipboard.password.PasswordParserListener;

import mivevan.android.jsbridge.PageBridge;
import mivevan.android.context.RunningPageStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareBridgeTest {
    private PageBridge bridge;

    @Before
    public void setUp() {
        bridge = new PageBridge();
    }

    @Test
    public void getQRImageAnswersAQrCodeOfTheData() throws Exception {
        String data = JSON.parseObject(bridge.call("getQRImage", "{\"data\":\"https://h5.test/item?id=7\"}")[0]).getString("data");
        byte[] png = Base64.decode(data, Base64.DEFAULT);
        Bitmap bmp = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
        assertEquals("https://h5.test/item?id=7", text);
    }

    @Test
    public void taoPasswordFromTheBridgeIsReadBackFromTheClipboardText() throws Exception {
        String pwd = JSON.parseObject(bridge.call("getTaoPassword",
                "{\"text\":\"西湖一日游\",\"url\":\"https://h5.test/trip/1\"}")[0]).getString("taoPassword");
        assertNotNull(pwd);
        String clip = "复制这条信息" + pwd + "打开";
        IPasswordParser parser = PasswordParserFactory.createInstance(clip);
        assertNotNull(parser);
        final String[] got = new String[2];
        parser.request(clip, new PasswordParserListener() {
            @Override
            public void onSuccess(String bizId, String text, String pic, String url, String password, String ownerId) {
                got[0] = url;
                got[1] = text;
            }

            @Override
            public void onFailed(String errorCode) {
            }
        });
        assertEquals("https://h5.test/trip/1", got[0]);
        assertEquals("西湖一日游", got[1]);
    }

    @Test
    public void taoPasswordWithoutUrlAnswersAnError() throws Exception {
        String[] r = bridge.call("getTaoPassword", "{\"text\":\"西湖一日游\"}");
        assertTrue(r[1] != null && r[0] == null);
    }

    @Test
    public void dingTalkChannelReceivesTheCardsTitleTextLinkAndImage() throws Exception {
        bridge.call("shareDingTalkChannel", "{\"type\":\"card\",\"title\":\"西湖一日游\",\"description\":\"断桥残雪\","
                + "\"webpage_url\":\"https://h5.test/trip/2\",\"image_url\":\"https://h5.test/2.png\"}");
        List<com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD.Req> got = DDShareApiFactory.received();
        DDMediaMessage msg = got.get(got.size() - 1).mMediaMessage;
        assertEquals("西湖一日游", msg.mTitle);
        assertEquals("断桥残雪", msg.mContent);
        assertEquals("https://h5.test/2.png", msg.mThumbUrl);
        assertEquals("https://h5.test/trip/2", ((DDWebpageMessage) msg.mMediaObject).mUrl);
    }

    @Test
    public void shareOpensTheSharePanelWithTheSharedContent() throws Exception {
        bridge.call("share", "{\"title\":\"西湖一日游\",\"content\":\"断桥残雪\",\"url\":\"https://h5.test/trip/3\"}");
        Intent panel = shadowOf(bridge.page).getNextStartedActivity();
        assertEquals(ShareNewActivity.class.getName(), panel.getComponent().getClassName());
        ShareNewActivity activity = Robolectric.buildActivity(ShareNewActivity.class, panel).setup().get();
        ShareHomeFragment home = (ShareHomeFragment) activity.getSupportFragmentManager().findFragmentByTag("shareV2");
        assertEquals("断桥残雪", home.getArguments().getString("content"));
    }

    @Test
    public void copyToClipboardPutsTheTextOnTheClipboard() throws Exception {
        String r = bridge.call("CopyToClipboard", "{\"text\":\"€ab12CD€ 西湖\"}")[0];
        assertEquals("success", JSON.parseObject(r).getString("res"));
        ClipboardManager clip = (ClipboardManager) bridge.page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("€ab12CD€ 西湖", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void channelJudgeTellsWhichShareAppsAreInstalled() throws Exception {
        String ask = "{\"data\":[\"qq_friend\",\"weibo\"]}";
        assertFalse(JSON.parseObject(bridge.call("channelJudgeJsBridge", ask)[0]).getJSONObject("data").getBooleanValue("qq_friend"));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        String r = bridge.call("channelJudgeJsBridge", ask)[0];
        assertTrue(r, JSON.parseObject(r).getJSONObject("data").getBooleanValue("qq_zone"));
        assertFalse(r, JSON.parseObject(r).getJSONObject("data").getBooleanValue("weibo"));
    }

    @Test
    public void smsChannelOpensTheMessageEditorWithTheText() throws Exception {
        // The app's lifecycle hook keeps the top page; it is hooked to the first test's application only.
        RunningPageStack.pushActivity(bridge.page);
        bridge.call("shareSMSChannel", "{\"type\":\"text\",\"text\":\"西湖一日游 https://h5.test/trip/4\"}");
        Intent sms = shadowOf(bridge.page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("西湖一日游 https://h5.test/trip/4", sms.getStringExtra("sms_body"));
    }

    @Test
    public void alipayChannelIsRefused() throws Exception {
        String[] r = bridge.call("shareAlipayChannel", "{\"type\":\"text\",\"text\":\"x\"}");
        assertNull(r[0]);
        assertNotNull(r[1]);
    }
    private static byte[] png(int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF3366CC);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void imageSaveWritesThePageImageToTheCameraFolderAndHasItScanned() throws Exception {
        String data = Base64.encodeToString(png(30, 20), Base64.DEFAULT);
        String[] r = bridge.call("shareImageSave", "{\"image_data\":\"" + data.replace("\n", "") + "\"}");
        assertNull(r[1], r[1]);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        Bitmap saved = BitmapFactory.decodeFile(scan.getData().getPath());
        assertEquals(30, saved.getWidth());
        assertTrue(scan.getData().getPath().contains(android.os.Environment.DIRECTORY_DCIM));
    }

    @Test
    public void imageFromUrlIsDownloadedToATemporaryFile() throws Exception {
        final byte[] body = png(16, 12);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String r = bridge.call("shareGetImageFromUrl", "{\"image_url\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/a.png\"}")[0];
            Bitmap got = BitmapFactory.decodeFile(JSON.parseObject(r).getString("data"));
            assertEquals(16, got.getWidth());
            assertEquals(12, got.getHeight());
        } finally {
            server.stop(0);
        }
    }
    @Test
    public void weiboChannelSendsTheTextToWeibosComposer() throws Exception {
        RunningPageStack.pushActivity(bridge.page);
        bridge.start("shareWeiboChannel", "{\"type\":\"text\",\"text\":\"西湖一日游 https://h5.test/trip/5\"}");
        Intent weibo = shadowOf(bridge.page).getNextStartedActivity();
        assertEquals("com.sina.weibo.composerinde.ComposerDispatchActivity", weibo.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, weibo.getAction());
        assertEquals("西湖一日游 https://h5.test/trip/5", weibo.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void weixinReconstructionTextCopiesTheTextAndOpensWeChat() throws Exception {
        String[] r = bridge.call("shareWeixinChannelReconstruction", "{\"type\":\"text\",\"text\":\"西湖 €k9€\"}");
        assertNull(r[1], r[1]);
        ClipboardManager clip = (ClipboardManager) bridge.page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("西湖 €k9€", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", wechat.getComponent().getClassName());
    }

    @Test
    public void weixinReconstructionMiniProgramShareAnswersThePage() throws Exception {
        String data = Base64.encodeToString(png(30, 20), Base64.NO_WRAP);
        String[] r = bridge.call("shareWeixinChannelReconstruction", "{\"type\":\"miniProgram\",\"title\":\"西湖一日游\","
                + "\"userName\":\"gh_abc\",\"path\":\"pages/x?id=1\",\"webpage_url\":\"https://h5.test/trip/6\","
                + "\"image_data\":\"" + data + "\"}");
        assertNull(r[1], r[1]);
        assertNotNull(r[0]);
    }

    /** WeChat's side: records the mini program launch that the WeChat SDK asks of it. */
    public static class WeChatProvider extends android.content.ContentProvider {
        static final List<String> asked = new java.util.ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            asked.add(uri.getLastPathSegment() + " " + java.util.Arrays.toString(a));
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"ret"});
            c.addRow(new Object[]{"1"});
            return c;
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void miniProgramJumpAsksWeChatToOpenTheProgramsPage() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        String[] r = bridge.call("shareWeixinMiniProgramJump",
                "{\"user_name\":\"gh_abc\",\"path\":\"pages/x?id=1\",\"mini_program_type\":1}");
        assertNull(r[1], r[1]);
        String asked = WeChatProvider.asked.get(WeChatProvider.asked.size() - 1);
        assertTrue(asked, asked.startsWith("launchWXMiniprogram [") && asked.contains(", gh_abc, pages/x?id=1, 1,"));
    }

    @Test
    public void weixinTextChannelOpensWeChatToPasteTheCopiedText() throws Exception {
        String[] r = bridge.call("shareWeixinChannel", "{\"type\":\"text\"}");
        assertNull(r[1], r[1]);
        Intent wechat = shadowOf(bridge.page).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", wechat.getComponent().getClassName());
    }

    @Test
    public void weixinImageFromPageDataIsSharedWithoutAChannel() throws Exception {
        String data = Base64.encodeToString(png(30, 20), Base64.NO_WRAP);
        String[] r = bridge.call("shareWeixinChannel",
                "{\"type\":\"image\",\"image_type\":\"data\",\"image_data\":\"" + data + "\"}");
        assertNull(r[1], r[1]);
        assertNotNull(r[0]);
    }

    @Test
    public void fileUploadSendsThePageImageAndAnswersItsAddress() throws Exception {
        final List<String> paths = new java.util.concurrent.CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            byte[] body = (exchange.getRequestURI().getPath().startsWith("/upload/")
                    ? "{\"url\":\"https://img.test/up.png\"}"
                    : "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            mivevan.android.uniapi.UniApi.getLogin(); // the app's login service sets up the sign-in SDK
            com.taobao.login4android.Login.signIn("traveller", false);
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            String data = Base64.encodeToString(png(30, 20), Base64.DEFAULT);
            String[] r = bridge.start("file_upload", "{\"file_data\":\"" + data.replace("\n", "") + "\"}");
            for (int i = 0; i < 250 && r[0] == null && r[1] == null; i++) {
                Thread.sleep(20);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            assertNull(r[1], r[1]);
            assertEquals("https://img.test/up.png", JSON.parseObject(r[0]).getString("imgUrl"));
            assertTrue(paths.toString(), paths.toString().contains("/upload/"));
        } finally {
            server.stop(0);
            System.clearProperty("mtop.baseUrl");
        }
    }
}
