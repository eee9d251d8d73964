/*
 * Lists themes stored on the device: the app's own package first, then each readable archive in
 * the theme directory. loadLocalThemes scans on an AsyncTask worker and hands the result to
 * setData on the main thread. The list reloads on construction, when the delete broadcast arrives,
 * and on each ThemeApplyEvent. The receiver and the EventBus subscription exist only while the
 * view is attached to a window.
 */
package com.telrozo.assistive.easy.touch.theme.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.event.ThemeApplyEvent;
import com.telrozo.assistive.easy.touch.theme.files.ThemePaths;
import com.telrozo.assistive.easy.touch.theme.mode.LocalThemeModel;
import com.telrozo.assistive.easy.touch.util.AppUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LocalThemeLayout extends BaseThemeLayout implements ThemeApplyEvent.ThemeApplyInterface {

    private final static String TAG = LocalThemeLayout.class.getSimpleName();
    public LocalThemeLayout(Context context) {
        this(context, null);
    }

    public LocalThemeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Loads right away, so the grid is filled even before the view is attached and listening.
     */
    public LocalThemeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(R.color.common_background_grey));
        loadLocalThemes();
    }

    /**
     * Errors are printed and ignored; without the receiver, deleting a theme no longer reloads
     * this list.
     */
    private void registerThemeReceiver() {
      try {
        getContext().registerReceiver(themeChangeReceiver, new IntentFilter("key_update_local_theme_list_broadcast"));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Each call starts its own task, and each finished task replaces the whole list through
     * setData.
     */
    public void loadLocalThemes() {
        new AsyncTask() {

            protected List<LocalThemeModel> loadThemes(Context... contexts) {
                Log.e(TAG, "load local files");
                List<LocalThemeModel> data = new ArrayList<>();
                // The app's own installed package path is added first, so the list has at least
                // one entry even when there are no archives.
                data.add(new LocalThemeModel(contexts[0].getApplicationInfo().publicSourceDir));
                File file = new File(ThemePaths.getThemeDirectory());
                if(!file.exists()) {
                   file.mkdirs();
                }  
                // Checked again because mkdirs can fail; listFiles may still return null, for
                // example on an I/O error, which lists no archives.
                if (file.exists()) {
                    File files[] = file.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File filePathname) {
                            // Only names ending in ".zip" pass, so "blue.zip" is kept and
                            // "blue.apk" is skipped.
                            return filePathname.getName().endsWith(".zip");
                        }
                    });
                    for (File fileItem : files == null ? new File[0] : files) {
                        String path = fileItem.getAbsolutePath();
                        // An archive that can't be read as a package gives null and is left out of
                        // the list.
                        PackageInfo packageInfo = AppUtils.getArchivePackageInfo(contexts[0], path);
                        if (packageInfo != null) {
                            LocalThemeModel theme = new LocalThemeModel(path, packageInfo);
                            data.add(theme);
                        }
                    }
                }
                return data;
            }

            protected void applyResult(List<LocalThemeModel> result) {
                super.onPostExecute(result);
                if (result != null) {
                    setData(result);
                }
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // The untyped AsyncTask receives the single-element Context array passed to
                // execute.
                return loadThemes((Context[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                // This runs on the main thread, where the adapter can be updated.
                applyResult((List<LocalThemeModel>) o);
            }

        }.execute(new Context[]{getContext()});
    }

    /**
     * Reloads from disk when ItemThemeLayout signals that a theme was deleted.
     */
    private BroadcastReceiver themeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && "key_update_local_theme_list_broadcast".equals(intent.getAction())) {
                loadLocalThemes();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerThemeReceiver();
        EventBus.getDefault().register(this);
    }


    /**
     * Unregistering a receiver that is not registered throws, so the call is guarded.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
          getContext().unregisterReceiver(themeChangeReceiver);
        } catch (Exception e) {
          e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloading moves the applied badge to the newly applied theme.
     */
    @Override
    @Subscribe
    public void onThemeApplyEvent(ThemeApplyEvent event) {
        loadLocalThemes();
    }
}
