package collect;

/**
 * A priority queue built from sorted blocks of growing capacity. Items are
 * unordered at the same priority.
 */
public final class BlockPriorityQueue<V> {
	/**
	 * Largest size the queue has reached.
	 */
	public int maxSize;
	/**
	 * Root of heap.
	 */
	public Block root;
	public Block lowBlock;
	public Block highBlock;
	public int size;

	/**
	 * Initially constructed with two blocks of capacity 4.
	 */
	public BlockPriorityQueue() {
		reset();
	}

	/**
	 * Add key and value to list.
	 */
	public void put(int key, V value) {
		// Counted before resize, so maxSize includes the entry being added.
		size++;
		// Both four-slot blocks are full; resize drains every chained entry into a larger block,
		// which empties them.
		if (lowBlock.head == 0 && highBlock.head == 0) {
			resize();
		}
		if (lowBlock.head > 0) {
			// push on to low block
			lowBlock.insert(key, value);

			// take() unlinks a block once it empties, so lowBlock is put back at the front with
			// the old root behind it.
			if (root != lowBlock) {
				lowBlock.parent = root;
				root = lowBlock;
			}

		} else {
			// when low block is full push on to next
			highBlock.insert(key, value);

			// highBlock is spliced in directly behind lowBlock.
			if (lowBlock.parent != highBlock) {
				highBlock.parent = lowBlock.parent;
				lowBlock.parent = highBlock;
			}

		}

	}

	/**
	 * Drops all entries and the chain of larger blocks; maxSize is kept.
	 */
	public void reset() {
		this.size = 0;
		this.lowBlock = new Block(4, this);
		this.highBlock = new Block(4, this);
		this.root = null;

	}

	/**
	 * Number of elements in list.
	 */
	public int size() {
		return this.size;
	}

	/**
	 * Remove and return lowest priority element.
	 */
	public V poll() {
		// take() unlinks each block as it empties, so root becomes null once the last one is
		// drained.
		if (root == null)
			return null;
		this.size--;
		return (V) root.minBlock().take();
	}

	/**
	 * Steps through ever larger blocks until one is big enough to hold all
	 * spare room found, then drains every queued entry into it in ascending key
	 * order and makes it the root.
	 */
	private void resize() {
		if (size > maxSize)
			maxSize = size;
		int spare = 8, blockSpare;
		Block insert = highBlock, next = highBlock;
		int capacity;
		do {
			next = next.nextBlock();
			capacity = next.capacity;
			blockSpare = capacity - next.head;
			if (blockSpare > 0) {
				spare += blockSpare;
				insert = next;
			}
		} while (spare > capacity);

		int inserts[] = next.keys;
		Object[] values = next.values;
		// Entries are written from index capacity - spare upward; each take() yields the current
		// minimum, so they land in ascending key order.
		int i = capacity - spare;
		// temporarily disconnect spare block from tree, so
		// insertions don't affect it
		Block insertParent = insert.parent;
		// Cutting the chain after insert keeps the drain away from the blocks beyond it; they are
		// hung back under next once it becomes root.
		insert.parent = null;
		while (root != null) {
			Block min = root.minBlock();
			inserts[i] = min.minKey;
			values[i] = min.take();
			i++;
		}
		next.head = next.capacity - spare;

		next.minKey = next.keys[next.head];
		next.parent = insertParent;
		root = next;

	}

	/**
	 * Dynamically sized block of (key, value) points.
	 */
	public static final class Block {
		/**
		 * Keys and values have the same capacity.
		 */
		public int capacity, keys[], head;

		/**
		 * Lowest key in this block and the blocks linked after it.
		 */
		public int minKey;
		public Object[] values;

		public Block parent, next;
		public BlockPriorityQueue owner;

		/**
		 * Create a block with a maximum size.
		 */
		public Block(int capacity, BlockPriorityQueue owner) {
			this.capacity = capacity;
			this.owner = owner;
			keys = new int[capacity];
			values = new Object[capacity];
			head = capacity;
		}

		/**
		 * Adds value with given key, shifting entries with lower or equal keys
		 * down to keep the keys sorted from the head.
		 */
		public void insert(int key, Object value) {
			// Written for four-slot blocks: i == 4 means the block was empty, and at most three
			// keys are shifted. The caller must ensure head > 0. Keys stay ascending from head,
			// and a new key goes after equal ones. For example, with 3, 5, 9 from index 1,
			// inserting 6 moves 3 and 5 down one slot and puts 6 at index 2, giving 3, 5, 6, 9.
			int i = head--;
			if (i == 4 || key < keys[i]) {
				keys[head] = key;
				minKey = key;
				values[head] = value;
			} else {
				keys[head] = minKey = keys[i];
				values[head] = values[i];
				i++;
				if (i != 4 && key >= keys[i]) {
					keys[i - 1] = keys[i];
					values[i - 1] = values[i];
					i++;
					if (i != 4 && key >= keys[i]) {
						keys[i - 1] = keys[i];
						values[i - 1] = values[i];
						keys[i] = key;
						values[i] = value;
					} else {
						i--;
						keys[i] = key;
						values[i] = value;
					}
				} else {
					i--;
					keys[i] = key;
					values[i] = value;
				}
			}
		}

		/**
		 * Remove and return value from block. Will unlink block if empty.
		 */
		public Object take() {
			// Takes the lowest key, at head; the block must not be empty.
			int i = head++;

			if (head == capacity)
				unlink();
			else
				this.minKey = keys[head];
			Object value = values[i];
			values[i] = null;
			return value;
		}

		/**
		 * Return block with lowest key among this one and those linked after it.
		 */
		public Block minBlock() {

			// Checks this block and at most 31 more along parent; on a tie the nearer block wins,
			// since only a strictly lower minKey replaces it.
			Block minChild = this;
			Block child;

			if ((child = minChild.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				minChild = child;
			if ((child = child.parent) == null)
				return minChild;
			if (child.minKey < minChild.minKey)
				return child;
			return minChild;
		}

		/**
		 * Next larger block, created on first use.
		 */
		public Block nextBlock() {
			// Capacities double along the chain, 4, 8, 16 and so on, and a created block is kept
			// for reuse.
			if (next == null)
				next = new Block(capacity << 1, owner);
			return next;
		}

		/**
		 * Unlink this block from heap.
		 */
		public void unlink() {
			Block node = owner.root;
			if (node == this) {
				owner.root = this.parent;
				return;
			}
			// Walks from root to this block's predecessor; this block must be in the chain.
			while (node.parent != this)
				node = node.parent;
			node.parent = this.parent;
		}

	}
}
