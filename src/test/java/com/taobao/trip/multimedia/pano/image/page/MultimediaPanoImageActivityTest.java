package com.taobao.trip.multimedia.pano.image.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;

import java.io.File;
import java.io.FileOutputStream;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultimediaPanoImageActivityTest {

    /** The page opens itself at most once a second (FusionPageManager), and both tests open it. */
    @Before
    public void waitOutTheLastOpening() throws InterruptedException {
        Thread.sleep(1000);
    }

    /** zenvelix://multimedia_panorama_image hosts the panorama page, which titles and loads its picture. */
    @Test
    public void opensThePanoramaPageWithItsPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        File png = new File(app.getCacheDir(), "pano.png");
        Bitmap picture = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://multimedia_panorama_image"))
                .putExtra(MultimediaPanoImageFragment.EXTRA_TITLE, "Lobby")
                .putExtra(MultimediaPanoImageFragment.EXTRA_URL, png.getAbsolutePath());
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(MultimediaPanoImageActivity.class.getName(), resolved.activityInfo.name);

        MultimediaPanoImageActivity activity = Robolectric.buildActivity(MultimediaPanoImageActivity.class, intent)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        MultimediaPanoImageFragment page = null;
        for (int i = 0; i < 100; i++) {
            page = (MultimediaPanoImageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (page != null && page.getView() != null
                    && ((android.view.ViewGroup) page.getView().findViewById(R.id.image_layout)).getChildCount() > 0) {
                break;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(page);
        assertEquals("Lobby", ((TextView) page.getView().findViewById(R.id.pano_image_title)).getText().toString());
        assertEquals(1, ((android.view.ViewGroup) page.getView().findViewById(R.id.image_layout)).getChildCount());
    }

    /**
     * With three pictures the page shows its thumbnail strip and its control row (gyroscope, list button, "1/3");
     * the row stands clear of the first thumbnail's label.
     */
    @Test
    public void controlRowLeavesTheThumbnailLabelsUncovered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        String list = "[{\"url\":\"a.png\",\"title\":\"Lobby\"},{\"url\":\"b.png\",\"title\":\"Pool\"},"
                + "{\"url\":\"c.png\",\"title\":\"Roof\"}]";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://multimedia_panorama_image"))
                .putExtra(MultimediaPanoImageFragment.EXTRA_IMAGE_LIST, list);
        MultimediaPanoImageActivity activity = Robolectric.buildActivity(MultimediaPanoImageActivity.class, intent)
                .setup().visible().get();
        View label = null;
        for (int i = 0; i < 100 && label == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView thumbs = activity.findViewById(R.id.pano_image_list);
            label = thumbs == null || thumbs.getChildCount() == 0 ? null : thumbs.getChildAt(0).findViewById(R.id.iv_pano_image_title);
        }
        assertNotNull(label);
        Rect row = new Rect();
        Rect title = new Rect();
        activity.findViewById(R.id.bControlImageLayout).getGlobalVisibleRect(row);
        label.getGlobalVisibleRect(title);
        assertTrue(row + " / " + title, title.height() > 0 && !Rect.intersects(row, title));
    }
}
