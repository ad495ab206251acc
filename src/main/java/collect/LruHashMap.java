package collect;

/**
 * LRU hashmap. Keeps track of insertion order explicitly.
 */
public final class LruHashMap {
	public HashEntry head;
	public HashEntry tail;
	public HashEntry buckets[];

	public int bucketCount;
	public int capacity;
	public int size;

	public LruHashMap(int bucketCount, int capacity) {
		this.bucketCount = bucketCount;
		this.capacity = capacity;
		buckets = new HashEntry[bucketCount];
	}

	public HashEntry find(HashEntry e) {
		// Masking to 28 bits keeps the value non-negative, so the modulo always gives a slot from
		// 0 to bucketCount - 1.
		int hash = e.hash & 0xfffffff;
		HashEntry cursor = buckets[hash % bucketCount];
		while (cursor != null) {
			if (e.equals(cursor))
				return cursor;
			cursor = cursor.bucketNext;
		}
		return null;
	}

	public void put(HashEntry e) {
		int hash = e.hashCode() & 0xfffffff;
		int slot = hash % bucketCount;
		// Goes to the front of its bucket chain and the back of the order list; nothing checks for
		// an equal entry already present.
		e.bucketNext = buckets[slot];
		buckets[slot] = e;
		e.before = tail;
		e.after = null;
		if (tail == null)
			head = e;
		else
			tail.after = e;
		tail = e;
		++size;
	}

	public HashEntry removeEldest() {
		HashEntry eldest;
		// Nothing is evicted until size has reached capacity.
		if (size < capacity)
			return null;
		size--;
		// The head must leave its bucket chain too, so its predecessor there is found by walking
		// from the slot's first entry.
		HashEntry e = buckets[(head.hashCode() & 0xfffffff) % bucketCount];
		if (e == head)
			buckets[(head.hashCode() & 0xfffffff) % bucketCount] = head.bucketNext;
		else {
			while (e != null) {
				if (e.bucketNext != head)
					e = e.bucketNext;
				else {
					e.bucketNext = head.bucketNext;
					break;
				}
			}
		}
		eldest = head;
		head = head.after;
		head.before = null;
		return eldest;
	}

	/**
	 * Move node to the end of the list (if it isn't already). This marks it as
	 * the newest entry.
	 */
	public void moveToEnd(HashEntry e) {
		HashEntry prev = e.before, next = e.after;
		if (next == null)
			// Node is at end of list already, no change needed.
			return;
		next.before = prev;
		if (prev != null)
			prev.after = next;
		else
			// Next node becomes new head.
			head = next;
		tail.after = e;
		e.before = tail;
		e.after = null;
		tail = e;
	}

}
