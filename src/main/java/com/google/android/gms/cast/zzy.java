/*
 * Runnable that stores a CastRemoteDisplayLocalService and its NotificationSettings when built,
 * and on run passes both unchanged to access$25000.
 */
package com.google.android.gms.cast;

final class zzy implements Runnable {

    private CastRemoteDisplayLocalService service;
    private CastRemoteDisplayLocalService.NotificationSettings settings;

    zzy(CastRemoteDisplayLocalService service,
        CastRemoteDisplayLocalService.NotificationSettings settings) {
        this.service = service;
        this.settings = settings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$25000(service, settings);
    }
}
