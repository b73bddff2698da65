/*
 * Names keys that share a common prefix and builds their default values, in which the navigate-ad
 * key maps to the integer 1.
 */
package com.galredex.jungle.adventures;

import java.util.HashMap;

public class FirebaseConstants {
    public static final String FBASE_ROOT = "JUNGLE_ADVENTURES_SUPER_STORY_";
    public static final String FBASE_NAVIGATE_AD = "JUNGLE_ADVENTURES_SUPER_STORY_REQUEST_NAVIGATE_AD";

    /**
     * Builds a new map on each call, so a caller can change it without affecting later calls.
     */
    public static HashMap<String, Object> getDefaultValues() {
        HashMap<String, Object> data = new HashMap<>();
        data.put(FBASE_NAVIGATE_AD, 1);
        return data;
    }
}
