// Stand-in for the Google Play in-app billing helper (IabHelper): it answers unpaid, no purchase completes here.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Results are posted to the main thread. A purchase flow ends as cancelled by the user; while one
 * is pending, another launch throws IllegalStateException. Only a test's own
 * payNextPurchaseForTest() makes the next purchase succeed.
 */
public class IabHelper {

    private static boolean payNext;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean flowPending;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only. */
    public static void payNextPurchaseForTest() {
        payNext = true;
    }

    /**
     * This stub always reports success, while the real helper fails setup when billing is
     * unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(true));
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        if (flowPending) {
            throw new IllegalStateException("A purchase flow is already in progress.");
        }
        flowPending = true;
        final boolean pay = payNext;
        payNext = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                flowPending = false;
                listener.onIabPurchaseFinished(new IabResult(pay), pay ? new Purchase(sku) : null);
            }
        });
    }

    /** No purchase screen is ever started here, so no activity result is the helper's own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Nothing is owned here, so there is nothing to consume. */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * This interface is empty here and never called, unlike the real one with onConsumeFinished.
     */
    public interface OnConsumeFinishedListener {
    }
}
