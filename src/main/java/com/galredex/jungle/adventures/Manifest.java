package com.galredex.jungle.adventures;

/**
 * Wrapper class for constant values defined in the manifest.
 */
public final class Manifest {
    /**
     * Contains permissions metadata.
     */
    public static final class permission {
        /**
         * Permission to receive cloud push notifications.
         */
        public static final String C2D_MESSAGE = "com.galredex.jungle.adventures.permission.C2D_MESSAGE";
    }
}
