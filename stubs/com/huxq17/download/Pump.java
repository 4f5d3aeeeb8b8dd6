// Stand-in for the Pump download manager's entry point (com.huxq17.download.Pump): requests are
// downloaded for real over HTTP by core.Downloader; the members are the ones the app calls.
package com.huxq17.download;

import com.huxq17.download.core.DownloadInfo;
import com.huxq17.download.core.DownloadListener;
import com.huxq17.download.core.Downloader;

import java.util.List;

public final class Pump {
    private Pump() {
    }

    public static Request newRequest(String url, String filePath) {
        return new Request(url, filePath);
    }

    /** Null when no download has this id (or it was deleted). */
    public static DownloadInfo getDownloadInfoById(String id) {
        return Downloader.get(id);
    }

    /** A new mutable list of every download, in submission order. */
    public static List<DownloadInfo> getAllDownloadList() {
        return Downloader.list(false, null);
    }

    /** A new mutable list of the downloads whose tag equals the given one. */
    public static List<DownloadInfo> getDownloadListByTag(String tag) {
        return Downloader.list(true, tag);
    }

    public static void pause(String id) {
        Downloader.pause(id);
    }

    public static void resume(String id) {
        Downloader.resume(id);
    }

    public static void stop(String id) {
        Downloader.stop(id);
    }

    public static void deleteById(String id) {
        Downloader.delete(id);
    }

    public static void shutdown() {
        Downloader.shutdown();
    }

    /** Built by newRequest; submit() starts the download on a background thread. */
    public static final class Request {
        private final String url;
        private final String filePath;
        private String id;
        private String tag;
        private DownloadListener listener;

        Request(String url, String filePath) {
            this.url = url;
            this.filePath = filePath;
        }

        public Request setId(String id) {
            this.id = id;
            return this;
        }

        public Request tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Request listener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        /** The id defaults to the url. */
        public void submit() {
            Downloader.submit(id != null ? id : url, url, filePath, tag, listener);
        }
    }
}
