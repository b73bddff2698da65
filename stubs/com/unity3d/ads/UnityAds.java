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

    public enum FinishState {ERROR, SKIPPED, COMPLETED}

    public enum UnityAdsError {SHOW_ERROR}

    private static final String PLACEMENT_ID = "rewardedVideo";

    private static volatile boolean ready;
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, final IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        post(new Runnable() {
            @Override
            public void run() {
                becomeReady();
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready) {
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "no video is ready");
                    }
                });
            }
            return;
        }
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsStart(PLACEMENT_ID);
                listener.onUnityAdsFinish(PLACEMENT_ID, FinishState.COMPLETED);
                becomeReady();
            }
        });
    }

    private static void becomeReady() {
        ready = true;
        listener.onUnityAdsReady(PLACEMENT_ID);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
