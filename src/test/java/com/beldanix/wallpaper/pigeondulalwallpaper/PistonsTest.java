/*
 * Tests the pistons wallpaper screen. Selecting a gallery item updates the preview, and setting
 * the selected wallpaper counts the set in preferences and starts the exit screen. Saving to
 * Downloads waits on the storage permission, and sharing sends a PNG through the file provider.
 * The implement ad is loaded on resume and opened from counts of gallery views, gated by the
 * stored config. Each test starts from cleared ad statics with a screen launched by
 * Launch.pistons, whose decodes run synchronously. Wallpapers are compared by their top-left pixel
 * only.
 */
package com.beldanix.wallpaper.pigeondulalwallpaper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PistonsTest {
    /**
     * Kept so the ad tests can destroy the first launch and launch again on a changed config.
     */
    private ActivityController<pistons> controller;
    private pistons screen;
    private Gallery gallery;

    @Before
    public void launch() throws ReflectiveOperationException {
        Launch.newProcess();
        controller = Launch.pistons();
        screen = controller.get();
        gallery = screen.findViewById(R.id.tracker);
    }

    /**
     * The top-left pixel is enough to tell which bundled wallpaper a bitmap came from.
     */
    private int colour(android.graphics.Bitmap bitmap) {
        return bitmap.getPixel(0, 0);
    }

    @Test
    public void selectingAThumbnailShowsThatWallpaper() {
        gallery.setSelection(1);
        gallery.setSelection(2);
        // The preview is read only after the main looper idles, so pending work for the last
        // selection, index 2, has run.
        ShadowLooper.idleMainLooper();

        ImageView preview = screen.findViewById(R.id.train);
        assertEquals(colour(Launch.wallpaper(2)), colour(Launch.shown(preview)));
    }

    @Test
    public void settingAWallpaperCountsItAndOpensTheExitScreen() {
        gallery.setSelection(1);
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.butler).performClick();

        WallpaperManager wallpapers = WallpaperManager.getInstance(screen);
        // The system wallpaper is the selected index 1. Both "dramatic" and "toast" count this
        // set, and "looking" takes the "navajo" setting.
        assertEquals(colour(Launch.wallpaper(1)), colour(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        assertEquals(1, Launch.prefs().getLong("dramatic", 0));
        assertEquals(1, Launch.prefs().getLong("toast", 0));
        assertEquals(Launch.setting("navajo"), Launch.setting("looking"));
        assertEquals(excuses.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savingAsksForStorageThenCopiesTheWallpaperOnce() throws Exception {
        screen.findViewById(R.id.franco).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Every permission is refused, so nothing may be written to Downloads.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertFalse(downloads.exists() && downloads.list().length > 0);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The array is left at zeros, and 0 is PERMISSION_GRANTED.
        int[] granted = new int[request.requestedPermissions.length];
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Only this second click copies a file: exactly one file, byte for byte the raw resource
        // of wallpaper 0, the default selection.
        screen.findViewById(R.id.franco).performClick();

        File[] saved = downloads.listFiles();
        assertEquals(1, saved.length);
        String name = screen.getResources().getStringArray(R.array.obsolete)[0];
        byte[] wallpaper;
        try (InputStream in = screen.getResources().openRawResource(screen.getResources().getIdentifier(
                name, Launch.setting("ferdinand"), screen.getPackageName()))) {
            wallpaper = in.readAllBytes();
        }
        assertArrayEquals(wallpaper, Files.readAllBytes(saved[0].toPath()));
        assertTrue(Launch.setting("looking").endsWith(saved[0].getName()));
        // After the two franco clicks, both "italic" and "maryland" read 2.
        assertEquals(2, Launch.prefs().getLong("italic", 0));
        assertEquals(2, Launch.prefs().getLong("maryland", 0));
        assertEquals(excuses.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharingSendsThePngThroughTheFileProvider() throws Exception {
        // Storage is granted in advance, so the click goes straight to a chooser that wraps an
        // ACTION_SEND.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.napoleon).performClick();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(screen.getPackageName(), uri.getAuthority());
        assertEquals("image/png", send.getType());
        // Reading the URI back through the content resolver shows the provider serves wallpaper 0
        // as a decodable PNG.
        try (InputStream in = screen.getContentResolver().openInputStream(uri)) {
            assertEquals(colour(Launch.wallpaper(0)), colour(BitmapFactory.decodeStream(in)));
        }
    }

    @Test
    public void returningLoadsTheImplementAd() throws Exception {
        // The first launch is torn down before the config changes, so the relaunch reads version
        // 50 with startTime 1000.
        controller.pause().stop().destroy();
        Launch.storeConfig(50, "planning22", Launch.planning("aditya", 0, "unit"), "startTime", 1000L);
        Launch.newProcess();
        controller = Launch.pistons();
        screen = controller.get();
        // Nothing is ready straight after the launch; the ad is loaded only on the resume that
        // follows.
        assertFalse(AdManager.isAdReady(screen));

        controller.pause().resume();

        assertTrue(AdManager.isAdReady(screen));
        // The loaded ad is tagged with the "truths" setting placement.
        assertEquals(Launch.setting("truths"), AdManager.implementTag);
    }

    @Test
    public void galleryViewsOpenTheReadyAdAfterStartTimeThenEveryDuration() throws Exception {
        controller.pause().stop().destroy();
        // startTime 10 and duration 3 make the ad ready at launch; when it opens depends on the
        // screen's viewCount, which each getView call raises.
        Launch.storeConfig(100, "planning22", Launch.planning("aditya", 0, "unit"), "startTime", 10L, "duration", 3L);
        Launch.newProcess();
        controller = Launch.pistons();
        screen = controller.get();
        gallery = screen.findViewById(R.id.tracker);
        String placement = Launch.setting("truths");
        assertTrue(AdManager.isAdReady(screen));

        // The launch already made some views, so the loop raises viewCount to exactly 15 whatever
        // its start.
        while (screen.viewCount < 15) {
            gallery.getAdapter().getView(0, null, gallery);
        }
        assertEquals(0, AdManager.getDailyShows(screen, placement));
        // The view after 15 opens the ready ad: one show is counted and the ad is used up.
        gallery.getAdapter().getView(0, null, gallery);
        assertEquals(1, AdManager.getDailyShows(screen, placement));
        assertFalse(AdManager.isAdReady(screen));

        for (int i = 0; i < 3; i++) {
            gallery.getAdapter().getView(0, null, gallery);
        }
        // The counter under "feeder" plus the placement stays at 1 through three more views and
        // reaches 2 on the fourth.
        assertEquals(1, Launch.prefs().getLong("feeder" + placement, 0));
        gallery.getAdapter().getView(0, null, gallery);
        assertEquals(2, Launch.prefs().getLong("feeder" + placement, 0));
    }

    @Test
    public void aConfigThatLosesTheRollOrIsForDebuggingOrHasAWordForALimitLoadsNoAd() throws Exception {
        controller.pause().stop().destroy();
        // A priority of 0 loses the roll: "feared" becomes false and no ad loads.
        Launch.storeConfig(100, "planning22", Launch.planning("aditya", 0, "unit"), "priority", 0L);
        Launch.newProcess();
        screen = Launch.pistons().get();
        assertFalse(Launch.prefs().getBoolean("feared", true));
        assertFalse(AdManager.isAdReady(screen));

        // A description equal to the "upper" setting sets "arctic" to true and no ad loads.
        Launch.storeConfig(100, "planning22", Launch.planning("aditya", 0, "unit"),
                "description", Launch.setting("upper"));
        Launch.newProcess();
        screen = Launch.pistons().get();
        assertTrue(Launch.prefs().getBoolean("arctic", false));
        assertFalse(AdManager.isAdReady(screen));

        // A word in place of the sixth number is enough to load no ad; the description is cleared
        // so that the word is the only change.
        Launch.storeConfig(100, "planning22", "0,0,1,1000,5,five," + Launch.setting("aditya") + ",unit",
                "description", "");
        Launch.newProcess();
        screen = Launch.pistons().get();
        assertFalse(AdManager.isAdReady(screen));
    }
}
