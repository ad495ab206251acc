// Small working replacement for the download manager library: one byte range of a download.
// The manager fetches each download over one connection, so a download has a single piece.
package transfer;

public class DownloadPiece {
    public final int downloadId;
    public final long startByte;
    public final long endByte;

    public DownloadPiece(int downloadId, long startByte, long endByte) {
        this.downloadId = downloadId;
        this.startByte = startByte;
        this.endByte = endByte;
    }
}
