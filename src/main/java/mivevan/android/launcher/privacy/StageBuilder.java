/*
 * Factory base that creates a Stage bound to a given center.
 */
package mivevan.android.launcher.privacy;

import android.content.Context;

public abstract class StageBuilder {
    public abstract Stage build(Context context, PrivacyStageCenter center);
}
