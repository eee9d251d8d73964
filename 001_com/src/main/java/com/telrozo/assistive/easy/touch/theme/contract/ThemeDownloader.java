/*
 * Fetches a theme archive from a URL and saves it under a file name.
 */
package com.telrozo.assistive.easy.touch.theme.contract;

public interface ThemeDownloader {
    void download(String url,String fileName);
}
