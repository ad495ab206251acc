/*
 * Entry links for an insertion-order list and a bucket chain, plus a hash.
 */
package collect;

public abstract class HashEntry {
	public HashEntry before, after;
	public HashEntry bucketNext;
	public int hash;

}
