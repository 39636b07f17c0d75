/*
 * A growable circular queue of booleans: items holds the elements starting at physical slot head
 * and wrapping past the end of the array, with count of them in use. Elements are added or removed
 * at either end, read or written by logical index, searched, and copied out. Every add goes
 * through ensureCapacity, which doubles the array when full, and every removal goes through
 * shrinkIfNeeded, which halves it when it is mostly empty. Both rebuild the array from logical
 * index 0, so head is reset to 0 after any resize. Negative indexes count from the end.
 */
package aos.util;

public class BooleanArrayQ {
  public int getSize() {
    return(items.length);
  }

  public int getLength() {
    return(count);
  }

  public boolean getValue(int index) {
    if (index < 0) // index from the right
      index = count + index;
    // Logical index i lives in physical slot (head + i) mod length; for example, with length 8,
    // head 6 and i 3 that is slot 1.
    if ((index >= 0) && (index < count))
      return(items[(head + index) % items.length]);
    throw new ArrayIndexOutOfBoundsException(index);
  }

  public int findFirstEq(boolean value) {
    int newHead;
    newHead=head+count;
    // When head + count passes the end of the array the elements wrap, so the scan covers head to
    // the end and then 0 to end-1. Physical slot j in the second part maps back to logical index j
    // - head + length; for example, with length 8, head 6, count 4 and a match at slot 1, that
    // gives 3. Returns -1 when no element matches.
    if (newHead>items.length){
        int end=newHead-items.length;
        for (int i=head;i<items.length;i++){
            if (items[i]==value) return i-head;
        }
        for (int j=0;j<end;j++){
            if (items[j]==value) return j-head+items.length;
        }
        return -1;
    }
    else {
        for (int i=head;i<newHead;i++){
            if (items[i]==value) return i-head;
        }
        return -1;
    }
  }

  public int findFirstNotEq(boolean value) {
    int newHead;
    newHead=head+count;
    if (newHead>items.length){
        int end=newHead-items.length;
        for (int i=head;i<items.length;i++){
            if (items[i]!=value) return i-head;
        }
        for (int j=0;j<end;j++){
            if (items[j]!=value) return j-head+items.length;
        }
        return -1;
    }
    else {
        for (int i=head;i<newHead;i++){
            if (items[i]!=value) return i-head;
        }
        return -1;
    }
  }

  /**
   * Scans from the last element back toward the first, in the wrapped part before the tail, and
   * returns count, not -1, when no element matches.
   */
  public int findLastEq(boolean value) {
    int newHead;
    newHead=head+count;
    if (newHead>items.length){
        int end=newHead-items.length;
        for (int j=end-1;j>-1;j--){
            if (items[j]==value) return j-head+items.length;
        }
        for (int i=items.length-1;i>head-1;i--){
            if (items[i]==value) return i-head;
        }
    }
    else {
        for (int i=newHead-1;i>head-1;i--){
            if (items[i]==value) return i-head;
        }
    }
    return count;
  }

  public int findLastNotEq(boolean value) {
    int newHead;
    newHead=head+count;
    if (newHead>items.length){
        int end=newHead-items.length;
        for (int j=end-1;j>-1;j--){
            if (items[j]!=value) return j-head+items.length;
        }
        for (int i=items.length-1;i>head-1;i--){
            if (items[i]!=value) return i-head;
        }
    }
    else {
        for (int i=newHead-1;i>head-1;i--){
            if (items[i]!=value) return i-head;
        }
    }
    return count;
  }

  public void addFirst(boolean value) {
    // ensureCapacity may reset head to 0, so head must be read after it, which then wraps to the
    // last slot.
    ensureCapacity(count + 1);
    count++;
    if (head > 0)
      --head;
    else
      head = items.length - 1;
    items[head] = value;
  }

  public void addLast(boolean value) {
    ensureCapacity(count + 1);
    items[(head + count) % items.length] = value;
    count++;
  }

  public boolean removeFirst() {
    if (count == 0) throw new ArrayIndexOutOfBoundsException(0);
    boolean value = items[head];
    count--;
    // Only head advances, and the old slot is left as it is; removeLast changes only count.
    head = (head + 1) % items.length;
    shrinkIfNeeded(count);
    return(value);
  }

  public boolean removeLast() {
    if (count == 0) throw new ArrayIndexOutOfBoundsException(0);
    boolean value = items[(head + count - 1) % items.length];
    count--;
    shrinkIfNeeded(count);
    return(value);
  }

  /**
   * Drops logical elements 0 through index inclusive, so delFromStart(0) removes one element.
   */
  public void delFromStart(int index) {
    if (index < 0) // index from the right
      index = count + index;
    if ((index >= 0) && (index < count)) {
      count -= (index+1);
      head = (head + index+1) % items.length;
      shrinkIfNeeded(count);
    }
    else
      throw new ArrayIndexOutOfBoundsException(index);
  }

  /**
   * Keeps the first length elements and drops the rest; length must be below count, so this always
   * removes at least one.
   */
  public void delToEnd(int length) {
    if (length < 0) // length from the right
      length = count + length;
    if ((length >= 0) && (length < count)) {
      count = length;
      shrinkIfNeeded(count);
    }
    else
      throw new ArrayIndexOutOfBoundsException(length);
  }

  public void setValue(int index, boolean value) {
    if (index < 0) // index from the right
      index = count + index;
    if (index < 0)
      throw new ArrayIndexOutOfBoundsException(index);
    // Writing past the end extends the queue, and every new gap slot must read false. A freshly
    // grown array is already all false, but when no growth happened the old slots may hold stale
    // values and are cleared here.
    if (index >= count) {
      if (!ensureCapacity(index + 1)) {
	// fill boolean values already in items buffer
	int start = (head + count) % items.length;
	int end = (head + index) % items.length;
	int i = start;
	// The gap runs from the old tail up to the target slot and may wrap; the loop leaves i at the
	// target slot, where the value goes.
	if (start <= end) // normal case
	  while (i != end)
	    items[i++] = false;
	else {
	  while (i != items.length)
	    items[i++] = false;
	  i = 0;
	  while (i != end)
	    items[i++] = false;
	}
	// set value and count
	items[i] = value;
	count = index + 1;
	return;
      }
      count = index + 1;
    }
    items[(head + index) % items.length] = value;
  }

  public boolean[] toArray() {
    boolean[] copy = new boolean[getLength()];
    // copy throws when asked for zero elements, so an empty queue skips it.
    if (copy.length > 0)
      copy(0, copy, 0, copy.length);
    return(copy);
  }
  
  public void copy(int srcIndex, boolean[] dst, int dstIndex, int length) {
    if (srcIndex < 0) // index from the right
      srcIndex = count + srcIndex;
    if (srcIndex < 0)
      throw new ArrayIndexOutOfBoundsException(srcIndex);
    if (dstIndex < 0) // index from the right
      dstIndex = dst.length + dstIndex;
    if (dstIndex < 0)
      throw new ArrayIndexOutOfBoundsException(dstIndex);
    // length is clamped to both the room left in dst and the elements available from srcIndex, and
    // it fails only when nothing is left to copy.
    if (dstIndex + length > dst.length)
      length = dst.length - dstIndex;
    if (length > (count - srcIndex))
      length = count - srcIndex;
    if (length <= 0)
      throw new ArrayIndexOutOfBoundsException(length);

    int srcFrom = head + srcIndex;
    if (srcFrom >= items.length)
      srcFrom = srcFrom - items.length;

    // The source range wraps when it passes the end of items, so it is copied in two pieces: the
    // tail of the array, then its start.
    if (srcFrom + length <= items.length) { // simple copy case
      System.arraycopy(items, srcFrom, dst, dstIndex, length);
    } else { // have to wrap around end of items buffer
      int numAtEnd = items.length - srcFrom;
      System.arraycopy(items, srcFrom, dst, dstIndex, numAtEnd);
      System.arraycopy(items, 0, dst, dstIndex + numAtEnd, length-numAtEnd);
    }
  }

  private boolean shrinkIfNeeded(int neededCapacity) {
    // Shrinks only when no more than a quarter of the array is needed and halving would not go
    // below minCapacity. For example, with length 64, minCapacity 4 and 3 needed, it halves to 32,
    // then 16, then 8, and stops because 8 is not above 8.
    if ((neededCapacity > (items.length/4)) || ((items.length/2) < minCapacity))
      return(false);
    // halve at least once, then keep halving while the buffer is still
    // four times larger than needed and above twice minCapacity
    int newCapacity = items.length;
    do {
      newCapacity = newCapacity/2;
    } while ((newCapacity > minCapacity*2) && (neededCapacity <= (newCapacity/4)));
    boolean[] newItems = new boolean[newCapacity];
    if (count > 0)
      copy(0, newItems, 0, count);
    items = newItems;
    head = 0;
    return(true);
  }
  
  /** Grow array to at least the specified capacity, only if needed. */
  private boolean ensureCapacity(int neededCapacity) {
    // Returns false when no growth happened, which setValue uses to decide whether stale slots
    // need clearing. For example, with length 16 and 17 needed, it grows to 32.
    if (neededCapacity <= items.length)
      return(false);
    // start at twice current size, continue doubling until getSize() is larger than needed size
    int newCapacity = items.length;
    do {
      newCapacity = newCapacity*2;
    } while (neededCapacity > newCapacity);
    boolean[] newItems = new boolean[newCapacity];
    if (count > 0)
      copy(0, newItems, 0, count);
    items = newItems;
    head = 0;
    return(true);
  }

/////////////////////////////////////////////////////////
// data
/////////////////////////////////////////////////////////

  private static final int MIN_CAPACITY = 4;
  private static final int DEFAULT_CAPACITY = 16;

  private int minCapacity;
  private int head;
  private int count;
  private boolean[] items;
  
/////////////////////////////////////////////////////////
// constructors
/////////////////////////////////////////////////////////

  public BooleanArrayQ() {
    this(DEFAULT_CAPACITY);
  }
  
  public BooleanArrayQ(int initCapacity) {
    // Capacities below 4 are raised to 4, and the starting capacity also becomes the floor that
    // shrinking never goes below.
    if (initCapacity < MIN_CAPACITY)
      initCapacity = MIN_CAPACITY;
    head = 0;
    count = 0;
    minCapacity = initCapacity;
    items = new boolean[initCapacity];
  }

}
