/*
 * Tests three utilities from the collect package: BlockPriorityQueue against
 * java.util.PriorityQueue, eviction order in LruHashMap, and the XML and JavaScript escapes in
 * Escaper.
 */
package collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.PriorityQueue;
import java.util.Random;

import org.junit.Test;

public class CollectTest {

    @Test
    public void blockPriorityQueuePollsAscendingAcrossResizes() {
        BlockPriorityQueue<Integer> queue = new BlockPriorityQueue<>();
        PriorityQueue<Integer> expected = new PriorityQueue<>();
        // A fixed seed makes the 3000 mixed puts and polls the same on every run. About seven in
        // ten steps put a key from 0 to 999, so the queue grows through several resizes.
        Random random = new Random(7);
        for (int step = 0; step < 3000; step++) {
            if (random.nextInt(10) < 7) {
                int key = random.nextInt(1000);
                queue.put(key, key);
                expected.add(key);
            } else {
                // Each poll must return the same smallest key as the reference queue, including
                // null when both are empty.
                assertEquals(expected.poll(), queue.poll());
            }
        }
        while (!expected.isEmpty()) {
            assertEquals(expected.poll(), queue.poll());
        }
        assertNull(queue.poll());
    }

    /**
     * Sets the hash to its identity hash code, so every entry lands in its own bucket.
     */
    static final class Entry extends HashEntry {
        Entry() {
            this.hash = hashCode();
        }
    }

    @Test
    public void lruHashMapEvictsEldestAtCapacityAndMoveToEndReorders() {
        // With two entries nothing is evicted; once a third is added, the oldest (a) is removed
        // first.
        LruHashMap map = new LruHashMap(2, 3);
        Entry a = new Entry(), b = new Entry(), c = new Entry(), d = new Entry();
        map.put(a);
        map.put(b);
        assertNull(map.removeEldest());
        map.put(c);
        assertSame(a, map.removeEldest());
        assertNull(map.find(a));
        assertSame(b, map.find(b));
        map.put(d);
        // Moving b to the end leaves c as the oldest, so c is evicted next and b stays.
        map.moveToEnd(b);
        assertSame(c, map.removeEldest());
        assertSame(b, map.find(b));
    }

    @Test
    public void escaperEscapesXmlAndJavaScriptAndKeepsCleanInput() {
        assertEquals("a&lt;b&gt; &amp; &apos;c&apos; &quot;d&quot;&#x9;&#xA;&#xD;",
                Escaper.escapeXml("a<b> & 'c' \"d\"\t\n\r"));
        assertEquals("it\\'s \\\"x\\\" a\\\\b <\\/p>", Escaper.escapeJavaScript("it's \"x\" a\\b </p>"));
        String clean = "plain text";
        // Input with nothing to escape comes back as the same String instance, not a copy.
        assertSame(clean, Escaper.escapeXml(clean));
        assertSame(clean, Escaper.escapeJavaScript(clean));
    }
}
