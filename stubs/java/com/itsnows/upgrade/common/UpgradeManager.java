/*
 * Stand-in for the update library com.itsnows.upgrade, which no reachable registry serves: only
 * the members this app calls, written from its callers.
 */
package com.itsnows.upgrade.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.itsnows.upgrade.model.bean.Upgrade;
import com.itsnows.upgrade.model.bean.UpgradeOptions;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fetches the update document over HTTP on a background thread and answers on the main thread.
 * The document is plain XML:
 * &lt;upgrade&gt;&lt;stable versionCode="2" versionName="1.1" downloadUrl="http://..."/&gt;
 * &lt;beta .../&gt;&lt;/upgrade&gt;; an entry is an update when its versionCode is above the app's.
 */
public class UpgradeManager {

    private final Context context;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public UpgradeManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void checkForUpdates(final UpgradeOptions options, final OnUpgradeListener listener) {
        new Thread() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    final int current = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode;
                    Document document;
                    try (InputStream in = new URL(options.url).openStream()) {
                        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                    }
                    Element stable = entry(document, "stable");
                    Element beta = entry(document, "beta");
                    if (stable != null && versionCode(stable) > current) {
                        answer = available(listener, options, new Upgrade.Stable(versionCode(stable),
                                stable.getAttribute("versionName"), stable.getAttribute("downloadUrl")));
                    } else if (beta != null && versionCode(beta) > current) {
                        answer = available(listener, options, new Upgrade.Beta(versionCode(beta),
                                beta.getAttribute("versionName"), beta.getAttribute("downloadUrl")));
                    } else {
                        answer = noUpdate(listener, "no update: version " + current + " is the newest");
                    }
                } catch (Exception e) {
                    answer = noUpdate(listener, e.toString());
                }
                handler.post(answer);
            }
        }.start();
    }

    private static Element entry(Document document, String name) {
        return (Element) document.getDocumentElement().getElementsByTagName(name).item(0);
    }

    private static int versionCode(Element entry) {
        return Integer.parseInt(entry.getAttribute("versionCode").trim());
    }

    private Runnable available(final OnUpgradeListener listener, final UpgradeOptions options,
                               final Upgrade.Version version) {
        return new Runnable() {
            @Override
            public void run() {
                UpgradeClient client = new UpgradeClient(context, options, version);
                listener.onUpdateAvailable(client);
                if (version instanceof Upgrade.Stable) {
                    listener.onUpdateAvailable((Upgrade.Stable) version, client);
                } else {
                    listener.onUpdateAvailable((Upgrade.Beta) version, client);
                }
            }
        };
    }

    private static Runnable noUpdate(final OnUpgradeListener listener, final String result) {
        return new Runnable() {
            @Override
            public void run() {
                listener.onNoUpdateAvailable(result);
            }
        };
    }

    public interface OnUpgradeListener {

        void onUpdateAvailable(UpgradeClient client);

        void onUpdateAvailable(Upgrade.Stable stable, UpgradeClient client);

        void onUpdateAvailable(Upgrade.Beta beta, UpgradeClient client);

        void onNoUpdateAvailable(String result);
    }
}
