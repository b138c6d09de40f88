/*
 * Base class for activities that adds an update check. checkForUpdates builds an UpgradeManager
 * for this activity and starts a check against UrlConfig.UPDATE_URL. Its options name the icon,
 * the title and a download file named after the package. When a stable or beta release is
 * reported, the listener sets a bind callback on the client and then binds it. Once bound, that
 * callback attaches download and install listeners to the UpgradeService that only log. The stable
 * and beta paths differ only in their log text, and the beta path also logs download amounts.
 */
package com.lanvitec.monitoringtv.activity;

import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;

import com.lanvitec.monitoringtv.R;
import com.lanvitec.monitoringtv.common.PathConfig;
import com.lanvitec.monitoringtv.common.UrlConfig;
import com.itsnows.upgrade.common.UpgradeClient;
import com.itsnows.upgrade.common.UpgradeManager;
import com.itsnows.upgrade.model.bean.Upgrade;
import com.itsnows.upgrade.model.bean.UpgradeOptions;
import com.itsnows.upgrade.service.UpgradeService;
import com.orhanobut.logger.Logger;

import java.io.File;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Returns the manager that started the check so the caller keeps a reference to it.
     */
    public UpgradeManager checkForUpdates() {

        UpgradeManager upgradeManager = new UpgradeManager(this);
        // The options use the launcher icon and the app name, no description, one download thread
        // with a pool of one, and no MD5. The file goes to PathConfig.APP_DOWNLOAD_PATH under the
        // package name plus ".apk", so package a.b gives a.b.apk.
        upgradeManager.checkForUpdates(
                new UpgradeOptions.Builder()
                        .setIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setTitle(getString(R.string.app_name))
                        .setDescription(null)
                        .setUrl(UrlConfig.UPDATE_URL)
                        .setStorage(new File(PathConfig.APP_DOWNLOAD_PATH,getPackageName()+".apk"))
                        .setMultithreadEnabled(false)
                        .setMultithreadPools(1)
                        .setMd5(null)
                        .build(),

                new UpgradeManager.OnUpgradeListener() {
                    // This overload, which receives only the client, just logs; unlike the stable
                    // and beta overloads, it does not set a bind callback or call binder().
                    @Override
                    public void onUpdateAvailable(UpgradeClient client) {
                        Logger.t(TAG).i("onUpdateAvailable");
                    }

                    @Override
                    public void onUpdateAvailable(Upgrade.Stable stable, UpgradeClient client) {
                        // The bind callback is set before binder() is called at the end of this
                        // method, so it is in place when binding completes.
                        client.setOnBinderServiceLisenter(new UpgradeClient.OnBinderServiceLisenter() {
                            @Override
                            public void onBinder(UpgradeService upgradeService) {
                                // Download events on the stable path are logged without sizes.
                                upgradeService.setOnDownloadListener(new UpgradeService.OnDownloadListener() {
                            @Override
                            public void onProgress(long totalSize, long current) {
                                Logger.t(TAG).i("Downloa：onProgress");
                            }

                            @Override
                            public void onError() {
                                Logger.t(TAG).i("Downloa：onError");
                            }

                            @Override
                            public void onComplete() {
                                Logger.t(TAG).i("Downloa：onComplete");
                            }
                        });
                                // onStart calls super.onStart() before logging, which keeps the
                                // listener's own start behaviour.
                                upgradeService.setOnInstallListener(new UpgradeService.OnInstallListener() {
                            @Override
                            public void onStart() {
                                // The log text says onProgress although this is the install start
                                // event.
                                super.onStart();
                                Logger.t(TAG).i("Install：onProgress");
                            }



                            @Override
                            public void onError() {
                                Logger.t(TAG).i("Install：onError");
                            }

                            @Override
                            public void onComplete() {
                                Logger.t(TAG).i("Install：onComplete");
                            }
                        });
                            }

                            // Nothing happens on unbind; the listeners set in onBinder stay
                            // attached to the service.
                            @Override
                            public void onUnbinder() {

                            }
                        });
                        // Starts binding the client, which leads to the onBinder callback above.
                        client.binder();
                    }

                    @Override
                    public void onUpdateAvailable(Upgrade.Beta beta, UpgradeClient client) {

                        client.setOnBinderServiceLisenter(new UpgradeClient.OnBinderServiceLisenter() {
                            @Override
                            public void onBinder(UpgradeService upgradeService) {
                                upgradeService.setOnDownloadListener(new UpgradeService.OnDownloadListener() {
                                    @Override
                                    public void onProgress(long totalSize, long current) {
                                        // Logs bytes done over the total, for example
                                        // "onProgress512/2048".
                                        Logger.t(TAG).i("onProgress" +current+"/"+totalSize);
                                    }

                                    @Override
                                    public void onError() {
                                        Logger.t(TAG).i("onError");
                                    }

                                    @Override
                                    public void onComplete() {
                                        Logger.t(TAG).i("onComplete");
                                    }
                                });
                                // The install listener matches the stable path's listener, log
                                // text included.
                                upgradeService.setOnInstallListener(new UpgradeService.OnInstallListener() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        Logger.t(TAG).i("Install：onProgress");
                                    }



                                    @Override
                                    public void onError() {
                                        Logger.t(TAG).i("Install：onError");
                                    }

                                    @Override
                                    public void onComplete() {
                                        Logger.t(TAG).i("Install：onComplete");
                                    }
                                });
                            }

                            @Override
                            public void onUnbinder() {

                            }
                        });
                        client.binder();
                    }

                    @Override
                    public void onNoUpdateAvailable(String result) {
                        // Logs the result string that the check reports when there is no update.
                        Logger.t(TAG).i("onNoUpdateAvailable：" + result);
                    }
                });

        return upgradeManager;
    }
}
