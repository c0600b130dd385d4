package com.beldanix.wallpaper.pigeondulalwallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shown before an ad when "repeatedly" is above 0: it shows the "trendy" text and, after
 * "repeatedly" milliseconds, returns RESULT_OK so that AdManager.onResult shows the ad. Left
 * earlier it returns RESULT_CANCELED and no ad shows.
 */
public class tawnee extends Activity {
    Handler handler;
    Runnable done;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getIntent().getStringExtra("trendy"));
        setContentView(text);
        handler = new Handler();
        done = new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        };
        handler.postDelayed(done, getIntent().getLongExtra("repeatedly", 0));
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(done);
        super.onDestroy();
    }
}
