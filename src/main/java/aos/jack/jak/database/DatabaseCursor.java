package aos.jack.jak.database;

import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.logic.ChoicePoint;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

import java.util.Observer;

/**
 * DatabaseCursor is the superclass for {@link Tuple} cursors.
 *
 * @see Cursor
 * @see ClosedWorld
 * @see OpenWorld
 */

/*
 * Implementation Notes
 *
 * The version counter of the database is remembered when init() is called.
 * If it differs when an Observer is registered, the Observer is notified.
 */


public abstract class DatabaseCursor extends Cursor
{

/**
 * Version number of the database when the search started.
 */
   protected int lastVersion;

/**
 * Version number used to determine if observer has to be run or not.
 */
   protected int initialVersion;


/**
 * Local copy of Observer that can be exported.
 */
   protected Observer observer;

/**
 * Database that created this cursor and holds tuples.
 */
   protected Database database;

   /**
   * Return index into match stores for a match call.
    */
  public abstract int match(int size, int start, int i, boolean o,int keyIdx);

/**
 * Return the hash value of the key or full argument into table main table.
 */
   public abstract int hash(int keyIdx);

/**
 * Make it clean... call removeAll.
 */
   public void retractAll()
     throws Exception
   {
     removeAll();
   }

/**
 * Simplify retract and retractAll behaviour.
 */
   public abstract void removeAll()
     throws Exception;
   
/**
 * Create an appropriate choice point
 */
  public abstract ChoicePoint getChoicePoint();


   /**
 * Returns whether key part of argument is ground
 */
  public abstract boolean isKeyGround();

   /**
 * Remember the relevant database  and cursor key.
 */
   public void init(int k,Database db)
   {
     // The version at init is kept so register can detect changes made before an observer was
     // attached.
     initialVersion = db.version;
     database = db;
   }

/**
 * Database cursors have no notification items, only at db level.
 */
  public boolean isTriggered()
   {
     return true;
   }


/**
 * Code called when this cursor is used as a trigger. Actually
 * calls parent to set up the observe entity. Only one Observer per
 * cursor at a time.
 */
   public void register(Observer o)
   {
     if (Logger.logging && (Jak.debugging & 0x100) != 0)
       LogMsg.log(this, 256,"DatabaseCursor:register " + o);
     // already watching it.
     if (observer == o)
       return;
     // Only one observer is allowed; a second, different one is ignored with a warning and never
     // added to the database.
     if (observer != null)
     {
       Jak.warning("Database Cursors can only have one Observer");
       return;
     }
     this.observer = o;
     database.addObserver(o);
     // have I done selectOne and not next for some reason?
     // if so, I didn't notify observer
     if (initialVersion != database.version)
       database.notifyObservers(null);
   }

/**
 * Generic removal from observer list.
 */
   public boolean unRegister(Observer o)
   {
     if (Logger.logging && (Jak.debugging & 0x100) != 0)
       LogMsg.log(this, 256,"DatabaseCursor:unregister " + o);
     if (this.observer == null)
       return false;
     if (this.observer != o)
     {
       Jak.warning("Database Cursors: unRegister: Observer mismatch");
       return false;
     }
     // The stored observer is removed only when it is the same object that was passed in.
     database.deleteObserver(this.observer);
     this.observer = null;
     return true;
 }

/**
 * Method to remove Observer when the Cursor is no longer required.
 * Call by finished.
 */
 public void finished()
 {
   if (observer != null)
     unRegister(observer);
   observer = null;
 }


}   // end class DatabaseCursor
