/*
 * Launches pistons from the bundled settings and checks that the gallery holds one item and one
 * child view per entry of the obsolete string array, and that the "layer" preferences were
 * written. It then prints each thumbnail's name and top-left colour, the selected wallpaper's
 * preview size and colour, and three button labels.
 */
package com.beldanix.wallpaper.pigeondulalwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start, as the README's start command runs it: pistons created, started and resumed
 * from the bundled settings; prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsFromTheBundledSettingsAndShowsEveryWallpaper() throws InterruptedException {
        // setup() drives the activity through create, start, post-create and resume, and makes it
        // visible.
        pistons screen = Robolectric.buildActivity(pistons.class).setup().get();
        ImageView train = screen.findViewById(R.id.train);
        // Polls at most 200 times, about 10 ms apart (roughly 2 seconds), idling the main looper
        // on each pass so that posted work can set the preview; the loop stops early once train
        // has a drawable.
        for (int i = 0; i < 200 && train.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        String[] names = screen.getResources().getStringArray(R.array.obsolete);
        Gallery gallery = screen.findViewById(R.id.tracker);
        SharedPreferences prefs = screen.getSharedPreferences("layer", 0);

        assertEquals(names.length, gallery.getAdapter().getCount());
        // An equal child count means the gallery made a view for every item.
        assertEquals(names.length, gallery.getChildCount());
        assertEquals(100L, prefs.getLong("suggesting", 0));
        // Gson turns an empty string into null, so a missing "localities" entry fails this
        // assertion.
        assertNotNull(new com.google.gson.Gson().fromJson(prefs.getString("localities", ""), Details.class));

        System.out.println("pistons shows " + gallery.getChildCount() + " wallpapers in the gallery:");
        for (int i = 0; i < gallery.getChildCount(); i++) {
            // Assumes every child is an ImageView holding a BitmapDrawable; anything else throws
            // ClassCastException.
            Bitmap thumb = ((BitmapDrawable) ((ImageView) gallery.getChildAt(i)).getDrawable()).getBitmap();
            // Masking drops the alpha byte so that %06X prints only RGB; for example, pixel
            // 0xFF336699 prints #336699.
            System.out.printf("  %s, colour #%06X%n", names[i], thumb.getPixel(0, 0) & 0xFFFFFF);
        }
        Bitmap preview = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.train)).getDrawable()).getBitmap();
        // Indexing names by the selected position assumes an item is selected; with none selected
        // the position is -1.
        System.out.printf("selected: %s, preview %dx%d colour #%06X%n", names[gallery.getSelectedItemPosition()],
                preview.getWidth(), preview.getHeight(), preview.getPixel(0, 0) & 0xFFFFFF);
        System.out.println("buttons: " + words(screen, R.id.butler) + " | " + words(screen, R.id.franco)
                + " | " + words(screen, R.id.napoleon));
    }

    /**
     * Assumes the view with this id is a Button; any other type throws ClassCastException.
     */
    private static CharSequence words(pistons screen, int id) {
        return ((Button) screen.findViewById(id)).getText();
    }
}
