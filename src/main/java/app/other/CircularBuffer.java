/*
 * Stores Item references in a growable ring array, where logical index i lives at slot (head + i)
 * % elements.length, so items can be added or removed at either end without shifting. Adds call
 * ensureCapacity, which doubles the array. Removals call shrinkIfSparse, which halves it once at
 * most a quarter is used, but never below the constructor's capacity. Both copy the contents
 * through copyTo into the start of a new array and reset head to 0. Many methods accept a negative
 * index, counted back from the end. Searches come in identity and equals forms, scanning forward
 * or backward and splitting the scan in two when the live range wraps past the array's end.
 */
package app.other;

public class CircularBuffer {
    
    private static final int DEFAULT_CAPACITY = 16;
    /**
     * Floor applied to any capacity passed to the constructor, so a request of 0 still yields 4
     * slots.
     */
    private static final int MIN_CAPACITY = 4;

    private Item[] elements;
    /**
     * Capacity fixed at construction after clamping; shrinkIfSparse never reduces the array below
     * it.
     */
    private int minCapacity;
    /**
     * Physical slot of logical index 0, kept within 0..elements.length-1 by the modular updates
     * and by resets to 0 on resize.
     */
    private int head;
    private int size;

    public CircularBuffer() {
        this(DEFAULT_CAPACITY);
    }
 
    public CircularBuffer(int capacity) {
        if (capacity < MIN_CAPACITY) {
            capacity = MIN_CAPACITY;
        }
        head = 0;
        size = 0;
        minCapacity = capacity;
        elements = new Item[capacity];
    }

    public int capacity() {
        return elements.length;
    }

	public int size() {
        return size;
    }
    
    /**
     * A negative index counts back from the end, so -1 is the last element; with head 14 and
     * capacity 16, get(3) reads slot 17 % 16 = 1.
     */
    public Item get(int index) {
        if (index < 0) {
            index += size;
        }
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        index += head;
        index = index % elements.length;
        return elements[index];
    }

    public int indexOfIdentity(Item item) {
        int idx = head;
        int end = idx + size;
        // The live range wraps, so the scan covers head..length-1 first and then 0..end-1, adding
        // length in the second part to keep the returned index logical.
        if (end > elements.length) {
            end = end - elements.length;
            for (idx = head; idx < elements.length; ++idx) {
                if (elements[idx] == item) {
                    return idx - head;
                }
            }
            for (idx = 0; idx < end; ++idx) {
                if (elements[idx] == item) {
                    return idx - head + elements.length;
                }
            }
        } else {
            for (idx = head; idx < end; ++idx) {
                if (elements[idx] == item) {
                    return idx - head;
                }
            }            
        }
        return -1;
    }
    
    /**
     * Uses the same two-part scan as indexOfIdentity but compares with equals on the stored
     * element; it returns -1 when nothing matches.
     */
    public int indexOf(Item item) {
        int idx = head;
        int end = idx + size;
        if (end > elements.length) {
            end = end - elements.length;
            for (idx = head; idx < elements.length; ++idx) {
                if (elements[idx].equals(item)) {
                    return idx - head;
                }
            }
            for (idx = 0; idx < end; ++idx) {
                if (elements[idx].equals(item)) {
                    return idx - head + elements.length;
                }
            }
        } else {
            for (idx = head; idx < end; ++idx) {
                if (elements[idx].equals(item)) {
                    return idx - head;
                }
            }            
        }
        return -1;
    }
    
    /**
     * Finds the first element that is not equal to item, so a buffer holding only copies of item
     * gives -1.
     */
    public int indexOfNotEqual(Item item) {
        int idx = head;
        int end = idx + size;
        if (end > elements.length) {
            end = end - elements.length;
            for (idx = head; idx < elements.length; ++idx) {
                if (!elements[idx].equals(item)) {
                    return idx - head;
                }
            }
            for (idx = 0; idx < end; ++idx) {
                if (!elements[idx].equals(item)) {
                    return idx - head + elements.length;
                }
            }
        } else {
            for (idx = head; idx < end; ++idx) {
                if (!elements[idx].equals(item)) {
                    return idx - head;
                }
            }            
        }
        return -1;
    }
    
    public int indexOfNotIdentity(Item item) {
        int idx = head;
        int end = idx + size;
        if (end > elements.length) {
            end = end - elements.length;
            for (idx = head; idx < elements.length; ++idx) {
                if (elements[idx] != item) {
                    return idx - head;
                }
            }
            for (idx = 0; idx < end; ++idx) {
                if (elements[idx] != item) {
                    return idx - head + elements.length;
                }
            }
        } else {
            for (idx = head; idx < end; ++idx) {
                if (elements[idx] != item) {
                    return idx - head;
                }
            }            
        }
        return -1;
    }
    
    /**
     * Scans backward, starting with the wrapped part at the array's start, and returns size rather
     * than -1 when nothing matches.
     */
    public int lastIndexOfIdentity(Item item) {
        int end = head + size;
        if (end > elements.length) {
            for (int idx = end - elements.length - 1; idx >= 0; --idx) {
                if (elements[idx] == item) {
                    return idx - head + elements.length;
                }
            }
            for (int idx = elements.length - 1; idx >= head; --idx) {
                if (elements[idx] == item) {
                    return idx - head;
                }
            }
        } else {
            for (int idx = end - 1; idx >= head; --idx) {
                if (elements[idx] == item) {
                    return idx - head;
                }
            }
        }
        return size;
    }

    /**
     * Like the other lastIndexOf forms, a miss returns size, not -1.
     */
    public int lastIndexOfEqual(Item item) {
        int end = head + size;
        if (end > elements.length) {
            for (int idx = end - elements.length - 1; idx >= 0; --idx) {
                if (elements[idx].equals(item)) {
                    return idx - head + elements.length;
                }
            }
            for (int idx = elements.length - 1; idx >= head; --idx) {
                if (elements[idx].equals(item)) {
                    return idx - head;
                }
            }
        } else {
            for (int idx = end - 1; idx >= head; --idx) {
                if (elements[idx].equals(item)) {
                    return idx - head;
                }
            }
        }
        return size;
    }
    
    public int lastIndexOfNotEqual(Item item) {
        int end = head + size;
        if (end > elements.length) {
            for (int idx = end - elements.length - 1; idx >= 0; --idx) {
                if (!elements[idx].equals(item)) {
                    return idx - head + elements.length;
                }
            }
            for (int idx = elements.length - 1; idx >= head; --idx) {
                if (!elements[idx].equals(item)) {
                    return idx - head;
                }
            }
        } else {
            for (int idx = end - 1; idx >= head; --idx) {
                if (!elements[idx].equals(item)) {
                    return idx - head;
                }
            }
        }
        return size;
    }
    
    public int lastIndexOfNotIdentity(Item item) {
        int end = head + size;
        if (end > elements.length) {
            for (int idx = end - elements.length - 1; idx >= 0; --idx) {
                if (elements[idx] != item) {
                    return idx - head + elements.length;
                }
            }
            for (int idx = elements.length - 1; idx >= head; --idx) {
                if (elements[idx] != item) {
                    return idx - head;
                }
            }
        } else {
            for (int idx = end - 1; idx >= head; --idx) {
                if (elements[idx] != item) {
                    return idx - head;
                }
            }
        }
        return size;
    }
    
    public void addFirst(Item item) {
        // Must run before size changes, because a resize copies exactly size live elements and
        // resets head to 0.
        ensureCapacity(size + 1);
        ++size;
        // Steps head back one slot, wrapping from 0 to the last slot.
        if (head > 0) {
            --head;
        } else {
            head = elements.length - 1;
        }
        elements[head] = item;
    }
    
    public void addLast(Item item) {
        ensureCapacity(size + 1);
        // Computed only after ensureCapacity, because a resize moves the elements and resets head.
        int tail = (head + size) % elements.length; 
        elements[tail] = item;
        ++size;
    }

    public Item removeFirst() {
        if (size == 0) {
            throw new ArrayIndexOutOfBoundsException(0);
        }
        Item item = elements[head];
        --size;
        // Head is advanced before shrinking, since shrinkIfSparse copies live elements starting
        // from the current head.
        head = (head + 1) % elements.length;
        shrinkIfSparse(size);
        return item;
    }
    
    public Item removeLast() {
        if (size == 0) {
            throw new ArrayIndexOutOfBoundsException(0);
        }
        int tail = (head + size - 1) % elements.length;
        Item item = elements[tail];
        --size;
        shrinkIfSparse(size);
        return item;
    }
    
    /**
     * Drops logical elements 0 through index inclusive; with size 10, removeUpTo(3) leaves 6
     * elements and moves head forward 4 slots.
     */
    public void removeUpTo(int index) {
        if (index < 0) {
            index += size;
        }
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException(index); 
        }
        size -= index + 1;
        head = (head + index + 1) % elements.length;
        shrinkIfSparse(size);
    }

    /**
     * Only truncates, so the new size must be below the current one; a negative value is relative,
     * so with 10 elements setSize(-2) keeps 8.
     */
    public void setSize(int size) {
        if (size < 0) {
            size += this.size;
        }
        if (size < 0 || size >= this.size) {
            throw new ArrayIndexOutOfBoundsException(size);
        }
        this.size = size;
        shrinkIfSparse(this.size);
    }

    public void set(int index, Item item) {
        if (index < 0) {
            index += size; 
        }
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        // Writing at or past the end raises the logical size to index + 1.
        if (index >= size) {
            // A new array from ensureCapacity has null slots after the copied elements and head 0,
            // so the write below lands at slot index directly.
            if (ensureCapacity(index + 1)) {
                size = index + 1;
            } else {
                // clear the slots between the current tail and the new index
                int tail = (head + size) % elements.length;
                int target = (head + index) % elements.length;
                // Vacated slots can still hold items left by earlier removals, so the gap is
                // nulled in physical order. With capacity 16, head 10, size 4 and set(8), tail is
                // 14 and target is 2, so slots 14, 15, 0 and 1 are cleared and the item goes into
                // slot 2.
                if (tail <= target) {
                    while (tail != target) {
                        elements[tail++] = null;
                    }
                } else {
                    while (tail != elements.length) {
                        elements[tail++] = null;
                    }
                    tail = 0;
                    while (tail != target) {
                        elements[tail++] = null;
                    }
                }
                elements[tail] = item;
                size = index + 1;
                return;
            }
        }
        index += head;
        index = index % elements.length;
        elements[index] = item;
    }
    
    public Item[] toArray() {
        Item[] array = new Item[size()];
        // Skips copyTo for an empty buffer, because copyTo throws when the count works out to
        // zero.
        if (array.length > 0) {
            copyTo(0, array, 0, array.length);
        }
        return array;
    }
    
    /**
     * Copies up to count logical elements from srcIndex into dest. A negative srcIndex counts from
     * the buffer's end and a negative destIndex from dest's end. Count is clipped to the room left
     * in dest and to the elements available, and the method throws if no element remains to copy.
     */
    public void copyTo(int srcIndex, Item[] dest, int destIndex, int count) {
        if (srcIndex < 0) {
            srcIndex += size;
        } 
        if (srcIndex < 0) {
            throw new ArrayIndexOutOfBoundsException(srcIndex);
        }
        if (destIndex < 0) {
            destIndex += dest.length;
        } 
        if (destIndex < 0) {
            throw new ArrayIndexOutOfBoundsException(destIndex);
        }
        if (destIndex + count > dest.length) {
            count = dest.length - destIndex;
        }
        if (count > size - srcIndex) {
            count = size - srcIndex;
        }
        if (count > 0) {
            int src0 = head + srcIndex;
            // Head is below length and srcIndex is below size here, so one subtraction maps the
            // start to a physical slot.
            if (src0 >= elements.length) {
                src0 -= elements.length;
            }
            if (src0 + count <= elements.length) {
                System.arraycopy(elements, src0, dest, destIndex, count);
            } else {
                // This is the wrapped copy: with capacity 8, src0 6 and count 5, slots 6 and 7 are
                // copied first, then slots 0 to 2.
                int off1 = (elements.length - src0);
                System.arraycopy(elements, src0, dest, destIndex, off1);
                System.arraycopy(elements, 0, dest, destIndex + off1, count - off1);
            }
        } else {
            throw new ArrayIndexOutOfBoundsException(count);
        }
    }

    /**
     * Halves the array once desiredSize fits in a quarter of it. It keeps halving while the result
     * stays above twice minCapacity and is still at most a quarter full, so capacity never drops
     * below minCapacity. With minCapacity 16, length 256 and desiredSize 3, it goes to 128, then
     * 64, and stops at 32.
     */
    private boolean shrinkIfSparse(int desiredSize) {
        if (desiredSize <= elements.length / 4) {        
            if (elements.length / 2 >= minCapacity) {
                int newCapacity = elements.length;
                do {
                    newCapacity /= 2;
                } while (newCapacity > minCapacity * 2 && desiredSize <= newCapacity / 4);
                Item[] newArray = new Item[newCapacity];
                if (size > 0) {
                    copyTo(0, newArray, 0, size);
                }
                // The old contents are read through the old head before elements and head are
                // replaced.
                elements = newArray;
                head = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * Doubles capacity until desiredSize fits, moves the live elements to the start of the new
     * array and resets head to 0. It returns true only when it reallocated, which set relies on.
     */
    private boolean ensureCapacity(int desiredSize) {
        if (desiredSize > elements.length) {
            int newCapacity = elements.length;
            do {
                newCapacity *= 2;
            } while (desiredSize > newCapacity);
            Item[] newArray = new Item[newCapacity];
            if (size > 0) {
                copyTo(0, newArray, 0, size);
            }
            elements = newArray;
            head = 0;
            return true;
        }
        return false;
    }
}
