/*
 * fullUrl turns record paths into URLs and download copies one into a file, reporting through Done
 * on the main thread.
 */
package com.welvanor.myphotostatus.retrolib;

import android.os.Handler;
import android.os.Looper;

import com.welvanor.myphotostatus.utils.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The files that the backend's records point at: their URLs, and their download into a file.
 */
public class ServerFiles {
    public interface Done {
        void run(boolean ok);
    }

    // A server path relative to BASE_URL, or a full URL as it is
    public static String fullUrl(String path) {
        // A null path comes back null.
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // With BASE_URL ending in a slash, both img/a.png and /img/a.png become BASE_URL plus
        // img/a.png.
        return AppConstants.BASE_URL + (path.startsWith("/") ? path.substring(1) : path);
    }

    // Copies url into file on a worker thread, then reports on the main thread.
    public static void download(final String url, final File file, final Done done) {
        // Bound to the main looper whatever thread calls download, so Done always runs there.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                boolean ok = true;
                // Any exception, from the URL, the connection or the file, turns the result false;
                // both streams are closed either way.
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ok = false;
                }
                final boolean result = ok;
                handler.post(new Runnable() {
                    public void run() {
                        done.run(result);
                    }
                });
            }
        }).start();
    }
}
