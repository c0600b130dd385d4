/*
 * Tests the excuses exit screen that pistons starts after a wallpaper is set a given number of
 * times. It checks the screen's texts and the views it shows on a fresh install or after a rating,
 * which the "surgery" preference records. It also checks the centred primary button once enough
 * wallpapers were set in one launch, and the primary button's three targets: the rate link, the
 * links screen, and a community link on an even count. The remaining tests cover the second and
 * close buttons, the ads loaded on opening, and finishing on return once detects was visited.
 */
package com.beldanix.wallpaper.pigeondulalwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExcusesTest {
    private pistons wallpapers;

    @Before
    public void launch() throws ReflectiveOperationException {
        Launch.newProcess();
        wallpapers = Launch.pistons().get();
    }

    private static CharSequence text(excuses screen, int id) {
        return ((TextView) screen.findViewById(id)).getText();
    }

    @Test
    public void openingOnAFreshInstallAsksForARating() {
        // One wallpaper set and no rating recorded: the rating bar and the second button are both
        // visible.
        excuses screen = Launch.excuses(wallpapers, 1).get();

        assertEquals(Launch.setting("some"), text(screen, R.id.alzheimer).toString());
        assertEquals(Launch.setting("fuels"), text(screen, R.id.contain).toString());
        assertEquals(Launch.setting("dynamite"), text(screen, R.id.might).toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jaigopal).getVisibility());
        assertEquals(Launch.setting("mahipal"), text(screen, R.id.oceans).toString());
        assertEquals(Launch.setting("navajo"), text(screen, R.id.qualifier).toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contain).getVisibility());
    }

    @Test
    public void enoughWallpapersInOneLaunchCentreThePrimaryButton() {
        // The threshold is the stored config's endTime; one more set than that in a single launch
        // is needed, so an endTime of 3 would need 4 sets.
        long needed = new com.google.gson.Gson().fromJson(Launch.setting("localities"), Details.class).endTime + 1;
        excuses screen = Launch.excuses(wallpapers, (int) needed).get();

        assertEquals(View.GONE, screen.findViewById(R.id.contain).getVisibility());
        // getRules is indexed by layout verb, with 0 meaning the rule is not set; the primary
        // button loses its right alignment and is centred instead.
        int[] rules = ((RelativeLayout.LayoutParams) screen.findViewById(R.id.alzheimer).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        // The same threshold also stores 1 under "holding".
        assertEquals(1, Launch.prefs().getLong("holding", 0));
    }

    @Test
    public void afterARatingTheMessageThanksWithoutTheRatingBar() {
        Launch.prefs().edit().putLong("surgery", 1).commit();
        excuses screen = Launch.excuses(wallpapers, 1).get();

        assertEquals(Launch.setting("salarjung"), text(screen, R.id.might).toString());
        assertEquals(View.GONE, screen.findViewById(R.id.jaigopal).getVisibility());
    }

    @Test
    public void primaryButtonRatesThenOpensTheLinksScreen() {
        excuses screen = Launch.excuses(wallpapers, 1).get();
        Button primary = screen.findViewById(R.id.alzheimer);

        // The first click rates: with no store app it opens the "pixels" prefix plus the package
        // name with no component, and records the rating as "surgery" = 1.
        primary.performClick();
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Launch.setting("pixels") + screen.getPackageName(), rate.getDataString());
        assertNull(rate.getComponent());
        assertEquals(1, Launch.prefs().getLong("surgery", 0));

        // With the rating recorded, the same button now starts detects.
        primary.performClick();
        assertEquals(detects.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void primaryButtonRatesInTheStoreAppWhenItCanViewTheLink() {
        ComponentName store = Launch.storeApp(Launch.setting("mutually"));
        excuses screen = Launch.excuses(wallpapers, 1).get();

        screen.findViewById(R.id.alzheimer).performClick();

        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(store, rate.getComponent());
        assertEquals(Launch.setting("mutually") + screen.getPackageName(), rate.getDataString());
    }

    @Test
    public void primaryButtonOpensTheCommunityLinkOnAnEvenCount() {
        Launch.prefs().edit().putLong("surgery", 1).commit();
        // A recorded rating and an even count of two sets make the primary button open the
        // community link instead.
        excuses screen = Launch.excuses(wallpapers, 2).get();

        screen.findViewById(R.id.alzheimer).performClick();

        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Launch.setting("chang") + Launch.setting("pratt"), link.getDataString());
        // The link's flags equal the "depth" setting read as an integer.
        assertEquals(Integer.parseInt(Launch.setting("depth")), link.getFlags());
        assertEquals(Launch.setting("subversion"), Launch.setting("scoop"));
    }

    @Test
    public void secondButtonClosesWhenNoAdGatePasses() {
        excuses screen = Launch.excuses(wallpapers, 1).get();

        // With no stored ad plan, no gate passes, so the second button just finishes the screen.
        screen.findViewById(R.id.contain).performClick();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void openingLoadsTheAdsThatTheSecondButtonShows() throws Exception {
        // planning31 gives a scoring plan and planning32 an implement plan, both through the
        // "aditya" network with no notice delay.
        Launch.storeConfig(100, "planning31", Launch.planning("aditya", 0, "scoring"),
                "planning32", Launch.planning("aditya", 0, "implement"));
        wallpapers = Launch.pistons().get();
        excuses screen = Launch.excuses(wallpapers, 1).get();
        // Opening shows the scoring ad at once, counted under "akshan", and loads the implement
        // ad.
        assertEquals(1, AdManager.getDailyShows(screen, Launch.setting("akshan")));
        assertTrue(AdManager.isAdReady(screen));

        // The second button shows the implement ad, counted under "went", uses it up and leaves
        // the screen open.
        screen.findViewById(R.id.contain).performClick();

        assertEquals(1, AdManager.getDailyShows(screen, Launch.setting("went")));
        assertFalse(AdManager.isAdReady(screen));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void closeButtonCloses() {
        excuses screen = Launch.excuses(wallpapers, 1).get();

        screen.findViewById(R.id.perception).performClick();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void returningStaysUnlessTheLinksScreenWasVisited() {
        ActivityController<excuses> exit = Launch.excuses(wallpapers, 1);
        // A plain pause and resume keeps the exit screen open.
        exit.pause().resume();
        assertFalse(exit.get().isFinishing());

        exit.pause();
        // Building detects between the pause and the resume is what makes the next resume finish
        // the exit screen.
        Robolectric.buildActivity(detects.class).setup();
        exit.resume();
        assertTrue(exit.get().isFinishing());
    }
}
