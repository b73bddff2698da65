// Stand-in for Facebook Audience Network's AdError; no network is used, loads succeed unless a test fails them.
package com.facebook.ads;

public class AdError {
    /**
     * Test switch: while it is set, every load started fails with this message.
     */
    public static String testErrorMessage;

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
