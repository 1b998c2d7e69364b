/*
 * Configures startup for every process of the app, choosing the work by process name.
 * attachBaseContext runs first. It records the static context and resolves processName, which
 * onCreate then reads, and it may hold back some content providers. onCreate builds task groups
 * for the main process or a process whose name ends in "channel", and gives them to the
 * LaunchmanImpl taken from GetIt, together with page lists, callbacks and a tracker that logs
 * timings. It then starts the scheduler in those two kinds of process only. In the main process,
 * when privacy consent is still needed, the start waits on a background thread until consent is
 * given.
 */
package mivevan.android.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.monitor.impl.processor.launcher.PageList;

import mivevan.android.apm.InitApmTask;
import mivevan.android.context.GlobalStore;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.launcher.home.utils.BtripLauncherProcess;
import mivevan.android.launcher.inittask.ChannelTaskGroup;
import mivevan.android.launcher.inittask.IdleTaskGroup;
import mivevan.android.launcher.inittask.MainBlockTaskGroup;
import mivevan.android.launcher.inittask.MainCoreTaskGroup;
import mivevan.android.launcher.inittask.PreRunTaskGroup;
import mivevan.android.launcher.inittask.task.InitGetitTask;
import mivevan.android.launcher.privacy.InitRequestPrivacyApprovalWork;
import mivevan.android.launchman.LaunchmanApi;
import mivevan.android.launchman.LaunchmanImpl;
import mivevan.android.launchman.inittask.TaskGroup;
import mivevan.android.logger.Logger;

import java.util.Map;

public class BtripApplication extends Application {

    private static final String TAG = "BtripApplication_TAG";
    private static final String CHANNEL = "channel";
    /**
     * Set in attachBaseContext, which the platform calls before onCreate, so both process checks
     * in onCreate see it; an empty name matches neither branch.
     */
    private String processName;

    @Override
    public void onCreate() {
        super.onCreate();

        GlobalStore.instance().put("loginEnable", true);
        Log.e(TAG, "onCreate");
        // The groups stay null in processes that are neither the main one nor a channel process,
        // and are passed to the builder as null.
        TaskGroup coreTask = null;
        MainBlockTaskGroup mainBlockTask = null;
        PreRunTaskGroup preRunTaskGroup = null;
        IdleTaskGroup idleTask = null;
        // The main process is the one whose name equals the package name.
        if (TextUtils.equals(getPackageName(), processName)) {
            coreTask = new MainCoreTaskGroup();
            mainBlockTask = new MainBlockTaskGroup();
            preRunTaskGroup = new PreRunTaskGroup();
            idleTask = new IdleTaskGroup();
        } else if (processName != null && processName.endsWith(CHANNEL)) {
            // A channel process gets only a core group; the block, pre-run and idle groups stay
            // null.
            coreTask = new ChannelTaskGroup();
        }

        // The cast requires GetIt to return a LaunchmanImpl, since the checker setter and the
        // static delay fields belong to that class; any other implementation makes it throw.
        LaunchmanImpl launchman = (LaunchmanImpl) GetIt.get(LaunchmanApi.class);

        // Returns true unless the activity was brought to the front by a default-launcher intent,
        // so it inverts LauncherUtil.isBroughtToFront.
        launchman.setBroughtToFrontChecker(new LaunchmanImpl.BroughtToFrontChecker() {
            @Override
            public boolean onCheck(Activity activity) {
                return !LauncherUtil.isBroughtToFront(activity);
            }
        });

        // The scheduler is configured in every process, but start is only called in the main and
        // channel branches further down.
        launchman.init(this)
                .addFirstPage(LauncherActivity.class.getName())
                .addIgnorePage("mivevan.android.push.AgooThirdPartyPushActivity", "mivevan.android.launcher.scheme.SchemeActivity")
                .setValue("Key_IsLaunchH5", true)
                .setCoreTaskGroup(coreTask)
                .setBlockTaskGroup(mainBlockTask)
                .setPreRunTaskGroup(preRunTaskGroup)
                .setIdleTaskGroup(idleTask)
                .setOpenUserPageCallback(new LaunchmanApi.OpenUserPageCallback() {
                    @Override
                    public void openUserPage(Activity activity) {
                        // The static close delay is set to 6000 ms before routing, so it applies
                        // to the launch page being closed after this route.
                        LaunchmanImpl.closeLaunchPageDelay = 6 * 1000;
                        BtripLauncherProcess.routePage(activity);
                    }
                })
                .setTracker(new LaunchmanApi.Tracker() {
                    @Override
                    public void onTaskDone(Map map) {
                        // With a null map nothing is logged; a key missing from the map prints as
                        // "null" in its line.
                        if (map != null) {
                            String taskName = "任务名称：" + map.get("taskName");
                            String taskClass = "任务类名：" + map.get("taskClass");
                            String group = "任务组名：" + map.get("taskGroup");
                            String threadId = "线程信息：" + map.get("treadId");
                            String process = "进程信息：" + map.get("process");
                            String requires = "依赖任务：" + map.get("requires");
                            String success = "是否成功：" + map.get("success");
                            String waitTime = "等待时长：" + map.get("waitConsumed");
                            String runTime = "执行耗时：" + map.get("runConsumed");
                            String checkTimes = "排队次数：" + map.get("checkTimes");
                            String startTime = "启动时间：" + map.get("startTime");
                            String beginTime = "开始时间：" + map.get("beginTime");
                            String endTime = "结束时间：" + map.get("endTime");

                            StringBuilder sb = new StringBuilder("");
                            sb.append(">>> \n--------------------------------")
                                    .append("\n").append(taskName)
                                    .append("\n").append(taskClass)
                                    .append("\n").append(group)
                                    .append("\n").append(threadId)
                                    .append("\n").append(process)
                                    .append("\n").append(requires)
                                    .append("\n").append(success)
                                    .append("\n").append(waitTime)
                                    .append("\n").append(runTime)
                                    .append("\n").append(checkTimes)
                                    .append("\n").append(startTime)
                                    .append("\n").append(beginTime)
                                    .append("\n").append(endTime)
                                    .append("\n--------------------------------");
                            // Each finished task is logged as one block at error level under the
                            // tag LaunchInfo.
                            GetIt.get(Logger.class).e("LaunchInfo", sb.toString());
                        }
                    }

                    @Override
                    public void onFinish(Map map) {
                        // Same null rule as onTaskDone; this block is logged once, when the whole
                        // launch finishes.
                        if (map != null) {
                            String process = "进程信息：" + map.get("process");
                            String type = "启动类型：" + map.get("type");
                            String usableTime = "可用耗时：" + map.get("usableConsumed");
                            String doneTime = "结束耗时：" + map.get("finishConsumed");
                            String checkTimes = "检查次数：" + map.get("checkLaunchDoneTimes");
                            String startTime = "开始时间：" + map.get("startTime");
                            String launchDoneTime = "完成时间：" + map.get("launchDoneTime");
                            String finishTime = "结束时间：" + map.get("finishTime");

                            StringBuilder sb = new StringBuilder("");
                            sb.append(">>> \n---------------- 启动完成 ----------------")
                                    .append("\n").append(process)
                                    .append("\n").append(type)
                                    .append("\n").append(usableTime)
                                    .append("\n").append(doneTime)
                                    .append("\n").append(checkTimes)
                                    .append("\n").append(startTime)
                                    .append("\n").append(launchDoneTime)
                                    .append("\n").append(finishTime)
                                    .append("\n-----------------------------------------");
                            GetIt.get(Logger.class).e("LaunchInfo", sb.toString());
                        }
                    }
                });

        // The process test repeats the one above, so a process that matches neither branch is
        // configured but never started.
        if (TextUtils.equals(getPackageName(), processName)) {
            runMainProcess();
        } else if (processName != null && processName.endsWith(CHANNEL)) {
            // GetIt is set up before the Logger lookup and the start, so that services resolve in
            // this process.
            InitGetitTask.init();
            GetIt.get(Logger.class);
            // A positive value lowers this thread's priority below the default of 0.
            android.os.Process.setThreadPriority(5);
            int processors = Runtime.getRuntime().availableProcessors();
            // The wait shrinks as core count grows but never drops below 5000 ms: 4 cores give
            // 5000 × (2 − 0.5) = 7500, 8 cores give 5000, and 16 cores give 0, which is raised to
            // 5000.
            int waitTime = Math.max(5 * 1000, (int) (5 * 1000 * (2f - processors / 8f)));
            LaunchmanImpl.otherProcessDelayTime = waitTime;
            launchman.start(BtripApplication.this);
        }
    }

    /**
     * Starts the main process either at once or after privacy consent; both paths run the same
     * steps in the same order: GetIt, Logger, scheduler start, page lists, then APM.
     */
    private void runMainProcess() {
        // While consent is needed, the consent work runs on a new thread, and everything else
        // waits in its listener, so onCreate returns without waiting for it.
        if (InitRequestPrivacyApprovalWork.isNeedPrivacyRequest(StaticContext.application())) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    new InitRequestPrivacyApprovalWork()
                            .setOnEmpowerPrivacyListener(new InitRequestPrivacyApprovalWork.OnEmpowerPrivacyListener() {
                                @Override
                                public void onOnEmpowerPrivacy() {
                                    InitGetitTask.init();
                                    // Installs the providers held back in attachBaseContext; only
                                    // the consent path does this, because the hook is set only
                                    // when consent was needed.
                                    ContentProviderInstallHook.initLaterProvider(BtripApplication.this);
                                    GetIt.get(Logger.class);
                                    LaunchmanApi launchman = GetIt.get(LaunchmanApi.class);
                                    launchman.start(BtripApplication.this);

                                    // The page lists are registered before the APM task executes
                                    // in both paths.
                                    launcherPageList();
                                    new InitApmTask().execute(BtripApplication.this);
                                }
                            })
                            .execute(StaticContext.application());
                }
            };
            new Thread(runnable).start();
        } else {
            InitGetitTask.init();
            GetIt.get(Logger.class);
            LaunchmanApi launchman = GetIt.get(LaunchmanApi.class);
            launchman.start(this);

            launcherPageList();
            new InitApmTask().execute(this);
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // Process providers are installed after attachBaseContext and before onCreate, so the
        // provider list has to be filtered here.
        super.attachBaseContext(context);
        // 初始化
        StaticContext.attachApplication(this);
        if (InitRequestPrivacyApprovalWork.isNeedPrivacyRequest(context)) {
            // hook installProvider 后需要手动加载的provider
            ContentProviderInstallHook.attachContext();
        }
        // The name is cached inside LauncherUtil after the first lookup.
        processName = LauncherUtil.getProcessName(this);
    }

    /**
     * Sets the black and white page lists of the launch monitor: the launcher and scheme pages go
     * on the black list, the home and web view pages on the white list.
     */
    private void launcherPageList() {
        PageList.addBlackPage("mivevan.android.launcher.LauncherActivity");
        PageList.addBlackPage("mivevan.android.launcher.scheme.SchemeActivity");
        PageList.addWhitePage("com.taobao.trip.home.HomeActivity");
        PageList.addWhitePage("mivevan.android.unicorn.ActWebviewActivity");
    }
}
