/*
 * Robolectric tests that drive the app's screens and services and check their visible effects.
 * Covered are splash timing, MainActivity link routing and result handling, the update toast,
 * InappWebview link routing, progress, back and close, and the token the push service leaves for
 * pages. open() fills the shared activity, view and client fields used by the assertions.
 * awaitToast and setUpdateUrl are also called from Launch.
 */
package com.bradadex.tanaqro;

import static org.junit.Assert.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.webkit.*;
import android.widget.ProgressBar;
import com.google.firebase.iid.FirebaseInstanceId;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private WebView view;
    private WebViewClient client;

    /**
     * Always passes a "url" extra so InappWebview has a page to load; setup() runs the full
     * create-start-resume lifecycle before the view is looked up.
     */
    private void open(Class<? extends Activity> screen, int webId) {
        activity = Robolectric.buildActivity(screen, new Intent().putExtra("url", "https://a.com/")).setup().get();
        view = activity.findViewById(webId);
        client = view.getWebViewClient();
    }

    @Test
    public void splashOpensMainActivityAfterTwoSeconds() {
        // Points update_url at a local file so any update check started during the splash needs no
        // network.
        setUpdateUrl(app, new File("stubs/version"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // After 1999 ms nothing has started; one more millisecond reaches 2000 ms, when
        // MainActivity is expected and the splash finishes.
        ShadowLooper.idleMainLooper(1999, MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainActivityLoadsHomeAndHandsOffSiteLinksToInappWebview() {
        open(MainActivity.class, R.id.activity_main_web);
        assertEquals("https://bradadex.com/", shadowOf(view).getLastLoadedUrl());
        assertSame(CacheManager.getInstance(), shadowOf(view).getJavascriptInterface("CacheManager"));
        // A host that merely ends in the same letters as the home host still counts as off-site.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://xbradadex.com/"));
        Intent inapp = shadowOf(activity).getNextStartedActivity();
        assertEquals(InappWebview.class.getName(), inapp.getComponent().getClassName());
        assertEquals("https://xbradadex.com/", inapp.getStringExtra("url"));
        // A subdomain of the home host stays in this WebView.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://m.bradadex.com/"));
        // Plays back the in-app screen's RESULT_OK reply so onActivityResult loads its "key.url".
        shadowOf(activity).receiveResult(inapp, Activity.RESULT_OK, new Intent().putExtra("key.url", "https://bradadex.com/b"));
        assertEquals("https://bradadex.com/b", shadowOf(view).getLastLoadedUrl());
    }

    /**
     * The update check runs on its own thread, so this polls up to 40 times with 50 ms sleeps,
     * about two seconds, idling the main looper each time so a posted toast runs. It returns null
     * when no toast appears.
     */
    static String awaitToast() throws InterruptedException {
        for (int i = 0; i < 40 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Writes into the package info that UpdateManager reads; a file: URI lets URL.openStream read
     * local content.
     */
    static void setUpdateUrl(Application app, File file) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("update_url", file.toURI().toString());
    }

    private String checkUpdate(String latest) throws Exception {
        // With latest null the name becomes "target/versionnull" and nothing is written, so
        // opening it fails and no toast follows.
        File file = new File("target/version" + latest);
        if (latest != null) Files.writeString(file.toPath(), latest);
        setUpdateUrl(app, file);
        UpdateManager.getInstance().check_update(app);
        return awaitToast();
    }

    @Test
    public void updateToastOnlyWhenANewerVersionIsOut() throws Exception {
        // Order matters: the latest toast persists across calls, so the toasting case must come
        // last. No toast for 1 but one for 2 implies an installed versionCode of 1.
        assertNull(checkUpdate(null));
        assertNull(checkUpdate("1"));
        assertEquals("A new version is available.", checkUpdate("2"));
    }

    @Test
    public void inappWebviewHandsBradadexLinksBackAndOtherSchemesToTheSystem() {
        open(InappWebview.class, R.id.activity_inapp_webview_web);
        assertEquals("https://a.com/", shadowOf(view).getLastLoadedUrl());
        assertFalse(client.shouldOverrideUrlLoading(view, "https://xbradadex.com/"));
        // A non-web scheme is handed to the system as an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:a@a.com"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // From here startActivity throws when nothing resolves the intent, which the screen is
        // expected to answer with an "App not installed" toast while staying open.
        shadowOf(app).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(view, "mailto:a@a.com"));
        assertEquals("App not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // An own-host link ends the in-app screen with RESULT_OK and the URL under "key.url".
        assertTrue(client.shouldOverrideUrlLoading(view, "https://m.bradadex.com/"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://m.bradadex.com/", shadowOf(activity).getResultIntent().getStringExtra("key.url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inappWebviewShowsProgressGoesBackAndCloses() {
        open(InappWebview.class, R.id.activity_inapp_webview_web);
        ProgressBar bar = activity.findViewById(R.id.inapp_webview_progressBar);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, bar.getProgress());
        client.onPageStarted(view, null, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        client.onPageFinished(view, null);
        assertEquals(View.GONE, bar.getVisibility());
        // With history, back navigates the page instead of finishing; the fresh screen opened at
        // the end has none, so back finishes it.
        shadowOf(view).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.closeButton));
        assertTrue(activity.isFinishing());
        open(InappWebview.class, R.id.activity_inapp_webview_web);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushTokenServiceLeavesTheTokenForPages() throws Exception {
        // Finds the service by its manifest intent filter instead of naming a class; creating it
        // alone is expected to store the current token under "notification_token".
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        String service = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), event).create();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), CacheManager.getInstance().getValue("notification_token"));
    }
}
