/*
 * Runs the app the way the launcher would and prints what happens. It resolves the LAUNCHER
 * activity, starts it, waits two seconds, opens whatever that screen started, and prints the
 * finishing states, the main WebView's loaded URL and any update toast.
 */
package com.bradadex.tanaqro;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.webkit.WebView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

// The start: opens the app as Android would and prints what it shows.
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A local update_url keeps the run off the network.
        AppTest.setUpdateUrl(app, new File("stubs/version"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity finds the LAUNCHER entry; setClassName gives the intent the explicit
        // component open() needs.
        Activity splash = open(launcher.setClassName(app, app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name));
        // Two seconds matches the splash delay checked in AppTest.
        ShadowLooper.idleMainLooper(2, SECONDS);
        System.out.println("SplashActivity finishing: " + splash.isFinishing());
        Activity main = open(shadowOf(app).getNextStartedActivity());
        System.out.println("loaded: " + shadowOf((WebView) main.findViewById(R.id.activity_main_web)).getLastLoadedUrl());
        // Prints null when no toast appears within about two seconds.
        System.out.println("toast: " + AppTest.awaitToast());
    }

    private Activity open(Intent intent) throws Exception {
        // Passing the intent lets its extras reach the activity; setup() runs its full lifecycle.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println(activity.getLocalClassName() + " finishing: " + activity.isFinishing());
        return activity;
    }
}
