package com.zenvelix.takephoto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.router.Anim;
import mivevan.android.unicorn.LocalGateway;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * zenvelix://zenvelix_commonui_takephoto opens the camera screen: on Android Q+ it first adds a
 * picture row to the media store and hands that row to the camera as its output; a cancelled
 * camera closes the screen as cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixTakePhotoActivityTest {
    /** The device's media store: keeps the rows the camera screen inserts. */
    public static class MediaStoreRows extends ContentProvider {
        static final List<ContentValues> ROWS = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) {
            ROWS.add(v);
            return ContentUris.withAppendedId(uri, ROWS.size());
        }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Opens the camera screen for a result with pictureType 2, as a page does. */
    private static ZenvelixTakePhotoActivity openCameraScreen() throws InterruptedException {
        Thread.sleep(1000); // the same page opened again within a second is dropped as a double tap (FirstCheck)
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        MediaStoreRows.ROWS.clear();
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("pictureType", "2");
        args.putString("startActivityForResult", "true"); // as a page's openPageForResult marks it
        UniApi.getNavigator().openPageForResult(from, "zenvelix_commonui_takephoto", args, Anim.none, 1);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ZenvelixTakePhotoActivity.class.getName(), started.getComponent().getClassName());

        ZenvelixTakePhotoActivity screen = Robolectric.buildActivity(ZenvelixTakePhotoActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void cameraWritesIntoANewMediaStoreRowAndCancelClosesTheScreen() throws Exception {
        ZenvelixTakePhotoActivity screen = openCameraScreen();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1, MediaStoreRows.ROWS.size());
        assertEquals("image/jpeg", MediaStoreRows.ROWS.get(0).getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        assertTrue(MediaStoreRows.ROWS.get(0).getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME).startsWith("IMG_"));
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://media/external/images/media/1", String.valueOf(output));

        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /** pictureType 2: the photo's upload fails, and the screen still closes with the upload result. */
    @Test
    public void takenPhotoWhoseUploadFailsStillClosesTheScreen() throws Exception {
        LocalGateway gateway = new LocalGateway();
        gateway.ret = "FAIL_SYS_SERVICE_UNAVAILABLE::busy";
        try {
            ZenvelixTakePhotoActivity screen = openCameraScreen();
            ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
            shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
            for (int i = 0; i < 750 && !screen.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        } finally {
            gateway.stop();
        }
    }
}
