/*
 * Completion listener for the stop task of a CastRemoteDisplayLocalService. It passes a failure or
 * success message to the service's zzdv. On failure it also reports Status 2202 to the callback
 * held in zzepa, if one is set.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {

    private CastRemoteDisplayLocalService service;

    zzaa(CastRemoteDisplayLocalService service) {
        this.service = service;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (!task.isSuccessful()) {
            service.zzdv("Unable to stop the remote display, result unsuccessful");
            if (service.zzepa.get() != null) {
                service.zzepa.get().onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            service.zzdv("remote display stopped");
        }
        // Runs after both branches, so access$25900 receives null whether the stop succeeded or
        // failed.
        CastRemoteDisplayLocalService.access$25900(service, null);
    }
}
