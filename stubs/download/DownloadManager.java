// Small working replacement for the download manager library: downloads files over HTTP
// (HttpURLConnection) on one background thread, one at a time, and calls the listeners on the
// main thread. Data goes to "<file>.part", renamed to the file once complete; a paused
// download continues with a Range request, or starts again when the server sends it whole.
package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import transfer.DownloadPiece;

public class DownloadManager {

    /** Gets the downloads found by getDownloadsById, on the main thread. */
    public interface Callback {
        void onResult(List<Download> downloads);
    }

    private interface Call {
        void on(DownloadListener listener);
    }

    private final Map<Integer, Download> downloads = new HashMap<>();
    /** Ids of the downloads a worker is busy with; guarded by this, like the states. */
    private final List<Integer> active = new ArrayList<>();
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Queues the download of url into file; the id is the same for the same url and file, and
     * a download of them that is still going on is returned as it is.
     */
    public synchronized Download enqueue(String url, String file) {
        int id = (url + file).hashCode();
        if (id == 0) {
            id = 1;
        }
        Download old = downloads.get(id);
        if (old != null && (old.state == DownloadState.QUEUED
                || old.state == DownloadState.DOWNLOADING || old.state == DownloadState.PAUSED)) {
            return old;
        }
        Download download = new Download(id, url, file);
        downloads.put(id, download);
        post(listener -> listener.onAdd(download));
        post(listener -> listener.onQueued(download, false));
        executor.execute(() -> run(download));
        return download;
    }

    public synchronized void pause(int id) {
        Download download = downloads.get(id);
        if (download != null && (download.state == DownloadState.QUEUED
                || download.state == DownloadState.DOWNLOADING)) {
            download.state = DownloadState.PAUSED;
            // A running download is reported by its worker once it has stopped.
            if (!active.contains(id)) {
                post(listener -> listener.onPause(download));
            }
        }
    }

    public synchronized void resume(int id) {
        Download download = downloads.get(id);
        if (download != null && download.state == DownloadState.PAUSED) {
            download.state = DownloadState.QUEUED;
            post(listener -> listener.onResume(download));
            executor.execute(() -> run(download));
        }
    }

    public synchronized void cancel(int id) {
        Download download = downloads.get(id);
        if (download != null && (download.state == DownloadState.QUEUED
                || download.state == DownloadState.DOWNLOADING
                || download.state == DownloadState.PAUSED)) {
            download.state = DownloadState.CANCELLED;
            if (!active.contains(id)) {
                new File(download.file + ".part").delete();
                post(listener -> listener.onCancel(download));
            }
        }
    }

    public void getDownloadsById(List<Integer> ids, Callback callback) {
        List<Download> found = new ArrayList<>();
        synchronized (this) {
            for (Integer id : ids) {
                Download download = downloads.get(id);
                if (download != null) {
                    found.add(download);
                }
            }
        }
        mainHandler.post(() -> callback.onResult(found));
    }

    /** Stops the worker; the manager takes no downloads afterwards. */
    public void close() {
        listeners.clear();
        executor.shutdownNow();
    }

    private void post(Call call) {
        mainHandler.post(() -> {
            for (DownloadListener listener : listeners) {
                call.on(listener);
            }
        });
    }

    private void run(Download download) {
        synchronized (this) {
            if (download.state != DownloadState.QUEUED) {
                return;
            }
            download.state = DownloadState.DOWNLOADING;
            active.add(download.id);
        }
        File file = new File(download.file);
        File part = new File(download.file + ".part");
        HttpURLConnection connection = null;
        try {
            long offset = part.length();
            connection = (HttpURLConnection) new URL(download.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                fail(download, DownloadError.HTTP_NOT_FOUND, new IOException("HTTP 404 " + download.url));
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(download, DownloadError.REQUEST_NOT_SUCCESSFUL,
                        new IOException("HTTP " + code + " " + download.url));
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                offset = 0;
            }
            long length = connection.getContentLengthLong();
            download.downloaded = offset;
            download.total = length < 0 ? -1 : offset + length;
            File folder = file.getParentFile();
            if (folder != null) {
                folder.mkdirs();
            }
            List<DownloadPiece> pieces = Collections.singletonList(new DownloadPiece());
            post(listener -> listener.onRunning(download, pieces, 1));

            long started = System.nanoTime();
            long startBytes = offset;
            int lastProgress = download.getProgress();
            boolean finished = false;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(part, append)) {
                byte[] buffer = new byte[8192];
                while (download.state == DownloadState.DOWNLOADING) {
                    int n = in.read(buffer);
                    if (n == -1) {
                        finished = true;
                        break;
                    }
                    out.write(buffer, 0, n);
                    download.downloaded += n;
                    int progress = download.getProgress();
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        long millis = Math.max(1, (System.nanoTime() - started) / 1000000);
                        final long perSecond = (download.downloaded - startBytes) * 1000 / millis;
                        final long eta = perSecond > 0 && download.total > 0
                                ? (download.total - download.downloaded) * 1000 / perSecond : -1;
                        post(listener -> listener.onProgress(download, eta, perSecond));
                    }
                }
            }
            // A pause that comes once every byte is in does not stop the download.
            finished = finished || download.downloaded == download.total;
            synchronized (this) {
                if (!finished || download.state == DownloadState.CANCELLED) {
                    stopped(download);
                    return;
                }
                file.delete();
                if (!part.renameTo(file)) {
                    throw new IOException("Cannot rename " + part + " to " + file);
                }
                download.state = DownloadState.COMPLETED;
                active.remove((Integer) download.id);
            }
            post(listener -> listener.onPieceComplete(download, pieces.get(0), 1));
            post(listener -> listener.onComplete(download));
        } catch (UnknownHostException e) {
            fail(download, DownloadError.UNKNOWN_HOST, e);
        } catch (ConnectException | SocketTimeoutException e) {
            fail(download, DownloadError.CONNECTION_FAILED, e);
        } catch (FileNotFoundException e) {
            fail(download, DownloadError.FILE_NOT_CREATED, e);
        } catch (IOException e) {
            fail(download, DownloadError.UNKNOWN_IO_ERROR, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The worker has left a download that was paused, cancelled or resumed meanwhile. */
    private synchronized void stopped(Download download) {
        active.remove((Integer) download.id);
        if (download.state == DownloadState.PAUSED) {
            post(listener -> listener.onPause(download));
        } else if (download.state == DownloadState.CANCELLED) {
            new File(download.file + ".part").delete();
            post(listener -> listener.onCancel(download));
        }
    }

    private synchronized void fail(Download download, DownloadError error, Throwable throwable) {
        if (download.state != DownloadState.DOWNLOADING) {
            stopped(download);
            return;
        }
        active.remove((Integer) download.id);
        download.state = DownloadState.FAILED;
        new File(download.file + ".part").delete();
        error.setCause(throwable);
        post(listener -> listener.onError(download, error, throwable));
    }
}
