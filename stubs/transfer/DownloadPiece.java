// Small working replacement for the download manager library: one byte range of a download.
// The manager fetches each download over one connection, so a download has a single piece; the
// app reads nothing from it.
package transfer;

public class DownloadPiece {
}
