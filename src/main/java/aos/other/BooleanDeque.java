package aos.other;

/**
 * Circular buffer of booleans: logical index i lives at bits[(head + i) % bits.length], with 0 <=
 * size <= bits.length and head always in [0, bits.length).
 */
public class BooleanDeque
{
	private static final int MIN_CAPACITY=4;
	private static final int DEFAULT_CAPACITY=16;

	private boolean[] bits;
	private int head,size,minCapacity;

	/**
	 * Creates a new BooleanDeque instance with a default initial capacity and
	 * auto-shrink threshold. This constructor is equivalent to calling
	 * BooleanDeque(DEFAULT_CAPACITY).
	 */
	public BooleanDeque()
	{
			this(DEFAULT_CAPACITY);
	}

	/**
	 * Creates a new BooleanDeque with an initial capacity. The buffer
	 * is guaranteed to shrink to within 50% of this capacity as
	 * elements are removed, down to a minimum of 4 capacity.
	 *
	 * @param minCapacity the minimum auto-shrink capacity.
	 */
	public BooleanDeque(int minCapacity)
	{
		// Values below 4 are raised to 4, so the backing array is never empty and the modulo
		// arithmetic never divides by zero.
		if (minCapacity < MIN_CAPACITY)
			minCapacity=MIN_CAPACITY;

		head=0;
		size=0;
		this.minCapacity=minCapacity;
		this.bits=new boolean[minCapacity];
	}

	/** Returns the capacity of the buffer. */
	public int capacity()
	{
		return bits.length;
	}

	/** Returns the size of the buffer. */
	public int size()
	{
		return size;
	}

	/**
	 * Returns the element at the specified index; a negative index
	 * counts from the end.
	 */
	public boolean get(int i)
	{
		if (i < 0) i+=size;
		if (i < 0 || i >= size) throw new ArrayIndexOutOfBoundsException(i);

		// Example: capacity 8, head 6, i 3 reads bits[1], the slot after the wrap.
		return bits[(head + i) % bits.length];
	}

	/**
	 * Returns the index of the first occurrence of v, or -1 if there
	 * is no such variable.
	 */
	public int indexOf(boolean v)
	{
		int end=head + size;
		if (end > bits.length)
		{
			// The live range runs off the array end; wrapEnd slots at the start of the array hold
			// the tail, so the search covers two segments.
			int wrapEnd=end - bits.length;
			for (int i=head; i < bits.length; i++)
			{
				if (bits[i] == v)
					return i - head;
			}
			for (int i=0; i < wrapEnd; i++)
			{
				if (bits[i] == v)
					return i - head + bits.length;
			}
			return -1;
		}
		else
		{
			for (int i=head; i < end; i++)
			{
				if (bits[i] == v)
					return i - head;
			}
			return -1;
		}
	}

	/**
	 * Returns the index of the first element not equal to v, or
	 * -1 if there is no such variable.
	 */
	public int indexOfNot(boolean v)
	{
		int end=head + size;
		if (end > bits.length)
		{
			int wrapEnd=end - bits.length;
			for (int i=head; i < bits.length; i++)
			{
				if (bits[i] != v)
					return i - head;
			}
			for (int i=0; i < wrapEnd; i++)
			{
				if (bits[i] != v)
					return i - head + bits.length;
			}
			return -1;
		}
		else
		{
			for (int i=head; i < end; i++)
			{
				if (bits[i] != v)
					return i - head;
			}
			return -1;
		}
	}

	/**
	 * Returns the index of the last occurrence of v, or size() if there is
	 * no such variable in the buffer.
	 */
	public int lastIndexOf(boolean v)
	{
		int end=head + size;
		if (end > bits.length)
		{
			// The wrapped tail holds the highest logical indices, so a backward search scans it
			// before the segment from head to the array end.
			for (int i=end - bits.length - 1; i >= 0; i--)
			{
				if (bits[i] == v)
					return i - head + bits.length;
			}
			for (int i=bits.length - 1; i >= head; i--)
			{
				if (bits[i] == v)
					return i - head;
			}
		}
		else
		{
			for (int i=end - 1; i >= head; i--)
			{
				if (bits[i] == v)
					return i - head;
			}
		}
		// A miss returns size rather than -1, unlike indexOf.
		return size;
	}

	/**
	 * Returns the index of the last element not equal to 'v', or
	 * size() if there is no such variable in the buffer.
	 */
	public int lastIndexOfNot(boolean v)
	{
		int end=head + size;
		if (end > bits.length)
		{
			for (int i=end - bits.length - 1; i >= 0; i--)
			{
				if (bits[i] != v)
					return i - head + bits.length;
			}
			for (int i=bits.length - 1; i >= head; i--)
			{
				if (bits[i] != v)
					return i - head;
			}
		}
		else
		{
			for (int i=end - 1; i >= head; i--)
			{
				if (bits[i] != v)
					return i - head;
			}
		}
		return size;
	}

	/** Adds a new element to the front of the buffer. */
	public void addFirst(boolean v)
	{
		ensureCapacity(size + 1);
		// Growth has already moved the contents to head 0, so stepping head back from 0 wraps to
		// the last slot.
		size++;
		if (head > 0)
			head--;
		else
			head=bits.length - 1;
		bits[head]=v;
	}

	/** Adds a new element to the end of the buffer. */
	public void addLast(boolean v)
	{
		ensureCapacity(size + 1);
		bits[(head + size) % bits.length]=v;
		size++;
	}

	/** Removes and returns the front element of the buffer. */
	public boolean removeFirst()
	{
		if (size == 0)
			throw new ArrayIndexOutOfBoundsException(0);
		boolean val=bits[head];
		size--;
		head=(head + 1) % bits.length;
		// Checked after every removal; the array can halve and head resets to 0.
		shrinkIfNeeded(size);
		return val;
	}

	/** Removes and returns the last element of the buffer. */
	public boolean removeLast()
	{
		if (size == 0)
			throw new ArrayIndexOutOfBoundsException(0);
		boolean val=bits[(head + size - 1) % bits.length];
		size--;
		shrinkIfNeeded(size);
		return val;
	}

	/**
	 * Removes the first toPos+1 elements from the buffer, such that
	 * the element previously following toPos is now the front
	 * element.
	 */
	public void removeUpTo(int toPos)
	{
		if (toPos < 0) toPos+=size;
		if (toPos < 0 || toPos >= size) throw new ArrayIndexOutOfBoundsException(toPos);

		// Example: size 10, toPos 3 drops four elements, leaving 6.
		size-=toPos + 1;
		head=(head + toPos + 1) % bits.length;
		shrinkIfNeeded(size);
	}

	/**
	 * Truncates the array to 'newSize'.
	 *
	 * @pre 0 <= newSize < curSize
	 */
	public void truncate(int newSize)
	{
		if (newSize < 0) newSize+=size;
		if (newSize < 0 || newSize >= size) throw new ArrayIndexOutOfBoundsException(newSize);

		size=newSize;
		shrinkIfNeeded(size);
	}

	/**
	 * Sets the element at the specified index to value;
	 * if i >= size(), the buffer is expanded to size i+1, with
	 * the unspecified variables being filled with false.
	 */
	public void set(int i, boolean v)
	{
		if (i < 0) i+=size;
		if (i < 0) throw new ArrayIndexOutOfBoundsException(i);

		if (i >= size)
		{
			// ensureCapacity returns false only when no new array was made; slots past size may
			// still hold old values from earlier removals, so the gap up to i is cleared here. A
			// new array already starts all false.
			if (!ensureCapacity(i + 1))
			{
				// capacity unchanged; clear the recycled slots
				int fillFrom=(head + size) % bits.length;
				int fillTo=(head + i) % bits.length;

				if (fillFrom <= fillTo)
				{
					while (fillFrom != fillTo)
						bits[fillFrom++]=false;
				}
				else
				{
					while (fillFrom != bits.length)
						bits[fillFrom++]=false;
					for (fillFrom=0; fillFrom != fillTo; )
						bits[fillFrom++]=false;
				}
				// After the clearing loops fillFrom equals fillTo, the slot of logical index i.
				bits[fillFrom]=v;
				size=i + 1;
				return;
			}
			size=i + 1;
		}
		// This also covers the case where the array grew, since the new array starts all false.
		bits[(head + i) % bits.length]=v;
	}

	/** Returns the buffer in linear array format. */
	public boolean[] toArray()
	{
		boolean[] arr=new boolean[size()];
		if (arr.length > 0)
			copyTo(0,arr,0,arr.length);
		return arr;
	}

	/**
	 * Copies len variables starting from srcPos to dest
	 * starting at destPos; len is clipped to what fits;
	 * throws ArrayIndexOutOfBoundsException if a position is
	 * out of range or nothing is left to copy.
	 *
	 * @pre 0 <= srcPos < size(), destPos >= 0,
	 * 			srcPos+len <= size(), destPos+len <= dest.size
	 */
	public void copyTo(int srcPos, boolean[] dest, int destPos, int len)
	{
		if (srcPos < 0) srcPos+=size;
		if (srcPos < 0) throw new ArrayIndexOutOfBoundsException(srcPos);
		if (destPos < 0) destPos+=dest.length;
		if (destPos < 0) throw new ArrayIndexOutOfBoundsException(destPos);

		// len is clipped first to the room in dest and then to what is left after srcPos; a result
		// of zero or less throws, so callers must not ask for an empty copy.
		if (destPos + len > dest.length) len=dest.length - destPos;
		if (len > size - srcPos) len=size - srcPos;
		if (len <= 0) throw new ArrayIndexOutOfBoundsException(len);

		srcPos+=head;
		// A single subtraction is enough because srcPos < size <= bits.length and head <
		// bits.length.
		if (srcPos >= bits.length) srcPos-=bits.length;
		if (srcPos + len <= bits.length)
		{
			System.arraycopy(bits,srcPos,dest,destPos,len);
		}
		else
		{
			// The copy wraps: part1 slots come from srcPos to the array end, the rest from slot 0.
			int part1=bits.length - srcPos;
			System.arraycopy(bits,srcPos,dest,destPos,part1);
			System.arraycopy(bits,0,dest,destPos + part1,len - part1);
		}
	}

	/* private helper functions */

	private boolean shrinkIfNeeded(int newSize)
	{
		// Shrinks only when size is at most a quarter of capacity, so capacity stays at or above
		// minCapacity and one add right after a removal cannot force a regrow.
		if (newSize <= bits.length / 4 && bits.length / 2 >= minCapacity)
		{
			// shrink capacity
			int newCapacity=bits.length;
			do
			{
				newCapacity/=2;
			}
			while ((newCapacity > minCapacity * 2) && (newSize <= newCapacity / 4));

			boolean[] newArray=new boolean[newCapacity];
			if (size > 0)
				copyTo(0,newArray,0,size);
			bits=newArray;
			head=0;
			return true;
		}
		return false;
	}

	private boolean ensureCapacity(int newSize)
	{
		if (newSize > bits.length)
		{
			// expand capacity
			int newCapacity=bits.length;
			// Doubles until newSize fits, e.g. capacity 16 and newSize 40 gives 64.
			do
			{
				newCapacity*=2;
			}
			while (newSize > newCapacity);

			boolean[] newArray=new boolean[newCapacity];
			if (size > 0)
				copyTo(0,newArray,0,size);
			bits=newArray;
			head=0;
			return true;
		}
		return false;
	}

}
