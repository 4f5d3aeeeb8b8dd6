// Part of the Pump stand-in (com.huxq17.download), not a class of the library: keeps the download
// records in memory for the life of the process, and runs each transfer over HttpURLConnection on
// a background thread, continuing a paused one with a Range request. Listeners hear of every
// change on the main thread.
package com.huxq17.download.core;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Downloader {
    static final int PROGRESS = 0;
    static final int SUCCESS = 1;
    static final int FAILED = 2;

    static final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private static final Map<String, DownloadInfo> infos = new LinkedHashMap<>();
    private static final Map<String, Transfer> transfers = new HashMap<>();
    private static ExecutorService executor;

    private Downloader() {
    }

    public static synchronized DownloadInfo get(String id) {
        return infos.get(id);
    }

    public static synchronized List<DownloadInfo> list(boolean byTag, String tag) {
        List<DownloadInfo> list = new ArrayList<>();
        for (DownloadInfo info : infos.values()) {
            if (!byTag || Objects.equals(tag, info.tag)) {
                list.add(info);
            }
        }
        return list;
    }

    /** A listener given with a request replaces the earlier request listeners of that id. */
    public static synchronized void submit(String id, String url, String filePath, String tag, DownloadListener listener) {
        if (listener != null) {
            unbind(id);
            listener.id = id;
            enable(listener);
        }
        DownloadInfo info = infos.get(id);
        if (info != null && transfers.containsKey(id)) {
            return;
        }
        if (info == null) {
            info = new DownloadInfo(id, System.currentTimeMillis());
            infos.put(id, info);
        }
        info.url = url;
        info.filePath = filePath;
        if (tag != null) {
            info.tag = tag;
        }
        start(info, false);
    }

    public static synchronized void pause(String id) {
        Transfer transfer = transfers.get(id);
        if (transfer != null) {
            transfer.end(DownloadInfo.Status.PAUSED);
        }
    }

    public static synchronized void resume(String id) {
        DownloadInfo info = infos.get(id);
        if (info != null && !transfers.containsKey(id) && (info.status == DownloadInfo.Status.PAUSED
                || info.status == DownloadInfo.Status.FAILED || info.status == DownloadInfo.Status.STOPPED)) {
            start(info, true);
        }
    }

    /** Ends a transfer in progress or paused; a finished download stays finished. */
    public static synchronized void stop(String id) {
        Transfer transfer = transfers.get(id);
        DownloadInfo info = infos.get(id);
        if (transfer != null) {
            transfer.end(DownloadInfo.Status.STOPPED);
        } else if (info != null && info.status == DownloadInfo.Status.PAUSED) {
            update(info, DownloadInfo.Status.STOPPED, PROGRESS);
        }
    }

    /** Forgets the download and deletes its file. */
    public static synchronized void delete(String id) {
        DownloadInfo info = infos.remove(id);
        if (info == null) {
            return;
        }
        unbind(id);
        Transfer transfer = transfers.remove(id);
        if (transfer != null) {
            transfer.ending = DownloadInfo.Status.DELETED;
            transfer.disconnect();
        }
        info.status = DownloadInfo.Status.DELETED;
        new File(info.filePath).delete();
    }

    /** Stops every transfer; a later submit starts new threads. */
    public static synchronized void shutdown() {
        for (Transfer transfer : new ArrayList<>(transfers.values())) {
            transfer.end(DownloadInfo.Status.STOPPED);
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    static void enable(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private static void unbind(String id) {
        for (DownloadListener listener : listeners) {
            if (id.equals(listener.id)) {
                listeners.remove(listener);
            }
        }
    }

    private static void start(DownloadInfo info, boolean resume) {
        if (!resume) {
            info.progress = 0;
            info.completedSize = 0;
            info.contentLength = 0;
        }
        info.speed = "";
        info.errorCode = 0;
        Transfer transfer = new Transfer(info, resume);
        transfers.put(info.getId(), transfer);
        update(info, DownloadInfo.Status.WAIT, PROGRESS);
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3, runnable -> {
                Thread thread = new Thread(runnable, "pump-download");
                thread.setDaemon(true);
                return thread;
            });
        }
        executor.execute(transfer);
    }

    private static void update(DownloadInfo info, DownloadInfo.Status status, int event) {
        info.status = status;
        post(info, status, event);
    }

    private static void post(DownloadInfo info, DownloadInfo.Status status, int event) {
        int progress = info.progress;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DownloadListener listener : listeners) {
                if (listener.id == null || listener.id.equals(info.getId())) {
                    listener.dispatch(info, status, progress, event);
                }
            }
        });
    }

    static String speed(double bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return (long) bytesPerSecond + " B/s";
        } else if (bytesPerSecond < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB/s", bytesPerSecond / 1024);
        }
        return String.format(Locale.US, "%.1f MB/s", bytesPerSecond / (1024 * 1024));
    }

    private static final class Transfer implements Runnable {
        private final DownloadInfo info;
        private final boolean resume;
        private boolean started;
        volatile DownloadInfo.Status ending;
        private volatile HttpURLConnection connection;

        Transfer(DownloadInfo info, boolean resume) {
            this.info = info;
            this.resume = resume;
        }

        /** Called holding the Downloader lock. */
        void end(DownloadInfo.Status status) {
            ending = status;
            if (!started) {
                transfers.remove(info.getId());
                update(info, status, PROGRESS);
            } else {
                if (status == DownloadInfo.Status.PAUSED) {
                    update(info, DownloadInfo.Status.PAUSING, PROGRESS);
                }
                disconnect();
            }
        }

        void disconnect() {
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }

        @Override
        public void run() {
            synchronized (Downloader.class) {
                if (transfers.get(info.getId()) != this) {
                    return;
                }
                started = true;
                update(info, DownloadInfo.Status.RUNNING, PROGRESS);
            }
            File file = new File(info.filePath);
            int failCode = 0;
            boolean failed = false;
            long done = 0;
            try {
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                done = resume && file.exists() ? file.length() : 0;
                HttpURLConnection c = (HttpURLConnection) new URL(info.url).openConnection();
                connection = c;
                if (ending != null) {
                    throw new IOException("ended");
                }
                c.setConnectTimeout(15000);
                c.setReadTimeout(30000);
                if (done > 0) {
                    c.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = c.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    failCode = code;
                    throw new IOException("HTTP " + code);
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    done = 0;
                }
                long length = c.getContentLengthLong();
                info.contentLength = length < 0 ? -1 : done + length;
                info.completedSize = done;
                info.speed = speed(0);
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                    byte[] buffer = new byte[8192];
                    long mark = System.nanoTime();
                    long markBytes = done;
                    int n;
                    while (ending == null && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        info.completedSize = done;
                        boolean changed = false;
                        long now = System.nanoTime();
                        if (now - mark >= 500_000_000L) {
                            info.speed = speed((done - markBytes) * 1e9 / (now - mark));
                            mark = now;
                            markBytes = done;
                            changed = true;
                        }
                        int progress = info.contentLength > 0 ? (int) (done * 100 / info.contentLength) : 0;
                        if (progress != info.progress) {
                            info.progress = progress;
                            changed = true;
                        }
                        if (changed && ending == null) {
                            post(info, DownloadInfo.Status.RUNNING, PROGRESS);
                        }
                    }
                }
                if (ending == null && info.contentLength >= 0 && done < info.contentLength) {
                    throw new IOException("connection closed at " + done + " of " + info.contentLength);
                }
            } catch (IOException e) {
                failed = true;
            } finally {
                disconnect();
            }
            synchronized (Downloader.class) {
                if (ending == DownloadInfo.Status.DELETED) {
                    file.delete();
                    return;
                }
                if (transfers.get(info.getId()) != this) {
                    return;
                }
                transfers.remove(info.getId());
                info.speed = "";
                if (ending != null) {
                    update(info, ending, PROGRESS);
                } else if (failed) {
                    info.errorCode = failCode != 0 ? failCode : -1;
                    update(info, DownloadInfo.Status.FAILED, FAILED);
                } else {
                    info.contentLength = done;
                    info.completedSize = done;
                    info.progress = 100;
                    update(info, DownloadInfo.Status.FINISHED, SUCCESS);
                }
            }
        }
    }
}
