/*
 * Application class that sets up a two-process daemon pairing and the app-wide services.
 * attachBaseContext, which runs before onCreate, builds a DaemonClient from two configurations,
 * one for ":process1" and one for ":process2". onCreate then initializes settings and storage
 * folders, starts DeamonService, and hooks up the crash handler, image loader and analytics. It
 * sets up native ads only in the ":process1" process or when the process name is unknown. A new
 * app version reinstalls the default themes in the background, and configuration changes are
 * forwarded to FloatingWindowManager.
 */
package com.telrozo.assistive.easy.touch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.marswin89.marsdaemon.DaemonClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.marswin89.marsdaemon.DaemonConfigurations;
import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.config.AppSettings;
import com.telrozo.assistive.easy.touch.config.StoragePaths;
import com.telrozo.assistive.easy.touch.core.CrashHandler;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.deamon.Receiver1;
import com.telrozo.assistive.easy.touch.deamon.Receiver2;
import com.telrozo.assistive.easy.touch.deamon.Service2;
import com.telrozo.assistive.easy.touch.service.DeamonService;
import com.telrozo.assistive.easy.touch.theme.util.ThemeUtils;
import com.telrozo.assistive.easy.touch.util.AdManager;
import com.telrozo.assistive.easy.touch.util.AppUtils;
import com.telrozo.commcore.core.BaseApplication;
import com.telrozo.commcore.util.BackgroundExecutor;

public class VBApplication extends BaseApplication {

    private DaemonClient daemonClient;

    /**
     * 双进程守护参数
     */
    private DaemonConfigurations createDaemonConfig() {
        // Each configuration names a process, a service and a receiver by canonical class name.
        // The first pairs DeamonService with Receiver1, and the second pairs Service2 with
        // Receiver2.
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
                getMainProcessName(),
                DeamonService.class.getCanonicalName(),
                Receiver1.class.getCanonicalName());
        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
                getPackageName() + ":process2",
                Service2.class.getCanonicalName(),
                Receiver2.class.getCanonicalName());
        // All three callbacks of this listener are empty.
        DaemonConfigurations.DaemonListener listener = new DaemonEventListener();
        return new DaemonConfigurations(configuration1, configuration2, listener);
    }

    /**
     * Package name plus ":process1": for example, "a.b" gives "a.b:process1", not the package's
     * default process name. The ad check in onCreate compares against this value.
     */
    private String getMainProcessName() {
        return getPackageName() + ":process1";
    }

    @Override
    public void onNewVersion() {
        super.onNewVersion();

        // Theme installation runs on BackgroundExecutor, so it stays off the main thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ThemeUtils.installDefaultThemes(VBApplication.this);
            }
        });
    }

    @Override
    public void onNewUser(int versionCode, String versionName) {
        super.onNewUser(versionCode, versionName);
    }

    @Override
    public void onOldUser(int versionCode, String lastVersionName, String currentVersionName) {
        super.onOldUser(versionCode, lastVersionName, currentVersionName);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // An Application object is created in each of the app's processes, so every process builds
        // its own client here.
        daemonClient = new DaemonClient(createDaemonConfig());
        daemonClient.onAttachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FloatingWindowManager.getInstance(this).onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化设置
        AppSettings.init(this);
        StoragePaths.Paths.initDirectoriesAsync();

        // 启动deamon进程
        this.startService(new Intent(this, DeamonService.class));

        // Crash收集
        CrashHandler.setSystemHandler(Thread.getDefaultUncaughtExceptionHandler());

        // 图片加载
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // 统计初始化
        AnalyticsReporter.getInstance().init(this);
        // Runs after setSystemHandler has saved the platform's default handler and after the
        // analytics tracker is initialized.
        CrashHandler.getInstance().init(this);

        // 广告接口初始化
        String processName = AppUtils.getCurrentProcessName(this);
        // A null process name is treated as the main process, so ads still initialize there.
        if (processName == null || processName.equals(getMainProcessName())) {
            AdManager.initNativeAds(this);
        }


    }

    class DaemonEventListener implements DaemonConfigurations.DaemonListener {

        @Override
        public void onPersistentStart(Context context) {
        }

        @Override
        public void onDaemonAssistantStart(Context context) {
        }

        @Override
        public void onWatchDaemonDaed() {
        }
    }
}
