// Stand-in for the Google Play in-app billing helper (IabHelper): it answers unpaid, no purchase completes here.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Results are posted to the main thread. A purchase flow ends with a "user cancelled" failure;
 * while one is pending, another launch throws IllegalStateException. Only a test's own
 * payNextPurchaseForTest() makes the next purchase succeed.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static boolean payNext;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean flowPending;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only. */
    public static synchronized void payNextPurchaseForTest() {
        payNext = true;
    }

    private static synchronized boolean takePayNext() {
        boolean pay = payNext;
        payNext = false;
        return pay;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public synchronized void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                                final OnIabPurchaseFinishedListener listener, final String extraData) {
        if (flowPending) {
            throw new IllegalStateException("A purchase flow is already in progress.");
        }
        flowPending = true;
        final boolean pay = takePayNext();
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (IabHelper.this) {
                    flowPending = false;
                }
                if (pay) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful."),
                            new Purchase(sku, extraData));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User cancelled."), null);
                }
            }
        });
    }

    /**
     * No purchase screen is ever started here, so no activity result is the helper's own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** The game passes no listener when it needs no answer. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
            }
        });
    }

    public synchronized void dispose() {
        handler.removeCallbacksAndMessages(null);
        flowPending = false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
