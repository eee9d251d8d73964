/*
 * Downloads a theme zip over HTTP into the theme directory and reports progress and the outcome to
 * a DownloadListener. download builds the target path from the file name, refuses it if it
 * resolves outside that directory, then hands a file response handler to an asynchronous client.
 * The handler's callbacks pass on progress, and either the saved path on success or null on
 * failure after deleting the partial file; a null path to onFinished always means the download did
 * not produce a file.
 */
package com.telrozo.assistive.easy.touch.theme.contract.impl;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.telrozo.assistive.easy.touch.theme.contract.DownloadListener;
import com.telrozo.assistive.easy.touch.theme.contract.ThemeDownloader;
import com.telrozo.assistive.easy.touch.theme.files.ThemePaths;
import com.telrozo.commcore.util.FileUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

public class HttpThemeDownloader implements ThemeDownloader {

    private final DownloadListener listener;

    public HttpThemeDownloader(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void download(String url, final String fileName) {
        try {
            // The name is appended as given plus ".zip", so a name like "../x" would point above
            // the theme directory; the check below rejects such a path before any file is created.
            final String path = ThemePaths.getThemeDirectory() + fileName + ".zip";
            if (!isInsideDirectory(new File(ThemePaths.getThemeDirectory()), new File(path))) {
                listener.onFinished(null);
                return;
            }

            // FileUtils.createFile supplies the file the handler writes the response body into.
            FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler = new FileAsyncHttpResponseHandler(FileUtils.createFile(path)) {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // Removing the partly written file keeps a broken zip from staying at the
                    // theme path.
                    if (file != null) {
                        file.delete();
                    }
                    listener.onFinished(null);
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // The ratio runs from 0 to 1, not 0 to 100: 512 of 2048 bytes gives 0.25. An
                    // unknown total size of zero or less gives 0.
                    float percent = totalSize > 0 ? bytesWritten * 1f / totalSize : 0;
                    listener.onProgress(percent);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    // The path computed before the request is reported, not the handler's file
                    // argument.
                    listener.onFinished(path);
                }
            };

            AsyncHttpClient httpClient = new AsyncHttpClient();
            httpClient.get(url, fileAsyncHttpResponseHandler);
        }catch (AssertionError e){
            e.printStackTrace();
            listener.onFinished(null);
        }
    }

    /**
     * Both paths are resolved canonically, so ".." segments are collapsed before the prefix test;
     * an IOException during resolution counts as outside. Example: base /t and target /t/../x.zip
     * resolves to /x.zip, which lacks the /t/ prefix and fails, while /t/Blue.zip passes.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Adding the separator stops a sibling such as /themes2/a.zip from matching base
            // /themes.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
