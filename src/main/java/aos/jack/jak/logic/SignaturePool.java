package aos.jack.jak.logic;

/**
 * Recycles Signature objects on a stack, growing up to maxSize and shrinking back toward
 * initialSize after garbage collection.
 */
class SignaturePool
{
	protected static final int DEFAULT_CAPACITY = 16;

	protected Signature[] items;
	protected int size;
	protected int initialSize;
	protected int maxSize;
	protected long putCount;

	// Calls trim() once the garbage collector finalizes the armed trigger.
	//
	class GCTrigger
	{
		GCTrigger next;
		boolean armed = false;

		public GCTrigger()
		{
			next = new GCTrigger(this);
			armed = true;
		}

		public GCTrigger(GCTrigger next)
		{
			this.next = next;
		}

		public void finalize()
		{
			if (armed)
			{
				trim();
			}
		}
	}

	//	create a new signature pool
	public SignaturePool()
	{
		this(DEFAULT_CAPACITY);
	}

	//	create a new signature pool.
	public SignaturePool(int capacity)
	{
		this(capacity, capacity * 2);
	}

	//	create a new signature pool.
	public SignaturePool(int capacity, int max_size)
	{
		this.size = 0;
		this.initialSize = capacity;
		this.maxSize = max_size;
		this.items = new Signature[capacity];
	}

	//	grab a signature from the pool
	public Signature take()
	{
		// size is read outside the lock, so two threads may race past this check; the locked block
		// checks it again before taking.
		if (size <= 0) {
			return new Signature();
		} else {
			synchronized(this)
			{
				if (size <= 0)
				{
					return new Signature();
				}
				--size;
				Signature result = items[size];
				items[size] = null;
				return result;
			}
		}
	}

	protected boolean gcPending = false;

	// Halve the pool, but not below its initial size.
	//
	protected synchronized void trim()
	{
		if (size <= initialSize)
		{
			gcPending = false;
			return;
		}

		// The size we want to cut it to.
		//
		int newSize = size / 2;
		if (newSize < initialSize)
		{
			newSize = initialSize;
		}

		// Trim space if we've got too many allocated.
		//
		if (items.length > newSize * 2)
		{
			Signature[] copy = new Signature[newSize * 2];
			int i;
			for (i = 0; i < newSize; ++i)
			{
				copy[i] = items[i];
				items[i] = null;
			}
			for (; i < items.length; ++i)
			{
				items[i] = null;
			}
			items = copy;
		}
		else
		{
			for (int i = newSize; i < size; ++i)
			{
				items[i] = null;
			}
		}

		size = newSize;
		// Re-arms the trigger so the pool keeps shrinking on later collections until size falls to
		// initialSize.
		GCTrigger trigger = new GCTrigger();
		trigger = null;
	}

	public void release(Signature s)
	{
		// A full pool drops s and leaves it to the garbage collector.
		if (size >= maxSize)
		{
			return;
		}
		synchronized (this) {
			if (size >= maxSize)
			{
				return;
			}
			++putCount;
			if (size >= items.length)
			{
				int bigger = items.length * 2;
				if (bigger > maxSize)
				{
					bigger = maxSize;
				}
				Signature copy[] = new Signature[bigger];
				for (int i = 0; i < size; ++i)
				{
					copy[i] = items[i];
					items[i] = null;
				}
				items = copy;
			}

			// Arms one trigger when the pool first grows past its initial size; gcPending stops
			// repeated arming until a trim reaches the floor.
			if (size == initialSize && !gcPending)
			{
				GCTrigger trigger = new GCTrigger();
				trigger = null;
				gcPending = true;
			}

			items[size++] = s;
		}
	}
}
