/*
 * Keeps a map from int keys to SentInfo values in an open-addressing hash table with linear
 * probing. Every lookup, insert and removal starts at slot ((key ^ 0x55) & 0x7FFFFFFF) % capacity
 * and steps forward with wrap-around. Deleted slots hold the shared `removed` sentinel, so probe
 * chains that run past them stay unbroken. put grows the table by doubling once the load factor is
 * passed, and rehash drops the sentinels while it re-places live entries. ValueEnumerator walks
 * the bucket array directly, so the table should not be changed while an enumeration is in use.
 */
package aos.jack.jak.agent;

import java.util.Enumeration;

class SentMessages {
    /**
     * The key never changes once an entry is stored, but put overwrites the value in place when
     * the key is already present.
     */
    class Entry {
        public int key;
        public SentInfo value;

        public Entry(int key, SentInfo value) {
            this.key = key;
            this.value = value;
        }
    }

    class ValueEnumerator implements Enumeration {
        private int index = 0;
        private boolean flag;

        public ValueEnumerator(boolean flag) {
            this.flag = flag;
            while (index < capacity && (buckets[index] == null || buckets[index] == removed)) {
                index++;
            }
        }

        public boolean hasMoreElements() {
            while (index < capacity && (buckets[index] == null || buckets[index] == removed)) {
                index++;
            }
            if (index >= capacity) {
                return false;
            }
            return true;
        }

        /**
         * Returns null rather than throwing once the array is exhausted, then moves the cursor to
         * the next live slot so hasMoreElements is cheap.
         */
        public Object nextElement() {
            SentInfo i;
            if (index >= capacity) {
                return null;
            }
            i = buckets[index].value;
            index++;
            while (index < capacity && (buckets[index] == null || buckets[index] == removed)) {
                index++;
            }
            return i;
        }
    }

    /**
     * A tombstone that is recognised only by identity, so each table and its clones must use the
     * same instance.
     */
    protected Entry removed = new Entry(0, null);
    protected static final int DEFAULT_CAPACITY = 16;

    protected int capacity;
    protected int count = 0;
    protected double loadFactor = 0.5;

    protected Entry[] buckets;

    public SentMessages() {
        this(DEFAULT_CAPACITY);
    }

    public SentMessages(int capacity) {
        this.capacity = capacity;
        buckets = new Entry[capacity];
    }

    public SentMessages(int capacity, double loadFactor) {
        this(capacity);
        this.loadFactor = loadFactor;
    }

    /**
     * Small arrays are nulled in place and larger ones are reallocated at the same size, so
     * capacity is never reduced here.
     */
    public void clear() {
        if (capacity <= DEFAULT_CAPACITY) {
            for (int i = 0; i < capacity; i++) {
                buckets[i] = null;
            }
        } else {
            buckets = new Entry[capacity];
        }
        count = 0;
    }

    /**
     * Copies slot references, not entries, and shares the tombstone so that copied sentinel slots
     * are still skipped; the Entry objects are shared, so replacing the value of an existing key
     * in either table affects both.
     */
    public Object clone() {
        SentMessages v = new SentMessages(capacity, loadFactor);
        v.removed = removed;
        v.count = count;
        System.arraycopy(buckets, 0, v.buckets, 0, capacity);
        return v;
    }

    public boolean containsValue(SentInfo sentInfo) {
        for (int i = 0; i < capacity; i++) {
            // Compares values by reference, not with equals.
            if (buckets[i] != removed && buckets[i] != null && buckets[i].value == sentInfo) {
                return true;
            }
        }
        return false;
    }

    public boolean containsKey(int key) {
        // The mask clears the sign bit so negative keys still give a non-negative slot; for
        // example key 3 gives 3 ^ 0x55 = 86, and 86 % 16 = 6.
        int index = (key ^ 0x55) & 0x7FFFFFFF;
        index %= capacity;
        int m = 0;
        while (m < capacity) {
            if (buckets[index] == removed) {                               // skip removed entries
                ;
            } else if (buckets[index] == null) {
                return false;
            } else if (buckets[index].key == key) {
                return true;
            }
            m++;
            index++;
            index %= capacity;
        }
        return false;
    }


    public Enumeration elements() {
        return new ValueEnumerator(true);
    }

    public Enumeration valuesEnumeration() {
        return new ValueEnumerator(false);
    }

    public boolean isNotEmpty() {
        if (count <= 0) {
            return false;
        }
        return true;
    }

    public int size() {
        return count;
    }

    public SentInfo get(int key) {
        int index = (key ^ 0x55) & 0x7FFFFFFF;
        index %= capacity;
        int m = 0;
        while (m < capacity) {
            if (buckets[index] == removed) {
                ;
            } else if (buckets[index] == null) {
                return null;
            } else if (buckets[index].key == key) {
                return buckets[index].value;
            }
            m++;
            index++;
            index %= capacity;
        }
        return null;
    }

    public SentInfo put(int key, SentInfo value) {
        int index = (key ^ 0x55) & 0x7FFFFFFF;
        index %= capacity;
        int m = 0;
        // Remembers the first tombstone passed, so a new key reuses that slot instead of
        // lengthening the chain, but only after the probe has confirmed that the key is absent.
        int firstBlank = -1;
        while (m < capacity) {
            if (buckets[index] == removed) {
                if (firstBlank < 0) {
                    firstBlank = index;
                }
            } else if (buckets[index] == null) {
                break;
            } else if (buckets[index].key == key) {
                SentInfo result = buckets[index].value;
                buckets[index].value = value;
                return result;
            }
            m++;
            index++;
            index %= capacity;
        }
        if (buckets[index] == null) {
            if (firstBlank >= 0) {
                buckets[firstBlank] = new Entry(key, value);
            } else {
                buckets[index] = new Entry(key, value);
            }
            count++;
            // With capacity 16 and factor 0.5, the 8th entry gives 0.5 and does not grow the
            // table, while the 9th gives 0.5625 and doubles it to 32.
            if ((double) count / (double) capacity > loadFactor) {
                rehash(capacity * 2);
            }
            return null;
        }
        // Reached when a full circuit found neither the key nor a null slot; a rehash at the same
        // size clears the tombstones, and the retried put can then end on a null.
        rehash(capacity); // recursion
        return put(key, value);
    }

    public SentInfo remove(int key) {
        int index = (key ^ 0x55) & 0x7FFFFFFF;
        index %= capacity;
        int m = 0;
        while (m < capacity) {
            if (buckets[index] == removed) {
                ;
            } else if (buckets[index] == null) {
                return null;
            } else if (buckets[index].key == key) {
                Entry result = buckets[index];
                // A tombstone goes here so that keys stored later in this chain stay reachable.
                buckets[index] = removed;
                count--;
                // If the next slot is empty, no chain runs through this slot, so trailing
                // tombstones are turned back to null going backwards; for example, with slot 5 a
                // tombstone, slot 6 just removed and slot 7 null, both 5 and 6 become null.
                int index2 = (index == capacity - 1) ? 0 : index + 1;
                if (buckets[index2] == null) {
                    while (buckets[index] == removed) {
                        buckets[index] = null;
                        index--;
                        if (index < 0) {
                            index = capacity - 1;
                        }
                    }
                }
                return result.value;
            }
            m++;
            index = (index == capacity - 1) ? 0 : index + 1;
        }
        return null;
    }

    public String toString() {
        String result = "SentMessages@" + System.identityHashCode(this) + "{\n";
        for (int i = 0; i < capacity; i++) {
            if (buckets[i] != null && buckets[i] != removed) {
                result += "\t[" + buckets[i].key + ":" + ((buckets[i].key ^ 0x55) & 0x7FFFFFFF)
                        + ":" + buckets[i].value + "]\n";
            }
        }
        return result + "}\n";
    }

    protected void rehash(int newCapacity) {
        // Does nothing if the live entries would not fit in the new size.
        if (count >= newCapacity) {
            return;
        }
        Entry[] newVector = new Entry[newCapacity];
        for (int i = 0; i < capacity; i++) {
            Entry e = buckets[i];
            if (e == null || e == removed) {
                continue;
            }
            // The new array holds no tombstones, so each entry takes the first null slot from its
            // new home.
            int index = ((e.key ^ 0x55) & 0x7FFFFFFF) % newCapacity;
            int i2 = index;
            while (true) {
                if (newVector[i2] == null) {
                    newVector[i2] = e;
                    break;
                } else {
                    i2 = (i2 + 1) % newCapacity;
                }
            }
        }
        buckets = newVector;
        capacity = newCapacity;
    }
}
