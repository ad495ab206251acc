/*
 * Serves GET requests on the loopback interface, one connection at a time. run binds a server
 * socket and accepts clients in a loop, passing each one to handleClient. handleClient takes the
 * route from the request line, asks the subclass's loadBytes for the body and writes an HTTP/1.0
 * response. start runs run on a new thread, and stop clears running and closes the socket. PORT is
 * static, so all instances share the port that was last set or bumped.
 */
package app.maps.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public abstract class LocalWebServer implements Runnable {

	public static final String TAG = LocalWebServer.class.getSimpleName();
	/**
	 * Overwritten by every constructor and by the port retry in run.
	 */
	public static int PORT = 11987;

	public int retryCount = 0;
	public ServerSocket serverSocket;
	public Context context;
	public boolean running;

	public LocalWebServer(Context context, int port) {
		this.context = context;
		PORT = port;
	}

	public final void handleClient(Socket socket) throws IOException {
		BufferedReader reader = null;
		PrintStream output = null;
		try {
			String route = null;

			// Read HTTP headers and parse out the route.
			reader =
					new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String line;
			// TextUtils.isEmpty is true for null (end of stream) and for the blank line that ends
			// the headers, so either one stops the scan; only the first line starting with "GET /"
			// is used.
			while (!TextUtils.isEmpty(line = reader.readLine())) {
				if (line.startsWith("GET /")) {
					// The route is the text after the first slash up to the next space, query
					// string included, e.g. "GET /assets/app.js HTTP/1.1" gives "assets/app.js".
					int start = line.indexOf('/') + 1;
					int end = line.indexOf(' ', start);
					route = line.substring(start, end);
					break;
				}
			}

			output = new PrintStream(socket.getOutputStream());
			// A request without a GET line, or a route that yields no bytes, gets a bare 500
			// status line with no headers.
			if (route == null) {
				writeServerError(output);
				return;
			}
			byte[] bytes = loadBytes(route);
			if (bytes == null || bytes.length == 0) {
				writeServerError(output);
				return;
			}
			output.println("HTTP/1.0 200 OK");
			output.println("Content-Type: " + getMimeType(route));
			output.println("Content-Length: " + bytes.length);
			output.println();
			output.write(bytes);
			output.flush();
		} catch (Exception e) {
			Log.e(TAG, "Error.", e);
		} finally {
			if (output != null) {
				output.close();
			}
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * Fetches the bytes for the file with the provided name.
	 *
	 * @param route Desired file.
	 * @return Bytes of the file, or {@code null} if they couldn't be loaded.
	 */
	public abstract byte[] loadBytes(String route) throws IOException;

	public boolean isRunning() {
		return running;
	}

	public void start() {
		// A second start while running returns here, so there is only one accept thread per
		// running period.
		if (running) {
			return;
		}
		running = true;
		new Thread(this).start();
	}

	public void stop() {
		try {
			// running is cleared before the socket is closed, so when the blocked accept fails
			// with SocketException the loop sees false and exits.
			running = false;
			if (serverSocket != null) {
				serverSocket.close();
				serverSocket = null;
			}
		} catch (IOException e) {
			Log.e(TAG, "Error closing the server socket.", e);
		}
	}

	public final String getMimeType(String route) {
		String mimeType = null;
		if (TextUtils.isEmpty(route)) {
			return mimeType;
		}
		// Matched by suffix only, so .json, .pbf and .mvt routes are all served as
		// application/octet-stream.
		if (route.endsWith(".html")) {
			mimeType = "text/html";
		} else if (route.endsWith(".js")) {
			mimeType = "application/javascript";
		} else if (route.endsWith(".css")) {
			mimeType = "text/css";
		} else {
			mimeType = "application/octet-stream";
		}
		return mimeType;
	}

	public final void writeServerError(PrintStream output) {
		output.println("HTTP/1.0 500 Internal Server Error");
		output.flush();
	}

	@Override
	public void run() {
		try {
			Log.i(TAG, "Web server starting on '" + PORT + "'");
			serverSocket = new ServerSocket();
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
			while (running) {
				try {
					if (!serverSocket.isBound()) {
						Log.e(TAG, "ServerSocket is not bound!");
					}
					if (serverSocket.isClosed()) {
						Log.e(TAG, "ServerSocket is closed!");
					}
					// Clients are handled in turn on this thread, so a slow client delays every
					// later connection.
					Socket client = serverSocket.accept();
					handleClient(client);
					client.close();
				} catch (SocketException e) {
					Log.w(TAG, "Error on socket", e);
				}
			}
		} catch (IOException e) {
			// Retries on the next port, at most 5 times, so 11987 can move up to 11992, with a new
			// socket in place of the failed one. Otherwise the server is no longer running.
			if (e.getMessage() != null && e.getMessage().contains("EADDRINUSE")) {
				Log.w(TAG, "Web server error: Port '"+PORT+"' in use", e);
				if (retryCount < 5 && running) {
					PORT++;
					retryCount++;
					try {
						serverSocket.close();
					} catch (IOException closeError) {
						Log.e(TAG, "Error closing the server socket.", closeError);
					}
					// The retry recurses on the same thread with the incremented PORT, and because
					// running is still true the new socket enters the accept loop.
					run();
				} else {
					running = false;
				}
			} else {
				Log.e(TAG, "Web server error.", e);
				running = false;
			}
		} catch (Throwable e) {
			Log.e(TAG, "Web server error.", e);
		}
	}
}
