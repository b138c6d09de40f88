/*
 * Stand-in for the update library com.itsnows.upgrade, which no reachable registry serves: only
 * the members this app calls, written from its callers.
 */
package com.itsnows.upgrade.common;

import android.content.Context;

import com.itsnows.upgrade.model.bean.Upgrade;
import com.itsnows.upgrade.model.bean.UpgradeOptions;
import com.itsnows.upgrade.service.UpgradeService;

/**
 * Hands the download service for one update to its listener: binder() gives the service to
 * onBinder, which sets its listeners, then the service downloads and installs, and onUnbinder
 * follows.
 */
public class UpgradeClient {

    private final Context context;

    private final UpgradeOptions options;

    private final Upgrade.Version version;

    private OnBinderServiceLisenter lisenter;

    UpgradeClient(Context context, UpgradeOptions options, Upgrade.Version version) {
        this.context = context;
        this.options = options;
        this.version = version;
    }

    public void setOnBinderServiceLisenter(OnBinderServiceLisenter lisenter) {
        this.lisenter = lisenter;
    }

    public void binder() {
        UpgradeService service = new UpgradeService(context, version.downloadUrl, options.storage);
        if (lisenter != null) {
            lisenter.onBinder(service);
        }
        service.start(new Runnable() {
            @Override
            public void run() {
                if (lisenter != null) {
                    lisenter.onUnbinder();
                }
            }
        });
    }

    public interface OnBinderServiceLisenter {

        void onBinder(UpgradeService upgradeService);

        void onUnbinder();
    }
}
