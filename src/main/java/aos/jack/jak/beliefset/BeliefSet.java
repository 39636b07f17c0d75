/*
 * Abstract base for a belief set, a store of tuples kept in one or more tables. Subclasses supply
 * the tables, indexes, cursors, assert and retract, and stream I/O; this class adds tracing
 * through RvtMonitorHub, event forwarding to an attached handler, text output, and opening of file
 * and stream readers and writers. The modCount counter, bumped by touch, is shared with the inner
 * monitor, which uses it to decide when its cached tuple count and contents string are stale.
 * Tracing stays off until setTraceState enables it, and the monitor and its hex key are created
 * lazily on first use.
 */
package aos.jack.jak.beliefset;

import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.TypeDict;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.EventRecipient;
import aos.jack.jak.event.EventSource;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.MonitoredInterface;
import aos.jack.jak.rvt.RVTTraceable;
import aos.jack.jak.rvt.StaticMonitor;
import aos.jack.jak.rvt.TraceInfoProvider;
import aos.jack.jak.rvt.TraceData;
import aos.jack.jak.rvt.TraceableBase;
import aos.jack.jak.rvt.RvtMonitorHub;
import aos.jack.jak.rvt.BSInfo;
import aos.jack.jak.trace.Documented;
import aos.jack.jak.util.Watchable;
import aos.other.LicenceManager;

import java.io.PrintWriter;
import java.lang.reflect.Array;

public abstract
class BeliefSet extends Watchable
 implements EventSource, MonitoredInterface,
            Documented,
            TraceInfoProvider, RVTTraceable
{
  /**
   * Set only by setTraceState; while true, the trace methods and postEvent call
   * RvtMonitorHub.instance directly, so that hub must exist.
   */
  public boolean traced = false;

  /**
   * The selector alone decides the flag; project and agent are not used here, and with no hub the
   * flag keeps its current value.
   */
  public void setTraceState(String selector, String project, String agent)
  {
      if (RvtMonitorHub.instance != null)
          traced = RvtMonitorHub.instance.isTraceEnabled(selector);
  }
  
  public void traceRead()
  {
      // The tracer is looked up only when traced is true. Tracing is switched on only by
      // setTraceState, and only when RvtMonitorHub.instance is set.
      if (!traced) return;
      // The "design" option is looked up under this set's hex key; a null or "off" value means
      // nothing is recorded.
      String design = RvtMonitorHub.instance.getTraceOption(monitorKey(), "design");
      if (design == null || design.equals("off")) return;

      TraceData semantics = new TraceData();
      semantics.type = "read";
      RvtMonitorHub.instance.recordCurrentTrace(this, monitorKey(), "design", design, semantics);
  }
  
  /**
   * Same path as traceRead, but the recorded semantics are tagged "modify".
   */
  public void traceModify()
  {
      if (!traced) return;
      String design = RvtMonitorHub.instance.getTraceOption(monitorKey(), "design");
      if (design == null || design.equals("off")) return;

      TraceData semantics = new TraceData();
      semantics.type = "modify";
      RvtMonitorHub.instance.recordCurrentTrace(this, monitorKey(), "design", design, semantics);
  }

  /**
   * The default monitor is labelled RVT.CLOSEDWORLD and watches table 0.
   */
  public MonitorID createMonitor()
  {
    return new BSMonitor("RVT.CLOSEDWORLD", 0);
  }

  /**
   * Created once and then reused, so monitorKey and getMonitor always refer to the same monitor.
   */
  public MonitorID getMonitor()
  {
      if (monitor == null)
          monitor = createMonitor();
      return monitor;
  }

  // Hex form of the monitor id, used as the key for the tracer.
  private String monitorKey()
  {
      if (monitorKey == null)
      {
          getMonitor();
          // Computed once, for example an id of 255 gives the key "ff".
          monitorKey = Long.toHexString(monitor.id);
      }
      return monitorKey;
  }

  MonitorID monitor;
  private String monitorKey;
  
  public static final String LINE_SEPARATOR =
                       System.getProperties().getProperty("line.separator");



  public abstract int keyIndex();

  public abstract int fullIndex();

  public abstract int nIndexes();

  public abstract BeliefSetCursor newCursor(Tuple selector);

  public abstract Tuple getTuple(int id, int index);

  public abstract
  void assertTuple(Tuple tuple, BeliefState beliefState)
          throws BeliefSetException;

  public abstract
  void retractTuple(Tuple tuple, BeliefState beliefState)
          throws BeliefSetException;

  abstract public
  int read(InStream inStream);

  abstract public
  int write(OutStream outStream);

  abstract public
  int nFacts();


  /**
   * Any increment makes the inner monitor's cached count and contents differ from modCount, so
   * they are rebuilt on next use.
   */
  public synchronized void touch()
  {
    modCount++;
  }


  /**
   * On any load failure, two error lines are logged and null is returned instead of throwing.
   */
  protected final static Class findClass(String className)
  {
    try
    {
      return LicenceManager.loadClass(className);
    }
    catch (Exception e)
    {
      Jak.error("BeliefSet:findClass unable to load " + className);
      Jak.error(String.valueOf(e));
      return null;
    }
  }


  protected static int arrayLength(Object[] oa)
  {
    return oa.length;
  }


  /**
   * Any exception, such as a negative size, yields null instead of propagating.
   */
  protected static Object newArray(Class type, int size)
  {
    try {return Array.newInstance(type, size);}
    catch (Exception e) {return null;}
  }


  public abstract Tuple newTuple();

  public abstract Tuple[] newTable(int size);

  public abstract Tuple[][] newTables(int size);

  public abstract Tuple[] getTable(int table);

  public abstract Tuple[][] getTables();

  public abstract void setTables(Tuple[][] facts);


  public abstract
  void reset();


  /**
   * Only table 0 is listed, one line per non-null, non-free tuple, each followed by
   * LINE_SEPARATOR; an empty table gives "".
   */
  public
  String toString()
  {
    Tuple f[] = getTable(0);
    if (f == null) return "Inconsistent BeliefSet";
    StringBuffer ps = new StringBuffer();
    for (int i = 0; i < f.length; i++)
    	if (f[i] != null && !f[i].isFree) 
    	{
    		ps.append(f[i].toString());
    		ps.append(LINE_SEPARATOR);
    	}
    return ps.toString();
  }

  /**
   * Prints the same rows as toString, each through println, or a single warning line when table 0
   * is missing.
   */
  public void print(PrintWriter pw)
  {
    Tuple f[] = getTable(0);
    if (f == null) pw.println("Inconsistent BeliefSet");
    else 
    {
    	StringBuffer ps = new StringBuffer();
    	for (int i = 0; i < f.length; i++)
      	if (f[i] != null && !f[i].isFree) pw.println(f[i].toString());
    }
  }

  public
  int write(String path)
  {
    return write(OutStream.open(path));
  }

  /**
   * The binary flag picks between the binary and ASCII stream formats; both go through the
   * abstract write.
   */
  public
  int write(java.io.OutputStream os, boolean binary)
  {
    OutStream outStream;
    if (binary)
      outStream = OutStream.newBinaryOutStream(os);
    else
      outStream = OutStream.newAsciiOutStream(os);
  	return write(outStream);
  }

  /**
   * The decoder must know TupleTable and this set's tuple type by name before the stream is
   * opened; a fresh tuple from newTuple supplies that name and its streamer. Returns 0 when the
   * stream cannot be opened.
   */
  public
  int read(java.io.InputStream is)
  {
    TypeDict decoder = new TypeDict();
    decoder.add("TupleTable", TupleTable.streamer);
    Tuple newTuple = newTuple();
    decoder.add(newTuple.name(), newTuple.getStreamer());

    InStream inStream = InStream.open(is, decoder);
    if (inStream == null) return 0;
    return read(inStream);
  }

  /**
   * Same decoder setup as the InputStream variant, but opens the named path.
   */
  public
  int read(String path)
  {
    TypeDict decoder = new TypeDict();
    decoder.add("TupleTable", TupleTable.streamer);
    Tuple newTuple = newTuple();
    decoder.add(newTuple.name(), newTuple.getStreamer());

    InStream inStream = InStream.open(path, decoder);
    if (inStream == null) return 0;
    return read(inStream);
  }


  protected EventRecipient handler;

  public EventRecipient getHandler()
  {
    return handler;
  }

  /**
   * With no handler, the event is dropped and only a message is printed. When traced, the hub is
   * told of the event and this set's key for the duration of delivery, and the association is
   * cleared afterwards.
   */
  public
  void postEvent(Event event)
  {
      if (handler == null) System.err.println(this
              + ": Posted an event but not handler" );
      else if (traced)
      {
          RvtMonitorHub.instance.set(event, monitorKey(), handler);
          handler.postEvent(event);
          RvtMonitorHub.instance.clear(event);
      }
      else handler.postEvent(event);
  }

  /**
   * Returns null when no handler is attached.
   */
  public Event findEvent(String name)
  {
      if (handler != null) return handler.findEvent(name);
      return null;
  }

  public BeliefSet()
  {
    super();
    handler = null;
  }

  public BeliefSet(EventRecipient handler)
  {
    this.handler = handler;
  }

  /**
   * Replaces any earlier handler and always reports success.
   */
  public boolean attach(EventRecipient handler)
  {
    this.handler = handler;
    return true;
  }


  public String getDocumentation()
  {
    return "";
  }
  

   /**
    * The descriptor's id is this set's hex key, and the same key is used to register this set as a
    * pending value with the hub; parent must be non-null because its id is read.
    */
   public TraceableBase getTraceableInfo(TraceableBase parent)
   {
      TraceableBase info = new BSInfo();
      info.par = null;
      info.id = monitorKey();
      info.parent = parent.id;
      info.type = getClass().getName();
      info.traceTypes = DESIGN_SPEC;
      RvtMonitorHub.instance.putPendingValue(monitorKey(), this);
      return info;
   }

   /**
    * Colon-separated list of the trace modes this set offers.
    */
   private static final String DESIGN_SPEC = "design:sync:async:off";

   

  private boolean opNotify = false;
  private TupleObserver opListener;

  /**
   * Only one listener is held; a later call replaces it.
   */
  public void registerOpListener (TupleObserver listener)
  {
    this.opListener = listener;
  }

  /**
   * While the flag is set, both invoke methods call the listener, so a listener must already be
   * registered; the flag stays set until resetNextOpNotification clears it.
   */
  public void requireNextOpNotification()
  {
    this.opNotify = true;
  }

  protected void invokeAssertListener(Tuple tup, BeliefState bs)
  {
      if (this.opNotify) opListener.notifyAdd(tup, bs);
  }

  protected void invokeRetractListener(Tuple tup, BeliefState bs)
  {
      if (this.opNotify) opListener.notifyRemove(tup, bs);
  }

  protected void resetNextOpNotification()
  {
    this.opNotify = false;
  }


  /**
   * String's class is resolved once and kept in stringClassCache.
   */
  protected static final Class StringType = (BeliefSet.stringClassCache != null)
                               ? BeliefSet.stringClassCache
                               : (BeliefSet.stringClassCache = classForName("java.lang.String"));

  // Bumped on every change; cursors and monitors compare against it.
  protected int modCount = 1;

  public Tuple cachedTuple, spareTuple, pendingTuple;

  public BeliefState currentState;

  /**
   * The last assert or retract, set at its start: whether it was an assert, its direction, the
   * tuple asserted (null for a retract), and the tuples it discarded, the one matched on the key
   * (or the retracted one) and the matching negation.
   */
  public boolean asserting;
  public BeliefState currentDirection;
  public Tuple currentTuple, trueMatch, falseMatch;

  /**
   * Set while observers have not yet been told of a change; the next assert or retract flushes
   * it first.
   */
  protected boolean pendingFlush = false;

  /**
   * The flag is cleared before observers run, so a change made during notification can set it
   * again.
   */
  protected void flushPending()
  {
    pendingFlush = false;
    notifyObservers();
  }

  public boolean active = true;

  
  static Class stringClassCache;
  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so the call can be used in a
   * static field initializer.
   */
  static Class classForName(String name)
  {
  	try 
  	{ 
  		return Class.forName(name);
  	}
  	catch(ClassNotFoundException xc)
  	{
  		throw new NoClassDefFoundError(xc.getMessage());
  	}
  }
  
  /**
   * Monitor view of one table of the enclosing set; its count and contents are cached against the
   * outer modCount.
   */
  class BSMonitor extends MonitorID
  {

	  public BSMonitor(String behaviour, int tableIndex)
	  {
		  super();
		  owner = BeliefSet.this;
		  this.tableIndex = tableIndex;
		  label = behaviour;
	  }

      public boolean isTriggered()
      {
        return true;
      }

      public void setName(String nm)
      {
        name = nm;
      }

      public String getName()
      {
        return name;
      }

      public void setLabel( String label)
      {
        this.label = label;
      }

      public String getLabel()
      {
        return label;
      }

      /**
       * For example, an empty name and three live tuples give "[3]".
       */
      public String getValue()
      {
        return getName() + "[" + nChildren() + "]";
      }

      /**
       * Recounts only when modCount has moved since the last count; the initial -1 never equals
       * the starting modCount of 1, so the first call always counts. Five slots with two nulls and
       * one free tuple give 2.
       */
      public int nChildren()
      {
	      if (cachedCountModCount != modCount)
	      {
	        cachedCountModCount = modCount;
	        cachedCount = 0;
	        
	        Tuple table[] = getTable(tableIndex);
	        if (table == null)
	        {
	        	System.err.println("Inconsistent BeliefSet");
	        	cachedCount = 0;
	        }
	        else 
	        for (int i = 0; i < table.length; i++)
	        {
	        	if (table[i] != null && !table[i].isFree) cachedCount++;
	        }
	      }
	      return cachedCount;
      }

      public Object getObj()
      {
        return getTable(tableIndex);
      }

      /**
       * Repeating the current state does nothing; a change resets the cache, so opening always
       * rebuilds the contents.
       */
      public void open( boolean open)
      {
        if( opened == open)
        {
          return;
        }
        cachedModCount = -1;
        opened = open;
        if( opened)
          getContents();
      }

      // Colon-separated hex ids of the monitors of all live tuples in the table.
      public String getContents()
      {
	      if( parent == null)
	      {
	        cachedModCount = -1;
	      } 
	      // Reuses the cached string while nothing has changed. A null parent disables this
	      // reuse.
	      if( cachedModCount == modCount)
	      {
	        return cachedContents;
	      }
	      cachedModCount = modCount;
	      StringBuffer contents = new StringBuffer();
	      boolean start = true;
	      
					Tuple table[] = getTable(tableIndex);
					cachedContents = "";
					if (table == null)
					{
						System.err.println("Inconsistent BeliefSet");
						return cachedContents;
					}
					
					for (int i = 0; i < table.length; i++)
	        if (table[i] != null && !table[i].isFree) 
	        {
	        	if( !start)
	        	{
	        		contents.append( ":");
	        	}
	        	else
	        	{
	        		start = false;
	        	}
	        	// A tuple with no monitor gets a new RVT.TUPLE StaticMonitor registered with the
	        	// hub, so later calls find it and reuse the same id.
	        	MonitorID monitor = RvtMonitorHub.instance.findMonitorByObj(table[i]);
	        	if (monitor == null)
	        	{
	        		monitor = new StaticMonitor( table[i], "RVT.TUPLE");
	        		RvtMonitorHub.instance.add(table[i], monitor);
	        	}
	        	// For example, tuples whose monitor ids are 10 and 31 give "a:1f".
	        	contents.append(Long.toHexString(monitor.id));
	        }
	        cachedContents = contents.toString();
	      
	      return cachedContents;
      }

      /**
       * -1 forces the next getContents call to rebuild the string.
       */
      int cachedModCount = -1;
      String name = "";
      int tableIndex;
      String label;
      int cachedCount = -1;
      int cachedCountModCount = -1;
      String cachedContents = "";
	  
	  private final BeliefSet owner;

  }

}
