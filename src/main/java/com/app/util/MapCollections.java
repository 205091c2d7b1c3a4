/*
 * Supplies the key set, value collection and entry set views of an index-based map, all driven by
 * the abstract col* hooks that a subclass implements over its own storage. Each entry sits at a
 * position from 0 to colGetSize()-1; column 0 reads its key and column 1 its value. Reads go
 * straight to the hooks, so the views reflect the map's current contents. Removals go through
 * colRemoveAt or colGetMap, and the iterators shift their positions to match. Among the views,
 * adding works only through EntrySet.addAll.
 */
package com.app.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 基于下标访问的 Map 的键、值和条目集合视图
 */
public abstract class MapCollections<K, V> {

	/**
	 * Package-private, so subclasses must be declared in this package.
	 */
	MapCollections() {
	}

	protected abstract int colGetSize();

	/**
	 * index is the entry position and offset selects the column: 0 for the key, 1 for the value.
	 */
	protected abstract Object colGetEntry(int index, int offset);

	protected abstract int colIndexOfKey(Object key);

	protected abstract int colIndexOfValue(Object value);

	protected abstract V colSetValue(int offset, V object);

	protected abstract void colPut(K key, V value);

	protected abstract void colRemoveAt(int offset);

	protected abstract void colClear();

	protected abstract Map<K, V> colGetMap();

	/**
	 * Follows the Collection.toArray(T[]) rule: an array that is too small is replaced by a new
	 * one of the same component type, and a larger one gets null just after the last element.
	 * Example: 3 entries into a length-5 array fill slots 0 to 2, set slot 3 to null and leave
	 * slot 4 untouched.
	 */
	public final <T> T[] toTypedColumnArray(T[] array, int col) {
		final int len = colGetSize();
		final T[] result;
		if (array.length < len) {
			result = (T[]) Array.newInstance(array.getClass().getComponentType(), len);
		} else {
			result = array;
		}
		for (int i = 0; i < len; i++) {
			result[i] = (T) colGetEntry(i, col);
		}
		if (result.length > len) {
			result[len] = null;
		}
		return result;
	}

	public final Object[] toColumnArray(int col) {
		final int len = colGetSize();
		final Object[] result = new Object[len];
		for (int i = 0; i < len; i++) {
			result[i] = colGetEntry(i, col);
		}
		return result;
	}

    /**
     * Walks one column by position. The size is captured at construction and changes only through
     * this iterator's own remove, so other changes to the map during iteration are not tracked.
     */
    final class ColumnIterator<T> implements Iterator<T> {
        ColumnIterator(int colIndex) {
            mColIndex = colIndex;
            mSize = colGetSize();
        }

    	boolean canRemove = false;
        int mOffset;
    	int mSize;
    	final int mColIndex;

    	@Override
    	public boolean hasNext() {
    		return mOffset < mSize;
    	}

    	@Override
		public T next() {
    		final Object v = colGetEntry(mOffset, mColIndex);
    		mOffset++;
    		canRemove = true;
            return (T) v;
    	}

    	@Override
    	public void remove() {
    		if (!canRemove) {
    			throw new IllegalStateException();
    		}
    		// Steps back so the next call reads the same position again, which relies on
    		// colRemoveAt moving later entries down one place. canRemove resets, so a second
    		// remove without a next throws.
    		mOffset--;
    		mSize--;
    		canRemove = false;
    		colRemoveAt(mOffset);
    	}

    }
    /**
     * 键集合视图
     */
    final class KeySet implements Set<K> {

        @Override
        public boolean add(K object) { throw new UnsupportedOperationException(); }

        @Override
        public boolean addAll(Collection<? extends K> collection) { throw new UnsupportedOperationException(); }

        @Override
        public void clear() { colClear(); }

        @Override
        public boolean contains(Object object) { return colIndexOfKey(object) >= 0; }

        /**
         * Checks through the backing Map rather than colIndexOfKey.
         */
        @Override
		public boolean containsAll(Collection<?> collection) {
        	final Map<K, V> map = colGetMap();
        	for (Object key : collection) {
				if (!map.containsKey(key)) return false;
			}
			return true;
		}

        @Override
        public boolean isEmpty() { return colGetSize() == 0; }

        @Override
        public Iterator<K> iterator() { return new ColumnIterator<K>(0); }

        @Override
        public boolean remove(Object object) {
        	final int index = colIndexOfKey(object);
        	if (index >= 0) {
        		colRemoveAt(index);
        		return true;
        	} else {
        		return false;
        	}
        }

        /**
         * Removes each key through the backing map and reports a change only when the size
         * dropped.
         */
        @Override
        public boolean removeAll(Collection<?> collection) {
        	final Map<K, V> map = colGetMap();
        	final int oldSize = map.size();
        	for (Object k : collection) {
        		map.remove(k);
        	}
        	return oldSize != map.size();
		}

        /**
         * Drops keys that the collection lacks, using the iterator of the backing map's own key
         * set.
         */
        @Override
        public boolean retainAll(Collection<?> collection) {
        	final Map<K, V> map = colGetMap();
        	final int oldSize = map.size();
        	final Set<K> keys = map.keySet();
        	for (Iterator<K> it = keys.iterator(); it.hasNext();) {
        		if (!collection.contains(it.next())) {
        			it.remove();
        		}
        	}
        	return oldSize != map.size();
		}

        @Override
        public int size() { return colGetSize(); }

        @Override
        public Object[] toArray() {
            return toColumnArray(0);
        }


        @Override
        public <T> T[] toArray(T[] array) {
        	return (T[]) toTypedColumnArray(array, 0);
        }

        @Override
        public boolean equals(Object object) { return equalsSet(this, object); }

        /**
         * Sum of key hash codes with null counting as 0, as Set.hashCode requires, so it matches
         * any other set holding the same keys.
         */
        @Override
        public int hashCode() {
        	int hash = 0;
        	for (int i = colGetSize() - 1; i >= 0; --i) {
        		// avoid NPE
				final Object key = colGetEntry(i, 0);
				hash += (key == null) ? 0 : key.hashCode();
			}
        	return hash;
        }
    }

	/**
	 * The iterator is also the entry it returns: next() moves the position and returns this, so a
	 * returned entry always reads the iterator's current position, not the one it had when
	 * returned. The accessors throw IllegalStateException before the first next() and again after
	 * remove().
	 */
	final class EntryIterator implements Iterator, Entry<K, V> {
        boolean canRemove = false;
        /**
         * The last valid position, fixed at creation and lowered only by this iterator's remove.
         */
        int endIndex = colGetSize() - 1;
        int index = -1;

        public boolean hasNext() {
            return index < endIndex;
        }
        public Object next() {
            index++;
            canRemove = true;
            return this;
        }
        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }
            // Later entries shift down one place, so index and endIndex step back and the next
            // call lands on the entry that followed.
            colRemoveAt(index);
            index--;
            endIndex--;
            canRemove = false;
        }

        public K getKey() {
            if (!canRemove) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }
            return (K) colGetEntry(index, 0);
        }

        public V getValue() {
            if (!canRemove) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }
            return (V) colGetEntry(index, 1);
        }

        public V setValue(V value) {
            if (!canRemove) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }
            return colSetValue(index, value);
        }

        public final boolean equals(Object o) {
            if (!canRemove) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }
            // Cast to a Map entry to verify the contents.
            if (o instanceof Entry<?, ?>) {
                Entry<K, V> e = (Entry<K, V>) o;
                if (ObjectUtils.equal(e.getKey(), colGetEntry(index, 0))
                        && ObjectUtils.equal(e.getValue(), colGetEntry(index, 1))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!canRemove) {
                throw new IllegalStateException(
                        "This container does not support retaining Map.Entry objects");
            }
            // Calculate the Entry's hash code exactly as specified in Entry.hashCode()
            Object key = colGetEntry(index, 0);
            Object value = colGetEntry(index, 1);
            return (key == null ? 0 : key.hashCode()) ^
                    (value == null ? 0 : value.hashCode());
        }

        public String toString() {
            return getKey() + "=" + getValue();
        }

    }

    final class EntrySet implements Set/*<Entry<K, V>>*/ {
        @Override
        public boolean add(Object object) { throw new UnsupportedOperationException(); }

        /**
         * Puts each entry through colPut and reports true only when the entry count changed, so
         * puts that leave the count the same report false even if a value changed.
         */
        @Override
        public boolean addAll(Collection collection) {
            int result = colGetSize();
			final Iterator<?> iter = collection.iterator();
			while (iter.hasNext()) {
				final Entry<K, V> e = (Entry<K, V>) iter.next();
				colPut(e.getKey(), e.getValue());
			}
			return result != colGetSize();
		}

        @Override
        public void clear() { colClear(); }

        /**
         * An entry is contained when its key is present and the stored value equals its value;
         * anything that is not a Map.Entry is never contained.
         */
        @Override
        public boolean contains(Object object) {
			if (object instanceof Entry<?, ?>) {
				final Entry<K, V> entry = (Entry<K, V>) object;
				final Object key = entry.getKey();
				final int idx = colIndexOfKey(key);
				if (idx < 0) return false;// entry doesn't exist
				final Object value = colGetEntry(idx, 1);
				return ObjectUtils.equal(value, entry.getValue());
			} else {
				return false;
			}
		}

        @Override
		public boolean containsAll(Collection collection) {
			Iterator it = collection.iterator();
			while (it.hasNext()) {
				if (!contains(it.next())) {
					return false;
				}
			}
			return true;
		}

        @Override
        public boolean isEmpty() { return colGetSize() == 0; }

        @Override
        public Iterator<Entry<K, V>> iterator() { return new EntryIterator(); }

        @Override
        public boolean remove(Object object) { throw new UnsupportedOperationException(); }

        @Override
        public boolean removeAll(Collection collection) { throw new UnsupportedOperationException(); }

        @Override
        public boolean retainAll(Collection collection) { throw new UnsupportedOperationException(); }

        @Override
        public int size() { return colGetSize(); }

        @Override
        public Object[] toArray() {
        	throw new UnsupportedOperationException();
        }

        @Override
        public Object[] toArray(Object[] array) {
        	throw new UnsupportedOperationException();
        }

		@Override
		public boolean equals(Object object) {
			return equalsSet(this, object);
		}

		/**
		 * Sums key hash XOR value hash for each entry, which is the Map.Entry hash formula, with
		 * null counting as 0.
		 */
		@Override
		public int hashCode() {
			int hash = 0;
			for (int i = colGetSize() - 1; i >= 0; --i) {
				final Object key = colGetEntry(i, 0);
				final Object value = colGetEntry(i, 1);
				hash += (key == null ? 0 : key.hashCode())
					^ (value == null ? 0 : value.hashCode());
			}
			return hash;
		}
    }

    /**
     * Equal when object is this same set, or a Set of the same size whose elements set contains in
     * full; a NullPointerException or ClassCastException from containsAll counts as unequal.
     */
    public static <T> boolean equalsSet(final Set<T> set, final Object object) {
    	if (set == object) return true;
        if (object instanceof Set) {
            try {
				return (set.size() == ((Set<T>) object).size())
                    && set.containsAll((Set<T>) object);
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
        } else {
            return false;
        }
    }

    EntrySet entrySet;
    KeySet keySet;
    ValuesCollection valuesCollection;

    /**
     * 值集合视图
     */
    final class ValuesCollection implements Collection<V> {

        @Override
        public boolean add(V object) { throw new UnsupportedOperationException(); }

        @Override
        public boolean addAll(Collection<? extends V> collection) { throw new UnsupportedOperationException(); }

        @Override
        public void clear() { colClear(); }

        /**
         * Looks up a value through colIndexOfValue; remove below deletes only the entry at the
         * single position that method returns.
         */
        @Override
        public boolean contains(Object object) { return colIndexOfValue(object) >= 0; }

        @Override
		public boolean containsAll(Collection<?> collection) {
			for (Object value : collection) {
				if (!contains(value)) return false;
			}
			return true;
		}

        @Override
        public boolean isEmpty() { return colGetSize()==0; }

        @Override
        public Iterator<V> iterator() { return new ColumnIterator<V>(1); }

        @Override
        public boolean remove(Object object) {
        	final int index = colIndexOfValue(object);
        	if (index >=0) {
        		colRemoveAt(index);
        		return true;
        	} else {
        		return false;
        	}
        }

        /**
         * After a removal, i and size step back so the entry that moved into position i is checked
         * too. Example: values [a, b, b] with {b}: i=1 removes one b, then the former position 2
         * is checked at 1 and removed, leaving [a].
         */
        @Override
        public boolean removeAll(Collection<?> collection) {
        	int size = colGetSize();
        	boolean changed = false;
        	for (int i = 0; i < size; i++) {
        		if (collection.contains(colGetEntry(i, 1))) {
        			colRemoveAt(i);
        			i--;
        			size--;
        			changed = true;
        		}
        	}
        	return changed;
		}

        /**
         * Uses the same step-back walk as removeAll, but removes the values that the collection
         * does not contain.
         */
        @Override
        public boolean retainAll(Collection<?> collection) {
        	int size = colGetSize();
        	boolean changed = false;
        	for (int i = 0; i < size; i++) {
        		if (!collection.contains(colGetEntry(i, 1))) {
        			colRemoveAt(i);
        			i--;
        			size--;
        			changed = true;
        		}
        	}
        	return changed;
		}

        @Override
        public int size() { return colGetSize(); }

        @Override
        public Object[] toArray() {
            return toColumnArray(1);
        }

        @Override
        public <T> T[] toArray(T[] array) {
            return toTypedColumnArray(array, 1);
        }
    }

}
