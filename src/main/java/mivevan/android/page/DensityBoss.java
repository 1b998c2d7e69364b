package mivevan.android.page;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen fitting for a page: while open, the page's (and optionally the app's) display density is
 * set so that the screen is as many dp wide as the design width; closing puts the system density
 * back.
 */
public class DensityBoss {

    /**
     * Default design width. config ignores widths of 0 or below, which keeps the division in apply
     * valid.
     */
    private float mDesignWidthDp = 375F;
    private boolean mRestoreOnResume = true;
    private boolean mOpen;
    private boolean mWithApp;

    public static DensityBoss newInstance() {
        return new DensityBoss();
    }

    /**
     * @param designWidthDp the page's design width in dp
     * @param restore       whether restore() applies the fitting again (on resume)
     */
    public void config(Activity activity, float designWidthDp, boolean restore) {
        if (designWidthDp > 0) {
            mDesignWidthDp = designWidthDp;
        }
        mRestoreOnResume = restore;
    }

    /**
     * Turns fitting on for the page, and for the app's resources too when withApp is set.
     */
    public void open(Activity activity, boolean withApp) {
        mOpen = true;
        mWithApp = withApp;
        apply(activity);
    }

    /**
     * Turns fitting off: the system density is put back and restore() no longer applies it.
     */
    public void close(Activity activity, boolean withApp) {
        // Ends fitting: restore() will no longer reapply until open is called again.
        mOpen = false;
        reset(activity.getResources().getDisplayMetrics());
        if (withApp) {
            reset(activity.getApplication().getResources().getDisplayMetrics());
        }
    }

    /**
     * Puts the system density back while the page is away; restore() applies fitting again.
     */
    public void close(Activity activity) {
        // Uses the withApp given to open. mOpen is kept, so restore() can reapply.
        reset(activity.getResources().getDisplayMetrics());
        if (mWithApp) {
            reset(activity.getApplication().getResources().getDisplayMetrics());
        }
    }

    public void restore(Activity activity) {
        // Applies again only if fitting is open and config allowed restoring.
        if (mOpen && mRestoreOnResume) {
            apply(activity);
        }
    }

    private void apply(Activity activity) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        // e.g. a 1080 px wide screen with a 375 dp design gives density 2.88, so 375 dp fill the
        // width.
        float density = system.widthPixels / mDesignWidthDp;
        // Keeps the user's font scale; e.g. density 3 and scaledDensity 3.3 give 1.1, reapplied to
        // the new density. Zero density falls back to 1.
        float fontScale = system.density == 0 ? 1F : system.scaledDensity / system.density;
        set(activity.getResources().getDisplayMetrics(), density, fontScale);
        if (mWithApp) {
            set(activity.getApplication().getResources().getDisplayMetrics(), density, fontScale);
        }
    }

    private static void set(DisplayMetrics metrics, float density, float fontScale) {
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        // Against the 160 dpi baseline; e.g. 2.88 gives 460, with 460.8 truncated.
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    private static void reset(DisplayMetrics metrics) {
        // Resources.getSystem() holds the unfitted system metrics, which fitting never changes.
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        metrics.density = system.density;
        metrics.scaledDensity = system.scaledDensity;
        metrics.densityDpi = system.densityDpi;
    }
}
