/*
 * Adds density adaptation to BaseActivity by driving a DensityBoss through the lifecycle. It is
 * configured with 375 and restore enabled, and opened, before super.onCreate runs. It is restored
 * on resume and closed on pause. The onPause flag lets onDestroy close it only when the pause path
 * has not already done so.
 */
package mivevan.android.page;

import android.os.Bundle;

public abstract class BaseFitDensityActivity extends BaseActivity {

    private final DensityBoss densityBoss = DensityBoss.newInstance();

    /**
     * True between onPause and the next onResume.
     */
    private boolean onPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        configDensity(375F, true);
        openDensityBoss();
        super.onCreate(savedInstanceState);
    }

    public final void configDensity(float targetDensity, boolean restore) {
        densityBoss.config(this, targetDensity, restore);
    }

    public final void openDensityBoss() {
        densityBoss.open(this, true);
    }

    public final void closeDensityBoss() {
        densityBoss.close(this, true);
    }

    @Override
    protected void onResume() {
        onPause = false;
        densityBoss.restore(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        onPause = true;
        densityBoss.close(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (!onPause) {
            densityBoss.close(this);
        }
        super.onDestroy();
    }
}
