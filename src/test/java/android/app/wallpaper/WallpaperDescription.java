/* Test-side stand-in: an empty android.app.wallpaper.WallpaperDescription (an SDK 36 class) that
 * Robolectric 4.18.1's WallpaperManager shadow names on SDK 35; without it setWallpaper fails
 * with NoClassDefFoundError. */
package android.app.wallpaper;

public final class WallpaperDescription {
}
