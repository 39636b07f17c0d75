package aos.jack.jak.database;

import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.TypeDict;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.EventRecipient;
import aos.jack.jak.event.EventSource;
import aos.jack.jak.trace.Documented;
import aos.jack.jak.util.Watchable;
import aos.other.LicenceManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Array;

/**
 * Database are stores for {@link Tuple}s; they may be <I>open world</I>
 * ({@link OpenWorld}) or <I>closed world</I>({@link ClosedWorld}).
 *
 * @see OpenWorld
 * @see ClosedWorld
 * @see BeliefState
 * @see DatabaseCursor
 *
 */


public abstract class Database extends Watchable 
  implements EventSource,Documented
{
/**
 * Platform line separator
 */
  public static final String LINE_SEPARATOR =
     System.getProperties().getProperty("line.separator");

/**
 * Handy constants needed by many databases.
 */
  protected static final Class StringType =
   Database.stringClassCache != null ? Database.stringClassCache : (Database.stringClassCache = loadClass("java.lang.String"));

/**
  * Version number that increases every time a database changes.
  */
  protected int version = 1;

/**
  * Tuple added to database in the most recent operation.
  */
  public Tuple addedTuple;
  
/**
 * Tuple removed from database in the most recent operation.
 */
  public Tuple removedTuple;

/**
 * Tuple supplied to the most recent assert; null after a retract.
 */
  public Tuple lastTuple;
  
 /**
  * Direction of most recent assert or retract true or false.
  */
  public BeliefState direction;

/**
 * True if most recent command was assert.
 */
  public boolean isAssert = true;

/**
 * Local event handler.
 */
  protected EventRecipient handler;
  /**
   * The cache is filled by the StringType initializer; loadClass throws NoClassDefFoundError if
   * the class cannot be found.
   */
  static Class stringClassCache;


/**
 * Return index used for retractAll() (key index).
 */
   public abstract int keyIndex();

/**
 * Return index used for full indexing scheme.
 */
   public abstract int fullIndex();

/**
 * Return number of indexing schemes used internally by this database.
 */
   public abstract int nIndexes();

/**
 * Return an instance of the cursor class for this database.
 */
   public abstract DatabaseCursor newCursor(Tuple init);

/**
 *  Return a particular tuple from supplied index (-ve for full index).
 */
   public abstract Tuple getTuple(int index,int i);

/**
 * Set the facts of the database.
 */
 public abstract void assertTuple(Tuple f, BeliefState d)
   throws DatabaseException;

/**
 * Set the facts of the database.
 */
   public abstract void retractTuple(Tuple f, BeliefState d)
     throws DatabaseException;

/**
 * Read objects from specified Stream.
 */
   public abstract int read(InStream s);

/**
 * Write objects to specified Stream.
 */
   public abstract int write(OutStream s);

/**
 * Number of facts in this.
 */
   public abstract int nFacts();
   
  /**
   * Increment the version number of this database.
   */
   public synchronized void touch()
   {
     // Synchronized, so concurrent touches never lose an increment; cursors compare this value to
     // detect changes.
     version++;
   }
/**
 * Return a <code>Class</code> object for the specified class name.
 * Needed by internal database methods without throwing exceptions.
 */
   protected static final Class findClass(String n)
   {
     try
     {
       // Any exception while loading is logged and turned into a null return, so callers must
       // check for null.
       return LicenceManager.loadClass(n);
     }
     catch (Exception e)
     {
       Jak.error("Database: findClass unable to load " +n);
       Jak.error(""+e);
     }
     return null;
   }



   /**
    * Return the length of the supplied object array. Can be
    * used to determine lengths of arrays of primitives.
    */
    protected static int arrayLength(Object[] o)
    {
      return o.length;
    }

   /**
    * Return an array of the supplied type og objects. Can be
    * used to create arrays of primitives.
    */
    protected static Object newArray(Class t, int length)
    {
      try
      {
        // Array.newInstance accepts primitive classes such as int.class; any failure, including a
        // negative length, returns null.
        return Array.newInstance(t, length);
      }
      catch (Exception e)
      {
        return null;
      }
    }


/**
 * Returns an empty Tuple with field capacity as specified by
 * the language's static requirements.
 */
  public abstract Tuple newTuple();

/**
 * Returns a new Tuples[]  of specified size.
 */
  public abstract Tuple[] newTable(int size);

/**
 * Returns a new Tuples[][]  of specified size.
 */
  public abstract Tuple[][] newTables(int size);

/**
 * Returns the internal hash table at value <I>index</I>.
 */
  public abstract Tuple[] getTable(int index);

/**
 * Returns the internal array of internal hash tables.
 */
  public abstract Tuple[][] getTables();

/**
 * Sets the internal array of internal hast tables.
 */
  public abstract void setTables(Tuple[][] tuples);


/**
 * Return a String representation of this Database. Simple-minded
 * but effective...
 */
   public String toString()
   { 
     // Table 0 is treated as the primary table that holds every live tuple; free and empty slots
     // are skipped.
     Tuple[] tuples = getTable(0);
     if (tuples == null)
       return "Inconsistent Database";

     StringBuffer s = new StringBuffer();
     for (int i = 0; i < tuples.length; i++)
     {
       if (tuples[i] == null || tuples[i].isFree) continue;
       s.append(tuples[i].toString());
       s.append(LINE_SEPARATOR);
     }
     return s.toString();
   }

/**
 * Dump this Database to the specified PrintWriter.
 */
   public void dump(PrintWriter writer)
   {
     Tuple[] tuples = getTable(0);
     if (tuples == null)
     {
       writer.println("Inconsitent Database");
       return ;
     }
     StringBuffer s = new StringBuffer();
     for (int i = 0; i < tuples.length; i++)
     {
       if (tuples[i] == null || tuples[i].isFree) continue;
       writer.println(tuples[i].toString());
     }
   }

  /**
   * Write out all tuples in the database to the specified file.
   */
   public int write(String filename)
   {
     return write(OutStream.open(filename));
   }

   /**
    * Write out all tuples to the <CODE>OutputStream</CODE> <I>os</I>, using a
    * compact binary encoding if <I>bin</I> is true.
    */
   public int write(OutputStream os, boolean bin)
   {
     if (bin)
       return write(OutStream.newBinaryOutStream(os));
     else
       return write(OutStream.newAsciiOutStream(os));
   }
   
  /**
   * Read in all tuples from the supplied <I>InputStream</I>.
   */
 public int read(InputStream is)
   {
     TypeDict d = new TypeDict();
     // The dictionary must know both TupleTable and this database's tuple type before the stream
     // opens, or their objects cannot be decoded.
     d.add("TupleTable", TupleTable.STREAMER);
     
     Tuple t= newTuple();
     d.add(t.name(), t.getStreamer());
     InStream in = InStream.open(is, d);

     // A stream that cannot be opened reads as zero tuples.
     if (in == null)
       return 0;
     else
       return read(in);
   }

 /**
  * Read in all tuples from the specified file.
  */
 public int read(String filename)
   {
      TypeDict d = new TypeDict();
       d.add("TupleTable", TupleTable.STREAMER);
       Tuple t= newTuple();
       d.add(t.name(), t.getStreamer());
	 InStream in = InStream.open(filename, d);
	 if (in == null) return 0;
	 else
	   return read(in);
   }

/**
 * Returns the EventRecipient for the EventSource.
 */
  public EventRecipient getHandler()
  {
    return handler;
  }

/**
 * Posts an event.
 */
  public void postEvent(Event evnt)
  {
    if (handler != null)
      handler.postEvent(evnt);
  }

/**
 * Returns the event with the specified name.
 */
  public Event findEvent(String name)
  {
    if (handler != null)
      return handler.findEvent(name);
    return null;
  }
  /**
 * Construct instance with no event notification owner.
 */
   public Database()
   {
    super();
    handler = null;
   }

/**
 * Construct instance with ref to event notification owner.
 */
   public Database(EventRecipient c)
   {
    super();
    handler = c;
   }

/**
 * Sets the EventRecipient for the EventSource.
 */
  public boolean attach(EventRecipient handler)
  {
    // Replaces any existing handler without a check and always reports success.
    this.handler = handler;
    return true;
  }

  /**
   * Get the documentation string associated with this Watchable. Returns ""
   * if no documentation was compiled.
   */
  public String getDocumentation()
  {
    return "";
  }

  /**
 * Returns the Class object for <B>name</B>. Will raise exceptions on error.
 */
 static Class loadClass(String name)
 {
      try
	{
	 return Class.forName(name);
	}
      catch (ClassNotFoundException e)
      {
	 // A missing class becomes an Error, so a static initializer using this fails while the class
	 // is loading.
	 throw new NoClassDefFoundError(e.getMessage());
      }
 }


}   // end class Database
