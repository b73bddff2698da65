// Stand-in for the Google Play in-app billing helper's IabResult.
package com.android.vending.billing;

/**
 * Unlike the real IabResult, this stub has no response code or message.
 */
public class IabResult {

    private final boolean success;

    IabResult(boolean success) {
        this.success = success;
    }

    public boolean isFailure() {
        return !success;
    }
}
