// Small working replacement for the download manager library: the callbacks a listener gets,
// always on the main thread.
package download;

import java.util.List;

import transfer.DownloadPiece;

public interface DownloadListener {
    void onAdd(Download download);

    void onQueued(Download download, boolean waitingOnNetwork);

    void onWaiting(Download download);

    void onRunning(Download download, List<? extends DownloadPiece> pieces, int totalPieces);

    void onPieceComplete(Download download, DownloadPiece piece, int totalPieces);

    void onProgress(Download download, long etaInMilliseconds, long downloadedBytesPerSecond);

    void onComplete(Download download);

    void onError(Download download, DownloadError error, Throwable throwable);

    void onPause(Download download);

    void onResume(Download download);

    void onCancel(Download download);

    void onRemove(Download download);

    void onDelete(Download download);
}
