/*
 * Runs a closing screen whose message, buttons and ads depend on counters and on the "localities"
 * JSON kept in the "layer" preferences. onCreate reads those values, decides whether to show an
 * exit ad (planning31) and whether to show the rating bar with a single centred button, then
 * preloads a second ad (planning32). The primary button opens a link through openLink and raises
 * "surgery", or opens a second link after marking "scoop", or starts detects. The second button
 * shows the preloaded ad or closes the screen. onResume uses "scoop" on each return to decide
 * whether to stay open, and resets it to this screen's marker.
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
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class excuses extends Activity {
    SharedPreferences prefs;
    String exitMarker, pledgedValue;

    String targetPackage, primaryUrl, fallbackUrl, urlPrefix;
    /**
     * Parsed from "depth" in onCreate and added to the second link's intent; Integer.parseInt
     * throws NumberFormatException if the stored text is not an integer.
     */
    int flags;
    /**
     * Snapshots taken in onCreate; holdingCount and surgeryCount are raised in memory together
     * with their stored values, and the rest are only read.
     */
    long setsThisLaunch, savesThisLaunch, totalSets, resumeCount, totalSaves,
            launches;

    long surgeryCount, holdingCount;
    private InterstitialAd interstitialAd;

    SharedPreferences.Editor editor;

    /**
     * exitScoringTag and exitImplementTag key two separate daily counters in AdManager: the first
     * for the ad shown on open, the second for the ad tied to the second button and to returns.
     */
    String exitScoringTag, exitImplementTag, noticeMarker,
            adMarker, overallTag, secondLinkMarker, accountantValue, safariValue,
            logSuffix, sallyValue, emeraldValue, jagathValue, predictionValue,
            omraoumraoValue, separator,
            delayValue, crosbyValue;
    String empty;

    Button primaryButton, secondButton;
    Details config;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // Reset on each creation, so onResume sees 1 for the launch resume and 2 or more for each
        // later return.
        resumeCount = 0L;
        config = new Details();
        prefs = getSharedPreferences("layer", MODE_PRIVATE);
        exitMarker = prefs.getString("dinar", "");
        exitScoringTag = prefs.getString("akshan", "");
        exitImplementTag = prefs.getString("went", "");
        noticeMarker = prefs.getString("laser", "");
        adMarker = prefs.getString("kona", "");
        secondLinkMarker = prefs.getString("subversion", "");
        overallTag = prefs.getString("solomon", "");
        accountantValue = prefs.getString("credible", "");
        safariValue = prefs.getString("champions", "");

        targetPackage = prefs.getString("tackling", "");

        empty = "";
        logSuffix = prefs.getString("tsunami", "");
        sallyValue = prefs.getString("newcastle", "");
        emeraldValue = prefs.getString("adam", "");
        jagathValue = prefs.getString("cute", "");
        omraoumraoValue = prefs.getString("kovida", "");
        separator = prefs.getString("fire", "");
        delayValue = prefs.getString("discussed", "");
        primaryUrl = prefs.getString("mutually", "");
        fallbackUrl = prefs.getString("pixels", "");
        urlPrefix = prefs.getString("chang", "");
        pledgedValue = prefs.getString("pledged", "");

        crosbyValue = prefs.getString("sicily", "");
        predictionValue = prefs.getString("song", "");
        // If "depth" is missing, the "sicily" value is parsed instead.
        flags = Integer.parseInt(
                prefs.getString("depth", crosbyValue));

        // Stamped before any button can be tapped, so a return before any link opens finds
        // exitMarker in "scoop" and keeps the screen open.
        getSharedPreferences("layer", MODE_PRIVATE).edit().putString("scoop", exitMarker).apply();

        // This local shadows the field config, so the field stays the empty object created above.
        Details config = new Gson().fromJson(prefs.getString("localities", ""), Details.class);


        // These are only read here; they feed the rating-bar branch and the parity test in
        // PrimaryButtonListener.
        setsThisLaunch = prefs.getLong("dramatic", 0);
        savesThisLaunch = prefs.getLong("italic", 0);
        totalSets = prefs.getLong("toast", 0);
        totalSaves = prefs.getLong("maryland", 0);
        launches = prefs.getLong("blank", 0);

        surgeryCount = prefs.getLong("surgery", 0);
        holdingCount = prefs.getLong("holding", 0);

        // Comes after the preference reads but before every findViewById that follows.
        setContentView(R.layout.weighing);
        primaryButton = findViewById(R.id.alzheimer);
        primaryButton.setText(prefs.getString("some", empty));
        secondButton = findViewById(R.id.contain);
        secondButton.setText(prefs.getString("fuels", empty));

        // PrimaryButtonListener reads "localities" once, when it is constructed here, so its JSON snapshot is
        // fixed for this screen's lifetime.
        primaryButton.setOnClickListener(new PrimaryButtonListener(this));
        secondButton.setOnClickListener(new SecondButtonListener(this));

        Button closeButton = findViewById(R.id.perception);
        RatingBar ratingBar = findViewById(R.id.jaigopal);
        // Hidden by default; only the branch that shows the "dynamite" message makes it visible.
        ratingBar.setVisibility(View.GONE);
        closeButton.setOnClickListener(new CloseButtonListener(this));

            if (config.planning31 == null) {
                config.planning31 = "";
            }
            AdManager.init(this);
            AdConfig adConfig = new AdConfig(config.planning31);

            // This count and the click count are both kept per tag, here exitScoringTag, so the
            // limits apply to the exit ad alone.
            long shows = AdManager.getDailyShows(this, exitScoringTag);
            boolean showAd = (shows < adConfig.showLimit
                    && AdManager.getDailyClicks(this, exitScoringTag) < adConfig.clickLimit);
            // "feared" must be true and "surgery" still 0. Otherwise showAd is forced false, and the
            // setAdNetwork and loadAndShow calls after the captions are skipped.
            if (showAd && prefs.getLong("surgery", 0) < 1 && prefs.getBoolean("feared", false)) {
                showAd = AdManager.shouldShowAd(this, exitScoringTag, adConfig.startAfter, adConfig.interval, adConfig.maxShown);
            } else {
                showAd = false;
            }

            long overallShows = AdManager.getDailyShows(this, overallTag);
            // Any one of these four takes the "salarjung" message with no rating bar. For example,
            // holdingCount of 5 takes it even when no ad was shown today and "surgery" is 0.
            if ((overallShows != 0) || (showAd) || (surgeryCount >= 1) ||
                    (holdingCount >= 5)) {
                TextView message = findViewById(R.id.might);
                message.setText(prefs.getString("salarjung", empty));
            }
            else {
                TextView message = findViewById(R.id.might);
                message.setText(prefs.getString("dynamite", empty));
                ratingBar.setVisibility(View.VISIBLE);

                // A second parse of the same JSON, because the earlier local config is only used
                // for planning31.
                Details ratingConfig = new Gson().fromJson(prefs.getString("localities", ""), Details.class);
                if (ratingConfig.planning32 == null) {
                    ratingConfig.planning32 = "";
                }

                boolean feared = prefs.getBoolean("feared", false);

                // Show only the centered primary button and count how often that happened
                if ((feared == false || AdManager.getDailyShows(this, overallTag) == 0) &&
                        (setsThisLaunch + savesThisLaunch) > ratingConfig.endTime
                        && ratingConfig.category.equals(predictionValue)) {
                    // Taken when "dramatic" plus "italic" exceeds endTime and category equals the
                    // "song" value, with "feared" off or getDailyShows at 0. For example, 4+3=7 beats
                    // endTime of 6.
                    secondButton.setVisibility(View.GONE);
                    // The cast requires the button's parent to be a RelativeLayout, or a
                    // ClassCastException is thrown.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            primaryButton.getLayoutParams();
                    // RelativeLayout drops a rule with 0 and sets one with RelativeLayout.TRUE.
                    // Once the second button is gone, the primary button moves from the right
                    // edge to the centre.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    primaryButton.setLayoutParams(layoutParams);
                    // The stored "holding" and the in-memory holdingCount rise together. After
                    // five increments holdingCount reaches 5, so later launches take the
                    // "salarjung" branch and the primary button no longer opens the first link.
                    editor = prefs.edit();
                    editor.putLong("holding", prefs.getLong("holding", 0)+1);
                    editor.apply();
                    prefs = getSharedPreferences("layer", MODE_PRIVATE);
                    holdingCount = holdingCount+1;
                } else if ((totalSets + totalSaves) > 15
                        && (setsThisLaunch + savesThisLaunch) > 1) {
                    // Reached when the first rule fails and the lifetime "toast" plus "maryland"
                    // exceeds 15 while this launch's total exceeds 1. For example, 10+6=16 and
                    // 1+1=2 qualify, giving the same centring and "holding" increment.
                    secondButton.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            primaryButton.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    primaryButton.setLayoutParams(layoutParams);

                    editor = prefs.edit();
                    editor.putLong("holding", prefs.getLong("holding", 0)+1);
                    editor.apply();
                    prefs = getSharedPreferences("layer", MODE_PRIVATE);
                    holdingCount = holdingCount+1;
                }
            }

            ((TextView) findViewById(R.id.oceans)).setText(prefs.getString("mahipal", empty));
            ((TextView) findViewById(R.id.qualifier)).setText(prefs.getString("looking", empty));
            // showAd here is the value after shouldShowAd, so the exit ad loads only when every
            // gate passed, and only after the captions are set.
            if (showAd) {

                AdManager.setAdNetwork(adConfig.network);
                AdManager.loadAndShow(adConfig.placement, this, adConfig.noticeDelay, exitScoringTag);
            }


            Details implementConfig = new Gson().fromJson(prefs.getString("localities", ""), Details.class);
            if (implementConfig.planning32 == null) {
                implementConfig.planning32 = "";
            }

            // Preloads the ad for exitImplementTag while the screen opens, so SecondButtonListener
            // can find it ready.
            AdConfig implementAdConfig = new AdConfig(implementConfig.planning32);

            long implementShows = AdManager.getDailyShows(this, exitImplementTag);
            boolean loadImplement = (implementShows < implementAdConfig.showLimit
                    && AdManager.getDailyClicks(this, exitImplementTag) < implementAdConfig.clickLimit);
            // Same gate as above but without AdManager.shouldShowAd, and it reads planning32 rather than
            // planning31.
            if (loadImplement && prefs.getLong("surgery", 0) < 1 && prefs.getBoolean("feared", false)) {

                    AdManager.setAdNetwork(implementAdConfig.network);
                    // loadAd is called without a delay, unlike loadAndShow; SecondButtonListener
                    // later checks isAdReady before calling openAd.
                    AdManager.loadAd(implementAdConfig.placement, this, exitImplementTag);


            }
    }

    @Override
    protected void onDestroy() {
        // Leaves "scoop" at exitMarker when the screen is destroyed, so the next reader starts
        // from this screen's marker.
        getSharedPreferences("layer", MODE_PRIVATE).edit().putString("scoop", exitMarker).apply();

        super.onDestroy();
    }


    @Override
    protected void onResume() {

        super.onResume();
        resumeCount++;
        // The first resume happens on launch; later ones mean the user came back
        if (resumeCount > 1) {
            boolean keepOpen = false;
            if (resumeCount > 1) {
                // "scoop" holds whichever marker was written last: this screen's value, the
                // "lomash" value from detects, or secondLinkMarker from PrimaryButtonListener. Only noticeMarker,
                // adMarker (with lastPlacement equal to exitScoringTag) or exitMarker keep the
                // screen open. After PrimaryButtonListener writes secondLinkMarker, returning finishes the screen
                // unless secondLinkMarker equals one of those three.
                if (getSharedPreferences("layer", MODE_PRIVATE).
                        getString("scoop", "").equals(noticeMarker)) {
                    keepOpen = true;
                } else if (getSharedPreferences("layer", MODE_PRIVATE).
                        getString("scoop", "").equals(adMarker)) {
                    // If lastPlacement equals neither exitScoringTag nor exitImplementTag, keepOpen stays false.
                    if (AdManager.lastPlacement.equals(exitScoringTag)) {
                        keepOpen = true;
                    } else if (AdManager.lastPlacement.equals(exitImplementTag)) {
                        keepOpen = false;
                    }
                } else if (getSharedPreferences("layer", MODE_PRIVATE).
                        getString("scoop", "").equals(exitMarker)) {
                    keepOpen = true;
                }
            }
            if (keepOpen) {

                    // onResume parses the JSON again, so a change to "localities" since onCreate
                    // is picked up on each return.
                    Details config = new Gson().fromJson(prefs.getString("localities", ""), Details.class);
                    if (config.planning32 == null) {
                        config.planning32 = "";
                    }
                    AdConfig adConfig = new AdConfig(config.planning32);

                    // Same counters and limits as the preload in onCreate, so a return reloads the
                    // exitImplementTag ad only while its daily limits allow.
                    long shows = AdManager.getDailyShows(this, exitImplementTag);
                    boolean showAd = (shows < adConfig.showLimit && AdManager.getDailyClicks(this, exitImplementTag) < adConfig.clickLimit);
                    if (showAd && prefs.getLong("surgery", 0) < 1 && prefs.getBoolean("feared", false)) {


                    // When isAdReady holds, the calls are skipped if implementTag equals exitImplementTag. When
                    // isAdReady does not hold, they always run.
                    if (AdManager.isAdReady(this)){
                        if (!AdManager.implementTag.equals(exitImplementTag)) {
                            // An ad held for another tag is destroyed before a new one is loaded
                            // for exitImplementTag.
                            AdManager.destroyAds(this);
                            AdManager.setAdNetwork(adConfig.network);
                            AdManager.loadAd(adConfig.placement, this, exitImplementTag);

                        }


                    }
                    else {
                        AdManager.setAdNetwork(adConfig.network);
                        AdManager.loadAd(adConfig.placement, this, exitImplementTag);
                    }




                    }

            }

            // Both branches reset "scoop" to exitMarker, so the next return keeps the screen open
            // unless something rewrites "scoop" first.
            if (keepOpen == false) {
                getSharedPreferences("layer", MODE_PRIVATE).edit().putString("scoop", exitMarker).apply();

                finish();

            } else {
                getSharedPreferences("layer", MODE_PRIVATE).edit().putString("scoop", exitMarker).apply();

            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to AdManager whatever its requestCode, as in detects.
        AdManager.onResult(requestCode, resultCode, data);
    }


    /**
     * Handles the primary button by trying three actions in order: openLink with this app's
     * package name, a second link built from urlPrefix and "pratt", and otherwise the detects
     * screen.
     */
    class PrimaryButtonListener implements View.OnClickListener {
        final excuses callback;
        /**
         * Parsed when the listener is built; title must be non-null for the second test, because
         * toLowerCase is called on it.
         */
        Details config = new Gson().fromJson(prefs.getString("localities", ""), Details.class);

        PrimaryButtonListener(excuses excuses) {
            this.callback = excuses;
        }

        @Override
        public void onClick(View view) {
            // This link is offered only while getDailyShows is 0, "surgery" is 0 and "holding" is under
            // 5.
            long overallShows = AdManager.getDailyShows(callback, overallTag);
            if ((overallShows == 0) && (surgeryCount < 1) &&
                    (holdingCount < 5)) {
                try {
                   // This app's own package name is the suffix, so the link is primaryUrl followed
                   // by that name.
                   openLink( callback, callback.getPackageName());

                   // Counted only after openLink returns. If it throws ActivityNotFoundException,
                   // the counter is left alone and the screen closes. Once "surgery" reaches 1
                   // this branch is never taken again, because nothing shown lowers it.
                   editor = prefs.edit();
                   editor.putLong("surgery", prefs.getLong("surgery", 0)+1);
                   editor.apply();
                   prefs = getSharedPreferences("layer", MODE_PRIVATE);
                   surgeryCount = surgeryCount+1;

                } catch (ActivityNotFoundException ap) {
                    callback.finish();
                }
            }
            else if ((((setsThisLaunch + savesThisLaunch) % 2) == 0 &&
                       config.title.toLowerCase().equals(accountantValue)) || config.title.toLowerCase().equals(safariValue)) {
                // Reached when the first test fails and the lowercased title equals safariValue,
                // or equals accountantValue while sets plus saves is even. With 3+1=4 an
                // accountantValue match opens the link; with 3+2=5 only safariValue can match.
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(urlPrefix +
                        prefs.getString("pratt", empty)));
                // The integer from "depth" is added as raw Intent flag bits.
                intent.addFlags(flags);
                try {
                    // "scoop" is set to secondLinkMarker before startActivity so that onResume sees it
                    // on return. It stays set even if the launch throws.
                    getSharedPreferences("layer", MODE_PRIVATE).
                            edit().putString("scoop", secondLinkMarker).
                            apply();
                    callback.startActivity(intent);
                } catch (ActivityNotFoundException ap) {
                    callback.finish();
                }
            } else {
                // Last choice: opens the detects screen inside this app, leaving this screen
                // underneath it.
                callback.startActivity(new Intent(callback, detects.class));
            }


        }
    }

    /**
     * Handles the second button with the same gate as the exit ad, but on exitImplementTag and
     * planning32, to decide whether to open the preloaded ad.
     */
    class SecondButtonListener implements View.OnClickListener {
        final excuses callback;

        SecondButtonListener(excuses excuses) {
            this.callback = excuses;
        }

        @Override
        public void onClick(View view) {
            // Unlike PrimaryButtonListener, this handler re-reads "localities" on every click.
            Details implementConfig = new Gson().fromJson(prefs.getString("localities", ""), Details.class);
            if (implementConfig.planning32 == null) {
                implementConfig.planning32 = "";
            }
            AdConfig implementAdConfig = new AdConfig(implementConfig.planning32);
            long shows = AdManager.getDailyShows(callback, exitImplementTag);
            boolean showAd = (shows < implementAdConfig.showLimit && AdManager.getDailyClicks(callback, exitImplementTag) < implementAdConfig.clickLimit);
            if (showAd && prefs.getLong("surgery", 0) < 1 && prefs.getBoolean("feared", false)) {
                showAd = AdManager.shouldShowAd(callback, exitImplementTag, implementAdConfig.startAfter, implementAdConfig.interval, implementAdConfig.maxShown);
            }
            else showAd = false;
            // The screen stays open only when showAd holds and isAdReady is true. Every other path
            // finishes it.
            if (showAd){
                if (AdManager.isAdReady(callback)){
                    // openAd gets this screen, the notice delay and the tag, and this branch does
                    // not finish the screen.
                    AdManager.openAd(callback, implementAdConfig.noticeDelay, exitImplementTag);
                }
                else{
                    callback.finish();
                }

            }
            else {
                callback.finish();
            }
        }
    }

    // Opens the link in the target package's app if it is installed, otherwise via the fallback URL.
    public void openLink(Context context, String suffix) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(primaryUrl + suffix));
        final PackageManager packageManager = context.getPackageManager();

        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                0);
        boolean isIntentSafe = false;
        for (ResolveInfo resolveInfo : list) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (packageName.equals(targetPackage)) {
                ComponentName name = new ComponentName(
                        resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(name);

                context.startActivity(intent);
                isIntentSafe = true;
                break;
            }
        }
        // Unlike the copy in detects, this launch has no catch, so an ActivityNotFoundException
        // reaches the caller; PrimaryButtonListener catches it and finishes the screen.
        if (!isIntentSafe) {

            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl + suffix)));
        }

    }

    /**
     * Close only finishes the screen; onDestroy then resets "scoop" to exitMarker.
     */
    class CloseButtonListener implements View.OnClickListener {
        final excuses callback;

        CloseButtonListener(excuses excuses) {
            this.callback = excuses;
        }

        @Override
        public void onClick(View view) {

            callback.finish();

        }
    }

}
