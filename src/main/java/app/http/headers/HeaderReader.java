/*
 * Reads an HTTP header block from an okio source, one line at a time, until the first empty line,
 * and builds okhttp Headers from it. All header lines draw on one shared byte budget, which
 * readLine lowers after each line.
 */
package app.http.headers;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Headers;
import okio.BufferedSource;

public final class HeaderReader {
	static {
		new Companion(null);
	}

	/**
	 * Byte budget shared by every line this reader reads, starting at 262144 (256 KiB).
	 */
	private static final long HEADER_LIMIT = 262144L;

	public final BufferedSource source;
	public long byteLimit;

	public HeaderReader(BufferedSource source) {
		Intrinsics.checkNotNullParameter(source, "source");
		this.source = source;
		byteLimit = HEADER_LIMIT;
	}

	public final Headers readHeaders() throws IOException {
		Headers.Builder headerBuilder = new Headers.Builder();
		while (true) {
			String line = readLine();
			if (line.length() == 0) break;
			headerBuilder.addLenient$okhttp(line);
		}
		return headerBuilder.build();
	}

	public final String readLine() throws IOException {
		// readUtf8LineStrict fails if no line break is found within the remaining budget, so a
		// long header block fails instead of growing without bound.
		String line = this.source.readUtf8LineStrict(byteLimit);
		// The budget is reduced by the line's character count, e.g. a 20-character line leaves
		// 262124 for the rest of the block.
		byteLimit -= line.length();
		return line;
	}

	public static final class Companion {
		public Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
