// Stand-in for Google Play services' CastRemoteDisplayLocalService: only the members zzaa and zzy use.
package com.google.android.gms.cast;

import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

/**
 * The access$ methods are ordinary members here; zzaa and zzy call them by these names.
 */
public class CastRemoteDisplayLocalService {

    WeakReference<Callbacks> zzepa = new WeakReference<>(null);

    void zzdv(String message) {
        Log.d("CastRemoteDisplayLocalService", message);
    }

    static void access$25900(CastRemoteDisplayLocalService service, Callbacks callbacks) {
        service.zzepa = new WeakReference<>(callbacks);
    }

    static void access$25000(CastRemoteDisplayLocalService service, NotificationSettings settings) {
    }

    public interface Callbacks {
        void onRemoteDisplaySessionError(Status status);
    }

    public static final class NotificationSettings {
    }
}
