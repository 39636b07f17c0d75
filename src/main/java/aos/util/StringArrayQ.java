/*
 * A double-ended queue of strings kept in a circular array, where head is the slot of the first
 * element and size the count, so logical index i lives at slot (head + i) % elements.length.
 * Additions at either end call growIfNeeded first, which doubles the array and repacks the
 * elements from slot 0. Removals and range deletions call shrinkIfNeeded afterward, which halves
 * the array once use falls to a quarter. Both resize paths copy through copy, which must handle
 * the wrap before head is reset. Index arguments accept negatives counted from the end, and
 * searches return logical indexes.
 */
package aos.util;

import java.util.Objects;

public class StringArrayQ {

  /**
   * The floor below which shrinkIfNeeded never halves; it is set from the constructor's capacity
   * after that is raised to MIN_CAPACITY.
   */
  private int minCapacity;

  private String[] elements;
  /**
   * Slots outside the live run keep their old values after removals, which is why setValue clears
   * the slots it skips over.
   */
  private int head;
  private int size;

  private final static int MIN_CAPACITY = 4; // at least 4
  private final static int DEFAULT_CAPACITY = 16;

  public StringArrayQ() {this(DEFAULT_CAPACITY);}

  public StringArrayQ(int capacity) {
    // A requested capacity of 1 still gets 4 slots.
    if (capacity < MIN_CAPACITY) capacity = MIN_CAPACITY;
    head = 0;
    size = 0;
    minCapacity = capacity;
    elements = new String[capacity];
  }

  /**
   * This returns the array capacity, while getLength returns the element count.
   */
  public int getSize() {return elements.length;}
  public int getLength() {return size;}

  public String getValue(int idx) {
    // With size 5, -1 becomes 4, while -6 becomes -1 and then throws.
    if (idx < 0) idx = idx + size;
    if (idx < 0 || idx >= size) throw new ArrayIndexOutOfBoundsException(idx);
    return elements[(head + idx) % elements.length];
  }

  /**
   * This compares references with ==, so an equal but distinct String is not found; findFirstEqual
   * uses Objects.equals instead, which also matches null against null.
   */
  public int findFirstEq(String value) {
    // search [head, beforeTail)
    int l = this.head + size;
    // The live run wraps here: with length 8, head 6 and size 4, l is 10, so slots 6..7 are
    // logical 0..1 and slots 0..1 (beforeTail 2) are logical 2..3, hence the added
    // elements.length.
    if (l > elements.length) {
      int beforeTail = l - elements.length;
      // search [this.head, elements.length)
      for (int i=this.head; i<elements.length; i++) if (elements[i] == value) return i - this.head;
      // search [0, beforeTail)
      for (int i=0; i<beforeTail;i++) if (elements[i] == value) return i - this.head + elements.length;
    } else {
      for (int i=this.head; i<l; i++) if (elements[i] == value) return i - this.head;
    }
    return -1; // not found
  }
  
  public int findFirstEqual(String value) {
    // search [head, beforeTail)
    int l = this.head + size;
    if (l > elements.length) {
      int beforeTail = l - elements.length;
      // search [this.head, elements.length)
      for (int i=this.head; i<elements.length; i++) if (Objects.equals(elements[i], value)) return i - this.head;
      // search [0, beforeTail)
      for (int i=0; i<beforeTail;i++) if (Objects.equals(elements[i], value)) return i - this.head + elements.length;
    } else {
      for (int i=this.head; i<l; i++) if (Objects.equals(elements[i], value)) return i - this.head;
    }
    return -1; // not found
  }
  
  /**
   * This returns -1 when every element equals value or when the queue is empty.
   */
  public int findFirstNotEqual(String value) {
    // search [head, beforeTail)
    int l = this.head + size;
    if (l > elements.length) {
      int beforeTail = l - elements.length;
      // search [this.head, elements.length)
      for (int i=this.head; i<elements.length; i++) if (!Objects.equals(elements[i], value)) return i - this.head;
      // search [0, beforeTail)
      for (int i=0; i<beforeTail;i++) if (!Objects.equals(elements[i], value)) return i - this.head + elements.length;
    } else {
      for (int i=this.head; i<l; i++) if (!Objects.equals(elements[i], value)) return i - this.head;
    }
    return -1; // not found
  }
  
  public int findFirstNotEq(String value) {
    // search [head, beforeTail)
    int l = this.head + size;
    if (l > elements.length) {
      int beforeTail = l - elements.length;
      // search [this.head, elements.length)
      for (int i=this.head; i<elements.length; i++) if (elements[i] != value) return i - this.head;
      // search [0, beforeTail)
      for (int i=0; i<beforeTail;i++) if (elements[i] != value) return i - this.head + elements.length;
    } else {
      for (int i=this.head; i<l; i++) if (elements[i] != value) return i - this.head;
    }
    return -1; // not found
  }
  
  /**
   * The scan runs backwards, so the wrapped part at the array start, which holds the higher
   * logical indexes, is scanned first. Unlike the forward searches, a miss returns size rather
   * than -1.
   */
  public int findLastEq(String value) {
    // search [head, boundary)
    int boundary = this.head + size;
    if (boundary > elements.length) {
      int afterTail = boundary - elements.length;
      // search [0, afterTail)
      for (int i=afterTail-1; i>=0;i--) if (elements[i] == value) return i - head + elements.length;
      // search [head, elements.length)
      for (int i=elements.length-1; i>=head; i--) if (elements[i] == value) return i-head;
    } else {
      // search [head, boundary)
      for (int i=boundary-1; i>=head; i--) if (elements[i] == value) return i-head;
    }
    return size; // not found
  }
  
  public int findLastEqual(String value) {
    // search [head, boundary)
    int boundary = this.head + size;
    if (boundary > elements.length) {
      int afterTail = boundary - elements.length;
      // search [0, afterTail)
      for (int i=afterTail-1; i>=0;i--) if (Objects.equals(elements[i], value)) return i - head + elements.length;
      // search [head, elements.length)
      for (int i=elements.length-1; i>=head; i--) if (Objects.equals(elements[i], value)) return i-head;
    } else {
      // search [head, boundary)
      for (int i=boundary-1; i>=head; i--) if (Objects.equals(elements[i], value)) return i-head;
    }
    return size; // not found
  }
  
  public int findLastNotEqual(String value) {
    // search [head, boundary)
    int boundary = this.head + size;
    if (boundary > elements.length) {
      int afterTail = boundary - elements.length;
      // search [0, afterTail)
      for (int i=afterTail-1; i>=0;i--) if (!Objects.equals(elements[i], value)) return i - head + elements.length;
      // search [head, elements.length)
      for (int i=elements.length-1; i>=head; i--) if (!Objects.equals(elements[i], value)) return i-head;
    } else {
      // search [head, boundary)
      for (int i=boundary-1; i>=head; i--) if (!Objects.equals(elements[i], value)) return i-head;
    }
    return size; // not found
  }
  
  public int findLastNotEq(String value) {
    // search [head, boundary)
    int boundary = this.head + size;
    if (boundary > elements.length) {
      int afterTail = boundary - elements.length;
      // search [0, afterTail)
      for (int i=afterTail-1; i>=0;i--) if (elements[i] != value) return i - head + elements.length;
      // search [head, elements.length)
      for (int i=elements.length-1; i>=head; i--) if (elements[i] != value) return i-head;
    } else {
      // search [head, boundary)
      for (int i=boundary-1; i>=head; i--) if (elements[i] != value) return i-head;
    }
    return size; // not found
  }
  
  public void addFirst(String value) {
    // Growth happens before size is incremented, because growIfNeeded copies only the first size
    // elements into the new array.
    growIfNeeded(size + 1);
    size++;
    // move head to previous position
    if (head > 0) {
      head--;
    } else {
      // Head wraps back from slot 0 to the last slot; right after a grow head is 0, so this branch
      // is taken then.
      head = elements.length - 1;
    }
    elements[head] = value;
  }

  public void addLast(String value) {
    growIfNeeded(size + 1);
    // This is the slot after the last element: with length 8, head 6 and size 3, it is slot 1.
    int idx = (head + size) % elements.length;
    elements[idx] = value;
    size++;
  }

  public String removeFirst() {
    String value;
    if (size == 0) throw new ArrayIndexOutOfBoundsException(0);
    value = elements[head];
    size--;
    // shrinkIfNeeded may then repack the array and reset head to 0.
    head = (head+1) % elements.length;
    shrinkIfNeeded(size);
    return value;
  }
  
  public String removeLast() {
    String value;
    if (size == 0) throw new ArrayIndexOutOfBoundsException(0);
    // Removing from the back only reduces size; head stays put.
    value = elements[(head + size - 1) % elements.length];
    size--;
    shrinkIfNeeded(size);
    return value;
  }
  
  // deletes from beginning of the array including idx position
  public void delFromStart(int idx) {
    if (idx < 0) idx = idx + size;
    if (idx < 0 || idx >= size) throw new ArrayIndexOutOfBoundsException(idx);
    // This drops idx+1 elements from the front: with size 6 and idx 2, size becomes 3 and head
    // moves by 3.
    size = size - (idx + 1);
    head = (head + idx + 1) % elements.length;
    shrinkIfNeeded(size);
  }

  // deletes from idx till the end of array
  public void delToEnd(int idx) {
    if (idx < 0) idx = idx + this.size;
    if (idx < 0 || idx >= this.size) throw new ArrayIndexOutOfBoundsException(idx);
    // Logical 0..idx-1 are kept, so an idx of 0 empties the queue.
    this.size = idx;
    shrinkIfNeeded(this.size);
  }

  public void setValue(int idx, String value) {
    int i;
    if (idx < 0) idx = idx + size;
    if (idx < 0) throw new ArrayIndexOutOfBoundsException(idx);
    // Writing at or past size extends the queue, and the gap between the old end and idx becomes
    // null.
    if (idx < size) {
      // value is inside of array
    } else {
      // value is beyond end of array
      if (!growIfNeeded(idx + 1)) {
        // init skipped elements
        int fromPos = (head + size) % elements.length;
        int toPos = (head + idx) % elements.length;
        i = fromPos;
        // With length 8, head 6, size 1 and idx 4, fromPos is 7 and toPos is 2, so slots 7, 0 and
        // 1 are cleared and value lands in slot 2.
        if (i <= toPos) {
          // one straight segment to clear
          while (i != toPos) elements[i++] = null;
        } else {
          // clear to end of array
          while (i != elements.length) elements[i++] = null;
          // now from start of array
          i = 0;
          while (i != toPos) elements[i++] = null;
        }
        // After the loops, i equals toPos, the physical slot of idx.
        elements[i] = value;
        size = idx + 1;
        return;
      } else {
        // all array is already initialized
        size = idx + 1;
      }
    }
    elements[(head + idx) % elements.length] = value;
  }

  public String[] toArray() {
    String[] a = new String[getLength()];
    // The copy is skipped when the queue is empty, because copy throws on a length of zero.
    if (a.length > 0) copy(0, a, 0, a.length);
    return a;
  }

  /**
   * Up to length elements are copied from logical srcPos, with length clipped to fit both dest and
   * the remaining elements; a clipped length of zero or less throws.
   */
  public void copy(int srcPos, String[] dest, int destPos, int length) {
    // check and adjust parameters
    if (srcPos < 0) srcPos = srcPos + size;
    if (srcPos < 0) throw new ArrayIndexOutOfBoundsException(srcPos);
    if (destPos < 0) destPos = destPos + dest.length;
    if (destPos < 0) throw new ArrayIndexOutOfBoundsException(destPos);
    if (destPos + length > dest.length) length = dest.length - destPos;
    if (length > size - srcPos) length = size - srcPos;
    if (length <= 0) throw new ArrayIndexOutOfBoundsException(length);
    // srcPos becomes a physical slot. It is below size after the checks, so the sum stays under
    // twice the length and one subtraction suffices.
    srcPos = head + srcPos;
    if (srcPos >= elements.length) srcPos = srcPos - elements.length;
    if (srcPos + length <= elements.length) {
      System.arraycopy(elements, srcPos, dest, destPos, length);
    } else {
      // With length 8, a start at slot 6 and 4 elements to copy, toEnd is 2, so slots 6..7 are
      // copied and then slots 0..1.
      int toEnd = elements.length - srcPos;
      System.arraycopy(elements, srcPos, dest, destPos, toEnd);
      System.arraycopy(elements, 0, dest, destPos+toEnd, length - toEnd);
    }
  }

  // private

  private boolean shrinkIfNeeded(int capacity) {
    // With length 64, minCapacity 4 and size 3, n goes 32, 16, 8 and stops, because 8 is not above
    // minCapacity*2.
    if (capacity <= elements.length / 4 && elements.length / 2 >= minCapacity) {
      int n = elements.length;
      do {
        n = n/2;
      } while (n > minCapacity*2 && capacity <= n / 4);
      String[] a = new String[n];
      // copy reads the old array using the old head, so elements and head are replaced only
      // afterward.
      if (size > 0) copy(0, a, 0, size);
      elements = a;
      head = 0;
      return true;
    }
    return false;
  }

  private boolean growIfNeeded(int capacity) {
    if (capacity > elements.length) {
      int n = elements.length;
      do {
        // Doubling continues until the request fits: a length of 16 asked for 41 slots by setValue
        // gives 64.
        n = 2 * n;
      } while (capacity > n);
      String[] a = new String[n];
      if (size > 0) copy(0, a, 0, size);
      elements = a;
      // The copy placed logical index 0 at slot 0, so head must match it.
      head = 0;
      return true;
    }
    return false;
  }
}
