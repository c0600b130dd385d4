/*
 * Tests the detects links screen, reached as the app reaches it: through pistons and then the exit
 * screen's primary button after a rating. It checks the titles and captions the screen fills from
 * settings. Each of the eight link buttons builds a URL from a prefix setting plus its own suffix
 * setting. With no store app the URL opens with no component; with a store app that can view the
 * store scheme, it opens in that app. Further tests cover the two views that close the screen and
 * the scoring ad shown on opening.
 */
package com.beldanix.wallpaper.pigeondulalwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetectsTest {
    /**
     * LINKS and SUFFIXES go in parallel: the i-th button's URL ends with the setting named by
     * SUFFIXES[i].
     */
    private static final int[] LINKS = {R.id.rampratap, R.id.brands, R.id.aluminium, R.id.vedmohan,
            R.id.nirvan, R.id.developing, R.id.chemistry, R.id.awesome};
    private static final String[] SUFFIXES = {"shrek", "club", "ritvik", "fastest", "paired", "until",
            "list", "robotics"};
    /**
     * All eight captions show the same "clair" setting.
     */
    private static final int[] CAPTIONS = {R.id.holdings, R.id.griffin, R.id.officials, R.id.stains,
            R.id.mate, R.id.sarvadaman, R.id.abhilash, R.id.wards};
    /**
     * NAMES and NAME_KEYS go in parallel, seven entries each.
     */
    private static final int[] NAMES = {R.id.audiobooks, R.id.virginia, R.id.namely, R.id.karaoke,
            R.id.sorry, R.id.rebuilt, R.id.obvious};
    private static final String[] NAME_KEYS = {"blame", "warranty", "monk", "choral", "lena", "bernardino",
            "visitor"};

    private pistons wallpapers;

    @Before
    public void launch() throws ReflectiveOperationException {
        Launch.newProcess();
        wallpapers = Launch.pistons().get();
    }

    /** Reached as the app reaches it: the exit screen's primary button after a rating. */
    private detects open() {
        // With a rating already recorded and a single wallpaper set, the exit screen's primary
        // button opens detects instead of the rate link.
        Launch.prefs().edit().putLong("surgery", 1).commit();
        excuses exit = Launch.excuses(wallpapers, 1).get();
        exit.findViewById(R.id.alzheimer).performClick();
        Intent started = shadowOf(exit).getNextStartedActivity();
        // Built from the intent the exit screen started, so detects gets the extras the app passes
        // it.
        return org.robolectric.Robolectric.buildActivity(detects.class, started).setup().get();
    }

    private static String text(detects screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsItsTitlesAndCaptions() {
        detects screen = open();

        assertEquals(Launch.setting("traditions"), text(screen, R.id.laundering));
        assertEquals(Launch.setting("checks"), text(screen, R.id.defense));
        for (int caption : CAPTIONS) {
            assertEquals(Launch.setting("clair"), text(screen, caption));
        }
        for (int i = 0; i < NAMES.length; i++) {
            assertEquals(Launch.setting(NAME_KEYS[i]), text(screen, NAMES[i]));
        }
    }

    @Test
    public void eachLinkOpensThroughTheFallbackUrlWithoutTheStoreAppAndNoAppLeavesTheScreenOpen() {
        detects screen = open();

        for (int i = 0; i < LINKS.length; i++) {
            screen.findViewById(LINKS[i]).performClick();
            Intent link = shadowOf(screen).getNextStartedActivity();
            // With no store app installed, each link uses the "pixels" prefix and an implicit
            // intent with no component.
            assertEquals(Launch.setting("pixels") + Launch.setting(SUFFIXES[i]), link.getDataString());
            assertNull(link.getComponent());
        }

        // From here, starting an activity that no app resolves throws; the click must handle that
        // without finishing the screen.
        shadowOf(screen.getApplication()).checkActivities(true);
        screen.findViewById(LINKS[0]).performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void eachLinkOpensInTheStoreAppWhenItCanViewIt() {
        // The installed app views the scheme of the "mutually" prefix, so every link switches to
        // that prefix and names that app's component.
        ComponentName store = Launch.storeApp(Launch.setting("mutually"));
        detects screen = open();

        for (int i = 0; i < LINKS.length; i++) {
            screen.findViewById(LINKS[i]).performClick();
            Intent link = shadowOf(screen).getNextStartedActivity();
            assertEquals(Launch.setting("mutually") + Launch.setting(SUFFIXES[i]), link.getDataString());
            assertEquals(store, link.getComponent());
        }
    }

    @Test
    public void closeButtonAndTheLayoutsExitsClose() {
        detects screen = open();
        screen.findViewById(R.id.suspicious).performClick();
        assertTrue(screen.isFinishing());

        screen = open();
        screen.findViewById(R.id.done).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void openingShowsTheScoringAdWhenItsGatesPass() throws Exception {
        // Version 100 of the stored config sets planning41 to an open-gate plan with no notice
        // delay. The pistons launch that follows takes the config in, and its controller is not
        // needed afterwards.
        Launch.storeConfig(100, "planning41", Launch.planning("aditya", 0, "scoring"));
        Launch.pistons();
        detects screen = org.robolectric.Robolectric.buildActivity(detects.class).setup().get();

        // Opening detects directly shows the scoring ad at once, and the show is counted under the
        // "stops" setting placement.
        assertEquals(1, AdManager.getDailyShows(screen, Launch.setting("stops")));
    }
}
