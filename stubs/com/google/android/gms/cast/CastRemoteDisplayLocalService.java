// Stand-in for Google Play services' CastRemoteDisplayLocalService: only the members zzaa and zzy use.
package com.google.android.gms.cast;

import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

/**
 * The access$ methods are ordinary members here; zzaa and zzy call them by these names.
 */
public class CastRemoteDisplayLocalService {

    private static final String TAG = "CastRemoteDisplayLocalService";

    WeakReference<Callbacks> zzepa = new WeakReference<>(null);
    private NotificationSettings notificationSettings;

    void zzdv(String message) {
        Log.d(TAG, message);
    }

    /** Replaces the callbacks; null drops them. */
    static void access$25900(CastRemoteDisplayLocalService service, Callbacks callbacks) {
        service.zzepa = new WeakReference<>(callbacks);
    }

    static void access$25000(CastRemoteDisplayLocalService service, NotificationSettings settings) {
        service.notificationSettings = settings;
    }

    public interface Callbacks {
        void onRemoteDisplaySessionError(Status status);
    }

    public static final class NotificationSettings {
    }
}
