/*
 * Base for download callbacks: start, progress and pause are optional no-ops; completion, cancel
 * and error must be implemented.
 */
package com.caltezo;

public abstract class DownloadLisenter {

    public void onStart() {

    }

    public void onProgress(long currentLength, long length) {

    }

    public void onPause() {

    }

    public abstract void onComplete();

    public abstract void onCancel();

    public abstract void onError(Throwable e);
}
