// Small working replacement for the download manager library: one download, from a URL to a
// file, as the manager reports it.
package download;

public class Download {
    final int id;
    final String url;
    final String file;
    volatile DownloadState state = DownloadState.QUEUED;
    volatile long downloaded;
    volatile long total = -1;

    Download(int id, String url, String file) {
        this.id = id;
        this.url = url;
        this.file = file;
    }

    public int getId() {
        return id;
    }

    /** The full path of the file the download writes. */
    public String getFileName() {
        return file;
    }

    public DownloadState getState() {
        return state;
    }

    /** Percent done, 0 to 100; -1 while the size is not known. */
    public int getProgress() {
        if (state == DownloadState.COMPLETED) {
            return 100;
        }
        return total > 0 ? (int) (downloaded * 100 / total) : -1;
    }
}
