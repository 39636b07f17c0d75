/*
 * A bounded, thread-safe stack of reusable ConstantFSM objects, where take pops one or builds a
 * new one when empty and recycle pushes one back, discarding it once maxSize is reached. When a
 * push starts at exactly minSize items, an armed GCTrigger is created and dropped, so its
 * finalization after a later collection calls trim. trim halves the stock (never below minSize)
 * and re-arms another trigger, and gcPending stops recycle from arming more while one is pending.
 */
package aos.jack.jak.fsm;

/**
 * FSMPools contain unused FSMs for use when
 * constructing new machines.
 */
class FSMPool
{
  // When collected by the garbage collector, an armed trigger trims the pool
  class GCTrigger
  {
     GCTrigger chain;
     boolean armed;
     
     public GCTrigger()
     {
     // Stays false while the chained partner is built, so the partner (made by the one-argument
     // constructor) never trims; only this outer trigger does.
     armed = false;
     chain = new GCTrigger(this);
     armed = true;
     }
     
     public GCTrigger(GCTrigger chain)
     {
         this.chain = chain;
     }
     
     public void finalize() 
     { 
     if (armed) trim();
     }
  }
  protected static final int DEFAULT_MIN_SIZE = 16;
  public FSMPool() 
  { 
    this(DEFAULT_MIN_SIZE, DEFAULT_MIN_SIZE*2);
  }
  public FSMPool(int min_size)
  { 
    this(min_size, min_size*2);
  }
    
  public FSMPool(int min_size, int max_size) 
  {
    size = 0;
    minSize = min_size;
    maxSize = max_size;
    items = new ConstantFSM[min_size];
  }
    
  protected int minSize;
  protected int maxSize;
  protected int size;
  protected long recycleCount;
  protected ConstantFSM[] items;
  public ConstantFSM take() 
  {    
    // Unlocked fast path; the check is repeated under the lock because another thread may empty
    // the pool in between.
    if (size <= 0)
    {
      return new ConstantFSM();
    }
    synchronized(this)
    {
      if (size <= 0)
      {
        return new ConstantFSM();
      }
      ConstantFSM rval = items[--size];
      items[size] = null;
      return rval;
    }
  }
	
  protected boolean gcPending = false;
  protected synchronized void trim()
  {
    if (size <= minSize)
    {
      gcPending = false;
      return;
    }
    // For example, size 40 with minSize 16 keeps 20, while size 20 gives 10, which is raised to
    // 16.
    int new_size = size / 2;
    if (new_size < minSize) 
    {
      new_size = minSize;
    }
    
    int i;
    
    // The array is replaced only when it exceeds twice the kept count, e.g. length 64 with 20 kept
    // becomes length 40.
    if (items.length > 2*new_size)
    {
      ConstantFSM[] new_items = 
        new ConstantFSM[2*new_size];
      for(i = 0; i < new_size; ++i)
      {
        new_items[i] = items[i];
        items[i] = null;
      }
      for(; i < items.length; ++i)
      {
        items[i] = null;
      }
      items = new_items;	
    }
    else
    {
      for(i = new_size; i < size; ++i)
      {
        items[i] = null;
      }
    }
    
    size = new_size;
    GCTrigger trig = new GCTrigger();
    trig = null;
  }
	
  public void recycle(ConstantFSM item)
  {
  if (size >= maxSize) return;
    synchronized(this)
    {
  if (size >= maxSize) return;
  ++recycleCount;
  // Growth doubles the length but is capped at maxSize, so a full array at maxSize never reaches
  // here.
  if (size >= items.length)
  {
      int new_size = 2*items.length;
      if (new_size > maxSize)
      {
	new_size = maxSize;
      }
      ConstantFSM[] new_items = new ConstantFSM[new_size];
      for(int i = 0;i < size;++i)
      {
    	  new_items[i] = items[i];
    	  items[i] = null;
      }
      items = new_items;
  }
  
  if ((size == minSize) && !gcPending)
  {
      GCTrigger trig = new GCTrigger();
      gcPending = true;
      trig = null;
  }
    items[size++] = item;
  }
  }

}
