/*
 * Stand-in for the PRDownloader library (see PRDownloader.java): told on the main thread how a
 * download ended.
 */
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Exception error);
}
