package aos.jack.jak.behaviors.bdi;

/**
 * Maintains a pool of BDIDetermineBehavior FSMs. The pool initially has <code>DEFAULT_SIZE</code> items. When any of the
 * <code>release()</code> methods detect the size of the pool is above the initial size then a 'garbage collection event' is 
 * scheduled to occur. When the garbage collection event does occur, the size of the pool is reduced such that half of the
 * items will be eliminated. If the number of free elements is still larger than the initial size, then another garbage
 * collection event is scheduled, after which time the size of the pool is reduced to half of it current size, and then 
 * another garbage collection event is scheduled, and so on.
 */
class BDIDetermineBehaviorPool
{
  /** Default size if size is not provided by constructor. */
  protected static final int    DEFAULT_SIZE    = 16;
  
  /** Initial starting size of the pool. Garbage collection events never reduce the pool below this size. */
  protected int                 initialSize;
  
  /** The maximum size that can be reached by this pool. Beyond this size released items will be left for the garbage collector. */
  protected int                 maxSize;
  
  /** The number of FSMs currently held in this pool. */
  protected int                 count           = 0;
  
  /** Optional count of releases by the current instance. Useful for determining the number of users who have completed
   * using the instance.
   */
  protected long                releases;
  
  /** The array of active BehaviorFSMs. Limited by the <code>maxSize</code> of this pool. */
  protected BDIDetermineBehavior[] items;
  
  /** Internal class for all-knowing when active objects have been collected. This will occur when a garbage collection event
   * has occurred meaning that all of the excess at the end of the pool will have been cleared. At this point, if there is still
   * excess items in the pool, the pool should be reduced by 1/2 again.
   */
  class GCTrigger
  {
    /**
     * Links the two triggers into a cycle so neither is reachable from outside once the
     * constructor returns; the pair becomes collectable together.
     */
    GCTrigger next;
    
    /**
     * Only the trigger built by the no-argument constructor is armed, so one trim runs per pair.
     */
    boolean   armed = false;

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
        // Runs on the finalizer thread; trim is synchronized against acquire and release for this
        // reason.
        trim();        
      }
    }
  }
  
  /** Creates a pool of the default initial pool size. */
  public BDIDetermineBehaviorPool()
  {
    // Example: the default gives an initial size of 16 and a maximum of 32.
    this(DEFAULT_SIZE, DEFAULT_SIZE * 2);
  }

  /** Creates a pool of a given initial size. */
  public BDIDetermineBehaviorPool(int size)
  {
    this(size, size * 2);
  }

  /** Creates a pool of a given initial size. */
  public BDIDetermineBehaviorPool(int initialSize, int maxSize)
  {
    this.initialSize = initialSize;
    this.maxSize = maxSize;
    items = new BDIDetermineBehavior[initialSize];
  }

  /**
   * Takes an item from the pool. It an item is not available then one will be created.
   */
  public BDIDetermineBehavior acquire()
  {
    // This read is outside the lock, so a caller sharing the pool across threads must hold the
    // pool's monitor around acquire.
    if (count <= 0)
    {
      BDIDetermineBehavior newbf = new BDIDetermineBehavior();
      return newbf;
    }
    synchronized (this)
    {
      // copy the object into the array position of count, and clear its position in the array.
      BDIDetermineBehavior bf = items[--count];
      // set this entry to null to enable garbage collection of this object 
      items[count] = null;
      return bf;
    }
  }

  protected boolean gcScheduled = false;

  /**
   * Called from a GCTrigger finalizer. Example: count 40 with initialSize 10 keeps 20; a later
   * call keeps 10, then a further call clears gcScheduled.
   */
  protected synchronized void trim()
  {
    if (count <= initialSize)
    {
      gcScheduled = false;
      return;
    }
    
    int half = count / 2;
    // Never trims below the initial size, so count 15 with initialSize 10 keeps 10.
    if (half < initialSize) half = initialSize;
  
    // trim back to half the number of elements
    
    // check to see if the array of items in the pool can be reduced.
    if (items.length > half * 2)
    {
      // The new array has room for twice the kept items, so the next releases do not immediately
      // grow it again.
      BDIDetermineBehavior[] newItems = new BDIDetermineBehavior[half * 2];
      int i = 0;
      for (; i < half; i++)
      {
        newItems[i] = items[i];
        items[i] = null;
      }
      
      // we can likely now delete all items from the old item pool
      // this will enable garbage collection to reclaim them.
      for(; i < items.length; i++)
      {
        items[i] = null;
      }
      
      items = newItems;
    }
    else
    {
      // we are reducing the array by at most two times but we can help the garbage collector by deleting excess items that
      // are within the array, and beyond half (for example).
      for(int i=half; i < count; i++)
      {
        items[i] = null;
      }
    }
    
    // reset the count to half
    count = half;

    // schedule another garbage collection event to occur in the                    
    // hope that the collector will call the finalizer, and this                    
    // will cause the pool to be reduced again if necessary.                        
    new GCTrigger();
  }
  
  /**
   * Simple straight forward release. When the count has reached the maximum size
   * the fsm is simply thrown away. At some later point this fsm
   * should be cleaned up by the Java GC.
   * 
   * @param bf The fsm to be released back to the pool.
   */
  public void release(BDIDetermineBehavior bf)
  {
    // Pool full: the released fsm is dropped and left to the Java GC. This check is read outside
    // the lock.
    if (count >= maxSize)
      return; // allow to be garbage
    synchronized (this)
    {
      releases++;
      if (count >= items.length)
      {
        int newlen = items.length * 2;
        // Growth doubles the array but is capped at maxSize, e.g. 16 to 32 with the default sizes.
        if (newlen > maxSize) newlen = maxSize;
        BDIDetermineBehavior[] newItems = new BDIDetermineBehavior[newlen];
        for (int i = 0; i < count; i++)
        {
          newItems[i] = items[i];
          items[i] = null;
        }
        items = newItems;
      }
      
      // The trigger is armed only when the pool first exceeds initialSize; gcScheduled stays true
      // until trim finds count back at or below initialSize.
      if (count == initialSize && !gcScheduled)
      {
        // schedule gc only for the first instance that goes over the initial pool size
        // (all others are already reverting to the initial pool size)
        new GCTrigger();
        gcScheduled = true;
      }

      // Items are kept as a stack in items[0..count-1], so acquire always returns the most
      // recently released fsm.
      items[count++] = bf;
    }
  }
}
