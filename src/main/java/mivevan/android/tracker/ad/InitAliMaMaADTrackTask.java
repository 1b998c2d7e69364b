/*
 * Startup task that forces the Alimama ad tracker singleton to be built and its SDK initialized,
 * logging any failure instead of propagating it.
 */
package mivevan.android.tracker.ad;

import android.content.Context;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

@TaskInfo(name = "InitAliMaMaADTrackTask", require = {})
public class InitAliMaMaADTrackTask implements InitTask {
    @Override
    public void execute(Context context) {
	try {
		AliMaMaADTrack.getInstance();
	} catch (Throwable throwable) {
		UniApi.getLogger().e( "InitHomeFastData", "AliMaMaADTrack failed", throwable );
	}
    }
}
