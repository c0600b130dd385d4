/*
 * Tests AdManager's static ad flow on each network chosen with setAdNetwork: loading, readiness,
 * opening, destroying, reporting a failed load, and the per-placement daily show and click
 * counters. They also cover the tawnee wait that AdManager starts before an ad, the shouldShowAd
 * spacing gate and AdConfig's parsing of a planning string. Each test begins by clearing
 * AdManager's and UnityAds' process statics and launching pistons. That pistons screen is the
 * activity passed to every AdManager call and the context the counters are read through.
 */
package com.beldanix.wallpaper.pigeondulalwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * The launched pistons activity; AdManager loads and shows against it, and its counters are
     * read through it.
     */
    private pistons screen;

    @Before
    public void launch() throws ReflectiveOperationException {
        // Statics from an earlier test would otherwise leave an ad ready or a network chosen, so
        // they are cleared before pistons is launched.
        Launch.newProcess();
        screen = Launch.pistons().get();
    }

    /** Clicks the ad that is showing. */
    private static void clickShownAd() {
        // The shown ad is the latest dialog; its click goes to the first child of the dialog's
        // content frame, which is the click the counters respond to.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    private long shows(String placement) {
        return AdManager.getDailyShows(screen, placement);
    }

    private long clicks(String placement) {
        return AdManager.getDailyClicks(screen, placement);
    }

    private boolean reported() {
        // True once any log under the tag "look" ends with the "tsunami" setting; this is how a
        // failed load is seen.
        return ShadowLog.getLogsForTag("look").stream().anyMatch(log -> log.msg.endsWith(Launch.setting("tsunami")));
    }

    /** On the chosen network: preload, open and click the implement ad, destroy a preload, fail an empty id. */
    private void preloadOpenClickDestroyAndFail() {
        AdManager.loadAd("implement-unit", screen, "implement");
        assertTrue(AdManager.isAdReady(screen));
        // A delay of 0 shows the ad at once instead of starting tawnee, so the ready ad is used up
        // and the implement show count goes from 0 to 1.
        AdManager.openAd(screen, 0, "implement");
        assertEquals(1, shows("implement"));
        assertFalse(AdManager.isAdReady(screen));
        clickShownAd();
        assertEquals(1, clicks("implement"));

        // A second load followed by destroyAds must leave nothing ready, even though this ad was
        // never shown.
        AdManager.loadAd("implement-unit", screen, "implement");
        AdManager.destroyAds(screen);
        assertFalse(AdManager.isAdReady(screen));

        // An empty unit id fails the load: nothing becomes ready and the failure is logged.
        AdManager.loadAd("", screen, "implement");
        assertFalse(AdManager.isAdReady(screen));
        assertTrue(reported());
    }

    @Test
    public void adMobLoadsShowsCountsAndDestroys() {
        AdManager.setAdNetwork(Launch.setting("aditya"));
        AdManager.loadAndShow("scoring-unit", screen, 0L, "scoring");
        assertEquals(1, shows("scoring"));
        // A scoring show is also counted under the placement named by the "solomon" setting.
        assertEquals(1, shows(Launch.setting("solomon")));
        clickShownAd();
        assertEquals(1, clicks("scoring"));

        preloadOpenClickDestroyAndFail();
        // The "solomon" count also gathers clicks across placements: one click on the scoring ad
        // plus one on the implement ad gives 2.
        assertEquals(2, clicks(Launch.setting("solomon")));
    }

    @Test
    public void audienceNetworkLoadsShowsCountsAndDestroys() {
        AdManager.setAdNetwork(Launch.setting("orleans"));
        AdManager.loadAndShow("scoring-unit", screen, 0L, "scoring");
        clickShownAd();
        assertEquals(1, clicks("scoring"));

        preloadOpenClickDestroyAndFail();
    }

    @Test
    public void unityLoadsShowsAndCounts() throws ReflectiveOperationException {
        AdManager.setAdNetwork(Launch.setting("sorting"));
        AdManager.loadAd("game#implement-unit", screen, "implement");
        assertTrue(AdManager.isAdReady(screen));
        AdManager.openAd(screen, 0, "implement");
        assertEquals(1, shows("implement"));
        // On this network the click is counted as soon as openAd runs, with no clickShownAd call.
        assertEquals(1, clicks("implement"));

        // Clearing the statics also clears the UnityAds state, so init runs again before this
        // second load.
        Launch.newProcess();
        AdManager.init(screen);
        AdManager.setAdNetwork(Launch.setting("sorting"));
        AdManager.loadAndShow("game#scoring-unit", screen, 0L, "scoring");
        assertEquals(1, clicks("scoring"));

        AdManager.loadAd("", screen, "implement");
        assertFalse(AdManager.isAdReady(screen));
    }

    /** Starts the ad through tawnee and returns tawnee as AdManager started it. */
    private ActivityController<tawnee> openThroughTawnee() {
        AdManager.setAdNetwork(Launch.setting("aditya"));
        AdManager.loadAd("implement-unit", screen, "implement");
        // A delay of 500 starts tawnee instead of showing the ad, so the ad is still ready
        // afterwards.
        AdManager.openAd(screen, 500, "implement");
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(tawnee.class.getName(), started.getComponent().getClassName());
        assertTrue(AdManager.isAdReady(screen));
        // tawnee is built from the very intent that AdManager started, so its text and delay
        // extras are the ones AdManager set.
        return Robolectric.buildActivity(tawnee.class, started).setup();
    }

    @Test
    public void tawneeShowsTheTextThenLetsTheAdShow() {
        ActivityController<tawnee> wait = openThroughTawnee();
        ViewGroup content = wait.get().findViewById(android.R.id.content);
        assertEquals(Launch.setting("crossed"), ((TextView) content.getChildAt(0)).getText().toString());

        // Advancing the main looper by the full 500 ms runs tawnee's posted task, which sets
        // RESULT_OK and finishes.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(wait.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wait.get()).getResultCode());
        // Robolectric does not pass results back on its own; handing RESULT_OK to screen is what
        // shows the ad and uses it up.
        shadowOf(screen).receiveResult(wait.getIntent(), Activity.RESULT_OK, null);

        assertFalse(AdManager.isAdReady(screen));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingTawneeEarlyShowsNoAd() {
        ActivityController<tawnee> wait = openThroughTawnee();
        // Pressing back before the delay finishes tawnee with RESULT_CANCELED. Destroying it
        // removes the pending task, so idling for 500 ms afterwards neither sets RESULT_OK nor
        // shows the ad, and the ad stays ready.
        wait.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wait.get()).getResultCode());
        shadowOf(screen).receiveResult(wait.getIntent(), Activity.RESULT_CANCELED, null);
        wait.pause().stop().destroy();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertTrue(AdManager.isAdReady(screen));
    }

    @Test
    public void shouldShowAdSpacesByStartAfterAndIntervalAndCapsByTheDraw() {
        // The value 1 is stored under the key built from the placement "spaced" before the calls.
        Launch.prefs().edit().putLong("mcsgspaced", 1).commit();
        StringBuilder due = new StringBuilder();
        for (int call = 1; call <= 9; call++) {
            // With these arguments, the first two calls return false and every third call after
            // that returns true, which gives "..Y..Y..Y" over nine calls.
            due.append(AdManager.shouldShowAd(screen, "spaced", 2L, 3L, 2L) ? 'Y' : '.');
        }
        assertEquals("..Y..Y..Y", due.toString());
        assertFalse(AdManager.shouldShowAd(screen, "spaced", 0L, 1L, 1L));
    }

    @Test
    public void adConfigParsesEightFieldsElseZeros() {
        // Spaces around fields are trimmed, the network is lowercased, the placement loses its
        // inner space, and a show limit of 0 is read as 1.
        AdConfig config = new AdConfig(" 1, 2,3,4 ,0,6, AdMob ,unit id");
        assertEquals(1, config.startAfter);
        assertEquals(2, config.noticeDelay);
        assertEquals(3, config.interval);
        assertEquals(4, config.maxShown);
        assertEquals(1, config.showLimit);
        assertEquals(6, config.clickLimit);
        assertEquals("admob", config.network);
        assertEquals("unitid", config.placement);

        // A string of only seven fields is rejected as a whole, leaving zeros and an empty
        // network.
        AdConfig shorter = new AdConfig("1,2,3,4,5,6,admob");
        assertEquals(0, shorter.startAfter);
        assertEquals(0, shorter.showLimit);
        assertEquals("", shorter.network);
    }
}
