package com.taobao.trip.commonbusiness.ui.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.sun.net.httpserver.HttpServer;
import com.taobao.login4android.Login;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.flutter.InitFlutterWork;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.PluginManager;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.After;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The OCR camera pages by URL, with the "mlkit" split installed: a camera preview frame goes to
 * "local_ocr_service" (manifest meta-data), its texts go to the Flutter fbuy handler, and the
 * handler's answer reaches the page (success: the frame is uploaded and recognised by the server,
 * a local one here; else its tip is shown). The old page sends a shot straight to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = OcrCameraPagesTest.GreyYuvImage.class)
public class OcrCameraPagesTest {

    /** The preview frame's JPEG (Robolectric has no YuvImage encoder): its luma as a grey bitmap. */
    @Implements(YuvImage.class)
    public static class GreyYuvImage {
        @RealObject
        private YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            int[] grey = new int[rect.width() * rect.height()];
            for (int i = 0; i < grey.length; i++) {
                int y = real.getYuvData()[i] & 0xff;
                grey[i] = 0xff000000 | y << 16 | y << 8 | y;
            }
            return Bitmap.createBitmap(grey, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
    }

    /** The camera's shot: the JPEG the test gives (Robolectric's camera hands back no bytes). */
    @Implements(Camera.class)
    public static class ShotCamera extends ShadowCamera {
        static byte[] jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback picture) {
            picture.onPictureTaken(jpeg, null);
        }
    }

    /** A device's camera: it rejects a focus mode it does not list (Robolectric's lists "auto"). */
    @Implements(Camera.class)
    public static class StrictFocusCamera extends ShadowCamera {
        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            if (!parameters.getSupportedFocusModes().contains(parameters.getFocusMode())) {
                throw new RuntimeException("setParameters failed");
            }
            super.setParameters(parameters);
        }
    }

    private static final String FIELDS = "{\"name\":\"ZHANG SAN\"}";
    private final List<MethodCall> dart = new CopyOnWriteArrayList<>();
    private final List<String> served = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            served.add(path + " sid=" + exchange.getRequestHeaders().getFirst("x-sid") + " "
                    + (path.startsWith("/gw/") ? URLDecoder.decode(body, "UTF-8") : body.length()));
            byte[] answer = (path.startsWith("/upload/") ? "{\"url\":\"https://img.test/ocr/1.jpg\"}"
                    : "{\"ret\":[\"SUCCESS::ok\"],\"data\":" + JSON.toJSONString(FIELDS) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().splitNames = new String[]{"mlkit"};
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, new Camera.CameraInfo());
        StaticContext.attachApplication(app);
        ProgramServices.start();
        new InitFlutterWork().execute(app);
        shadowOf(Looper.getMainLooper()).idle();
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), "fbridge")
                .setMethodCallHandler((call, result) -> dart.add(call));
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    @Test
    public void newPageUploadsTheFrameTheFlutterSideAcceptsAndHandsBackTheServersFields() throws Exception {
        signIn();
        TripBaseFragment page = open("commbiz_ocr_really_scan_new", OcrCameraNewActivity.class);
        JSONObject sent = recogniseOneFrame(page);
        answer(sent, "{\"isSuccess\":true,\"outputs\":{\"no\":\"E1\"}}");
        Intent result = awaitResult(page.getActivity());
        assertEquals(FIELDS, result.getStringExtra("value"));
        assertEquals("https://img.test/ocr/1.jpg", result.getStringExtra("imageUrl"));
        assertEquals("1", result.getStringExtra("certType"));
        served("/upload/");
        String ask = served("/gw/mtop.tripnewupc.common.getCertScanResult/");
        assertTrue(ask, ask.contains(" sid=" + UniApi.getLogin().getSid() + " "));
        assertTrue(ask, ask.contains("\"imageUrl\":\"https://img.test/ocr/1.jpg\"") && ask.contains("\"scene\":\"visa\""));
    }

    /** The new page opened without scan info (so no certificate tab) stays up as preview frames come. */
    @Test
    public void newPageWithoutScanInfoKeepsPreviewing() throws Exception {
        TripBaseFragment page = open("commbiz_ocr_really_scan_new", OcrCameraNewActivity.class, "scanInfo", null);
        Camera camera = camera(page);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.getActivity().isFinishing());
    }

    /** The old page: the shutter's shot is sent to the server, whose fields go back to the caller. */
    @Test
    @Config(shadows = ShotCamera.class)
    public void oldPageSendsTheShotAndHandsBackTheServersFields() throws Exception {
        signIn();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(300, 480, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ShotCamera.jpeg = jpeg.toByteArray();
        TripBaseFragment page = open("commbiz_ocr_really_scan", TripBaseActivity.class);
        camera(page);
        page.getView().findViewById(R.id.commonbiz_take_photo_iv).performClick();
        Intent result = awaitResult(page.getActivity());
        assertEquals(FIELDS, result.getStringExtra("value"));
        String ask = served("/gw/mtop.trip.ocr.queryScanResult/1.0/");
        JSONObject data = JSON.parseObject(ask.substring(ask.indexOf("data=") + 5));
        assertEquals("visa", data.getString("sceneCode"));
        assertEquals("1", data.getString("certType"));
        assertFalse(data.getString("imageVal").isEmpty());
    }

    /** A picked image whose path the gallery cannot give leaves the page usable: the gallery opens again. */
    @Test
    public void optPageKeepsItsButtonsAfterAPickWithoutPath() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TripBaseFragment page = open("commbiz_ocr_really_scan_opt", OcrCameraOptActivity.class);
        Activity screen = page.getActivity();
        page.getView().findViewById(R.id.commonbiz_photo_ift).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        page.getView().findViewById(R.id.commonbiz_photo_ift).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivityForResult() != null);
    }

    @Test
    public void optPageShowsTheFlutterSidesTip() throws Exception {
        TripBaseFragment page = open("commbiz_ocr_really_scan_opt", OcrCameraOptActivity.class);
        JSONObject sent = recogniseOneFrame(page);
        answer(sent, "{\"isSuccess\":false,\"tipInfo\":{\"tip\":\"请靠近一些\"}}");
        TextView title = (TextView) page.getView().findViewById(R.id.commonbiz_ocr_scan_tip_tx);
        assertEquals("请靠近一些", title.getText().toString());
    }

    /** Signed out, the frame's upload fails, and the page hands the failure back as its caller asked. */
    @Test
    public void newPageHandsBackAFailedUploadWhenAskedToCloseOnError() throws Exception {
        UniApi.getLogin();
        Login.logout();
        assertFalse(UniApi.getLogin().hasLogin());
        TripBaseFragment page = open("commbiz_ocr_really_scan_new", OcrCameraNewActivity.class, "onErrorPopFlag", "1");
        JSONObject sent = recogniseOneFrame(page);
        answer(sent, "{\"isSuccess\":true,\"outputs\":{\"no\":\"E1\"}}");
        Intent result = awaitResult(page.getActivity());
        assertEquals("1", result.getStringExtra("isFail"));
        assertEquals("1", result.getStringExtra("certType"));
    }

    /** A back camera without continuous-picture focus still previews, and its frame is recognised. */
    @Test
    @Config(shadows = StrictFocusCamera.class)
    public void optPageRecognisesAFrameOfACameraWithoutContinuousFocus() throws Exception {
        TripBaseFragment page = open("commbiz_ocr_really_scan_opt", OcrCameraOptActivity.class);
        JSONObject sent = recogniseOneFrame(page);
        answer(sent, "{\"isSuccess\":false,\"tipInfo\":{\"tip\":\"请靠近一些\"}}"); // answered, so later frames are recognised again
    }

    private TripBaseFragment open(String host, Class<? extends TripBaseActivity> screen, String... extras) throws Exception {
        Thread.sleep(1000); // the same page opened again within a second is dropped as a double tap (FusionPageManager)
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://" + host))
                .putExtra("startActivityForResult", "true").putExtra("skipTips", "1")
                .putExtra("scanInfo", "{\"code\":\"visa\",\"typeArray\":[{\"name\":\"护照\",\"type\":\"1\"}]}");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        TripBaseActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getActiveFragment();
    }

    /** The device: the surface comes up and the page opens the camera. */
    private Camera camera(TripBaseFragment page) throws Exception {
        SurfaceView surface = (SurfaceView) page.getView().findViewById(R.id.commonbiz_camera_content_sf);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return (Camera) field(field(page, "mPowerCameraManager"), "mCamera");
    }

    /** The camera sends one frame, which reaches the Flutter side. */
    private JSONObject recogniseOneFrame(TripBaseFragment page) throws Exception {
        Camera camera = camera(page);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        MethodCall call = null;
        for (int i = 0; i < 100 && call == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            call = dart.stream().filter(c -> c.method.equals("fbuy/ocrRecognizedTexts")).findFirst().orElse(null);
        }
        JSONObject sent = JSON.parseObject((String) call.arguments);
        assertEquals("1", sent.getString("type"));
        assertTrue(sent.getJSONArray("texts").isEmpty()); // the recogniser stand-in reads no text
        return sent;
    }

    /** The one request the local server got on this path. */
    private String served(String path) {
        List<String> asks = served.stream().filter(s -> s.startsWith(path)).collect(Collectors.toList());
        assertEquals(served.toString(), 1, asks.size());
        return asks.get(0);
    }

    /** Signs in as the app's login screen would (the sign-in service's own call). */
    private static void signIn() {
        UniApi.getLogin();
        Login.signIn("traveller", false);
        assertTrue(UniApi.getLogin().hasLogin());
    }

    /** Waits for the page's result to reach its screen (the caller's onActivityResult). */
    private static Intent awaitResult(Activity screen) throws Exception {
        for (int i = 0; i < 250 && shadowOf(screen).getResultIntent() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    /** The Flutter side's answer comes back through the on_flutter_result bridge. */
    private void answer(JSONObject sent, String result) {
        JSONObject answer = new JSONObject();
        answer.put("_event_", "fbuy/ocrRecognizedTexts");
        answer.put("_callback_tag", sent.getString("_callback_tag"));
        answer.put("result", JSON.parseObject(result));
        JsApiPlugin bridge = PluginManager.getInstance().get("on_flutter_result");
        bridge.initialize(app, null, "h5.test", null);
        bridge.executeSafe("on_flutter_result", answer, new JsCallBackContext(r -> { }, r -> { }));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
