package mivevan.android.uikit.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;

import com.taobao.btrip.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ZenvelixImageViewTest {

    /**
     * The image appears only after setImageUrl returns, so this idles the main looper and polls up
     * to 200 times 20 ms (about 4 s) for a drawable of the type. If none arrives it returns what
     * is shown, so the caller's assertion shows it.
     */
    private static Drawable waitForDrawable(ZenvelixImageView view, Class<?> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (type.isInstance(view.getDrawable())) {
                return view.getDrawable();
            }
            Thread.sleep(20);
        }
        return view.getDrawable();
    }

    private static ZenvelixImageView showImageView(Activity activity) {
        ZenvelixImageView view = new ZenvelixImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        // Set before any url so the missing-file test can tell this placeholder from any other
        // drawable.
        view.setPlaceHoldImageResId(R.drawable.ic_element_placeholder);
        return view;
    }

    @Test
    public void showsLocalImageFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getCacheDir(), "photo.png");
        // Width and height differ (40 by 20), so the size assertions prove the file's own bitmap
        // is shown unscaled, not the placeholder.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        ZenvelixImageView view = showImageView(activity);

        view.setImageUrl(file.getAbsolutePath());

        Drawable shown = waitForDrawable(view, BitmapDrawable.class);
        assertTrue(shown instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) shown).getBitmap().getWidth());
        assertEquals(20, ((BitmapDrawable) shown).getBitmap().getHeight());
    }

    @Test
    public void showsPlaceholderWhenTheFileIsMissing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvelixImageView view = showImageView(activity);

        view.setImageUrl(new File(activity.getCacheDir(), "missing.png").getAbsolutePath());

        // No drawable type marks the end of a failed load, so idle for a fixed 100 times 20 ms
        // (about 2 s) before checking.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // getCreatedFromResId names the resource the drawable came from, so only the placeholder
        // passes.
        assertEquals(R.drawable.ic_element_placeholder, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
