package aos.jack.jak.logic;

import aos.jack.jak.core.Jak;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A class which represents a logical environment.  This class is used to
 * manage variables involved in unification.  <P>
 */
public class LogicEnv {
    protected TrailElement trailHead;
    protected ChoicePoint choicePoints;

    public String dumpToString() {
	StringWriter sw = new StringWriter();	
	PrintWriter pw = new PrintWriter(sw);

	dump(pw);
	
	return sw.toString();
    }


    public void dump() {
	PrintWriter pw = new PrintWriter(System.err);
	dump(pw);
    }

    public void dump(PrintWriter pw) {
	pw.println("ENV " + getClass().getName() + "#" + System.identityHashCode(this) + ":" + this);
	pw.println("TRAIL " + this);
	for (TrailElement e = trailHead; 
	     e != null;
	     e = e.next) {
	    if (e == trailHead) pw.print("**");
	    pw.print("\ttrail=" + System.identityHashCode(e) + ":" + e);
	    pw.print(" " + System.identityHashCode(e.next));
	    pw.println(" " + System.identityHashCode(e.prev));
	    if (e.next == trailHead) break;
	}
	pw.println("CHOICE");
	for (ChoicePoint cp = choicePoints; cp != null; cp = cp.cpNext) {
	    if (cp == choicePoints) pw.print("**");
	    pw.print("\tc=" + System.identityHashCode(cp) + ":" + cp);
	    pw.print(" " + System.identityHashCode(cp.cpNext));
	    pw.println(" " + System.identityHashCode(cp.cpPrev));
	    if (cp.cpNext == choicePoints) break;
	}
	pw.flush();
    }

  /**
   * Create a new empty environment.
   */
  public LogicEnv() {
      // Put a root context on the trail and on the choicepoint chain.
      choicePoints = new ChoicePoint(this);
      trailHead = choicePoints;
      choicePoints.cpNext = choicePoints;
      choicePoints.cpPrev = choicePoints;

      trailHead.next = trailHead;
      trailHead.prev = trailHead;
  }

  /**
   * Return this object's parent environment.  The top-level LogicEnv
   * object returns itself when this method is called.
   * @return the parent LogicEnv for this object.
   */
  public LogicEnv getParent() {
    return this;
  }

  // sentinel trailable reserved by top()
  final Trailable sentinel = Trailable.newTrailable(this, true);

  /**
   * Get most recent trail entry.  Lazily reserves an entry.
   * @return the most recent trail entry.
   */
  public final TrailElement top() {
      TrailElement e = trailHead.prev;
      // At most one sentinel entry is pushed on top. The same sentinel object may be trailed
      // again, which trail() allows only for it.
      if (e.trailable != sentinel) {
	  trail(sentinel);
	  e = trailHead.prev;
      }
      
      return e;
  }


  /**
   * Undo bindings to this environment;
   * @exception LogicException
   */
  public final void restoreTo(TrailElement target)
      throws LogicException {
      // If the thing is not on the trail, do nothing.
      if (target == trailHead.prev) return;
      // An entry that was unlinked has a null link, so it is no longer on the trail and there is
      // nothing to restore.
      if (target.next == null) return;
      
      if (Logger.logging && (Jak.debugging & 0x8000) != 0) {
	  LogMsg.log(this, 32768,
		     "restoreTo:\n" + dumpToString()
		     );
      }

      ChoicePoint c = markAt(target);
      if (c == null) return;

      c.backtrack();
      c.discard();
  }

  /**
   * Compute ChoicePoints to contain new context, leaving trailHead
   * at the passed-in target.
   * @param target
   * @return ChoicePoint pointing to context delta between current
   * state and new state.
   */
  public ChoicePoint markAt(TrailElement target) {
      // Entries flagged by trailed are untrailed first, so the new ChoicePoint covers only live
      // entries.
      if (trailDirty) compactTrail(target);
      if (target == trailHead.prev) return null;

      ChoicePoint c = new ChoicePoint(this);

      if (Logger.logging && (Jak.debugging & 0x8000) != 0) {
	  LogMsg.log(this, 32768,
		     "checkBindings:\n" + dumpToString()
		     );
      }

      // The new ChoicePoint is spliced into the trail right after target. Then the walk back to
      // the nearest entry with a null trailable, which is always a ChoicePoint, finds where to link
      // c in the choicepoint ring.
      c.next = target.next;
      target.next.prev = c;
      c.prev = target;
      target.next = c;

      while (target.trailable != null) target = target.prev;
      ChoicePoint head = (ChoicePoint)target;

      c.cpNext = head.cpNext;
      c.cpNext.cpPrev = c;
      head.cpNext = c;
      c.cpPrev = head;
      return c;
  }

  boolean trailDirty = false;
  void compactTrail(TrailElement start) {
      trailDirty = false;
      TrailElement last = start;
      TrailElement t = start.prev;
      // Each step uses last.prev because untrail() is expected to unlink t, which would break
      // t's own link.
      for (; t != trailHead; t = last.prev) {
	  if (t.trailable == null || !t.trailable.trailed)
	      last = t;
	  else
	      t.trailable.untrail();
      }
  }

  /**
   * Clear this LogicEnv completely.
   */
  public void clear() {
    // Clear trail
      TrailElement e = trailHead.prev;
      // Links are set to null so that restoreTo treats stale entries as already off the trail.
      while (e != trailHead) {
	  TrailElement nextE = e.prev;
	  e.prev = null;
	  e.next = null;
  	  e = nextE;
      }
      trailHead.next = trailHead;
      trailHead.prev = trailHead;

    // Clear choicepoints
      ChoicePoint c = choicePoints.cpPrev;
      while (c != choicePoints) {
	  ChoicePoint nextC = c.cpPrev;
	  c.cpPrev = null;
	  c.cpNext = null;
  	  c = nextC;
      }
      choicePoints.cpNext = choicePoints;
      choicePoints.cpPrev = choicePoints;
  }

  /**
   * Create a new persistent logical variable of the named type.
   * @param type a string denoting the type
   * @return the newly created logical variable
   */
  public Variable newVariable(String type) {
      Variable v;
      try {
	  Class c;
	  try {
	      // Short names such as Integer are looked up in java.lang first, then as fully qualified
	      // names.
	      c = Class.forName("java.lang." + type);
	  } catch (ClassNotFoundException cnfe) {
	      c = Class.forName(type);
	  }

	  v = new Variable(this, c, true);

      } catch (ClassNotFoundException cnfe) {
	  throw new Error("LogicEnv:new_var(String) can't find type " + type);
      }
      return v;
  }

  /**
   * Create a new persistent logical variable of class type.
   * @param type the Java class of the variable
   * @return the newly created logical variable
   */
  public Variable newPersistentVariable(Class type) {
      return Variable.createVariable(this, type, true);
  }


  /**
   * Return a new logical variable of class type.
   * @param type the Java class to which this variable should correspond or
   * the special class void indicating no correspondence.
   * @return a newly allocated Variable.
   */
  public Variable new_variable(Class type) {
      return Variable.createVariable(this, type, false);
  }

  

  /**
   * Constructs and returns a new choicepoint for this LogicEnv
   * @return A new choicepoint
   */
  public ChoicePoint newChoicePoint() {
      if (trailDirty) compactTrail(trailHead);

      ChoicePoint e = new ChoicePoint(this);
      if ((Jak.debugging & 0x8000) != 0) {
	  Throwable t = new Throwable("newChoicePoint " + e);
	  StringWriter sw = new StringWriter();
	  PrintWriter pw = new PrintWriter(sw);
	  t.printStackTrace(pw);
	  pw.println();
	  this.dump(pw);

	  if (Logger.logging && (Jak.debugging & 0x8000) != 0) {
	      LogMsg.log(this, 32768,
			 sw.toString());
	  }
      }
      pushEntry(e);

      // finally, make choicepoint active.
      choicePoints.cpPrev.cpNext = e;
      e.cpNext = choicePoints;
      e.cpPrev = choicePoints.cpPrev;
      choicePoints.cpPrev = e;
      return e;
  }

  /**
   * Add a cell to the trail
   * @param tr The trailable to trail.
   * @return a trail entry in case the caller needs it.
   */
  public TrailElement trail(Trailable tr) {
      TrailElement trail = new TrailElement(tr);
      // A Trailable may be on the trail only once. The sentinel is the single exception, because
      // top() may trail it again.
      if (tr.trail != null && tr != sentinel)
	  throw new Error("Trailable trailed trice");
      tr.trail = trail;
      pushEntry(trail);
      return trail;
  }

  /**
   * Add a misc entry to the trail.
   * @return a trail entry in case the caller needs it.
   */
  public TrailElement pushEntry(TrailElement trail) {
      // The new entry is placed just before trailHead, which is the newest position, read later as
      // trailHead.prev.
      trail.next = trailHead;
      trail.prev = trailHead.prev;
      trailHead.prev.next = trail;
      trailHead.prev = trail;

      return trail;
  }

  /**
   * Get the value of a logic variable.
   * @param u the variable in question
   * @return an object representing the value of <tt>u</tt>
   */
  public Unifiable getValueOf(Unifiable u) {
      return u.deref();
  }

}
