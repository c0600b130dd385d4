/*
 * Shows a gallery of bundled wallpapers with a thumbnail strip, a full-size preview decoded in the
 * background, and buttons to set the selected image as wallpaper, save it to Downloads or share
 * it. onCreate first turns a bundled settings resource into entries of the private "layer"
 * preferences, then reads many strings and numbers from them and resets per-launch counters. It
 * then compares the local config version with the "updatedAt" value in Firebase Realtime Database
 * and uploads, downloads or keeps the config before applyConfig() decides which ads AdManager
 * loads or shows. The thumbnail adapter and onResume() also gate ads on that same stored config,
 * the random roll and preference flags. The set and save actions record counters in the
 * preferences and then open the excuses activity.
 */
package com.beldanix.wallpaper.pigeondulalwallpaper;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * The activity is its own listener for gallery selection and for the three action buttons that
 * initViews() wires up.
 */
public class pistons extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener
{
    boolean applicants;
    private Gallery gallery;
    private ImageView preview;
    /**
     * The bitmap shown in preview. WallpaperTask recycles it when a newer decode replaces it.
     */
    private Bitmap currentBitmap;
    /**
     * thumbIds and resourceIds are used in parallel by gallery position. The thumbnail at index i
     * stands for the wallpaper at index i.
     */
    private ArrayList<Integer> thumbIds;
    private ArrayList<Integer> resourceIds;
    /**
     * The newest decode task. It is set back to null when that task posts its result.
     */
    private WallpaperTask loadTask;

    /**
     * Each string field below is filled in onCreate from a preference that loadSettings() has just
     * stored.
     */
    String abatement;
    String adding;
    String linksMarker;
    String exitScoringTag;
    String resourceType;
    String blades;
    String noticeMarker;
    String wallpaperImplementTag;
    String clouds;
    String wallpaperMarker;
    String wallpaperScoringTag;
    String crosby;
    String debut;
    String delay;
    String exitMarker;
    String dividend;
    String emerald;
    String linksScoringTag;
    String hilfiger;
    String adMarker;
    String omraoumrao;
    String prediction;
    String separator;
    String sally;
    String shareFolder;
    String orioles;
    String jagath;
    String obstetrics;
    String exitImplementTag;
    String chooserTitle;
    SharedPreferences.Editor editor;
    boolean loading = false;
    String databasePath;
    String empty;
    String currentName;
    String debugDescription;
    String logSuffix;
    String defaultDescription;
    /**
     * These two values are stored in pendingAction to pick the action to resume. They are not used
     * as permission request codes.
     */
    private final int WriteStoragePermission = 1;
    private final int ShareStoragePermission = 2;
    int pendingAction;
    int permissionRequestCode;
    String defaultValue;
    DatabaseReference versionRef;
    Details defaultConfig;
    Details localConfig, mLocalConfig;
    Entry localWrapper, purifier;
    FirebaseDatabase database;
    boolean remoteLoaded;
    /**
     * localVersion is the "suggesting" value stored with the local config. remoteVersion is the
     * "updatedAt" read from the database.
     */
    Long localVersion, remoteVersion;
    Entry remoteWrapper;
    /**
     * maxRoll is the upper bound for the random rolls. roll is this launch's draw, which
     * applyConfig() compares with the config priority.
     */
    int maxRoll;
    long roll;
    long resumeCount;
    /**
     * Counts gallery ads triggered by this instance. While it is 0, the adapter uses startTime as
     * the threshold, and after that it uses duration.
     */
    long shownCount;
    SharedPreferences prefs;
    /**
     * Counts getView() calls since the last gallery ad trigger.
     */
    int viewCount = 0;
    long hometown;
    /**
     * Checks only the write permission, which is also the first entry whose grant
     * onRequestPermissionsResult examines.
     */
    public boolean hasStoragePermission()
    {
        int checkPermission = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        return checkPermission == PackageManager.PERMISSION_GRANTED;

    }

    @SuppressWarnings("deprecation")
    public void onCreate(Bundle inState)
    {
        super.onCreate(inState);
        // resumeCount counts onResume calls for this instance. The first onResume, right after
        // onCreate, brings it to 1.
        resumeCount = 0;
        shownCount = 0;
        prefs = this.getSharedPreferences("layer", MODE_PRIVATE);
        editor = prefs.edit();
        // loadSettings() must run before the getString calls below, because it is what stores
        // these keys.
        loadSettings();
        empty = "";
        // defaultValue is the fallback for the numeric keys parsed below. If neither the key nor
        // this fallback holds digits, parseLong and parseInt throw NumberFormatException and
        // onCreate fails.
        defaultValue = prefs.getString("stack", empty);
        crosby = prefs.getString("sicily", empty);
        obstetrics = prefs.getString("rahul", empty);
        hilfiger = prefs.getString("shack", empty);
        adding = prefs.getString("asnblock", empty);
        wallpaperMarker = prefs.getString("district", empty);
        wallpaperScoringTag = prefs.getString("poland", empty);
        wallpaperImplementTag = prefs.getString("truths", empty);
        exitMarker = prefs.getString("dinar", empty);
        exitScoringTag = prefs.getString("akshan", empty);
        exitImplementTag = prefs.getString("went", empty);
        linksMarker = prefs.getString("lomash", empty);
        linksScoringTag = prefs.getString("stops", empty);
        dividend = prefs.getString("predicts", empty);
        databasePath = prefs.getString("housing", empty);
        adMarker = prefs.getString("kona", empty);
        noticeMarker = prefs.getString("laser", empty);
        debugDescription = prefs.getString("upper", empty);
        defaultDescription = prefs.getString("gigantic", empty);
        logSuffix = prefs.getString("tsunami", empty);
        sally = prefs.getString("newcastle", empty);
        shareFolder = prefs.getString("forgotten", empty);
        emerald = prefs.getString("adam", empty);
        orioles = prefs.getString("boobs", empty);
        jagath = prefs.getString("cute", empty);
        separator = prefs.getString("fire", empty);
        delay = prefs.getString("discussed", empty);
        omraoumrao = prefs.getString("kovida", empty);
        blades = prefs.getString("organizer", empty);
        clouds = prefs.getString("dixie", empty);
        debut = prefs.getString("nishikanta", empty);
        prediction = prefs.getString("song", empty);
        resourceType = prefs.getString("ferdinand", empty);
        chooserTitle = prefs.getString("himself", empty);
        // timeline and maxRoll are both parsed from "timeline", so they are equal whenever the
        // value fits in an int. For example, "100" gives timeline 100 and maxRoll 100.
        timeline = Long.parseLong(prefs.getString("timeline", defaultValue));
        hometown = Long.parseLong(prefs.getString("hometown", defaultValue));
        maxRoll = Integer.parseInt(prefs.getString("timeline", defaultValue));
        viewCount = 0;
        AdManager.init(this);
        // nextInt(maxRoll) + 1 is uniform over 1..maxRoll, for example 1..100. nextInt throws
        // IllegalArgumentException unless maxRoll is positive.
        roll = new Random().nextInt(maxRoll) + 1;
        /* everytime the value is set to 0*/
        editor = prefs.edit();
        // "dramatic" and "italic", which onWallpaperSet() and onWallpaperSaved() increment, start
        // at 0 each launch. "blank" counts launches, "feared" is set true so applyConfig() may
        // clear it, and "arctic" starts false.
        editor.putString("scoop", wallpaperMarker);
        editor.putLong("blank", prefs.getLong("blank", 0) + 1);
        editor.putLong("dramatic", 0);
        editor.putLong("italic", 0);
        editor.putLong("holding", 0);
        // Each "mcsg" key is built from a tag read above and gets its own roll in 1..maxRoll. If
        // two tags hold equal text they share one key, and the later put wins.
        editor.putLong("mcsg" + hilfiger, new Random().nextInt(maxRoll) + 1);
        editor.putLong("mcsg" + adding, new Random().nextInt(maxRoll) + 1);
        editor.putLong("mcsg" + wallpaperScoringTag, new Random().nextInt(maxRoll) + 1);
        editor.putLong("mcsg" + wallpaperImplementTag, new Random().nextInt(maxRoll) + 1);
        editor.putLong("mcsg" + exitScoringTag, new Random().nextInt(maxRoll) + 1);
        editor.putLong("mcsg" + exitImplementTag, new Random().nextInt(maxRoll) + 1);
        editor.putLong("mcsg" + linksScoringTag, new Random().nextInt(maxRoll) + 1);
        editor.putLong("mcsg" + dividend, new Random().nextInt(maxRoll) + 1);
        editor.putBoolean("feared", true);
        editor.putBoolean("arctic", false);
        editor.putString("trendy", prefs.getString("crossed", empty));
        // apply() updates the in-memory preferences at once, so the reads that follow see these
        // values even though the disk write happens asynchronously.
        editor.apply();
        prefs = this.getSharedPreferences("layer", MODE_PRIVATE);
        // initViews() runs before the version check, so the gallery is on screen while the remote
        // version is being fetched.
        initViews();
        Gson gson = new Gson();
        String local = prefs.getString("localities", empty);
        localWrapper = new Entry();
        localVersion = 0L;
        // An empty "localities" means no local config yet, so localVersion stays 0 and the default
        // config is written below.
        if (!local.equals(empty)) {
            // Only the details come from JSON. The version comes from the separate long
            // "suggesting", which storeDefaultConfig() and downloadRemoteConfig() write together
            // with "localities".
            localWrapper.details = gson.fromJson(local, Details.class);
            localVersion = prefs.getLong("suggesting", 0);
            localWrapper.updatedAt = localVersion;
        }
        // A zero version means no config is stored locally. storeDefaultConfig() writes the defaults and tags
        // them with the version in timeline.
        if (localVersion == 0) {
            storeDefaultConfig();
            // localVersion becomes the timeline value that storeDefaultConfig() just wrote, so the
            // later localVersion >= timeline checks pass on a first launch.
            localVersion = timeline;
        }
        // With no network, with Play services unavailable, or after any exception, the local
        // config is applied only if its version is at least timeline. Otherwise no ad step runs
        // this launch.
        if (isNetworkConnected()) {
            try {
                if (isPlayServicesAvailable(this)) {
                    remoteVersion = null;
                    database = FirebaseDatabase.getInstance();
                    // The record lives at databasePath followed by the "jackie" preference. Only
                    // its "updatedAt" child is read here, and downloadRemoteConfig() fetches the
                    // whole record only when the versions call for it.
                    versionRef = database.getReference(databasePath + prefs.getString("jackie", empty)).child("updatedAt");
                    remoteLoaded = false;
                    // Firebase calls this listener later, on the main thread, after onCreate has
                    // returned. applyConfig() can therefore run after the gallery has already
                    // drawn items.
                    ValueEventListener listener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            remoteLoaded = true;
                            remoteVersion = dataSnapshot.getValue(Long.class);
                            // A null means no value exists under "updatedAt" yet. The defaults are
                            // uploaded and the remote version is treated as timeline.
                            if (remoteVersion == null) {
                                // we havent read from cloud from first time
                                uploadDefaultConfig();
                                remoteVersion = timeline;
                            }
                            // Matching versions keep the local config. A remote 999 also keeps it
                            // when the local version is at least timeline. Any other difference
                            // makes downloadRemoteConfig() replace the local copy.
                            if (remoteVersion.equals(localVersion)) {
                                // local and remote chart do not differ pick local
                                applyConfig();
                            } else if (remoteVersion == 999L && localVersion >= timeline) {
                                applyConfig();
                            } else {
                                // read data from cloud and store as local
                                downloadRemoteConfig();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            remoteLoaded = true;
                            boolean debug = getSharedPreferences("layer", Activity.MODE_PRIVATE).getBoolean("arctic", false);
                            if (debug)
                                Toast.makeText(pistons.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            if (localVersion >= timeline) {
                                applyConfig();

                            }
                        }

                    };
                    // A single-value listener detaches after its first result, so later remote
                    // changes do not re-run this logic while the activity lives.
                    versionRef.addListenerForSingleValueEvent(listener);
                } else {
                    boolean debug = getSharedPreferences("layer", Activity.MODE_PRIVATE).getBoolean("arctic", false);
                    if (debug)
                        Toast.makeText(pistons.this, "salads", Toast.LENGTH_LONG).show();
                    if (localVersion >= timeline) {
                        applyConfig();
                    }
                }
            } catch (Exception e) {
                boolean debug = getSharedPreferences("layer", Activity.MODE_PRIVATE).getBoolean("arctic", false);
                if (debug)
                    Toast.makeText(pistons.this, e.getMessage(), Toast.LENGTH_LONG).show();
                if (localVersion >= timeline) {
                    applyConfig();
                }
            }
        } else if (localVersion >= timeline) {
            applyConfig();
        }

    }

    private void requestStoragePermission() {
        // onRequestPermissionsResult chooses what to do from pendingAction and the first grant
        // result. It does not consult the request code passed here.
        String[] PERMISSIONS = {
                WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE
        };
        ActivityCompat.requestPermissions(this, PERMISSIONS, permissionRequestCode);
    }

    /**
     * timeline is the version number given to the default config. Local and remote versions are
     * compared against it.
     */
    long timeline;

    /**
     * Builds the same defaults as storeDefaultConfig() but writes them to the database instead of prefs. It
     * needs database to be set, which happens before the listener that calls it is added.
     * "ladyboy", "require", "jargon" and "salzburg" must hold numeric text or parseLong throws.
     */
    private void uploadDefaultConfig() {
        // The default is also kept in defaultConfig.
        Details config = defaultConfig = new Details();
        config.priority = Long.parseLong(prefs.getString("ladyboy", empty));
        config.createdAt = 0L;
        config.startTime = Long.parseLong(prefs.getString("require", empty));
        config.duration = Long.parseLong(prefs.getString("jargon", empty));
        config.endTime = Long.parseLong(prefs.getString("salzburg", empty));
        config.category = prefs.getString("split", empty);
        config.title = prefs.getString("tensions", empty);
        config.subtitle = prefs.getString("pratt", empty);
        config.description = defaultDescription;
        // The planning fields start empty. applyConfig() and showGalleryAd() also turn null into "" before
        // building an AdConfig from them.
        config.planning11 = empty;
        config.planning12 = empty;
        config.planning21 = empty;
        config.planning22 = empty;
        config.planning31 = empty;
        config.planning32 = empty;
        config.planning41 = empty;
        config.planning42 = empty;
        Entry wrapper = new Entry();
        wrapper.updatedAt = timeline;
        wrapper.details = config;
        // setValue replaces the whole record, both updatedAt and details, with the defaults and
        // version timeline.
        database.getReference(databasePath + prefs.getString("jackie", empty)).setValue(wrapper);
    }

    /**
     * Builds the default Details from bundled preference values and stores it as JSON under
     * "localities", with version timeline under "suggesting". The numeric keys must hold digits or
     * parseLong throws. uploadDefaultConfig() sets the same fields, so the two must change
     * together for the local and remote defaults to match.
     */
    private void storeDefaultConfig() {
        Details config = defaultConfig = new Details();
        config.priority = Long.parseLong(prefs.getString("ladyboy", empty));
        config.createdAt = 0L;
        config.startTime = Long.parseLong(prefs.getString("require", empty));
        config.duration = Long.parseLong(prefs.getString("jargon", empty));
        config.endTime = Long.parseLong(prefs.getString("salzburg", empty));
        config.category = prefs.getString("split", empty);
        config.title = prefs.getString("tensions", empty);
        config.subtitle = prefs.getString("pratt", empty);
        config.description = defaultDescription;
        config.planning11 = empty;
        config.planning12 = empty;
        config.planning21 = empty;
        config.planning22 = empty;
        config.planning31 = empty;
        config.planning32 = empty;
        config.planning41 = empty;
        config.planning42 = empty;
        Gson gson = new Gson();
        String json = gson.toJson(config);
        // This uses the editor field created in onCreate rather than a fresh prefs.edit().
        editor.putLong("suggesting", timeline);
        editor.putString("localities", json);
        editor.apply();
        prefs = this.getSharedPreferences("layer", MODE_PRIVATE);
    }

    /**
     * Reads the whole remote record and stores it as the local config and version. If the record
     * is missing, nothing is stored and applyConfig() is not called.
     */
    private void downloadRemoteConfig() {
        // This is the same path as the version check, but here the whole record is read so
        // Firebase can map it onto Entry.
        DatabaseReference recordRef = database.getReference(databasePath + prefs.getString("jackie", empty));
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firebase maps the snapshot onto Entry by field name, and the result is null when
                // no data exists at the path.
                remoteWrapper = dataSnapshot.getValue(Entry.class);
                if (remoteWrapper != null) {
                    editor = prefs.edit();
                    String json = new Gson().toJson(remoteWrapper.details);
                    editor.putString("localities", json);
                    // The stored version is the remote updatedAt, so on the next launch the
                    // versions match and this download is skipped.
                    editor.putLong("suggesting", remoteWrapper.updatedAt);
                    editor.apply();
                    prefs = pistons.this.getSharedPreferences("layer", MODE_PRIVATE);
                    applyConfig();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Unlike the errors in onCreate, this toast shows whatever "arctic" holds, and no
                // config is applied.
                Toast.makeText(pistons.this, "terrier", Toast.LENGTH_LONG).show();
            }
        };
        recordRef.addListenerForSingleValueEvent(listener);
    }

    private void applyConfig() {
        // Precondition: "localities" holds Details JSON, written by storeDefaultConfig() or
        // downloadRemoteConfig() before any call here.
        localConfig = new Gson().fromJson(prefs.getString("localities", empty), Details.class);
        // A roll above priority clears "feared", which every later block requires. For example, with
        // maxRoll 100 and priority 30, rolls 31..100 clear it, about 70% of launches.
        if (roll > localConfig.priority) {
            editor.putBoolean("feared", false);
            editor.apply();
            prefs = this.getSharedPreferences("layer", MODE_PRIVATE);
        }
        // When description equals debugDescription, only "arctic" is set. This turns on the error toasts in
        // onCreate, and neither AdManager block below runs.
        if (localConfig.description.equals(debugDescription)) {
            editor.putBoolean("arctic", true);
            editor.apply();
            prefs = this.getSharedPreferences("layer", MODE_PRIVATE);
        } else {
            if (localConfig.planning21 == null) {
                localConfig.planning21 = "";
            }
            // The scoring ad is loaded and shown at once. It requires today's shows and clicks to
            // be under the limits parsed from planning21, "surgery" to be 0 or absent, "feared" to
            // still be true, and shouldShowAd() to agree.
            AdConfig scoringConfig = new AdConfig(localConfig.planning21);
            if (AdManager.getDailyShows(this, wallpaperScoringTag) < scoringConfig.showLimit &&
                    AdManager.getDailyClicks(this, wallpaperScoringTag) < scoringConfig.clickLimit &&
                    prefs.getLong("surgery", 0) < 1 &&
                    prefs.getBoolean("feared", false) &&
                    AdManager.shouldShowAd(this, wallpaperScoringTag, scoringConfig.startAfter, scoringConfig.interval, scoringConfig.maxShown)
            ) {
                AdManager.setAdNetwork(scoringConfig.network);
                AdManager.loadAndShow(scoringConfig.placement, this, scoringConfig.noticeDelay, wallpaperScoringTag);
            }
            if (localConfig.planning22 == null) {
                localConfig.planning22 = "";
            }
            // The implement ad is only preloaded here, without the shouldShowAd() check.
            // showGalleryAd() and onResume() later show or reload it under the same tag.
            AdConfig implementConfig = new AdConfig(localConfig.planning22);
            if (AdManager.getDailyShows(this, wallpaperImplementTag) < implementConfig.showLimit &&
                    AdManager.getDailyClicks(this, wallpaperImplementTag) < implementConfig.clickLimit &&
                    prefs.getLong("surgery", 0) < 1
                    && prefs.getBoolean("feared", false)) {
                AdManager.setAdNetwork(implementConfig.network);
                AdManager.loadAd(implementConfig.placement, this, wallpaperImplementTag);
            }
        }
    }

    /**
     * Feeds the thumbnail strip from thumbIds. Each getView() call also advances the counter that
     * times gallery ads.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        pistons activity;

        ImageAdapter(pistons context) {
            activity = context;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return activity.thumbIds.size();
        }

        @Override
        public Object getItem(int position) {
            // Both the item and the id are the position itself, because the selection handlers
            // only need an index into thumbIds and resourceIds.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // viewCount and shownCount belong to the enclosing activity. The unqualified viewCount
            // here and activity.viewCount below are the same field, because initViews() builds the
            // adapter with that activity.
            viewCount++;
            // The config is parsed from the preferences on every call, so a download that lands
            // later takes effect on the next view. A null result skips the ad check.
            localConfig = new Gson().fromJson(prefs.getString("localities", empty), Details.class);
            if (localConfig != null) {
                if (shownCount == 0) {

                    // The first trigger needs viewCount - 5 > startTime. For example, with startTime 10 it
                    // fires on the 16th call. Later triggers use duration, and the count restarts
                    // at 0 after each one.
                    if (activity.viewCount - 5 > localConfig.startTime) {

                        showGalleryAd();
                        activity.viewCount = 0;
                        shownCount++;
                    }
                } else {
                    // After the first trigger, shownCount is above 0, so later ads need viewCount
                    // > duration. For example, with duration 20 an ad fires on the 21st getView()
                    // after the last reset.
                    if (activity.viewCount > localConfig.duration) {
                        showGalleryAd();
                        activity.viewCount = 0;
                        shownCount++;

                    }
                }
            }
            ImageView imageView;
            // A view the gallery recycles is reused. Otherwise rifle is inflated without attaching
            // it, so the gallery can add it itself.
            if (convertView == null) {
                imageView = (ImageView) inflater.inflate(R.layout.rifle, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }
            int thumbnailResourceId = this.activity.thumbIds.get(position);
            imageView.setImageResource(thumbnailResourceId);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setDither(true);
            } else {
                Log.e("windows", String.format("odessa", thumbnailResourceId, position));
            }
            return imageView;
        }
    }

    /**
     * These static setters let WallpaperTask update the activity it holds.
     */
    static void setCurrentBitmap(pistons activity, Bitmap bitmap) {
        activity.currentBitmap = bitmap;
    }

    static void setLoadTask(pistons activity, WallpaperTask loadTask) {
        activity.loadTask = loadTask;
    }

    /**
     * Resources read task.
     */
    class WallpaperTask extends AsyncTask<Integer, Void, Bitmap> {

        pistons activity;
        /**
         * The decode and cancelDecode() share options, so a cancel request reaches a decode that
         * is already running.
         */
        BitmapFactory.Options options;

        WallpaperTask(pistons activity) {
            this.activity = activity;
            options = new BitmapFactory.Options();
            // Images decode at full size in ARGB_8888, which takes 4 bytes per pixel. For example,
            // 1080x1920 takes 1080*1920*4 = 8,294,400 bytes.
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * Marks the options so a running decode can stop early, and marks the task as cancelled so
         * its result is discarded.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) {
                return null;
            }
            try {
                // params[0] is the gallery position, used as an index into resourceIds. Running
                // out of memory yields null, and the preview then keeps its previous image.
                return BitmapFactory.decodeResource(activity.getResources(), activity.resourceIds.get(params[0]), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            // A cancelled decode's bitmap is never shown, so it is recycled at once.
            if (isCancelled() || options.mCancel) {
                bitmap.recycle();
                return;
            }
            // The old preview bitmap is recycled just before the new one replaces it. Both steps
            // run on the main thread, so no draw happens in between.
            if (activity.currentBitmap != null) {
                activity.currentBitmap.recycle();
            }
            ImageView imageView = activity.preview;
            imageView.setImageBitmap(bitmap);
            activity.setCurrentBitmap(activity, bitmap);
            Drawable drawable = imageView.getDrawable();
            drawable.setFilterBitmap(true);
            drawable.setDither(true);
            imageView.postInvalidate();
            // Clearing loadTask lets onItemSelected() and onDestroy() skip their cancel step.
            activity.setLoadTask(activity, null);
        }
    }

    @SuppressWarnings("deprecation")
    private void applyWallpaper(int position) {
        try {
            Resources resources = this.getResources();
            InputStream inputStream = resources.openRawResource(resourceIds.get(position));
            // Streams the raw resource straight to the system wallpaper, then records the action
            // in onWallpaperSet().
            try {
                setWallpaper(inputStream);
            } finally {
                inputStream.close();
            }
            // RESULT_OK and onWallpaperSet() happen only after setWallpaper succeeds. An
            // IOException skips both and is only logged.
            setResult(RESULT_OK);
            onWallpaperSet();
        } catch (IOException e) {
            Log.e("trojans", e.getMessage());
        }
    }

    /**
     * Shows the implement ad that applyConfig() or onResume() preloaded. It applies the same gates
     * as the implement block in applyConfig() plus shouldShowAd(), and it opens only an ad that
     * isAdReady() reports, so nothing is fetched here.
     */
    private void showGalleryAd() {
        localConfig = new Gson().fromJson(prefs.getString("localities", empty), Details.class);
        if (localConfig.planning22 == null) {
            localConfig.planning22 = "";
        }
        AdConfig adConfig = new AdConfig(localConfig.planning22);
        if (AdManager.getDailyShows(this, wallpaperImplementTag) < adConfig.showLimit &&
                AdManager.getDailyClicks(this, wallpaperImplementTag) < adConfig.clickLimit &&
                prefs.getLong("surgery", 0) < 1
                && prefs.getBoolean("feared", false) &&
                AdManager.shouldShowAd(this, wallpaperImplementTag, adConfig.startAfter, adConfig.interval, adConfig.maxShown)) {
            if (AdManager.isAdReady(this)) {
                AdManager.openAd(this, adConfig.noticeDelay, wallpaperImplementTag);
            }
        }
    }

    /**
     * Resolves each name to a resource id of type resourceType and skips names that give 0, so
     * either list can end up shorter than its array. For example, if the third wallpaper name does
     * not resolve, resourceIds[2] is the fourth wallpaper while thumbIds[2] is still the third
     * thumbnail.
     */
    private void addResourceIds(Resources resources, String packageName, int wallpapersArrayId, int thumbsArrayId) {
        final String[] names = resources.getStringArray(wallpapersArrayId);
        for (String name : names) {
            int id = resources.getIdentifier(name, resourceType, packageName);
            if (id != 0) {
                resourceIds.add(id);
            }
        }
        final String[] thumbs = resources.getStringArray(thumbsArrayId);
        for (String thumb : thumbs) {
            int id = resources.getIdentifier(thumb, resourceType, packageName);
            if (id != 0) {
                thumbIds.add(id);
            }
        }
    }

    /**
     * Creates a list containing all the wallpapers and thumbnails identifiers. The thumbnail names and the wallpapers
     * names must be in correlation in the arrays.xml file.
     */
    private void loadWallpaperIds() {
        // 24 is only an initial capacity, and the lists grow to the array lengths.
        thumbIds = new ArrayList<Integer>(24);
        resourceIds = new ArrayList<Integer>(24);
        addResourceIds( getResources(), getApplication().getPackageName(), R.array.obsolete, R.array.withdrawal);

    }

    @SuppressWarnings("deprecation")

    public void onWallpaperSet() {
        editor = prefs.edit();
        editor.putString("looking", prefs.getString("navajo", empty));
        editor.putLong("dramatic", prefs.getLong("dramatic", 0) + 1);
        editor.putLong("toast", prefs.getLong("toast", 0) + 1);
        editor.apply();
        prefs = this.getSharedPreferences("layer", MODE_PRIVATE);
        Intent toExcuses = new Intent(this, excuses.class);
        startActivity(toExcuses);
    }

    @SuppressWarnings("deprecation")

    public void onWallpaperSaved() {
        editor = prefs.edit();
        editor.putString("looking", prefs.getString("buick", empty) + prefs.getString("oyster", empty) + orioles + currentName + emerald + omraoumrao);
        editor.putLong("italic", prefs.getLong("italic", 0) + 1);
        editor.putLong("maryland", prefs.getLong("maryland", 0) + 1);
        editor.apply();
        prefs = this.getSharedPreferences("layer", MODE_PRIVATE);
        Intent toExcuses = new Intent(this, excuses.class);
        startActivity(toExcuses);
    }

    @SuppressWarnings("deprecation")
    public void onClick(View v)
    {
        // napoleon shares, franco saves and butler sets the wallpaper, each acting on the
        // gallery's current selection.
        switch (v.getId()) {
            case R.id.napoleon:
                // From API 23 on, storage access is granted at runtime. Below that it is granted
                // at install, so the action runs directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (hasStoragePermission()) {
                        shareWallpaper(gallery.getSelectedItemPosition());
                    } else {
                        // pendingAction remembers which action to resume once the user answers the
                        // permission dialog.
                        pendingAction = ShareStoragePermission;
                        requestStoragePermission();
                    }
                } else {
                    shareWallpaper(gallery.getSelectedItemPosition());
                }
                break;
            case R.id.franco:
                if (Build.VERSION.SDK_INT >= 23) {
                    if (hasStoragePermission()) {
                        if (saveWallpaper(gallery.getSelectedItemPosition()))
                            onWallpaperSaved();
                    } else {
                        pendingAction = WriteStoragePermission;
                        requestStoragePermission();
                    }
                } else {
                    if (saveWallpaper(gallery.getSelectedItemPosition()))
                        onWallpaperSaved();
                }
                break;
            case R.id.butler:
                applyWallpaper(gallery.getSelectedItemPosition());
                break;
            default:
                break;
        }
    }

    private void shareWallpaper(int position) {
        Resources resources = this.getResources();
        // The whole raw image is decoded into memory before a PNG copy is written.
        InputStream is = resources.openRawResource(resourceIds.get(position));
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        FileOutputStream out = null;
        try {
            is.close();
            // The copy goes under the app cache directory in shareFolder, which mkdirs() creates
            // if it is missing.
            File myDir = new File(this.getCacheDir(), shareFolder);
            myDir.mkdirs();
            // The written path is built by concatenation, and the shared File is built from shareFolder
            // plus sally + emerald + delay. Both point to the same file only when separator
            // holds the path separator.
            out = new FileOutputStream(myDir + separator + sally + emerald + delay);
            // maxRoll is passed as the quality, but PNG is lossless and ignores that value.
            bitmap.compress(Bitmap.CompressFormat.PNG, maxRoll, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        File newFile = new File(this.getCacheDir(), shareFolder);
        File file = new File(newFile, sally + emerald + delay);
        // The authority must match a FileProvider declared in the manifest whose paths cover this
        // cache folder. Otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.beldanix.wallpaper.pigeondulalwallpaper", file);//fileprovider usage
        if (uri != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The read grant lets the chosen app open the content URI without any storage
            // permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String imgType = getContentResolver().getType(uri);
            intent.setDataAndType(uri, imgType);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, chooserTitle));
        }
    }

    @Override
    protected void onDestroy() {
        // Ads are released before teardown. A decode still running is cancelled, and cancel(true)
        // means onPostExecute() is not called for it, so preview is not touched afterwards.
        AdManager.destroyAds(this);
        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Runs as the selection settles. An unfinished earlier decode is cancelled so that only
        // the latest selection reaches preview.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecode();
        }
        if (!loading) {
            loadTask = (WallpaperTask) new WallpaperTask(this).execute(position);
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }

    protected void onResume() {
        super.onResume();
        prefs = this.getSharedPreferences("layer", MODE_PRIVATE);
        boolean keepOpen = false;
        // The first resume follows onCreate and brings the count to 1, so the block below does not
        // run then.
        resumeCount++;
        // onCreate set "scoop" to wallpaperMarker, so this match depends on which values the
        // preferences hold.
        if (prefs.getString("scoop", empty).equals(obstetrics)) {
            keepOpen = true;
        }
        if (resumeCount > 1) {
            if (resumeCount == 2) {
                keepOpen = true;
            }

            if (resumeCount > 2) {
                keepOpen = true;
            }
            if (keepOpen) {
                // localConfig must already be set, by applyConfig() or the adapter's getView(),
                // before a second resume.
                if (localConfig.planning22 == null) {
                    localConfig.planning22 = "";
                }
                AdConfig adConfig = new AdConfig(localConfig.planning22);
                // This uses the same daily limits and the same "surgery" and "feared" gates as
                // applyConfig(), without shouldShowAd(). It only makes sure the implement ad is
                // loaded for showGalleryAd().
                if (AdManager.getDailyShows(this, wallpaperImplementTag) < adConfig.showLimit &&
                        AdManager.getDailyClicks(this, wallpaperImplementTag) < adConfig.clickLimit &&
                        prefs.getLong("surgery", 0) < 1 && prefs.getBoolean("feared", false)) {
                    if (AdManager.isAdReady(this)) {
                        // When isAdReady is true, the call runs only if implementTag differs from
                        // wallpaperImplementTag. When isAdReady is false, it runs without that check.
                        if (!AdManager.implementTag.equals(wallpaperImplementTag)) {
                            AdManager.destroyAds(this);
                            AdManager.setAdNetwork(adConfig.network);
                            AdManager.loadAd(adConfig.placement, this, wallpaperImplementTag);
                        }
                    } else {
                        AdManager.setAdNetwork(adConfig.network);
                        AdManager.loadAd(adConfig.placement, this, wallpaperImplementTag);
                    }
                }
            }
            if (!keepOpen) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, for the write permission, is checked. A denial does nothing and
        // leaves pendingAction as it was.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingAction == WriteStoragePermission) {
                if (saveWallpaper(gallery.getSelectedItemPosition()))
                    onWallpaperSaved();
            }
            if (pendingAction == ShareStoragePermission) {
                shareWallpaper(gallery.getSelectedItemPosition());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes only to AdManager, and super is not called.
        AdManager.onResult(requestCode, resultCode, data);
    }

    /**
     * Copies the raw wallpaper into the public Downloads directory. currentName is taken from
     * R.array.obsolete at the same position, so it matches resourceIds only when addResourceIds skipped
     * no names. Returns false when the copy fails, so that no save is recorded.
     */
    private boolean saveWallpaper(int position) {
        Resources resources = this.getResources();
        // position indexes the raw name array, not resourceIds.
        currentName = resources.getStringArray(R.array.obsolete)[position];
        // The file goes in Downloads under separator plus "oyster", orioles, currentName, emerald
        // and omraoumrao. copyFile() overwrites an existing file of that name.
        String stringPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + separator + prefs.getString("oyster", empty) + orioles + currentName + emerald + omraoumrao;
        File file = new File(stringPath);
        int identifier = resources.getIdentifier(currentName, resourceType, getPackageName());
        InputStream ins = getResources().openRawResource(identifier);
        try {
            copyFile(ins, file);

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The results of mkdirs and createNewFile are not checked.
     */
    public void copyFile(InputStream in, File dst) throws IOException {
        dst.getParentFile().mkdirs();
        dst.createNewFile();
        FileOutputStream out = new FileOutputStream(dst);
        try {
            byte[] buf = new byte[1024];
            int len;
            // read() returns 0 only for a zero-length buffer, so with 1024 bytes the loop ends at
            // end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Inserts a row into the external images table. Its column names and values come from
     * preference strings, plus the current time in milliseconds.
     */
    private void addToMediaStore(File file) {
        ContentValues values = new ContentValues();
        values.put(orioles + blades, file.getAbsolutePath());
        values.put(debut, sally + "/*");
        values.put(clouds, System.currentTimeMillis());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true when the directory already exists or mkdirs() creates it. It returns false,
     * after logging, only when mkdirs() fails.
     */
    public static boolean createDirectory(String pathToCreate) {
        boolean created = true;

        File dir = new File(pathToCreate);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                //ERROR MESSAGE
                Log.e("stratford :: ", "cherry");
                created = false;
            }
        }
        return created;
    }

    /**
     * Any status other than SUCCESS, such as missing or outdated services, counts as unavailable,
     * and onCreate then skips Firebase.
     */
    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    /**
     * Decodes the bundled settings resource and stores its key/value pairs in the preferences.
     */
    private String loadSettings() {
        InputStream is = null;
        BufferedReader bufferedReader = null;
        try {

            is = getResources().openRawResource(R.raw.naathim);
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            // available() is taken as the total length, and the buffer gets one char per reported
            // byte, filled by a single read call.
            int byteSize = is.available();
            char[] buffer = new char[byteSize];
            bufferedReader.read(buffer);
            bufferedReader.close();
            String[] parts;
            // The key passed to decrypt() is the hex text that encrypt() produces from two fixed
            // strings, so it is itself made of hex digits.
            String masterKey = encrypt("com.beldanix.wallpaper.pigeondulalwallpapergoogle", "repapllawlaludnoegip.repapllaw.noegip.moc");
            String newdata = decrypt(new String(buffer), masterKey);
            editor = prefs.edit();
            // Each decoded line is split on double quotes and needs more than three parts. For the
            // line "a":"b" the parts are "", a, :, b, so key a gets value b. Shorter lines are
            // skipped.
            String[] splitStr = newdata.split("\n");
            for (int i = 0; i < splitStr.length; i++) {
                parts = splitStr[i].split("\"");
                if (parts.length > 3) {
                    editor.putString(parts[1], parts[3]);
                }
            }
            editor.apply();
            prefs = this.getSharedPreferences("layer", MODE_PRIVATE);
        } catch (IOException ex) {
            Log.e("ContentValues", ex.getMessage());
        } finally {
            //Close the BufferedReader
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ex) {
                Log.e("ContentValues", ex.getMessage());
            }
        }
        // The result is always "", and onCreate ignores it.
        return "";
    }

    /**
     * initializes views
     */
    private void initViews() {
        // viewCount restarts so gallery ad counting begins at zero for this layout.
        viewCount = 0;
        setContentView(R.layout.puppets);
        loadWallpaperIds();
        setContentView(R.layout.puppets);
        gallery = findViewById(R.id.tracker);
        // loadWallpaperIds() must run first, because the adapter's getCount reads thumbIds.
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // Selection callbacks wait until a fling settles, so onItemSelected() does not start a
        // decode for every thumbnail that passes by.
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.butler).setOnClickListener(this);
        findViewById(R.id.franco).setOnClickListener(this);
        findViewById(R.id.napoleon).setOnClickListener(this);
        preview = findViewById(R.id.train);
    }

    // XORs each hex-encoded byte of the input with the repeated key
    private static String decrypt(String plainString, String encryptionKey) {
        StringBuilder plainText = new StringBuilder();
        while (encryptionKey.length() < plainString.length() / 2) {
            encryptionKey += encryptionKey;
        }
        for (int i = 0; i < plainString.length(); i = i + 2) {
            int c1 = Integer.parseInt(plainString.substring(i, i + 2), 16);
            plainText.append(Character.toString((char) (c1 ^ encryptionKey.charAt(i / 2))));
        }
        return plainText.toString();
    }

    // XORs each character with the repeated key and returns the result as hex
    private static String encrypt(String plainString, String encryptionKey) {
        String cipherString = "";
        while (encryptionKey.length() < plainString.length()) {
            encryptionKey += encryptionKey;
        }
        for (int i = 0; i < plainString.length(); i++) {
            String hex = Integer.toHexString(plainString.charAt(i) ^ encryptionKey.charAt(i));
            if (hex.length() < 2) {
                hex = "0" + hex;
            }
            if (i == 0) {
                cipherString = hex;
            } else {
                cipherString = cipherString + hex;
            }
        }
        return cipherString;
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
