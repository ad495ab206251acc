/*
 * Turns download lifecycle callbacks into analytics events and keeps running totals of started,
 * completed and failed downloads. Most callbacks log a download_state event with a state name and
 * the file name; error and completion also log a detail event, bump their stored counter, then
 * send all three counters. Several callbacks do nothing.
 */
package analytics;

import download.Download;
import download.DownloadError;
import download.DownloadListener;
import download.DownloadState;

import transfer.DownloadPiece;

import java.util.List;

public class DownloadAnalyticsListener implements DownloadListener {
    /**
     * Read once at construction, so AnalyticsPreferences.initialize must already have run;
     * otherwise this stays null for the listener's lifetime.
     */
    public AnalyticsPreferences preferences = AnalyticsPreferences.getInstance();

    @Override
    public void onError(Download download, DownloadError error, Throwable throwable) {
        AnalyticsHelper.logDownloadState(DownloadState.FAILED.toString(), download.getFileName());
        AnalyticsHelper.logDownloadError(download.getFileName(), error);
        // Incremented before the counters event so it includes this failure: stored counts of 5
        // started, 3 complete, 1 failed are sent as 5, 3, 2.
        preferences.incrementFailedCount();
        AnalyticsHelper.logDownloadCounters(
                preferences.getDownloadStartCount(),
                preferences.getDownloadCompleteCount(),
                preferences.getDownloadFailedCount());
    }

    @Override
    public void onRunning(Download download, List<? extends DownloadPiece> pieces, int totalPieces) {
        // Some states are literal strings while others come from DownloadState.toString().
        AnalyticsHelper.logDownloadState("STARTED", download.getFileName());
        // The start count grows by one per onRunning call, not per distinct download.
        preferences.incrementStartCount();
    }

    @Override
    public void onPieceComplete(Download download, DownloadPiece piece, int totalPieces) {
    }

    @Override
    public void onProgress(Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {

    }

    @Override
    public void onComplete(Download download) {
        AnalyticsHelper.logDownloadState(DownloadState.COMPLETED.toString(), download.getFileName());
        AnalyticsHelper.logDownloadComplete(download.getFileName());
        preferences.incrementCompleteCount();
        AnalyticsHelper.logDownloadCounters(
                preferences.getDownloadStartCount(),
                preferences.getDownloadCompleteCount(),
                preferences.getDownloadFailedCount());
    }

    @Override
    public void onCancel(Download download) {
        AnalyticsHelper.logDownloadState(DownloadState.CANCELLED.toString(), download.getFileName());
    }

    @Override
    public void onAdd(Download download) {

    }

    @Override
    public void onResume(Download download) {
        AnalyticsHelper.logDownloadState("RESUMED", download.getFileName());
    }

    @Override
    public void onRemove(Download download) {

    }

    @Override
    public void onDelete(Download download) {

    }

    @Override
    public void onWaiting(Download download) {
        AnalyticsHelper.logDownloadState("WAITING", download.getFileName());
    }

    @Override
    public void onQueued(Download download, boolean waitingOnNetwork) {
        AnalyticsHelper.logDownloadState(DownloadState.QUEUED.toString(), download.getFileName());
    }

    @Override
    public void onPause(Download download) {
        AnalyticsHelper.logDownloadState(DownloadState.PAUSED.toString(), download.getFileName());
    }
}
