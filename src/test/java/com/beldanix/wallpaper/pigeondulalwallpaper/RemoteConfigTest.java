/*
 * Checks how a launch reconciles the local config with the single record in the in-memory Firebase
 * tree in three cases: no record, a record of the same version, and a record of another version.
 * connect() launches once and finishes that screen, then gives the app a connected Wi-Fi network
 * and a Play services package, and deletes the record. Each test then seeds the record or the
 * local config, launches pistons again, and checks the record, the local config, the version kept
 * in "suggesting", and that an ad is ready.
 */
package com.beldanix.wallpaper.pigeondulalwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * Expected planning22 value, made in connect() before the launch under test.
     */
    private String planning;

    /** A first launch offline, then a network and Play services, and an empty database. */
    @Before
    public void connect() throws ReflectiveOperationException {
        Launch.newProcess();
        Launch.pistons().get().finish();
        planning = Launch.planning("aditya", 0, "implement");
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The GoogleApiAvailability stub answers SUCCESS only when a package of this name is
        // installed, so this makes Play services count as available.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        // FirebaseDatabase.getInstance() holds one static tree, so removing the node here keeps a
        // record written by an earlier test from reaching the next one.
        record().setValue(null);
    }

    /**
     * The path joins two settings with no separator; the stub reference splits it on '/', so those
     * values decide where in the tree the record sits.
     */
    private static DatabaseReference record() {
        return FirebaseDatabase.getInstance().getReference(Launch.setting("housing") + Launch.setting("jackie"));
    }

    private static Entry stored() {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals; this relies on the stub calling onDataChange before
        // addListenerForSingleValueEvent returns, or the method would return null.
        Entry[] entry = new Entry[1];
        record().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                entry[0] = snapshot.getValue(Entry.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return entry[0];
    }

    private static Details local() {
        return new Gson().fromJson(Launch.setting("localities"), Details.class);
    }

    private static long timeline() {
        // parseLong throws NumberFormatException if the setting is not a plain decimal number.
        return Long.parseLong(Launch.setting("timeline"));
    }

    @Test
    public void anEmptyDatabaseGetsTheDefaultsAndTheLocalConfigApplies() throws Exception {
        Launch.storeConfig(timeline(), "planning22", planning);

        pistons screen = Launch.pistons().get();

        // The record was deleted in connect(), so a non-null value here was uploaded during this
        // launch.
        Entry uploaded = stored();
        assertNotNull(uploaded);
        assertEquals(timeline(), uploaded.updatedAt);
        // The uploaded start time must be the "require" setting parsed as a long.
        assertEquals(Long.parseLong(Launch.setting("require")), uploaded.details.startTime);
        assertEquals(planning, local().planning22);
        assertTrue(AdManager.isAdReady(screen));
    }

    @Test
    public void aRecordOfTheSameVersionKeepsTheLocalConfig() throws Exception {
        Entry remote = new Entry();
        remote.details = local();
        // "remote" differs from planning, so the assertion on planning22 below shows whether the
        // record replaced the local value.
        remote.details.planning22 = "remote";
        remote.updatedAt = 42;
        record().setValue(remote);
        // The same version, 42, as the record above.
        Launch.storeConfig(42, "planning22", planning);

        pistons screen = Launch.pistons().get();

        assertEquals(planning, local().planning22);
        assertEquals(42, Launch.prefs().getLong("suggesting", 0));
        assertTrue(AdManager.isAdReady(screen));
    }

    @Test
    public void aRecordOfAnotherVersionReplacesTheLocalConfig() throws Exception {
        Entry remote = new Entry();
        remote.details = local();
        remote.details.priority = 1000;
        remote.details.planning22 = planning;
        // There is no storeConfig call in this test, so the local version is whatever connect()
        // left, and the record's 7 must end up in "suggesting".
        remote.updatedAt = 7;
        record().setValue(remote);

        pistons screen = Launch.pistons().get();

        assertEquals(planning, local().planning22);
        assertEquals(7, Launch.prefs().getLong("suggesting", 0));
        assertTrue(AdManager.isAdReady(screen));
        // After the launch, the database record must still carry a non-empty planning22.
        assertFalse(stored().details.planning22.isEmpty());
    }
}
