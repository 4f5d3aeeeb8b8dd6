// Stand-in for Pump's com.huxq17.download.core.DownloadInfo: the record of one download, kept by
// Downloader and updated from its transfer thread; the getters are the ones the app reads.
package com.huxq17.download.core;

public class DownloadInfo {
    public enum Status { STOPPED, WAIT, RUNNING, PAUSING, PAUSED, FINISHED, FAILED, DELETED }

    private final String id;
    private final long createTime;
    volatile String url;
    volatile String filePath;
    volatile String tag;
    volatile Status status = Status.WAIT;
    volatile int progress;
    volatile long completedSize;
    volatile long contentLength;
    volatile String speed = "";
    volatile int errorCode;
    private volatile Object extraData;

    DownloadInfo(String id, long createTime) {
        this.id = id;
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTag() {
        return tag;
    }

    /** Percent, 0 to 100. */
    public int getProgress() {
        return progress;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    /** Bytes; -1 while the server has not told the length. */
    public long getContentLength() {
        return contentLength;
    }

    /** e.g. "1.5 MB/s". */
    public String getSpeed() {
        return speed;
    }

    /** System.currentTimeMillis() of the first submit. */
    public long getCreateTime() {
        return createTime;
    }

    public Status getStatus() {
        return status;
    }

    /** The HTTP status of a refused request, -1 for other failures, 0 when none. */
    public int getErrorCode() {
        return errorCode;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }
}
