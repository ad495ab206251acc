/*
 * Tests that HeaderReader reads header lines from an okio Buffer up to the blank line and leaves
 * the body unread in the source. It also keeps lines a strict parser would reject. The second test
 * shows that the size limit counts all lines together and that going over it is reported as
 * EOFException.
 */
package app.http.headers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import okhttp3.Headers;
import okio.Buffer;

import org.junit.Test;

public class HeaderReaderTest {

    @Test
    public void readsBlockUpToBlankLineKeepingLenientLines() throws IOException {
        Buffer source = new Buffer().writeUtf8(
                "Content-Type: text/plain\r\n:status: 200\r\nX-Name: caf\u00e9\r\nX-Tight:1\r\nNoColon\r\nX Space: y\r\n\r\nbody");
        Headers headers = new HeaderReader(source).readHeaders();
        // All six lines are kept, including NoColon and "X Space". okhttp's Headers.get ignores
        // the case of the name, and a line without a colon is stored with an empty name and the
        // whole line as its value.
        assertEquals(6, headers.size());
        assertEquals("text/plain", headers.get("content-type"));
        assertEquals("200", headers.get(":status"));
        assertEquals("caf\u00e9", headers.get("X-Name"));
        assertEquals("1", headers.get("X-Tight"));
        assertEquals("NoColon", headers.get(""));
        assertEquals("body", source.readUtf8());
    }

    @Test
    public void linesShareThe256KiBBudget() throws IOException {
        char[] big = new char[200 * 1024];
        Arrays.fill(big, 'a');
        String line = "A: " + new String(big) + "\r\n";
        // One 200 KiB line fits within the 256 KiB budget, but two such lines together exceed it,
        // even though each would fit alone.
        assertEquals(1, new HeaderReader(new Buffer().writeUtf8(line + "\r\n")).readHeaders().size());
        try {
            new HeaderReader(new Buffer().writeUtf8(line + line + "\r\n")).readHeaders();
            fail();
        } catch (EOFException expected) {
        }
    }
}
