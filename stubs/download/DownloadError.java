// Small working replacement for the download manager library: why a download failed, with a
// numeric code for reports and the exception behind the last failure of this kind.
package download;

public enum DownloadError {
    UNKNOWN_IO_ERROR(1),
    FILE_NOT_CREATED(2),
    UNKNOWN_HOST(3),
    CONNECTION_FAILED(4),
    HTTP_NOT_FOUND(5),
    REQUEST_NOT_SUCCESSFUL(6);

    private final int value;
    private Throwable cause;

    DownloadError(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public Throwable getCause() {
        return cause;
    }

    void setCause(Throwable cause) {
        this.cause = cause;
    }
}
