// Stand-in for Pump's com.huxq17.download.core.DownloadListener: hears downloads on the main
// thread. A listener given to a request hears that download; one enabled by hand with no request
// hears every download until disabled. onProgress comes on every change of a download (its
// status included), then onSuccess or onFailed when it ends that way.
package com.huxq17.download.core;

public abstract class DownloadListener {
    String id;
    private DownloadInfo info;
    private DownloadInfo.Status infoStatus;

    public void onProgress(int progress) {
    }

    public void onSuccess() {
    }

    public void onFailed() {
    }

    /** The download of the current call. */
    public DownloadInfo getDownloadInfo() {
        return info;
    }

    /** Its status when the call was made. */
    public DownloadInfo.Status getStatus() {
        return infoStatus;
    }

    public void enable() {
        Downloader.enable(this);
    }

    public void disable() {
        Downloader.listeners.remove(this);
    }

    void dispatch(DownloadInfo info, DownloadInfo.Status status, int progress, int event) {
        this.info = info;
        this.infoStatus = status;
        onProgress(progress);
        if (event == Downloader.SUCCESS) {
            onSuccess();
        } else if (event == Downloader.FAILED) {
            onFailed();
        }
    }
}
