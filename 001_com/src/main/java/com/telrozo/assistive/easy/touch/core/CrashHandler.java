/*
 * Installs itself as the default handler for uncaught exceptions and turns each crash into a
 * report and then a process exit. On a crash it sends the error to AnalyticsReporter, gathers the
 * package version and every field of Build into deviceInfo, and writes the stack traces plus that
 * data to a time-stamped file under the crash directory. init must run first, because it stores
 * the Context that the collection step uses and captures the handler it replaces. After the report
 * it may pass the crash on to that earlier handler, hands it to systemHandler only if nothing was
 * handled, and otherwise kills the process.
 */
package com.telrozo.assistive.easy.touch.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.config.StoragePaths;
import com.telrozo.assistive.easy.touch.util.AppUtils;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    /**
     * Static and set through setSystemHandler, separately from init; uncaughtException uses it
     * only when handleException returns false.
     */
    private static Thread.UncaughtExceptionHandler systemHandler;
    private static final String TAG = CrashHandler.class.getSimpleName();
    /**
     * The default handler that was installed before init replaced it with this object.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    /**
     * Accumulates across calls; a second collection overwrites values under the same keys, because
     * HashMap.put replaces them.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * The pattern has no spaces or colons, so the formatted time can sit inside the log file name.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public static void setSystemHandler(Thread.UncaughtExceptionHandler handler) {
        systemHandler = handler;
    }

    /**
     * Returns false only for a null throwable. Otherwise it returns true even when the file write
     * fails, because the null name from saveCrashLog is ignored.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        AnalyticsReporter.getInstance().logError(ex.getClass().getSimpleName(), ex.getMessage(), ex);
        // Relies on the context stored by init.
        collectDeviceInfo(context);
        saveCrashLog(ex);
        return true;
    }

    /**
     * Returns the file name, or null if writing failed. Each cause in the chain is printed again
     * as its own full trace after the top-level one.
     */
    private String saveCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);

        Throwable cause = ex.getCause();

        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        // Device entries follow the traces as key=value lines, in the HashMap's unspecified order.
        for (Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        // Only the trace text goes to logcat; the device info is written to the file alone.
        Log.e(TAG, "全局捕获异常信息:" + result);

        String fileName = null;
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // With version code 12 the name is "TouchMe12-", then the formatted time, then "-",
            // the millisecond count and ".log".
            fileName = "TouchMe" + AppUtils.getVersionCode(context) + "-" + time + "-" + timestamp
                    + ".log";

            // When storage is not mounted no file is written, yet the name is still returned as if
            // it had been.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // crashDir is joined to the name directly, so it has to end with a path separator.
                FileOutputStream fos = new FileOutputStream(StoragePaths.Paths.crashDir + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
            // Any failure during naming or writing makes the method report null.
            fileName = null;
        }

        return fileName;
    }

    /**
     * Reads the current default before replacing it, so the earlier handler can still be reached
     * from uncaughtException.
     */
    public void init(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (defaultHandler != null) {
            Log.e(TAG, "init: mDefault = " + defaultHandler.getClass().getName());
        }

        if (systemHandler != null) {
            Log.e(TAG, "init: sSystem = " + systemHandler.getClass().getName());
        }

        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Build fields are static, so they are read with get(null). A failing field, including one
     * whose value is null and throws on toString, is logged and skipped without stopping the loop.
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);

            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }

        Field[] fields = Build.class.getDeclaredFields();

        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        boolean handled = handleException(throwable);

        // The earlier default handler runs only while analytics reporting is enabled.
        if (AnalyticsReporter.getInstance().isEnabled() && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }

        // systemHandler takes over only for a null throwable. Every real crash instead waits 3000
        // ms, then kills its own process and calls System.exit(1).
        if (!handled && systemHandler != null) {
            systemHandler.uncaughtException(thread, throwable);
        } else {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }

            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }
}
