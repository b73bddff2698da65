// Stand-in for Google Mobile Ads' AdRequest; no network is used, loads succeed unless a test fails them.
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * Test switch: while it is 0 or more, every load started fails with this error code.
     */
    public static int testErrorCode = -1;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
