package app.http.headers;

import d9.g_2;

import g8.j_2;

import java.io.EOFException;

import q8.v_2;

public final class HeaderReader {
	static {
		new Companion(null);
	}

	/**
	 * Byte budget shared by every line of one header block, starting at 262144 (256 KiB).
	 */
	private static final long HEADER_LIMIT = 262144L;

	public final g_2 source;
	public long byteLimit;

	public HeaderReader(g_2 source) {
		j_2.f(source, "source");
		this.source = source;
		byteLimit = HEADER_LIMIT;
	}

	public final v_2 readHeaders() throws EOFException {
		v_2.a_2 headerBuilder = new v_2.a_2();
		while (true) {
			String line = readLine();
			boolean empty = line.length() == 0;
			// An empty line ends the header block.
			if (empty) break;
			headerBuilder.b(line);
		}
		return headerBuilder.e();
	}

	public final String readLine() throws EOFException {
		String line = this.source.L0(byteLimit);
		// Later lines get only what earlier lines left of the budget.
		byteLimit -= line.length();
		return line;
	}

	public static final class Companion {
		public Companion() {
		}

		public Companion(g8.g_2 marker) {
			this();
		}
	}
}
