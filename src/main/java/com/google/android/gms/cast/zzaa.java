package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completion listener for stopping the remote display; it logs the outcome and always runs the
 * final cleanup call, whether or not the task succeeded.
 */
final class zzaa implements OnCompleteListener<Void> {

    private CastRemoteDisplayLocalService zzepo;

    zzaa(CastRemoteDisplayLocalService service) {
        this.zzepo = service;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (!task.isSuccessful()) {
            zzepo.zzdv("Unable to stop the remote display, result unsuccessful");
            // The callbacks reference may be empty by now, so it is read and checked before an
            // error status is reported.
            if (zzepo.zzepa.get() != null) {
                ((CastRemoteDisplayLocalService.Callbacks) zzepo.zzepa.get()).onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            zzepo.zzdv("remote display stopped");
        }
        CastRemoteDisplayLocalService.access$25900(zzepo, null);
    }
}
