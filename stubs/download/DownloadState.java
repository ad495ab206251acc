// Small working replacement for the download manager library: the states a download goes
// through (see DownloadManager).
package download;

public enum DownloadState {
    QUEUED,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    ADDED,
    DELETED,
    REMOVED
}
