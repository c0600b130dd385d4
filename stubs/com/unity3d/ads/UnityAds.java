/* Stand-in for the Unity Ads SDK (ad service, not served here, no server): initialize registers
 * the listener and reports ready each placement that the app has asked about; a non-empty
 * placement is ready once the game is initialized; show plays it to completion at once. */
package com.unity3d.ads;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static final Set<String> placements = new LinkedHashSet<>();
    private static IUnityAdsListener listener;
    private static boolean initialized;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        initialized = true;
        for (String placement : placements) {
            listener.onUnityAdsReady(placement);
        }
    }

    public static boolean isReady(String placement) {
        if (placement.isEmpty()) {
            return false;
        }
        placements.add(placement);
        return initialized;
    }

    public static void show(Activity activity, String placement) {
        if (listener == null) {
            return;
        }
        if (!isReady(placement)) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placement);
            return;
        }
        listener.onUnityAdsStart(placement);
        listener.onUnityAdsFinish(placement, FinishState.COMPLETED);
    }
}
