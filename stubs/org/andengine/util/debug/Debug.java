// Stand-in for AndEngine (GLES2 AnchorCenter): logging to Android's log.
package org.andengine.util.debug;

import android.util.Log;

public class Debug {
    private static final String TAG = "AndEngine";

    public static void e(Throwable pThrowable) {
        Log.e(TAG, "", pThrowable);
    }
}
