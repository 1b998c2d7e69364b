/*
 * Launch task that configures UTAnalytics once per process, chooses which lifecycle tracker
 * reports pages, and starts the tracing provider. execute hands UTAnalytics an IUTApplication
 * built from the Environment obtained through GetIt. It then switches off the log adapter by
 * reflection and turns off automatic page tracking. Finally it registers either
 * ZenvelixPageTracker with the navigator or ActivityPageTracker with the Application, depending on
 * enableInnerRouter.
 */
package mivevan.android.tracker;

import android.app.Application;
import android.content.Context;

import com.efs.tracing.AndroidTracerProviderSetup;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;

@TaskInfo(name = "InitUserTrackerTask", require = {})
public class InitUserTrackerTask implements InitTask {
	private static boolean mUserTrackInit = false;
	private static Boolean bEnableInnerRouter = null;

	@Override
	public void execute(Context context) {
		if (context == null) {
			return;
		}

		// The static flag makes later calls return at once. It is set before any setup runs, so a
		// throw during setup is not retried on a later call.
		if (mUserTrackInit) {
			return;
		}

		mUserTrackInit = true;

		final Application application = (Application) context.getApplicationContext();
		final Environment env = GetIt.get(Environment.class);
		// These callbacks answer from context and env when UTAnalytics asks. Crash handling is
		// reported disabled and library logging off, while the channel comes from the
		// Environment's ttid and the request-signing key from its app key.
		UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {
			@Override
			public IUTCrashCaughtListner getUTCrashCraughtListener() {
				return null;
			}

			@Override
			public boolean isUTCrashHandlerDisable() {
				return true;
			}

			@Override
			public String getUTAppVersion() {
				return VersionUtils.getAppVersion(context);
			}

			@Override
			public String getUTChannel() {
				return env.getTtid();
			}

			@Override
			public boolean isUTLogEnable() {
				return false;
			}

			@Override
			public IUTRequestAuthentication getUTRequestAuthInstance() {
				return new UTSecuritySDKRequestAuthentication(env.getAppKey());
			}

			@Override
			public boolean isAliyunOsSystem() {
				return false;
			}
		});
		closeUTLogTotally();
		// Automatic page tracking is off, which leaves page enter and leave to the tracker
		// registered below.
		UTAnalytics.getInstance().turnOffAutoPageTrack();

		// Exactly one of the two page trackers is registered, so each page change is reported
		// once.
		if (InitUserTrackerTask.enableInnerRouter()) {
			UniApi.getNavigator().registerZenvelixPageLifecycleCallbacks(new ZenvelixPageTracker());
		} else {
			application.registerActivityLifecycleCallbacks(new ActivityPageTracker());
		}

		AndroidTracerProviderSetup.init(StaticContext.application(),
				"YOUR_TRACER_APP_ID",
				"YOUR_TRACER_SECRET",
				UniApi.getEnv().getUtdid(),
				EnvironUtils.debuggable());
	}

	public static boolean enableInnerRouter() {
		// The debug config is read once and cached in a static, so later changes to
		// enableInnerRouter are not seen until the process restarts.
		if (bEnableInnerRouter == null) {
			bEnableInnerRouter = new Boolean(UniApi.getEnv().getDebugConfig("enableInnerRouter"));
		}
		return bEnableInnerRouter;
	}

	// Sets the static isValid field of AdapterForTLog to false by reflection. If the class or
	// field is absent, the exception is swallowed and nothing changes.
	private void closeUTLogTotally() {
		try {
			Class cls = Class.forName("com.taobao.tlog.adapter.AdapterForTLog");
			Field field = cls.getDeclaredField("isValid");
			field.setAccessible(true);
			field.set(null, false);
		} catch (Exception e) {
		}
	}
}
