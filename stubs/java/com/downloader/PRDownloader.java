/*
 * Stand-in for the PRDownloader library, which no registry reachable here serves: a small working
 * replacement with only what the app calls. It downloads over HTTP on a worker thread and tells
 * the listener on the main thread.
 */
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PRDownloader {

    private static Handler mainHandler;

    private final String url;
    private final File file;

    private PRDownloader(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public static void initialize(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** A download of url into dirPath/fileName, begun by start. */
    public static PRDownloader download(String url, String dirPath, String fileName) {
        return new PRDownloader(url, new File(dirPath, fileName));
    }

    public void start(final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "PRDownloader").start();
    }

    /** Writes to a part file first, so a failed download leaves no half file under the name. */
    private void fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            File part = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            connection.disconnect();
        }
    }
}
