package aos.jack.jak.database;

import aos.apib.StreamerSupport;

/** Base class for the facts stored in a Database.
  * @see Database
  */
public abstract class Tuple {

    /** marked as "free" indicates that the tuple should be considered removed
      * from the database.
      */
    public boolean isFree = false;

    /** Return name of Tuple's relation */
    public abstract String name();

    /** Return streamer that will stream this tuple */
    public abstract StreamerSupport getStreamer();

    /** Compute and return a hash value for the index indicated,
      * based on the contents of this tuple.
      */
    public abstract int hash(int i);
}
