package com.beldanix.wallpaper.pigeondulalwallpaper;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/** Test helper: launches screens as the app does and stores what a launch reads. */
final class Launch {
    private Launch() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("layer", 0);
    }

    /** A value of the bundled settings, once a launch has decoded them. */
    static String setting(String key) {
        return prefs().getString(key, "");
    }

    /** Launches pistons (create, start, resume) and lets its wallpaper decodes finish. */
    static ActivityController<pistons> pistons() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<pistons> controller = Robolectric.buildActivity(pistons.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Sets the selected wallpaper the given number of times, then opens the exit screen it starts. */
    static ActivityController<excuses> excuses(pistons screen, int times) {
        Intent started = null;
        for (int i = 0; i < times; i++) {
            screen.findViewById(R.id.butler).performClick();
            started = Shadows.shadowOf(screen).getNextStartedActivity();
        }
        return Robolectric.buildActivity(excuses.class, started).setup();
    }

    /** Installs an app of the settings' store package that views links of the given URL's scheme. */
    static ComponentName storeApp(String url) {
        ComponentName store = new ComponentName(setting("tackling"), "Store");
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(Uri.parse(url).getScheme());
        packages.addIntentFilterForActivity(store, filter);
        return store;
    }

    /**
     * Stores the config of an earlier launch under the given version, with the named fields
     * changed (name, value, ...) and a priority above any roll, as a remote update would.
     */
    static void storeConfig(long version, Object... fields) throws ReflectiveOperationException {
        Details config = new Gson().fromJson(setting("localities"), Details.class);
        config.priority = 1000;
        for (int i = 0; i < fields.length; i += 2) {
            Details.class.getField((String) fields[i]).set(config, fields[i + 1]);
        }
        prefs().edit().putString("localities", new Gson().toJson(config)).putLong("suggesting", version).commit();
    }

    /** A planning string that opens every gate and names the given settings' network. */
    static String planning(String networkKey, long noticeDelay, String unitId) {
        return "0," + noticeDelay + ",1,1000,5,5," + setting(networkKey) + "," + unitId;
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static Bitmap wallpaper(int position) {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        String name = res.getStringArray(R.array.obsolete)[position];
        return BitmapFactory.decodeResource(res, res.getIdentifier(name, setting("ferdinand"),
                RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** AdManager and the ad SDKs keep their state in statics for the process; each test starts a new one. */
    static void newProcess() throws ReflectiveOperationException {
        for (String name : new String[] {"adNetwork", "facebookNetwork", "mainActivity", "adMobAd",
                "scoringAdMobAd", "facebookAd", "scoringFacebookAd"}) {
            Field field = AdManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field loads = AdManager.class.getDeclaredField("loadCount");
        loads.setAccessible(true);
        loads.setInt(null, 0);
        for (String name : new String[] {"listener", "initialized", "placements"}) {
            Field field = com.unity3d.ads.UnityAds.class.getDeclaredField(name);
            field.setAccessible(true);
            if (name.equals("placements")) {
                ((java.util.Set<?>) field.get(null)).clear();
            } else {
                field.set(null, name.equals("initialized") ? false : null);
            }
        }
    }
}
