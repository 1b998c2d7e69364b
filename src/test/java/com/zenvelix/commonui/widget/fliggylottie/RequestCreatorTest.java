package com.zenvelix.commonui.widget.fliggylottie;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.zenvelix.commonui.widget.ZenvelixLottieView;
import com.zenvelix.commonui.widget.fliggylottie.lottiecache.LottieCacheBean;
import com.zenvelix.commonui.widget.fliggylottie.lottiecache.ZenvelixLottieCache;

import java.lang.ref.SoftReference;

import mivevan.android.context.StaticContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestCreatorTest {

    /** A cached animation asked for before its view is on a window is shown once the view is. */
    @Test
    public void aCachedAnimationReachesAViewAttachedAfterTheRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        String url = "asset://ok.json";
        // No cache key: kept out of Lottie's own cache, whose hit can answer the dispatcher on its own thread.
        LottieComposition composition = LottieCompositionFactory.fromAssetSync(app, "ok.json", null).getValue();
        ZenvelixLottieCache.getInstance().saveSync(url, new LottieCacheBean(new SoftReference<>(composition)));
        Activity activity = Robolectric.setupActivity(Activity.class);
        ZenvelixLottieView view = new ZenvelixLottieView(activity);
        final boolean[] succeeded = new boolean[1];

        new ZenvelixLottieComponent.Builder(app).build().load(url).needCache(true).needPlay(false)
                .into(view, new RequestCreator.ZenvelixRequestCallback() {
                    @Override
                    public void onSuccess() {
                        succeeded[0] = true;
                    }

                    @Override
                    public void onFail() {
                    }
                });
        activity.setContentView(view);
        for (int i = 0; i < 200 && !succeeded[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(succeeded[0]);
        assertNotNull(view.mLottieAnimationView.getComposition());
    }
}
