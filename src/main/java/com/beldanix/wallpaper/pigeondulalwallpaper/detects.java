/*
 * Builds a screen of eight image links, each captioned from the "layer" preferences, and may show
 * one ad when it opens. onCreate reads the URL parts and the target package from "layer", writes
 * the "lomash" value to "scoop", and wires each image to openLink with its own stored suffix key.
 * openLink first looks for an activity in targetPackage that handles primaryUrl plus the suffix,
 * and otherwise launches fallbackUrl plus the suffix. Whether an ad appears is decided once in
 * onCreate, through AdManager and an AdConfig built from the planning41 string of the stored
 * Details JSON. onActivityResult hands every result to AdManager.onResult.
 */
package com.beldanix.wallpaper.pigeondulalwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

public class detects extends Activity {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Closes the screen the same way the close button wired in onCreate does; the View argument is
     * ignored.
     */
    public void exits(View vi) {
        finish();
    }

    String empty;
    String pledgedValue, changValue;
    /**
     * All are read once in onCreate, and openLink needs primaryUrl, fallbackUrl and targetPackage
     * set before any image is tapped.
     */
    String targetPackage, linksMarker, primaryUrl, fallbackUrl, boobsValue, russianValue, linksScoringTag;
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // Must come before every findViewById below, or each lookup returns null.
        setContentView(R.layout.revenge);

        Button closeButton = findViewById(R.id.suspicious);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        prefs = getSharedPreferences("layer", MODE_PRIVATE);
        // Default for every lookup below, so a missing key yields an empty caption or suffix
        // rather than null.
        empty = "";
        linksMarker = prefs.getString("lomash", empty);
        linksScoringTag = prefs.getString("stops", empty);
        primaryUrl = prefs.getString("mutually", empty);
        fallbackUrl = prefs.getString("pixels", empty);
        changValue = prefs.getString("chang", empty);
        pledgedValue = prefs.getString("pledged", empty);
        targetPackage = prefs.getString("tackling", empty);
        russianValue = prefs.getString("russian", empty);
        boobsValue = prefs.getString("boobs", empty);

        // Written before any link can open, so anything that reads "scoop" after this point sees
        // this screen's marker.
        getSharedPreferences("layer", MODE_PRIVATE).edit().putString("scoop", linksMarker).apply();

        ((TextView) findViewById(R.id.laundering)).setText(prefs.getString("traditions", empty));
        ((TextView) findViewById(R.id.defense)).setText(prefs.getString("checks", empty));
        ImageView rampratap = findViewById(R.id.rampratap);
        ((TextView) findViewById(R.id.holdings)).setText(prefs.getString("clair", empty));
        // Each image repeats this pattern: a caption from its own key, a second caption from
        // "clair", and a click that passes a per-image suffix key to openLink. The suffix is read
        // at click time, so a change to that preference after onCreate still takes effect.
        rampratap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(detects.this, prefs.getString("shrek", empty));
            }
        });
        ((TextView) findViewById(R.id.audiobooks)).setText(prefs.getString("blame", empty));
        ImageView fb = findViewById(R.id.brands);
        ((TextView) findViewById(R.id.griffin)).setText(prefs.getString("clair", empty));
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(detects.this, prefs.getString("club", empty));
            }
        });
        ((TextView) findViewById(R.id.virginia)).setText(prefs.getString("warranty", empty));
        ImageView insta = findViewById(R.id.aluminium);
        ((TextView) findViewById(R.id.officials)).setText(prefs.getString("clair", empty));
        insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(detects.this, prefs.getString("ritvik", empty));
            }
        });
        ((TextView) findViewById(R.id.namely)).setText(prefs.getString("monk", empty));
        ImageView gith = findViewById(R.id.vedmohan);
        ((TextView) findViewById(R.id.stains)).setText(prefs.getString("clair", empty));
        gith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(detects.this, prefs.getString("fastest", empty));
            }
        });

        ((TextView) findViewById(R.id.karaoke)).setText(prefs.getString("choral", empty));
        ImageView site = findViewById(R.id.nirvan);
        ((TextView) findViewById(R.id.mate)).setText(prefs.getString("clair", empty));
        site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(detects.this, prefs.getString("paired", empty));
            }
        });
        ((TextView) findViewById(R.id.sorry)).setText(prefs.getString("lena", empty));
        ImageView tc = findViewById(R.id.developing);
        ((TextView) findViewById(R.id.sarvadaman)).setText(prefs.getString("clair", empty));
        tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(detects.this, prefs.getString("until", empty));
            }
        });
        ((TextView) findViewById(R.id.rebuilt)).setText(prefs.getString("bernardino", empty));
        ImageView pp = findViewById(R.id.chemistry);
        ((TextView) findViewById(R.id.abhilash)).setText(prefs.getString("clair", empty));
        pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(detects.this, prefs.getString("list", empty));
            }
        });
        ((TextView) findViewById(R.id.obvious)).setText(prefs.getString("visitor", empty));
        ImageView moogle = findViewById(R.id.awesome);
        ((TextView) findViewById(R.id.wards)).setText(prefs.getString("clair", empty));
        moogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(detects.this, prefs.getString("robotics", empty));
            }
        });

        // Set in code, so it overrides any background the layout gives mainLL.
        RelativeLayout mainLayout = findViewById(R.id.mainLL);
        mainLayout.setBackgroundColor(Color.BLACK);

            // The same "localities" JSON also drives the excuses screen; only planning41 is used
            // here.
            Details config = new Gson().fromJson(prefs.getString("localities", ""), Details.class);
            // A null planning41 becomes "", so AdConfig always receives a string.
            if (config.planning41 == null) {
                config.planning41 = "";
            }
            AdManager.init(this);
            AdConfig adConfig = new AdConfig(config.planning41);

            long shows = AdManager.getDailyShows(this, linksScoringTag);
            // Both counts must be below their AdConfig thresholds. With shows 3 and showLimit 5 the
            // first half holds, but getDailyClicks must still be below clickLimit.
            boolean showAd = (shows < adConfig.showLimit && AdManager.getDailyClicks(this, linksScoringTag) < adConfig.clickLimit);
            // "surgery" is the counter excuses raises after its first link opens, so once it is 1
            // or more this screen shows no ad.
            if (showAd && prefs.getLong("surgery", 0) < 1 && prefs.getBoolean("feared", false)) {
                // setAdNetwork runs before loadAndShow, and neither runs unless shouldShowAd returns true.
                if (AdManager.shouldShowAd(this, linksScoringTag, adConfig.startAfter, adConfig.interval, adConfig.maxShown)){
                    AdManager.setAdNetwork(adConfig.network);
                    AdManager.loadAndShow(adConfig.placement, this, adConfig.noticeDelay, linksScoringTag);
                }
            }
    }
    @Override
    protected void onPause() {

        super.onPause();
    }
    @Override
    protected void onResume() {

        super.onResume();
    }

    // Opens the link in the target package's app if it is installed, otherwise via the fallback URL.
    public void openLink(Context context, String suffix) {
        // The suffix is appended as raw text: with primaryUrl "p/" and suffix "x" the URI is
        // "p/x", so primaryUrl must end exactly where the suffix begins.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(primaryUrl + suffix));
        final PackageManager packageManager = context.getPackageManager();

        // Flags of 0 return every activity that can handle the URI, not only those in the default
        // category.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                0);
        boolean isIntentSafe = false;
        for (ResolveInfo resolveInfo : list) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (packageName.equals(targetPackage)) {
                ComponentName name = new ComponentName(
                        resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name);
                // NEW_TASK lets the launch work from any Context, and the explicit component pins
                // it to the matching activity, so no chooser appears.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(name);

                context.startActivity(intent);
                isIntentSafe = true;
                // Stops at the first activity from targetPackage; any later matches are ignored.
                break;
            }
        }
        // Reached when nothing from targetPackage matched, including when the list is empty.
        // If no app can open fallbackUrl either, the link does nothing and the screen stays open.
        if (!isIntentSafe) {

            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl + suffix)));
            } catch (ActivityNotFoundException ap) {
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded whatever its requestCode, and super is not called.
        AdManager.onResult(requestCode, resultCode, data);

    }
}
