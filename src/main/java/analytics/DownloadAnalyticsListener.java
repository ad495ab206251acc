package analytics;

import i7.Download;
import i7.g_2;
import i7.o_2;
import i7.y_2;

import s7.c_2;

import java.util.List;

/**
 * Sends download lifecycle events to analytics. Only failures and completions bump stored totals
 * and then log all three.
 */
public class DownloadAnalyticsListener implements o_2 {
    /**
     * Read once when the listener is built, so AnalyticsPreferences.initialize must run before
     * this; otherwise this stays null.
     */
    public AnalyticsPreferences preferences = AnalyticsPreferences.getInstance();

    @Override
    public void a(Download download, g_2 error, Throwable throwable) {
        AnalyticsHelper.logDownloadState(y_2.FAILED.toString(), download.L());
        AnalyticsHelper.logDownloadError(download.L(), error);
        preferences.incrementFailedCount();
        // Logged after the increment, so the failed total already counts this download.
        AnalyticsHelper.logDownloadCounters(
                preferences.getDownloadStartCount(),
                preferences.getDownloadCompleteCount(),
                preferences.getDownloadFailedCount());
    }

    @Override
    public void b(Download download, List<? extends c_2> list, int i) {
        // Start count is bumped but totals are not logged here; they go out with the next failure
        // or completion.
        AnalyticsHelper.logDownloadState("STARTED", download.L());
        preferences.incrementStartCount();
    }

    @Override
    public void c(Download download, c_2 downloadPiece, int i) {
    }

    @Override
    public void d(Download download, long j, long j2) {

    }

    @Override
    public void f(Download download) {
        AnalyticsHelper.logDownloadState(y_2.COMPLETED.toString(), download.L());
        AnalyticsHelper.logDownloadComplete(download.L());
        preferences.incrementCompleteCount();
        AnalyticsHelper.logDownloadCounters(
                preferences.getDownloadStartCount(),
                preferences.getDownloadCompleteCount(),
                preferences.getDownloadFailedCount());
    }

    @Override
    public void i(Download download) {
        AnalyticsHelper.logDownloadState(y_2.CANCELLED.toString(), download.L());
    }

    @Override
    public void j(Download download) {

    }

    @Override
    public void l(Download download) {
        AnalyticsHelper.logDownloadState("RESUMED", download.L());
    }

    @Override
    public void o(Download download) {

    }

    @Override
    public void t(Download download) {

    }

    @Override
    public void u(Download download) {
        AnalyticsHelper.logDownloadState("WAITING", download.L());
    }

    @Override
    public void v(Download download, boolean z) {
        AnalyticsHelper.logDownloadState(y_2.QUEUED.toString(), download.L());
    }

    @Override
    public void w(Download download) {
        AnalyticsHelper.logDownloadState(y_2.PAUSED.toString(), download.L());
    }
}
