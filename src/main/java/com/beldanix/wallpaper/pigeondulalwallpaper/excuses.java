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

/**
 * Exit screen with two configurable buttons, a close button and an optional rating bar. Which
 * texts, layout and follow-up calls run depends on the persisted counters "surgery" and "holding",
 * the "feared" flag and the "localities" JSON.
 */
public class excuses extends Activity {
    SharedPreferences prefs;
    String scoopValue, pledgedValue;

    String targetPackage, primaryUrl, fallbackUrl, urlPrefix;
    int flags;
    long woodlandValue, solutionValue, excitedValue, resumeCount, supermanValue,
            blankValue;

    long surgeryCount, holdingCount;
    private InterstitialAd interstitialAd;

    SharedPreferences.Editor editor;

    String arrivalValue, talkedValue, catherineValue,
            includingValue, adinathValue, foundValue, accountantValue, safariValue,
            nestingValue, sallyValue, emeraldValue, jagathValue, predictionValue,
            omraoumraoValue, publishersValue,
            delayValue, crosbyValue;
    String empty;

    Button primaryButton, secondButton;
    Details mj;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // Reset here so onResume can tell the launch resume (count 1) from a return to this screen
        // (count 2 or more).
        resumeCount = 0L;
        mj = new Details();
        prefs = getSharedPreferences("layer", MODE_PRIVATE);
        scoopValue = prefs.getString("dinar", "");
        arrivalValue = prefs.getString("akshan", "");
        talkedValue = prefs.getString("went", "");
        catherineValue = prefs.getString("laser", "");
        includingValue = prefs.getString("kona", "");
        foundValue = prefs.getString("subversion", "");
        adinathValue = prefs.getString("solomon", "");
        accountantValue = prefs.getString("credible", "");
        safariValue = prefs.getString("champions", "");

        targetPackage = prefs.getString("tackling", "");

        empty = "";
        nestingValue = prefs.getString("tsunami", "");
        sallyValue = prefs.getString("newcastle", "");
        emeraldValue = prefs.getString("adam", "");
        jagathValue = prefs.getString("cute", "");
        omraoumraoValue = prefs.getString("kovida", "");
        publishersValue = prefs.getString("fire", "");
        delayValue = prefs.getString("discussed", "");
        primaryUrl = prefs.getString("mutually", "");
        fallbackUrl = prefs.getString("pixels", "");
        urlPrefix = prefs.getString("chang", "");
        pledgedValue = prefs.getString("pledged", "");

        crosbyValue = prefs.getString("sicily", "");
        predictionValue = prefs.getString("song", "");
        // "depth" must hold a decimal int. When it is absent, the "sicily" value is parsed
        // instead, and a NumberFormatException from either propagates out of onCreate.
        flags = Integer.parseInt(
                prefs.getString("depth", crosbyValue));

        // Sets "scoop" to this screen's marker before anything can leave. onResume later reads it
        // to learn where the user went.
        getSharedPreferences("layer", MODE_PRIVATE).edit().putString("scoop", scoopValue).apply();

        Gson g2 = new Gson();
        // This local shadows the field mj, so the field stays the empty object created above.
        Details mj = g2.fromJson(prefs.getString("localities", ""), Details.class);


        woodlandValue = prefs.getLong("dramatic", 0);
        solutionValue = prefs.getLong("italic", 0);
        excitedValue = prefs.getLong("toast", 0);
        supermanValue = prefs.getLong("maryland", 0);
        blankValue = prefs.getLong("blank", 0);

        surgeryCount = prefs.getLong("surgery", 0);
        holdingCount = prefs.getLong("holding", 0);

        setContentView(R.layout.weighing);
        primaryButton = findViewById(R.id.alzheimer);
        primaryButton.setText(prefs.getString("some", empty));
        secondButton = findViewById(R.id.contain);
        secondButton.setText(prefs.getString("fuels", empty));

        // PrimaryButtonListener reads "localities" once, when it is constructed here, so its JSON snapshot is
        // fixed for this screen's lifetime.
        primaryButton.setOnClickListener(new PrimaryButtonListener(this));
        secondButton.setOnClickListener(new SecondButtonListener(this));

        Button pets = findViewById(R.id.perception);
        RatingBar rb = findViewById(R.id.jaigopal);
        rb.setVisibility(View.GONE);
        pets.setOnClickListener(new CloseButtonListener(this));

            if (mj.planning31 == null) {
                mj.planning31 = "";
            }
            AdManager.init(this);
            AdConfig n = new AdConfig(mj.planning31);

            long tmc = AdManager.getDailyShows(this, arrivalValue);
            boolean btmc = (tmc < n.step
                    && AdManager.getDailyClicks(this, arrivalValue) < n.limit);
            // "feared" must be true and "surgery" still 0. Otherwise btmc is forced false, and the
            // setAdNetwork and loadAndShow calls after the captions are skipped.
            if (btmc && prefs.getLong("surgery", 0) < 1 && prefs.getBoolean("feared", false)) {
                boolean bcf = AdManager.shouldShowAd(this, arrivalValue, n.startAfter, n.interval, n.maxShown);
                if (bcf) btmc = true;
                else btmc = false;
            } else {
                btmc = false;
            }

            long tmc2 = AdManager.getDailyShows(this, adinathValue);
            // Any one of these conditions shows the "salarjung" text and keeps the rating bar
            // hidden. "holding" stops rising at 5: from then on this branch is taken, and the
            // increments in the else branch are never reached.
            if ((tmc2 != 0) || (btmc) || (surgeryCount >= 1) ||
                    (holdingCount >= 5)) {
                TextView gy = findViewById(R.id.might);
                gy.setText(prefs.getString("salarjung", empty));
            }
            else {
                TextView gy = findViewById(R.id.might);
                gy.setText(prefs.getString("dynamite", empty));
                rb.setVisibility(View.VISIBLE);

                Gson g3 = new Gson();
                Details mj3a = g3.fromJson(prefs.getString("localities", ""), Details.class);
                if (mj3a.planning32 == null) {
                    mj3a.planning32 = "";
                }

                AdConfig n3a = new AdConfig(mj3a.planning32);

                boolean btne = prefs.getBoolean("feared", false);

                // Show only the centered primary button and count how often that happened
                if ((btne == false || AdManager.getDailyShows(this, adinathValue) == 0) &&
                        (woodlandValue + solutionValue) > mj3a.endTime
                        && mj3a.category.equals(predictionValue)) {
                    // Taken when "dramatic" plus "italic" exceeds endTime and category equals the
                    // "song" value, with "feared" off or getDailyShows at 0. For example, 4+3=7 beats
                    // endTime of 6.
                    Button alz = findViewById(R.id.contain);
                    alz.setVisibility(View.GONE);
                    Button alz2 = findViewById(R.id.alzheimer);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            alz2.getLayoutParams();
                    // RelativeLayout drops a rule with 0 and sets one with -1
                    // (RelativeLayout.TRUE). Once the second button is gone, the primary button
                    // moves from the right edge to the centre.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    alz2.setLayoutParams(layoutParams);
                    editor = prefs.edit();
                    // apply() updates the in-memory values at once, so the next getLong sees the
                    // new total before the disk write finishes. holdingCount mirrors it for the
                    // click handlers.
                    editor.putLong("holding", prefs.getLong("holding", 0)+1);
                    editor.apply();
                    prefs = getSharedPreferences("layer", MODE_PRIVATE);
                    holdingCount = holdingCount+1;
                } else if ((excitedValue + supermanValue) > 15
                        && (woodlandValue + solutionValue) > 1) {
                    // Same layout change, reached only when the first condition fails. For
                    // example, 10+6=16 exceeds 15 and 1+1=2 exceeds 1.
                    Button alz = findViewById(R.id.contain);
                    alz.setVisibility(View.GONE);
                    Button alz2 = findViewById(R.id.alzheimer);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            alz2.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    alz2.setLayoutParams(layoutParams);

                    editor = prefs.edit();
                    editor.putLong("holding", prefs.getLong("holding", 0)+1);
                    editor.apply();
                    prefs = getSharedPreferences("layer", MODE_PRIVATE);
                    holdingCount = holdingCount+1;
                }
            }

            ((TextView) findViewById(R.id.oceans)).setText(prefs.getString("mahipal", empty));
            ((TextView) findViewById(R.id.qualifier)).setText(prefs.getString("looking", empty));
            if (btmc) {

                AdManager.setAdNetwork(n.network);
                AdManager.loadAndShow(n.placement, this, n.repeatedly, arrivalValue);
            }


            Gson g6 = new Gson();
            Details mj33 = g6.fromJson(prefs.getString("localities", ""), Details.class);
            if (mj33.planning32 == null) {
                mj33.planning32 = "";
            }

            AdConfig n33 = new AdConfig(mj33.planning32);

            long tmc33 = AdManager.getDailyShows(this, talkedValue);
            boolean btmc33 = (tmc33 < n33.step
                    && AdManager.getDailyClicks(this, talkedValue) < n33.limit);
            // Same gate as above but without AdManager.shouldShowAd, and it reads planning32 rather than
            // planning31.
            if (btmc33 && prefs.getLong("surgery", 0) < 1 && prefs.getBoolean("feared", false)) {

                    AdManager.setAdNetwork(n33.network);
                    AdManager.loadAd(n33.placement, this, talkedValue);


            }
    }

    @Override
    protected void onDestroy() {
        // Leaves "scoop" holding this screen's marker, so a value written by a visited screen is
        // not read later.
        getSharedPreferences("layer", MODE_PRIVATE).edit().putString("scoop", scoopValue).apply();

        super.onDestroy();
    }


    @Override
    protected void onResume() {

        super.onResume();
        resumeCount++;
        // The first resume happens on launch; later ones mean the user came back
        if (resumeCount > 1) {
            boolean bmh = false;
            if (resumeCount > 1) {
                // "scoop" holds whichever marker was written last: this screen's value, the
                // "lomash" value from detects, or foundValue from PrimaryButtonListener. Only catherineValue,
                // includingValue (with lastPlacement equal to arrivalValue) or scoopValue keep the
                // screen open. After PrimaryButtonListener writes foundValue, returning finishes the screen
                // unless foundValue equals one of those three.
                if (getSharedPreferences("layer", MODE_PRIVATE).
                        getString("scoop", "").equals(catherineValue)) {
                    bmh = true;
                } else if (getSharedPreferences("layer", MODE_PRIVATE).
                        getString("scoop", "").equals(includingValue)) {
                    // If lastPlacement equals neither arrivalValue nor talkedValue, bmh stays false.
                    if (AdManager.lastPlacement.equals(arrivalValue)) {
                        bmh = true;
                    } else if (AdManager.lastPlacement.equals(talkedValue)) {
                        bmh = false;
                    }
                } else if (getSharedPreferences("layer", MODE_PRIVATE).
                        getString("scoop", "").equals(scoopValue)) {
                    bmh = true;
                }
            }
            if (bmh) {

                    Gson g10 = new Gson();
                    Details mj = g10.fromJson(prefs.getString("localities", ""), Details.class);
                    if (mj.planning32 == null) {
                        mj.planning32 = "";
                    }
                    AdConfig n = new AdConfig(mj.planning32);

                    long tmc = AdManager.getDailyShows(this, talkedValue);
                    boolean btmc = (tmc < n.step && AdManager.getDailyClicks(this, talkedValue) < n.limit);
                    if (btmc && prefs.getLong("surgery", 0) < 1 && prefs.getBoolean("feared", false)) {


                    // When isAdReady holds, the calls are skipped if implementTag equals talkedValue. When
                    // isAdReady does not hold, they always run.
                    if (AdManager.isAdReady(this)){
                        if (!AdManager.implementTag.equals(talkedValue)) {
                            AdManager.destroyAds(this);
                            AdManager.setAdNetwork(n.network);
                            AdManager.loadAd(n.placement, this, talkedValue);

                        }


                    }
                    else {
                        AdManager.setAdNetwork(n.network);
                        AdManager.loadAd(n.placement, this, talkedValue);
                    }




                    }

            }

            // Both paths restore this screen's marker, so the next resume starts from it.
            if (bmh == false) {
                getSharedPreferences("layer", MODE_PRIVATE).edit().putString("scoop", scoopValue).apply();

                finish();

            } else {
                getSharedPreferences("layer", MODE_PRIVATE).edit().putString("scoop", scoopValue).apply();

            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdManager.onResult(requestCode, resultCode, data);
    }


    class PrimaryButtonListener implements View.OnClickListener {
        final excuses callback;
        Details mj = new Gson().fromJson(prefs.getString("localities", ""), Details.class);

        PrimaryButtonListener(excuses excuses) {
            this.callback = excuses;
        }

        @Override
        public void onClick(View view) {
            // This link is offered only while getDailyShows is 0, "surgery" is 0 and "holding" is under
            // 5.
            long tmc2 = AdManager.getDailyShows(callback, adinathValue);
            if ((tmc2 == 0) && (surgeryCount < 1) &&
                    (holdingCount < 5)) {
                try {
                   // This app's own package name becomes the URL suffix.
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
            else if ((((woodlandValue + solutionValue) % 2) == 0 &&
                       mj.title.toLowerCase().equals(accountantValue)) || mj.title.toLowerCase().equals(safariValue)) {
                // Parity example: "dramatic" plus "italic" of 3+5=8 is even, so an accountant
                // match is enough. A safari match needs no parity.
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(urlPrefix +
                        prefs.getString("pratt", empty)));
                intent.addFlags(flags);
                try {
                    // "scoop" is set to foundValue before startActivity so that onResume sees it
                    // on return. It stays set even if the launch throws.
                    getSharedPreferences("layer", MODE_PRIVATE).
                            edit().putString("scoop", foundValue).
                            apply();
                    callback.startActivity(intent);
                } catch (ActivityNotFoundException ap) {
                    callback.finish();
                }
            } else {
                // Taken when neither condition above holds.
                callback.startActivity(new Intent(callback, detects.class));
            }


        }
    }

    class SecondButtonListener implements View.OnClickListener {
        final excuses callback;

        SecondButtonListener(excuses excuses) {
            this.callback = excuses;
        }

        @Override
        public void onClick(View view) {
            Gson g4 = new Gson();
            // Unlike PrimaryButtonListener, this handler re-reads "localities" on every click.
            Details mj31 = g4.fromJson(prefs.getString("localities", ""), Details.class);
            if (mj31.planning32 == null) {
                mj31.planning32 = "";
            }
            AdConfig n31a = new AdConfig(mj31.planning32);
            long tmc = AdManager.getDailyShows(callback, talkedValue);
            boolean btmc = (tmc < n31a.step && AdManager.getDailyClicks(callback, talkedValue) < n31a.limit);
            if (btmc && prefs.getLong("surgery", 0) < 1 && prefs.getBoolean("feared", false)) {
                boolean bcf = AdManager.shouldShowAd(callback, talkedValue, n31a.startAfter, n31a.interval, n31a.maxShown);
                if (bcf) btmc = true;
                else btmc = false;
            }
            else btmc = false;
            // The screen stays open only when btmc holds and isAdReady is true. Every other path
            // finishes it.
            if (btmc){
                if (AdManager.isAdReady(callback)){
                    AdManager.openAd(callback, n31a.repeatedly, talkedValue);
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
        if (!isIntentSafe) {

            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl + suffix)));
        }

    }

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
