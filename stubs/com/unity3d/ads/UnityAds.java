// Stand-in for the Unity Ads SDK: a rewarded video that is ready after start and always plays to the end.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Every callback is posted to the main thread. After initialize the video becomes ready; show()
 * starts and completes it, and it is ready again afterwards.
 */
public class UnityAds {

    /**
     * Only COMPLETED here; the real SDK also reports ERROR and SKIPPED.
     */
    public enum FinishState {COMPLETED}

    public enum UnityAdsError {}

    private static final String PLACEMENT_ID = "rewardedVideo";

    private static boolean ready;
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        play(false);
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        ready = false;
        play(true);
    }

    /** Posts the video's run (if played) and its becoming ready again. */
    private static void play(final boolean played) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (played) {
                    listener.onUnityAdsStart(PLACEMENT_ID);
                    listener.onUnityAdsFinish(PLACEMENT_ID, FinishState.COMPLETED);
                }
                ready = true;
                listener.onUnityAdsReady(PLACEMENT_ID);
            }
        });
    }
}
