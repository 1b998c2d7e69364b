package com.taobao.trip.commonbusiness.ui.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.flutter.InitFlutterWork;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.PluginManager;
import mivevan.android.launcher.inittask.task.ProgramServices;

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
import org.robolectric.shadows.ShadowToast;

/**
 * The OCR camera pages by URL, with the "mlkit" split installed: a camera preview frame goes to
 * "local_ocr_service" (manifest meta-data), its texts go to the Flutter fbuy handler, and the
 * handler's answer reaches the page (success: the frame is uploaded; else its tip is shown).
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

    private final List<MethodCall> dart = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() {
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

    @Test
    public void newPageUploadsTheFrameTheFlutterSideAccepts() throws Exception {
        TripBaseFragment page = open("commbiz_ocr_really_scan_new", OcrCameraNewActivity.class);
        JSONObject sent = recogniseOneFrame(page);
        answer(sent, "{\"isSuccess\":true,\"outputs\":{\"no\":\"E1\"}}");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast()); // the frame's upload asks for sign-in
    }

    @Test
    public void optPageShowsTheFlutterSidesTip() throws Exception {
        TripBaseFragment page = open("commbiz_ocr_really_scan_opt", OcrCameraOptActivity.class);
        JSONObject sent = recogniseOneFrame(page);
        answer(sent, "{\"isSuccess\":false,\"tipInfo\":{\"tip\":\"请靠近一些\"}}");
        TextView title = (TextView) page.getView().findViewById(R.id.commonbiz_ocr_scan_tip_tx);
        assertEquals("请靠近一些", title.getText().toString());
    }

    private TripBaseFragment open(String host, Class<? extends TripBaseActivity> screen) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://" + host))
                .putExtra("skipTips", "1")
                .putExtra("scanInfo", "{\"code\":\"visa\",\"typeArray\":[{\"name\":\"护照\",\"type\":\"1\"}]}");
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        TripBaseActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getActiveFragment();
    }

    /** The device: the surface comes up, the page opens the camera, the camera sends one frame. */
    private JSONObject recogniseOneFrame(TripBaseFragment page) throws Exception {
        SurfaceView surface = (SurfaceView) page.getView().findViewById(R.id.commonbiz_camera_content_sf);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = (Camera) field(field(page, "mPowerCameraManager"), "mCamera");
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
