/*
 * Loads, shows and counts interstitial ads from AdMob, Facebook or Unity, choosing the network by
 * comparing adNetwork with network names that init reads from the "layer" preferences file. There
 * are two slots: loadAd fills the "implement" slot, which openAd later shows, while loadAndShow
 * fills the "scoring" slot and displays it as soon as it loads. Either show path can start the
 * tawnee activity for a result, and onResult then calls showReadyAd, which picks the slot from the
 * static fromScoring flag. All state is static and shared across calls, so init and setAdNetwork
 * must run first. Daily show and click counts live in the same preferences under the "manuel" and
 * "darn" prefixes.
 */
package com.beldanix.wallpaper.pigeondulalwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

@SuppressWarnings("WeakerAccess")
public class AdManager {

    /**
     * Stays null until setAdNetwork runs. The load, ready and show methods call equals on it
     * inside try blocks, so before that point they end in their catch.
     */
    private static String adNetwork;
    /**
     * Set once by init from preferences. Branches test AdMob, then Facebook, then Unity, so if two
     * names are equal the earlier branch wins. Missing entries default to "", which matches an
     * adNetwork of "".
     */
    private static String adMobNetwork;
    private static String facebookNetwork;
    private static String unityNetwork;
    /**
     * Implement-slot Facebook ad, filled by loadAd and shown by showReadyAd while fromScoring is
     * false.
     */
    private static InterstitialAd facebookAd;
    /**
     * Implement-slot AdMob ad. loadAd replaces it with a new object on every call.
     */
    public static com.google.android.gms.ads.InterstitialAd adMobAd;

    /**
     * Scoring-slot ads, filled by loadAndShow and shown by showReadyAd while fromScoring is true.
     */
    private static InterstitialAd scoringFacebookAd;
    private static com.google.android.gms.ads.InterstitialAd scoringAdMobAd;

    /**
     * lastTag is set by both load methods; lastPlacement is set by openAd and showLoadedAd.
     */
    public static String lastTag;
    public static String lastPlacement;
    /**
     * Click counts for each slot are keyed by these tags. Every load overwrites its tag, so a
     * click that arrives after a later load is counted under the newer tag.
     */
    public static String implementTag;
    public static String scoringTag;

    /**
     * Parsed from a Unity unit id. showReadyAd passes the implement placement or the scoring
     * placement to UnityAds.show, and isAdReady checks implementPlacement.
     */
    public static String implementPlacement = "";
    public static String implementGameId = "";
    public static String scoringPlacement = "";
    public static String scoringGameId = "";

    /**
     * The activity that made the last load call. openAd and isAdReady compare its local class name
     * with the caller's, and callbacks and showReadyAd use it to show ads.
     */
    private static Activity mainActivity;
    private static Activity currentActivity;
    /**
     * Reassigned by nearly every method. Listeners read whichever instance was stored last.
     */
    private static SharedPreferences prefs;
    /**
     * Request code for starting tawnee, parsed in init; onResult ignores results with any other
     * code.
     */
    private static int adRequestCode;
    private static Context activityContext;
    private static Context applicationContext;
    /**
     * Cleared by openAd and set by showLoadedAd, then read when showReadyAd runs, which may happen
     * later through onResult. A call to the other method in between changes which slot is shown.
     */
    private static boolean fromScoring;
    private static AdRequest adRequest;
    /**
     * dash and empty are assigned only in init. getDailyShows and getDailyClicks build keys with
     * them, so they need init to have run.
     */
    private static String dash;
    private static String empty;
    /**
     * Counts load calls since init, whether or not a network branch matched; isAdReady returns
     * false while it is 0.
     */
    private static int loadCount;
    private static String defaultPhrase;
    /**
     * Read from the "tsunami" entry and appended to error logs and AdMob error toasts.
     */
    private static String logSuffix;


    public static void setAdNetwork(String network)
    {
        // toLowerCase throws on null. The stored network names are compared as read, without
        // lowercasing, so a name with capitals in preferences never matches.
        adNetwork = network.toLowerCase();
    }

    public static void init(Activity context)
    {
        // The body runs only while facebookNetwork is null. A missing "orleans" entry stores ""
        // rather than null, so after the first call every later call does nothing.
        if(facebookNetwork == null)
        {
            prefs = context.getSharedPreferences(
                    "layer", Context.MODE_PRIVATE);
            loadCount = 0;
            empty = "";
            logSuffix = prefs.getString("tsunami",empty);
            defaultPhrase = prefs.getString("stack", empty);
            facebookNetwork = prefs.getString("orleans", empty);
            adMobNetwork = prefs.getString("aditya", empty);
            unityNetwork = prefs.getString("sorting", empty);
            // The value comes from the "phrase" entry, or from the "stack" value if that entry is
            // missing. Integer.parseInt throws NumberFormatException on a non-numeric string, and
            // init has no catch, so the exception reaches the caller.
            adRequestCode =  Integer.parseInt(prefs.getString("phrase",defaultPhrase));
            dash = "-";
        }
    }


    public static long getDailyShows(Activity context , String placement)
    {
        // The key is "manuel", then java.sql.Date's yyyy-mm-dd text with the dashes removed, then
        // the placement. Because the key changes each day, each new day reads 0 until openAd or
        // showLoadedAd records a show.
        String key = "manuel"+new Date(System.currentTimeMillis()).toString().replace(dash,empty)+placement;
        prefs = context.getSharedPreferences("layer",Context.MODE_PRIVATE);
        return prefs.getLong(key,0);
    }

    public static long getDailyClicks(Activity context , String placement)
    {
        // Built like the show key but with the "darn" prefix. The click callbacks in loadAd and
        // loadAndShow raise this count.
        String key = "darn"+new Date(System.currentTimeMillis()).toString().replace(dash,empty)+placement;
        prefs = context.getSharedPreferences("layer",Context.MODE_PRIVATE);
        return prefs.getLong(key,0);
    }

    // Counts one more call for the tag and tells whether an ad is due at this point of the series
    public static Boolean shouldShowAd(Activity c , String tag, Long startAfter, Long interval,Long maxShownNum) {
        Boolean shouldShowNow = false;

        prefs = c.getSharedPreferences(
                "layer", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        String key = "feeder"+tag;
        // Raises the per-tag call counter under "feeder"+tag and saves it before the check, so
        // every call counts whether or not an ad turns out to be due.
        Long seriesIndex = prefs.getLong(key,0)+1;
        editor.putLong(key,seriesIndex);
        editor.apply();

        prefs = c.getSharedPreferences(
                "layer", Context.MODE_PRIVATE);
        Long shownNum = prefs.getLong("mcsg"+tag,0);


        // Example with startAfter 2 and interval 3: seriesIndex 3 gives remainder 0 and is due; 4
        // and 5 give 1 and 2; 6 gives 3 and is due again. So calls 3, 6, 9 and so on are due.
        Long remainder = seriesIndex-startAfter-1;
        if(seriesIndex > startAfter && remainder%interval == 0) {



            // Due results are capped by the count stored under "mcsg"+tag; with maxShownNum 0, no
            // call is ever due.
            if(shownNum < maxShownNum)
            {
                shouldShowNow = true;
            }
        }

        return shouldShowNow;
    }


    public static void loadAndShow(String unitId,Activity context, Long noticeDelay,String placement)
    {
        prefs = context.getSharedPreferences(
                "layer", Context.MODE_PRIVATE);
        try {


            // Listeners read these static fields when they fire, not when they are created, so a
            // later load call changes the activity and tag an earlier callback uses.
            mainActivity = context;
            activityContext = context;
            scoringTag = placement;
            lastTag = placement;

            loadCount++;
            if(adNetwork.equals(adMobNetwork))
            {
                // A new scoring AdMob ad replaces the previous one on each call. The null check in
                // onAdLoaded reads the static field at callback time.
                scoringAdMobAd = new com.google.android.gms.ads.InterstitialAd(context);
                scoringAdMobAd.setAdUnitId(unitId);
                adRequest = new AdRequest.Builder().build();
                scoringAdMobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if(scoringAdMobAd != null) {
                            // showLoadedAd records today's show and then either starts tawnee or
                            // shows the ad at once, depending on noticeDelay.
                            showLoadedAd(mainActivity,noticeDelay,placement);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        System.out.println(errorCode+logSuffix);
                        // The "arctic" flag gates every toast in this class; the println runs
                        // regardless.
                        if(prefs.getBoolean("arctic",false)) {
                            Toast.makeText(activityContext, errorCode+logSuffix, Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {



                        // Leaving the app from the ad counts as a click. It raises today's "darn"
                        // count for scoringTag and for the name stored under "solomon", so that
                        // overall count is shared by every placement.
                        SharedPreferences.Editor editor = prefs.edit();

                        String today = new Date(System.currentTimeMillis()).toString();


                        String key = "darn"+today.replace(dash,empty)+scoringTag;
                        editor.putLong(key, prefs.getLong(key,0) + 1);

                        String overallKey = "darn"+today.replace(dash,empty)+ prefs.getString("solomon",empty);
                        editor.putLong(overallKey, prefs.getLong(overallKey,0) + 1);

                        editor.apply();

                        // Reloads prefs from mainActivity after apply, so the static prefs points
                        // at the same file through that activity.
                        prefs = mainActivity.getSharedPreferences(
                                "layer", Context.MODE_PRIVATE);


                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
                scoringAdMobAd.loadAd(adRequest);
            }

            else if(adNetwork.equals(facebookNetwork))
            {

                // The Facebook path shows directly in onAdLoaded. Unlike the AdMob path, it
                // records no "manuel" show and does not start tawnee.
                scoringFacebookAd = new InterstitialAd(context,unitId);

                InterstitialAdListener listener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {


                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if(prefs.getBoolean("arctic",false)) {
                            Toast.makeText(activityContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if(scoringFacebookAd != null) {

                            scoringFacebookAd.show();

                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {


                        // Facebook ad clicks raise the same per-tag and overall "darn" counts as
                        // the AdMob path.
                        SharedPreferences.Editor editor = prefs.edit();

                        String today = new Date(System.currentTimeMillis()).toString();


                        String key = "darn"+today.replace(dash,empty)+scoringTag;
                        editor.putLong(key, prefs.getLong(key,0) + 1);

                        String overallKey = "darn"+today.replace(dash,empty)+ prefs.getString("solomon",empty);
                        editor.putLong(overallKey, prefs.getLong(overallKey,0) + 1);

                        editor.apply();

                        prefs = mainActivity.getSharedPreferences(
                                "layer", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                scoringFacebookAd.setAdListener(listener);
                scoringFacebookAd.loadAd();
            }

            else if(adNetwork.equals(unityNetwork))
            {

                // A Unity unit id has the form game id, '#', placement, for example "123#video",
                // which gives game id "123" and placement "video". Any other number of parts
                // leaves both values empty and only shows the "cube" toast.
                String[] parts = unitId.split("#");
                scoringGameId = empty;
                scoringPlacement = empty;


                if(parts.length == 2) {

                    scoringGameId = parts[0];
                    scoringPlacement = parts[1];


                    // Initializes only when the placement is not ready yet. If it is already
                    // ready, this call neither initializes nor shows anything.
                    if (!UnityAds.isReady(scoringPlacement)) {
                        UnityAds.initialize(mainActivity, scoringGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {

                                // Shows only when the ready placement equals the current
                                // scoringPlacement, which a later loadAndShow call may have
                                // replaced.
                                if (s.equals(scoringPlacement)) {
                                    UnityAds.show(mainActivity, scoringPlacement);
                                }
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                                // A COMPLETED or ERROR finish raises the click counts; SKIPPED
                                // leaves them unchanged.
                                if (finishState == UnityAds.FinishState.COMPLETED) {

                                    SharedPreferences.Editor editor = prefs.edit();

                                    String today = new Date(System.currentTimeMillis()).toString();


                                    String key = "darn" + today.replace(dash, empty) + scoringTag;
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);

                                    String overallKey = "darn" + today.replace(dash, empty) + prefs.getString("solomon", empty);
                                    editor.putLong(overallKey, prefs.getLong(overallKey, 0) + 1);

                                    editor.apply();

                                    prefs = mainActivity.getSharedPreferences(
                                            "layer", Context.MODE_PRIVATE);


                                } else if (finishState == UnityAds.FinishState.SKIPPED) {

                                } else if (finishState == UnityAds.FinishState.ERROR) {

                                    SharedPreferences.Editor editor = prefs.edit();

                                    String today = new Date(System.currentTimeMillis()).toString();


                                    String key = "darn" + today.replace(dash, empty) + scoringTag;
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);

                                    String overallKey = "darn" + today.replace(dash, empty) + prefs.getString("solomon", empty);
                                    editor.putLong(overallKey, prefs.getLong(overallKey, 0) + 1);

                                    editor.apply();

                                    prefs = mainActivity.getSharedPreferences(
                                            "layer", Context.MODE_PRIVATE);



                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("arctic", false)) {
                                    Toast.makeText(activityContext, s, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {

                            }


                        }, prefs.getBoolean("arctic", false));
                    }

                }
                else
                {
                    // This else belongs to the two-part check, not to the network chain. An
                    // unknown network in this method does nothing apart from raising loadCount.
                    if(prefs.getBoolean("arctic",false)) {
                        Toast.makeText(activityContext, prefs.getString("cube", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }



        }catch(Exception exx)
        {
            // Catches every exception, including those from a null adNetwork; the message is
            // printed and, if "arctic" is set, shown as a toast.
            System.out.println(exx.getMessage());
            if(prefs.getBoolean("arctic",false)) {
                Toast.makeText(activityContext, exx.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Fills the implement slot without showing it: the AdMob and Facebook onAdLoaded callbacks are
     * empty, and the Unity onUnityAdsReady is empty too. Showing happens later through openAd and
     * showReadyAd.
     */
    public static void loadAd(String unitId,Activity context,String placement)
    {
        prefs = context.getSharedPreferences(
                "layer", Context.MODE_PRIVATE);
        try {
            mainActivity = context;
            activityContext = context;
            implementTag = placement;
            lastTag = placement;


            loadCount++;
            if(adNetwork.equals(adMobNetwork))
            {
                // Each call replaces adMobAd, so a previously loaded but unshown ad is dropped.
                adMobAd = new com.google.android.gms.ads.InterstitialAd(context);
                adMobAd.setAdUnitId(unitId);
                adRequest = new AdRequest.Builder().build();
                adMobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("look", errorCode+logSuffix);
                        if(prefs.getBoolean("arctic",false)) {
                            Toast.makeText(activityContext, errorCode+logSuffix, Toast.LENGTH_LONG).show();
                        }


                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {



                        SharedPreferences.Editor editor = prefs.edit();

                        String today = new Date(System.currentTimeMillis()).toString();


                        // Clicks on implement-slot ads are counted under implementTag plus the
                        // shared overall key.
                        String key = "darn"+today.replace(dash,empty)+implementTag;
                        editor.putLong(key, prefs.getLong(key,0) + 1);

                        String overallKey = "darn"+today.replace(dash,empty)+ prefs.getString("solomon",empty);
                        editor.putLong(overallKey, prefs.getLong(overallKey,0) + 1);

                        editor.apply();

                        prefs = mainActivity.getSharedPreferences(
                                "layer", Context.MODE_PRIVATE);


                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
                adMobAd.loadAd(adRequest);
            }

            else if(adNetwork.equals(facebookNetwork))
            {

                facebookAd = new InterstitialAd(context,unitId);
                InterstitialAdListener listener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {


                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("look", adError.getErrorMessage()+logSuffix);
                        if(prefs.getBoolean("arctic",false)) {
                            Toast.makeText(activityContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        SharedPreferences.Editor editor = prefs.edit();

                        String today = new Date(System.currentTimeMillis()).toString();


                        String key = "darn"+today.replace(dash,empty)+implementTag;
                        editor.putLong(key, prefs.getLong(key,0) + 1);

                        String overallKey = "darn"+today.replace(dash,empty)+ prefs.getString("solomon",empty);
                        editor.putLong(overallKey, prefs.getLong(overallKey,0) + 1);

                        editor.apply();

                        prefs = mainActivity.getSharedPreferences(
                                "layer", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                facebookAd.setAdListener(listener);
                facebookAd.loadAd();

            }

            else if(adNetwork.equals(unityNetwork))
            {

                // The unit id is parsed the same way as in loadAndShow; a malformed id leaves
                // implementPlacement empty with no toast.
                String[] parts = unitId.split("#");
                implementGameId = empty;
                implementPlacement = empty;


                if(parts.length == 2) {


                    implementGameId = parts[0];
                    implementPlacement = parts[1];

                    // Skips initialization if the placement is already ready, so isAdReady can
                    // report true at once.
                    if (!UnityAds.isReady(implementPlacement)) {


                        UnityAds.initialize(mainActivity, implementGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                                // COMPLETED and ERROR both raise today's click counts for
                                // implementTag; SKIPPED does not.
                                if (finishState == UnityAds.FinishState.COMPLETED) {


                                    SharedPreferences.Editor editor = prefs.edit();

                                    String today = new Date(System.currentTimeMillis()).toString();


                                    String key = "darn" + today.replace(dash, empty) + implementTag;
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);

                                    String overallKey = "darn" + today.replace(dash, empty) + prefs.getString("solomon", empty);
                                    editor.putLong(overallKey, prefs.getLong(overallKey, 0) + 1);

                                    editor.apply();

                                    prefs = mainActivity.getSharedPreferences(
                                            "layer", Context.MODE_PRIVATE);

                                } else if (finishState == UnityAds.FinishState.SKIPPED) {

                                } else if (finishState == UnityAds.FinishState.ERROR) {

                                    SharedPreferences.Editor editor = prefs.edit();

                                    String today = new Date(System.currentTimeMillis()).toString();


                                    String key = "darn" + today.replace(dash, empty) + implementTag;
                                    editor.putLong(key, prefs.getLong(key, 0) + 1);

                                    String overallKey = "darn" + today.replace(dash, empty) + prefs.getString("solomon", empty);
                                    editor.putLong(overallKey, prefs.getLong(overallKey, 0) + 1);

                                    editor.apply();

                                    prefs = mainActivity.getSharedPreferences(
                                            "layer", Context.MODE_PRIVATE);


                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("arctic", false)) {
                                    Toast.makeText(activityContext, s, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {

                            }
                        }, prefs.getBoolean("arctic",false));
                    }


                }
            }
            else
            {
                // This else pairs with the network chain. An adNetwork matching no stored name
                // only toasts the "cube" text.
                if(prefs.getBoolean("arctic",false)) {
                    Toast.makeText(activityContext, activityContext.getSharedPreferences(
                            "layer", Context.MODE_PRIVATE)
                            .getString("cube", empty), Toast.LENGTH_LONG).show();
                }
            }


        }catch(Exception exx)
        {
            System.out.println(exx.getMessage());
            Log.e("look", exx.getMessage()+logSuffix);
            if(prefs.getBoolean("arctic",false)) {
                Toast.makeText(activityContext, exx.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Checks in order: a main activity exists, the caller is non-null, both have the same local
     * class name, at least one load has happened, and finally that the implement slot's ad is
     * loaded. The scoring slot is never checked.
     */
    public static boolean isAdReady(Activity context)
    {
        if(mainActivity == null) {
            return false;
        }
        if(context == null) {
            return false;
        }
        prefs = context.getSharedPreferences(
                "layer", Context.MODE_PRIVATE);

        if(!mainActivity.getLocalClassName().equals(context.getLocalClassName())) {
            return false;
        }

        try {
            if(loadCount == 0)
            {
                return false;
            }

            if(adNetwork.equals(adMobNetwork))
            {
                if(adMobAd == null) {
                    return false;
                }
                return adMobAd.isLoaded();
            }
            else if(adNetwork.equals(facebookNetwork))
            {
                if(facebookAd == null) {
                    return false;
                }
                return facebookAd.isAdLoaded();
            }
            else if(adNetwork.equals(unityNetwork))
            {
                // Clears the scoring game id and placement as a side effect, then reports
                // readiness for implementPlacement only.
                scoringGameId = empty;
                scoringPlacement = empty;


                return UnityAds.isReady(implementPlacement);
            }
            else
            {
                if(prefs.getBoolean("arctic",false)) {
                    // Toasts here use applicationContext, which only openAd assigns.
                    Toast.makeText(applicationContext, prefs.getString("cube", empty), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        }catch(Exception exx)
        {
            Log.e("look", exx.getMessage()+logSuffix);
            if(prefs.getBoolean("arctic",false)) {
                Toast.makeText(applicationContext, exx.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;

        }
    }

    /**
     * Records a show for today under the placement and overall keys before anything is displayed.
     * With noticeDelay non-zero it starts tawnee for a result, and the ad appears only when
     * onResult gets RESULT_OK. With 0 it shows at once.
     */
    public static void openAd(Activity context, long noticeDelay, String placement)
    {
        prefs = context.getSharedPreferences(
                "layer", Context.MODE_PRIVATE);
        // Selects the implement slot for showReadyAd, whether it runs now or later through
        // onResult.
        fromScoring = false;
        try
        {

                currentActivity = context;
                applicationContext = context.getApplicationContext();

                // Proceeds only when the caller has the same local class name as the activity that
                // loaded. Otherwise no show is recorded, and the "nifty" text is toasted if
                // "arctic" is set. A null mainActivity throws and ends in the catch.
                if(mainActivity.getLocalClassName().equals(currentActivity.getLocalClassName())) {
                    lastPlacement = placement;
                    SharedPreferences.Editor editor = prefs.edit();

                    String today = new Date(System.currentTimeMillis()).toString();
                    String key = "manuel" + today.replace(dash, empty) + placement;
                    editor.putLong(key, prefs.getLong(key, 0) + 1);
                    String overallKey = "manuel" + today.replace(dash, empty) + prefs.getString("solomon", empty);
                    editor.putLong(overallKey, prefs.getLong(overallKey, 0) + 1);
                    editor.apply();

                    prefs = context.getSharedPreferences(
                            "layer", Context.MODE_PRIVATE);
                    if ((noticeDelay) != 0) {
                        Intent intent = new Intent(applicationContext, tawnee.class);

                        intent.putExtra("repeatedly", noticeDelay);
                        intent.putExtra("trendy", prefs.getString("trendy", empty));

                        // Started from currentActivity with adRequestCode, so the result returns
                        // to that activity.
                        currentActivity.startActivityForResult(intent, adRequestCode);
                    } else {
                        showReadyAd();
                    }
                }
                else
                {
                    if(prefs.getBoolean("arctic",false)) {
                        Toast.makeText(applicationContext, prefs.getString("nifty", empty), Toast.LENGTH_LONG).show();
                    }
                }







        }catch(Exception exx)
        {
            Log.e("look", exx.getMessage()+logSuffix);
            if(prefs.getBoolean("arctic",false)) {
                Toast.makeText(applicationContext, exx.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Called from the AdMob onAdLoaded in loadAndShow. It makes no activity class check and
     * selects the scoring slot.
     */
    public static void showLoadedAd(Activity context, long noticeDelay, String placement)
    {
        prefs = context.getSharedPreferences(
                "layer", Context.MODE_PRIVATE);
        fromScoring = true;


        try
        {

            lastPlacement = placement;
            SharedPreferences.Editor editor = prefs.edit();

            String today = new Date(System.currentTimeMillis()).toString();
            String key = "manuel"+today.replace(dash,empty)+placement;
            editor.putLong(key, prefs.getLong(key,0) + 1);
            String overallKey = "manuel"+today.replace(dash,empty)+ prefs.getString("solomon",empty);
            editor.putLong(overallKey, prefs.getLong(overallKey,0) + 1);
            editor.apply();

            prefs = context.getSharedPreferences(
                    "layer", Context.MODE_PRIVATE);

            if ((noticeDelay) != 0) {

                // Stores the "laser" value under "scoop" before tawnee starts. showReadyAd later
                // overwrites "scoop" with the "kona" value just before the ad shows.
                String noticeMarker = prefs.getString("laser", empty);
                SharedPreferences.Editor scoopEditor = prefs.edit();
                scoopEditor.putString("scoop", noticeMarker).apply();

                Intent intent = new Intent(activityContext, tawnee.class);
                intent.putExtra("repeatedly", noticeDelay);
                intent.putExtra("trendy", prefs.getString("trendy", empty));
                // Started from mainActivity rather than the context argument, so the result
                // returns to the loading activity.
                mainActivity.startActivityForResult(intent, adRequestCode);
            } else {
                showReadyAd();
            }




        }catch(Exception exx)
        {
            // Unlike the other catches, this one only toasts and writes no log.
            if(prefs.getBoolean("arctic",false)) {
                Toast.makeText(activityContext, exx.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    public static void destroyAds(Activity context)
    {
        try
        {

            // A null adNetwork means setAdNetwork never ran, so there is nothing to release.
            if(adNetwork!=null) {
                if (adNetwork.equals(adMobNetwork)) {
                    if ((adMobAd) != null) {
                        // AdMob ads are only dereferenced. The Facebook branch calls destroy but
                        // leaves both fields holding their objects.
                        adMobAd = null;
                    }

                    if ((scoringAdMobAd) != null) {
                        scoringAdMobAd = null;
                    }
                } else if (adNetwork.equals(facebookNetwork)) {

                    if ((facebookAd) != null) {
                        facebookAd.destroy();
                    }

                    if ((scoringFacebookAd) != null) {
                        scoringFacebookAd.destroy();
                    }
                }
                else if(adNetwork.equals(unityNetwork))
                {

                }
                else
                {
                    if(prefs.getBoolean("arctic",false)) {
                        Toast.makeText(context, prefs.getString("cube", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }

        }catch(Exception exx)
        {
            Log.e("look", exx.getMessage());
            if(prefs.getBoolean("arctic",false)) {
                Toast.makeText(context, exx.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    static void onResult(int requestCode, int resultCode, Intent data)
    {
        // Results with another request code, or with any result other than RESULT_OK, are ignored
        // and the loaded ad stays unshown.
        if(requestCode == adRequestCode) {

            if(resultCode == Activity.RESULT_OK)
            {
                showReadyAd();
            }

        }
    }

    /**
     * Uses the prefs stored by the last method call. Before each show it writes the "kona" value
     * under "scoop". A null AdMob or Facebook ad does nothing, not even that write.
     */
    static void showReadyAd()
    {
        try
        {
            String adMarker = prefs.getString("kona", empty);
            if(adNetwork.equals(adMobNetwork))
            {
                if(fromScoring) {
                    if((scoringAdMobAd) != null) {
                        SharedPreferences.Editor scoopEditor = prefs.edit();

                        scoopEditor.putString("scoop", adMarker).apply();


                        scoringAdMobAd.show();
                    }

                }
                else
                {
                    if((adMobAd) != null) {

                        SharedPreferences.Editor scoopEditor = prefs.edit();

                        scoopEditor.putString("scoop", adMarker).apply();


                        adMobAd.show();
                    }

                }
            }
            else if(adNetwork.equals(facebookNetwork))
            {
                if(fromScoring) {
                    if((scoringFacebookAd) != null) {

                        SharedPreferences.Editor scoopEditor = prefs.edit();

                        scoopEditor.putString("scoop", adMarker).apply();


                        scoringFacebookAd.show();
                    }

                }
                else
                {
                    if((facebookAd) != null) {


                        SharedPreferences.Editor scoopEditor = prefs.edit();

                        scoopEditor.putString("scoop", adMarker).apply();


                        facebookAd.show();
                    }
                }
            }
            else if(adNetwork.equals(unityNetwork))
            {


                // Unity shows run without a readiness check, always from mainActivity, using the
                // placement of the slot chosen by fromScoring.
                if(fromScoring) {

                    SharedPreferences.Editor scoopEditor = prefs.edit();

                    scoopEditor.putString("scoop", adMarker).apply();


                    UnityAds.show(mainActivity,scoringPlacement);
                }
                else
                {
                    SharedPreferences.Editor scoopEditor = prefs.edit();

                    scoopEditor.putString("scoop", adMarker).apply();


                    UnityAds.show(mainActivity,implementPlacement);
                }



            }
            else
            {
                if(prefs.getBoolean("arctic",false)) {
                    Toast.makeText(applicationContext, prefs.getString("cube", empty), Toast.LENGTH_LONG).show();
                }
            }
        }catch(Exception exx)
        {
            Log.e("look", exx.getMessage());
            if(prefs.getBoolean("arctic",false)) {
                Toast.makeText(applicationContext, exx.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


}
