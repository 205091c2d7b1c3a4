/*
 * Stores map entries in two parallel arrays: hashes keeps key hash codes sorted ascending, and
 * keyValues interleaves each key with its value, so a lookup binary-searches the hash and then
 * scans the neighbours that share it. put and removeAt shift both arrays together and grow or
 * shrink them. Spare arrays of length 4 or 8 go into class-wide pools that allocArrays draws from
 * under the class lock. A null key is stored under hash 0, and EMPTY carries a marker hash array
 * so any allocation on it throws. entrySet, keySet and values are live views from one lazily built
 * MapCollections that works through index-based callbacks.
 */
package com.app.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class ArrayMap<K, V> implements Map<K, V> {
    public static final ArrayMap EMPTY;
    static final int[] IMMUTABLE_HASHES;
    /**
     * The four pool fields hold the heads and lengths of two free lists; each pooled Object[]
     * links to the next through slot 0 and carries its own hashes array in slot 1. They are read
     * and written only while holding the ArrayMap.class lock.
     */
    static int cachedCount4;
    static Object[] cachedPool4;
    static Object[] cachedPool8;
    static int cachedCount8;
    /**
     * Sorted ascending over the first size slots, with repeats when distinct keys share a hash;
     * its length is the capacity.
     */
    int[] hashes;
    /**
     * Entry i keeps its key at 2i and its value at 2i+1, so this array is twice the length of
     * hashes.
     */
    Object[] keyValues;
    int size;
    /**
     * Built on the first view request and reused after that.
     */
    MapCollections<K, V> collections;

    /**
     * Returns the entry index of a non-null key with hash n, or the bitwise complement of where it
     * belongs. The binary search may land anywhere inside a run of equal hashes, so the run is
     * checked with equals forward and then backward.
     */
    final int indexOfKey(Object object, int n) {
        int n2 = this.size;
        if (n2 == 0) {
            return -1;
        }
        int n3 = ArrayUtils.binarySearch(this.hashes, n2, n);
        // No entry has this hash, so the complement from binarySearch is already the insertion
        // point.
        if (n3 < 0) {
            return n3;
        }
        if (object.equals(this.keyValues[n3 << 1])) {
            return n3;
        }
        int n4 = n3 + 1;
        while (n4 < n2 && this.hashes[n4] == n) {
            if (object.equals(this.keyValues[n4 << 1])) {
                return n4;
            }
            ++n4;
        }
        n3 = n3 - 1;
        while (n3 >= 0 && this.hashes[n3] == n) {
            if (object.equals(this.keyValues[n3 << 1])) {
                return n3;
            }
            --n3;
        }
        // A miss returns the slot just past the equal-hash run. Example: hashes [3,5,5,9] and a
        // new key of hash 5 scan forward to 3, so ~3 is returned and put inserts there.
        return ~n4;
    }

    /**
     * Same search as indexOfKey for the null key, which put files under hash 0; slots are matched
     * by identity with null instead of equals.
     */
    final int indexOfNull() {
        int n = this.size;
        if (n == 0) {
            return -1;
        }
        int n2 = ArrayUtils.binarySearch(this.hashes, n, 0);
        if (n2 < 0) {
            return n2;
        }
        if (this.keyValues[n2 << 1] == null) {
            return n2;
        }
        int n3 = n2 + 1;
        while (n3 < n && this.hashes[n3] == 0) {
            if (this.keyValues[n3 << 1] == null) {
                return n3;
            }
            ++n3;
        }
        n2 = n2 - 1;
        while (n2 >= 0 && this.hashes[n2] == 0) {
            if (this.keyValues[n2 << 1] == null) {
                return n2;
            }
            --n2;
        }
        return ~n3;
    }

    /**
     * Fills hashes and keyValues for capacity entries, taking a pooled pair for 4 or 8. Throws on
     * the EMPTY instance, recognised by identity with IMMUTABLE_HASHES.
     */
    private void allocArrays(int capacity) {
        if (this.hashes == IMMUTABLE_HASHES) {
            throw new UnsupportedOperationException("ArrayMap is immutable");
        }
        if (capacity == 8) {
            synchronized (ArrayMap.class) {
                if (cachedPool8 != null) {
                    // Pops the list head: the pooled array becomes keyValues, and slots 0 and 1
                    // are cleared because they held the link and the hashes array rather than
                    // entries.
                    Object[] pooled = cachedPool8;
                    this.keyValues = pooled;
                    cachedPool8 = (Object[])pooled[0];
                    this.hashes = (int[])pooled[1];
                    pooled[1] = null;
                    pooled[0] = null;
                    --cachedCount8;
                    return;
                }
            }
        } else if (capacity == 4) {
            synchronized (ArrayMap.class) {
                if (cachedPool4 != null) {
                    Object[] pooled = cachedPool4;
                    this.keyValues = pooled;
                    cachedPool4 = (Object[])pooled[0];
                    this.hashes = (int[])pooled[1];
                    pooled[1] = null;
                    pooled[0] = null;
                    --cachedCount4;
                    return;
                }
            }
        }
        // Any other capacity, or an empty pool, gets fresh arrays.
        this.hashes = new int[capacity];
        this.keyValues = new Object[capacity << 1];
    }

    /**
     * size is the live entry count. Only arrays of length 4 or 8 are kept, at most 10 per size, and
     * anything else is left to the garbage collector.
     */
    private static void freeArrays(int[] hashes, Object[] keyValues, int size) {
        // Callers pass arrays whose contents they have already copied or read, because pooling
        // overwrites them; a zero-length array such as EMPTY_INTS matches neither branch and is
        // dropped.
        if (hashes.length == 8) {
            synchronized (ArrayMap.class) {
                if (cachedCount8 < 10) {
                    keyValues[0] = cachedPool8;
                    keyValues[1] = hashes;
                    // Clears key/value slots 2..2*size-1 so the pool holds no entry references. For
                    // example, size=3 clears slots 5 down to 2, and slots 0 and 1 are then reused for
                    // the link.
                    int slot = (size << 1) - 1;
                    while (slot >= 2) {
                        keyValues[slot] = null;
                        --slot;
                    }
                    cachedPool8 = keyValues;
                    ++cachedCount8;
                }
                // Returns even when the pool is full, so an array of length 8 never reaches the
                // length-4 check.
                return;
            }
        }
        if (hashes.length == 4) {
            synchronized (ArrayMap.class) {
                if (cachedCount4 < 10) {
                    keyValues[0] = cachedPool4;
                    keyValues[1] = hashes;
                    int slot = (size << 1) - 1;
                    while (slot >= 2) {
                        keyValues[slot] = null;
                        --slot;
                    }
                    cachedPool4 = keyValues;
                    ++cachedCount4;
                }
                return;
            }
        }
    }

    /**
     * Starts on shared zero-length arrays, and the first put grows to capacity 4.
     */
    public ArrayMap() {
        this.hashes = ArrayUtils.EMPTY_INTS;
        this.keyValues = ArrayUtils.EMPTY_OBJECTS;
        this.size = 0;
    }

    /**
     * Builds EMPTY, whose IMMUTABLE_HASHES makes every allocation throw; the byte argument only
     * gives this constructor a distinct signature.
     */
    private ArrayMap(byte by) {
        this.hashes = IMMUTABLE_HASHES;
        this.keyValues = ArrayUtils.EMPTY_OBJECTS;
        this.size = 0;
    }

    @Override
    public final void clear() {
        // An empty map, EMPTY included, keeps its arrays, so those never reach the pool.
        if (this.size > 0) {
            ArrayMap.freeArrays(this.hashes, this.keyValues, this.size);
            this.hashes = ArrayUtils.EMPTY_INTS;
            this.keyValues = ArrayUtils.EMPTY_OBJECTS;
            this.size = 0;
        }
    }

    @Override
    public final boolean containsKey(Object object) {
        if (object == null) {
            return this.indexOfNull() >= 0;
        }
        return this.indexOfKey(object, object.hashCode()) >= 0;
    }

    /**
     * Linear scan over the odd value slots, matching null by identity; slot s maps to entry s >>
     * 1, so slot 5 is entry 2. Returns the first match or -1.
     */
    final int indexOfValue(Object object) {
        int n = this.size * 2;
        Object[] arrobject = this.keyValues;
        if (object == null) {
            int n2 = 1;
            while (n2 < n) {
                if (arrobject[n2] == null) {
                    return n2 >> 1;
                }
                n2 += 2;
            }
        } else {
            int n3 = 1;
            while (n3 < n) {
                if (object.equals(arrobject[n3])) {
                    return n3 >> 1;
                }
                n3 += 2;
            }
        }
        return -1;
    }

    @Override
    public final boolean containsValue(Object object) {
        return this.indexOfValue(object) >= 0;
    }

    /**
     * A missing key and a key mapped to null both give null; containsKey tells them apart.
     */
    @Override
    public final V get(Object object) {
        int n;
        if (object == null) {
            n = this.indexOfNull();
        } else {
            n = this.indexOfKey(object, object.hashCode());
        }
        int n2 = n;
        if (n >= 0) {
            return (V)this.keyValues[(n2 << 1) + 1];
        }
        return null;
    }

    private K keyAt(int n) {
        return (K)this.keyValues[n << 1];
    }

    private V valueAt(int n) {
        return (V)this.keyValues[(n << 1) + 1];
    }

    @Override
    public final boolean isEmpty() {
        return this.size <= 0;
    }

    /**
     * When the key exists, the value is swapped in place and the old one returned; otherwise the
     * entry is inserted where the search says it belongs and null is returned.
     */
    @Override
    public final V put(K k, V v) {
        int n;
        int n2;
        int n3;
        if (k == null) {
            n2 = this.indexOfNull();
            n3 = 0;
        } else {
            n3 = k.hashCode();
            n2 = this.indexOfKey(k, n3);
        }
        if (n2 >= 0) {
            n3 = (n2 << 1) + 1;
            Object[] arrobject = this.keyValues;
            Object object = arrobject[n3];
            arrobject[n3] = v;
            return (V)object;
        }
        // n is the insertion point decoded from the negative search result.
        n = ~n2;
        if (this.size >= this.hashes.length) {
            // Grows only when every slot is full: under 4 entries to capacity 4, from 4 to 7
            // entries to 8, and from 8 on by half again, so 8 becomes 12 and 12 becomes 18.
            int n4 = this.size >= 8 ? this.size + (this.size >> 1) : (this.size >= 4 ? 8 : 4);
            int[] arrn = this.hashes;
            Object[] arrobject = this.keyValues;
            // On EMPTY both size and capacity are 0, so this call throws before anything changes.
            this.allocArrays(n4);
            if (this.hashes.length > 0) {
                System.arraycopy(arrn, 0, this.hashes, 0, arrn.length);
                System.arraycopy(arrobject, 0, this.keyValues, 0, arrobject.length);
            }
            // The old arrays are released only after copying, because pooling overwrites their
            // first slots.
            ArrayMap.freeArrays(arrn, arrobject, this.size);
        }
        // Opens a gap at n by moving the hashes and key/value pairs after it one entry to the
        // right.
        if (n < this.size) {
            int[] arrn = this.hashes;
            System.arraycopy(arrn, n, arrn, n + 1, this.size - n);
            Object[] arrobject = this.keyValues;
            System.arraycopy(arrobject, n << 1, arrobject, n + 1 << 1, this.size - n << 1);
        }
        // A null key lands here with hash 0, which is what indexOfNull searches for.
        this.hashes[n] = n3;
        Object[] arrobject = this.keyValues;
        n3 = n << 1;
        arrobject[n3] = k;
        this.keyValues[n3 + 1] = v;
        ++this.size;
        return null;
    }

    @Override
    public final V remove(Object object) {
        int n;
        if (object == null) {
            n = this.indexOfNull();
        } else {
            n = this.indexOfKey(object, object.hashCode());
        }
        if (n >= 0) {
            return this.removeAt(n);
        }
        return null;
    }

    /**
     * Removes entry n, which must be below size, and returns its value. The last entry sends the
     * arrays back to the pool. A capacity above 8 that is under a third used is reallocated
     * smaller. Otherwise the later entries shift left in place.
     */
    public final V removeAt(int n) {
        Object[] arrobject = this.keyValues;
        int n2 = n << 1;
        V v = (V)arrobject[n2 + 1];
        if (this.size <= 1) {
            ArrayMap.freeArrays(this.hashes, this.keyValues, this.size);
            this.hashes = ArrayUtils.EMPTY_INTS;
            this.keyValues = ArrayUtils.EMPTY_OBJECTS;
            this.size = 0;
        } else if (this.hashes.length > 8 && this.size < this.hashes.length / 3) {
            // The shrink target uses the size before removal: up to 8 entries get capacity 8, more
            // get size plus half. Example: capacity 24 with 7 entries goes to 8, and capacity 30
            // with 9 entries goes to 13.
            int n3 = this.size > 8 ? this.size + (this.size >> 1) : 8;
            int[] arrn = this.hashes;
            Object[] arrobject2 = this.keyValues;
            this.allocArrays(n3);
            // size drops first, so size - n then counts the entries after the removed one.
            --this.size;
            if (n > 0) {
                System.arraycopy(arrn, 0, this.hashes, 0, n);
                System.arraycopy(arrobject2, 0, this.keyValues, 0, n2);
            }
            if (n < this.size) {
                System.arraycopy(arrn, n + 1, this.hashes, n, this.size - n);
                System.arraycopy(arrobject2, n + 1 << 1, this.keyValues, n2, this.size - n << 1);
            }
        } else {
            --this.size;
            if (n < this.size) {
                int[] arrn = this.hashes;
                System.arraycopy(arrn, n + 1, arrn, n, this.size - n);
                Object[] arrobject2 = this.keyValues;
                System.arraycopy(arrobject2, n + 1 << 1, arrobject2, n2, this.size - n << 1);
            }
            // Clears the vacated last pair so the arrays hold no stale key or value.
            this.keyValues[this.size << 1] = null;
            this.keyValues[(this.size << 1) + 1] = null;
        }
        return v;
    }

    @Override
    public final int size() {
        return this.size;
    }

    /**
     * Equal to any Map of the same size that maps every key here to an equal value; a null value
     * also needs the key to be present there. A NullPointerException or ClassCastException from
     * the other map's lookups gives false.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            try {
                return true;
            }
            catch (NullPointerException nullPointerException) {
                return false;
            }
            catch (ClassCastException classCastException) {
                return false;
            }
        }
        if (object instanceof Map) {
            Map map = (Map)object;
            if (this.size() != map.size()) {
                return false;
            }
            int n = 0;
            try {
                while (n < this.size) {
                    K k = this.keyAt(n);
                    Object v = this.valueAt(n);
                    Object v2 = map.get(k);
                    if (v == null) {
                        if (v2 == null) {
                            if (map.containsKey(k)) {
                                ++n;
                                continue;
                            }
                            return false;
                        }
                        return false;
                    }
                    if (v.equals(v2)) {
                        ++n;
                        continue;
                    }
                    return false;
                }
                return true;
            }
            catch (NullPointerException nullPointerException) {
                return false;
            }
            catch (ClassCastException classCastException) {
                return false;
            }
        }
        return false;
    }

    /**
     * Sums the stored key hash XOR the value hash over all entries, with 0 for a null key or
     * value, as the Map.hashCode contract requires; n walks the value slots 1, 3, 5 and so on.
     */
    @Override
    public final int hashCode() {
        int[] arrn = this.hashes;
        Object[] arrobject = this.keyValues;
        int n = 1;
        int n2 = 0;
        int n3 = 0;
        int n4 = this.size;
        while (n2 < n4) {
            Object k = arrobject[n];
            int n5 = arrn[n2];
            n3 += n5 ^ (k == null ? 0 : k.hashCode());
            ++n2;
            n += 2;
        }
        return n3;
    }

    /**
     * A key or value that is this map prints as "(this Map)" instead of recursing; 28 characters
     * per entry only sizes the initial buffer.
     */
    @Override
    public final String toString() {
        if (this.isEmpty()) {
            return "{}";
        }
        StringBuilder stringBuilder = new StringBuilder(this.size * 28);
        stringBuilder.append('{');
        int n = 0;
        while (n < this.size) {
            if (n > 0) {
                stringBuilder.append(", ");
            }
            K k = this.keyAt(n);
            if (k != this) {
                stringBuilder.append(k);
            } else {
                stringBuilder.append("(this Map)");
            }
            stringBuilder.append('=');
            Object v = this.valueAt(n);
            if (v != this) {
                stringBuilder.append(v);
            } else {
                stringBuilder.append("(this Map)");
            }
            ++n;
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * The adapter is made once, and its callbacks go by entry index, so every view reflects later
     * changes to this map.
     */
    private MapCollections<K, V> getCollection() {
        if (this.collections == null) {
            this.collections = new MapCollections<K, V>(){

                @Override
                protected final int colGetSize() {
                    return ArrayMap.this.size;
                }

                // n2 picks the half of the pair: 0 for the key, 1 for the value.
                @Override
                protected final Object colGetEntry(int n, int n2) {
                    return ArrayMap.this.keyValues[(n << 1) + n2];
                }

                @Override
                protected final int colIndexOfKey(Object object) {
                    if (object == null) {
                        return ArrayMap.this.indexOfNull();
                    }
                    return ArrayMap.this.indexOfKey(object, object.hashCode());
                }

                @Override
                protected final int colIndexOfValue(Object object) {
                    return ArrayMap.this.indexOfValue(object);
                }

                @Override
                protected final Map<K, V> colGetMap() {
                    return ArrayMap.this;
                }

                @Override
                protected final void colPut(K k, V v) {
                    ArrayMap.this.put(k, v);
                }

                // Replaces only the value, leaving the key and its hash in place, so the sort
                // order still holds.
                @Override
                protected final V colSetValue(int n, V v) {
                    ArrayMap<K, V> arrayMap = ArrayMap.this;
                    int n2 = (n << 1) + 1;
                    Object object = arrayMap.keyValues[n2];
                    arrayMap.keyValues[n2] = v;
                    return (V)object;
                }

                @Override
                protected final void colRemoveAt(int n) {
                    ArrayMap.this.removeAt(n);
                }

                @Override
                protected final void colClear() {
                    ArrayMap.this.clear();
                }
            };
        }
        return this.collections;
    }

    /**
     * Pre-sizes to exactly the current size plus the other map's size, then inserts each entry
     * through put, so duplicate keys overwrite and leave spare room. A capacity other than 4 or 8
     * is not pooled later.
     */
    @Override
    public final void putAll(Map<? extends K, ? extends V> map) {
        int n = this.size;
        int n2 = map.size();
        if (this.hashes.length < n + n2) {
            int[] arrn = this.hashes;
            Object[] arrobject = this.keyValues;
            this.allocArrays(n + n2);
            if (this.size > 0) {
                System.arraycopy(arrn, 0, this.hashes, 0, this.size);
                System.arraycopy(arrobject, 0, this.keyValues, 0, this.size << 1);
            }
            ArrayMap.freeArrays(arrn, arrobject, this.size);
        }
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            this.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Each view is created on first request and cached on the shared MapCollections, so repeated
     * calls return the same object.
     */
    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        MapCollections<K, V> mapCollections = this.getCollection();
        if (mapCollections.entrySet == null) {
            mapCollections.entrySet = mapCollections.new EntrySet();
        }
        return mapCollections.entrySet;
    }

    @Override
    public final Set<K> keySet() {
        MapCollections<K, V> mapCollections = this.getCollection();
        if (mapCollections.keySet == null) {
            mapCollections.keySet = mapCollections.new KeySet();
        }
        return mapCollections.keySet;
    }

    @Override
    public final Collection<V> values() {
        MapCollections<K, V> mapCollections = this.getCollection();
        if (mapCollections.valuesCollection == null) {
            mapCollections.valuesCollection = mapCollections.new ValuesCollection();
        }
        return mapCollections.valuesCollection;
    }

    static {
        // the immutable marker must exist before EMPTY is built so allocArrays can reject it
        IMMUTABLE_HASHES = new int[0];
        EMPTY = new ArrayMap((byte)0);
        cachedCount8 = 0;
        cachedCount4 = 0;
    }

}
