/*
 * Application subclass with multidex support that initializes the PRDownloader library once, when
 * the app process starts.
 */
package com.evnero.app;

import androidx.multidex.MultiDexApplication;

import com.downloader.PRDownloader;

public class AppController extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is used so the downloader holds no reference to any activity.
        PRDownloader.initialize(getApplicationContext());

    }



}
