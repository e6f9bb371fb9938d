/*
 * Checks for a newer build in the background: a thread reads "update_url" from the manifest
 * meta-data, parses the first integer found there and compares it with the installed versionCode.
 * Only a higher number posts a toast; every failure is caught and logged.
 */
package com.bradadex.tanaqro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.net.URL;
import java.util.Scanner;

public class UpdateManager {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static UpdateManager ourInstance = new UpdateManager();

    public static UpdateManager getInstance() {
        return ourInstance;
    }

    private UpdateManager() {

    }

    /** Shows a toast, off the main thread, when "update_url" names a higher version code. */
    public void check_update(final Context context) {
        // A new thread per call, because network I/O on the main thread throws
        // NetworkOnMainThreadException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageManager pm = context.getPackageManager();
                    String url = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("update_url");
                    Scanner scanner = new Scanner(new URL(url).openStream());
                    // An empty body or non-numeric text throws here and lands in the catch below.
                    int latest = scanner.nextInt();
                    scanner.close();
                    if (latest > pm.getPackageInfo(context.getPackageName(), 0).versionCode) {
                        // Toasts need a Looper thread, so showing it is posted to the main one.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, R.string.update_available, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("UpdateManager", "Error checking for an update: " + e.toString());
                }
            }
        }).start();
    }
}
