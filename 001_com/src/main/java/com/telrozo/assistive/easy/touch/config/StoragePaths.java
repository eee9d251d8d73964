/*
 * Builds directory paths under external storage once, at class load, and creates those directories
 * plus one under the app's private files on a background thread. Each path ends with a slash, so
 * callers can append file names directly.
 */
package com.telrozo.assistive.easy.touch.config;

import android.os.Environment;

import com.telrozo.commcore.util.BackgroundExecutor;
import com.telrozo.commcore.util.FileUtils;

import java.io.File;

/**
 * 一点使用，基础路径设置
 */
public class StoragePaths {

    public static class Paths {

        public static final String rootDir;

        /**
         * App错误日志目录
         */
        public static final String crashDir;

        public static final String themeDir;

        static {
            // Computed in the static block, so the paths are fixed once the class loads.
            File downloadDir = Environment.getExternalStorageDirectory();
            rootDir = downloadDir.getPath() + "/EasyOnePoint/";

            crashDir = rootDir + "crash/";
            themeDir = rootDir + "theme/";
        }

        public static void initDirectoriesAsync() {
            // Directory creation runs off the calling thread, and callers get no signal when it
            // finishes.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    createDirectories();
                }
            });
        }

        private static void createDirectories() {
            FileUtils.createDirectory(crashDir);
            FileUtils.createDirectory(themeDir);
            FileUtils.createDirectory("data/data/com.telrozo.assistive.easy.touch/files/theme/");
        }
    }

}
