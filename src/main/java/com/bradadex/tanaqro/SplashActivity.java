/*
 * Shows the splash layout with no title bar and starts an update check. After 2000 ms it opens
 * MainActivity and finishes itself, so Back does not return here.
 */
package com.bradadex.tanaqro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //for タイトル消去

        setContentView(R.layout.splash);
        UpdateManager.getInstance().check_update(getApplicationContext());
        new Handler().postDelayed(new splashHandler(), 2000);
    }

    class splashHandler implements Runnable {

        @Override
        public void run() {
            startActivity(new Intent(getApplication(), MainActivity.class));
            SplashActivity.this.finish();
        }
    }
}
