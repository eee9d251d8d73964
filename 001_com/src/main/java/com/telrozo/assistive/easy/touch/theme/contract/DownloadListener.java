/*
 * Receives download progress and, once done, the saved path or null.
 */
package com.telrozo.assistive.easy.touch.theme.contract;

public interface DownloadListener {

    void onProgress(float percent);

    void onFinished(String filePath);
}
