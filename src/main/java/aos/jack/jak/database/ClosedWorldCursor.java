package aos.jack.jak.database;

import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.logic.ChoicePoint;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

/**
 * ClosedWorldCursor is the superclass for cursors that iterate over the
 * tuples in {@link ClosedWorld}s.
 *
 * <P>A negated ClosedWorldCursor succeeds only if no matching tuple is
 * present, which requires checking the whole table.
 *
 * <P>ClosedWorldCursors only permit removal of tuples en-masse.
 *
 * @see ClosedWorld
 */

/*
 * Implementation Notes:
 * Use hashing scheme to scan quickly.
 * Remember startIndex and search until wrapping back there.
 */

public abstract class ClosedWorldCursor extends DatabaseCursor
{
/**
 * ClosedWorld being searched.
 */
   protected ClosedWorld world;

   /**
    * ChoicePoint used to undo mucking around on backtrack
    */
   protected ChoicePoint cp;

/**
 * Index of first call to next.
 */
   protected int startIndex = -1;

/**
 * Index scheme used for matching.
 */
   protected int key;

   /**
 * Next tuple to search from.
 */
   protected int index;

   /**
 * NExt tuple table to search from -- lets index changes.
 */
   protected int table;

   /**
 * Size of the table to search from.
 */
   protected int size;

/**
 * Tuples left in table to check
 */
   protected int left;

   /**
   * True if cursor has been finished already
    */
  protected boolean isFinished = false;

/**
 * Remember the relevant database  and cursor key.
 */
   public void init(int k,Database db)
   {
     super.init(k,db);
     // The cast requires the database to be a ClosedWorld; any other kind throws
     // ClassCastException here.
     world = (ClosedWorld)db;
     key = k;
   }

/**
 * Like final but no warning.
 */
   private void failCursor()
     throws Exception
   {
     index = -1;
     if (cp != null)
     {
       // Backtracking before discarding undoes bindings from the last successful next before the
       // choice point is released.
       cp.backtrack();
       cp.discard();
     }
     cp = null;
   }

/**
 * Negation is simple with ClosedWorlds -- iterate over all tuples.
 */
public Cursor negate()
   throws Exception
{
   // if it's started, throw exception
   if (startIndex >= 0)
     throw new CursorInvalidException("Can't negate a cursor after calls to next");
   // Negation is only allowed before the first next, since a negated scan must start from the
   // beginning and cover the whole table.
   negated = !negated;
   return this;
}

/**
 * Next gets next thing in table that matches our needs.
 */
   public boolean next()
     throws Exception
   {
     if (Logger.logging && (Jak.debugging & 0x40) != 0)
       LogMsg.log(this, 64,"CWC:next");
     if (index < 0)
     {
       if (Logger.logging && (Jak.debugging & 0x40) != 0)
         LogMsg.log(this, 64,"CWC:already failed");
       return false;
     }

     if (startIndex < 0)  // initialise
     {
       // The version is recorded when the scan starts; any later touch makes the scan invalid.
       lastVersion = world.version;
       if (Logger.logging && (Jak.debugging & 0x40) != 0)
         LogMsg.log(this, 64,"CWC:initializing");
       cp = getChoicePoint();

       table = (key < 0 ? 0 : key);
       size = world.tableSize;
       // left counts slots not yet visited, so one full pass from the hashed start covers the
       // whole table once.
       left = size;
       startIndex = index = hash(key) % world.tableSize;
       if (Logger.logging && (Jak.debugging & 0x40) != 0)
         LogMsg.log(this, 64,"CWC:testing " + (negated ? "false" : "true")
 	   + ": " + table +":" +size+":"+index);
     }

     if (left <= 0)  // failed before or table is empty
     {
       if (Logger.logging && (Jak.debugging & 0x40) != 0)
         LogMsg.log(this, 64,"CWC:failed left <= 0");
       failCursor();
       if (negated)
          return true;
        else
          return false;
      }

      // Bindings from the previous match are undone before the next match, so each result starts
      // from a clean state.
      if (cp != null) 
      cp.backtrack();  // to get rid of binding from prev run if present

     
       // match scans at most left slots starting at index and returns the slot of a match, or a
       // negative value when none remains.
       index = match(table, index, left, false, key);

       // was db updated while I was running?
       if (lastVersion != world.version)
         throw new CursorInvalidException("Database changed under cursor");

       if (index < 0)  // nothing found that matches
       {
         // no binding from this run to undo, so backtracking is safe
         if (negated)
         {
           failCursor();
           if (Logger.logging && (Jak.debugging & 0x40) != 0)
             LogMsg.log(this, 64,"CWC:passed");
           return true;
         }
         else
         {
           failCursor();
           return false;
         }
       }

       else  // found something.. is current arg match to it
       {
         // A negated cursor fails on its first match and succeeds only when the whole table has no
         // match.
         if (negated)
         {
           failCursor();
           if (Logger.logging && (Jak.debugging & 0x40) != 0)
             LogMsg.log(this, 64,"CWC:failed");
           return false;
         }
         else
         {
	   // get next index and the number of entries left before wrapping
	   index = (index + 1) % size;
	   // The remaining count wraps around the start; for example, with size 16, start 14 and next
	   // index 3, left = 14-3 = 11.
	   left = startIndex - index;
	   if (left < 0) left = size + left;
           if (Logger.logging && (Jak.debugging & 0x40) != 0)
             LogMsg.log(this, 64,"CWC:passed");
           return true;
         }
       } // end of something found

     } // end next

/**
 * Generate a string description of the cursor.
 */
  public String toString()
  {
     if (index < 0)
       return "Cursor has failed";
     if (startIndex < 0)
       return "Cursor has not been established. Call next()";
     Tuple f = world.getTuple(table, index);
     if (f != null)
        return f.toString();
     else 
       return getClass().getName()+"[no tuple]";     
 }

/**
 * Remove all matching tuples.
 */
public void removeAll()
   throws Exception
{
   int i;
   while (next())
   {
      // is it a successful call?
      if ((i = index) < 0)
        return;
      // the matched tuple is just before the next search index
      i = i - 1;
      if (i < 0) i += size;
          // Slots are only flagged free, so sizes are not rechecked here; touch runs once after
          // the loop ends.
          world.factCount--;
          world.getTuple(table, i).isFree = true;
         }
	 world.touch();
      }

/**
 * Undo side effects.
 */
   public void undo()
   {
     if (cp != null)
     {
       try
       {
         cp.backtrack();
         cp.discard();
         cp = null;
       }
       catch (Exception e) {};
     }
     // Resetting startIndex and setting index to 0 lets next start a fresh scan.
     startIndex = -1;
     index = 0;
   }

/**
 * Clean up parent and finished mark.
 */
  public void finished()
  {
   if (Logger.logging && (Jak.debugging & 0x40) != 0)
     LogMsg.log(this, 64,"CWC:finished ");
   // just discard the cp --
   if (cp != null) cp.discard();
    cp = null;
    startIndex = -1;
    index = -1;
    super.finished();    // remove observer
    isFinished = true;
  }

  protected void finalize() throws Throwable
  {
       // Finalization releases the choice point and the observer only if finished was never
       // called.
       if (!isFinished) finished();
  }
}   // end class ClosedWorldCursor
