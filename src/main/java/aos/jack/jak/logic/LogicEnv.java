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
    protected omRucvpr trailHead;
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
	for (omRucvpr e = trailHead; 
	     e != null;
	     e = e.ocSxRucw) {
	    if (e == trailHead) pw.print("**");
	    pw.print("\ttrail=" + System.identityHashCode(e) + ":" + e);
	    pw.print(" " + System.identityHashCode(e.ocSxRucw));
	    pw.println(" " + System.identityHashCode(e.oNpdcwLS));
	    if (e.ocSxRucw == trailHead) break;
	}
	pw.println("CHOICE");
	for (ChoicePoint cp = choicePoints; cp != null; cp = cp.oDbNboIP) {
	    if (cp == choicePoints) pw.print("**");
	    pw.print("\tc=" + System.identityHashCode(cp) + ":" + cp);
	    pw.print(" " + System.identityHashCode(cp.oDbNboIP));
	    pw.println(" " + System.identityHashCode(cp.oNprrMLi));
	    if (cp.oDbNboIP == choicePoints) break;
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
      choicePoints.oDbNboIP = choicePoints;
      choicePoints.oNprrMLi = choicePoints;

      trailHead.ocSxRucw = trailHead;
      trailHead.oNpdcwLS = trailHead;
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
  public final omRucvpr top() {
      omRucvpr e = trailHead.oNpdcwLS;
      // At most one sentinel entry is pushed on top. The same sentinel object may be trailed
      // again, which trail() allows only for it.
      if (e.oibNmP0l != sentinel) {
	  trail(sentinel);
	  e = trailHead.oNpdcwLS;
      }
      
      return e;
  }


  /**
   * Undo bindings to this environment;
   * @exception LogicException
   */
  public final void restoreTo(omRucvpr target)
      throws LogicException {
      // If the thing is not on the trail, do nothing.
      if (target == trailHead.oNpdcwLS) return;
      // An entry that was unlinked has a null link, so it is no longer on the trail and there is
      // nothing to restore.
      if (target.ocSxRucw == null) return;
      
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
  public ChoicePoint markAt(omRucvpr target) {
      // Entries flagged by obSNbuxO are untrailed first, so the new ChoicePoint covers only live
      // entries.
      if (trailDirty) compactTrail(target);
      if (target == trailHead.oNpdcwLS) return null;

      ChoicePoint c = new ChoicePoint(this);

      if (Logger.logging && (Jak.debugging & 0x8000) != 0) {
	  LogMsg.log(this, 32768,
		     "checkBindings:\n" + dumpToString()
		     );
      }

      // The new ChoicePoint is spliced into the trail right after target. Then the walk back to
      // the nearest entry with a null oibNmP0l, which is always a ChoicePoint, finds where to link
      // c in the choicepoint ring.
      c.ocSxRucw = target.ocSxRucw;
      target.ocSxRucw.oNpdcwLS = c;
      c.oNpdcwLS = target;
      target.ocSxRucw = c;

      while (target.oibNmP0l != null) target = target.oNpdcwLS;
      ChoicePoint head = (ChoicePoint)target;

      c.oDbNboIP = head.oDbNboIP;
      c.oDbNboIP.oNprrMLi = c;
      head.oDbNboIP = c;
      c.oNprrMLi = head;
      return c;
  }

  boolean trailDirty = false;
  void compactTrail(omRucvpr start) {
      trailDirty = false;
      omRucvpr last = start;
      omRucvpr t = start.oNpdcwLS;
      // Each step uses last.oNpdcwLS because untrail() is expected to unlink t, which would break
      // t's own link.
      for (; t != trailHead; t = last.oNpdcwLS) {
	  if (t.oibNmP0l == null || !t.oibNmP0l.obSNbuxO)
	      last = t;
	  else
	      t.oibNmP0l.untrail();
      }
  }

  /**
   * Clear this LogicEnv completely.
   */
  public void clear() {
    // Clear trail
      omRucvpr e = trailHead.oNpdcwLS;
      // Links are set to null so that restoreTo treats stale entries as already off the trail.
      while (e != trailHead) {
	  omRucvpr nextE = e.oNpdcwLS;
	  e.oNpdcwLS = null;
	  e.ocSxRucw = null;
  	  e = nextE;
      }
      trailHead.ocSxRucw = trailHead;
      trailHead.oNpdcwLS = trailHead;

    // Clear choicepoints
      ChoicePoint c = choicePoints.oNprrMLi;
      while (c != choicePoints) {
	  ChoicePoint nextC = c.oNprrMLi;
	  c.oNprrMLi = null;
	  c.oDbNboIP = null;
  	  c = nextC;
      }
      choicePoints.oDbNboIP = choicePoints;
      choicePoints.oNprrMLi = choicePoints;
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
      choicePoints.oNprrMLi.oDbNboIP = e;
      e.oDbNboIP = choicePoints;
      e.oNprrMLi = choicePoints.oNprrMLi;
      choicePoints.oNprrMLi = e;
      return e;
  }

  /**
   * Add a cell to the trail
   * @param tr The trailable to trail.
   * @return a trail entry in case the caller needs it.
   */
  public omRucvpr trail(Trailable tr) {
      omRucvpr trail = new omRucvpr(tr);
      // A Trailable may be on the trail only once. The sentinel is the single exception, because
      // top() may trail it again.
      if (tr.oOOCpbxO != null && tr != sentinel)
	  throw new Error("Trailable trailed trice");
      tr.oOOCpbxO = trail;
      pushEntry(trail);
      return trail;
  }

  /**
   * Add a misc entry to the trail.
   * @return a trail entry in case the caller needs it.
   */
  public omRucvpr pushEntry(omRucvpr trail) {
      // The new entry is placed just before trailHead, which is the newest position, read later as
      // trailHead.oNpdcwLS.
      trail.ocSxRucw = trailHead;
      trail.oNpdcwLS = trailHead.oNpdcwLS;
      trailHead.oNpdcwLS.ocSxRucw = trail;
      trailHead.oNpdcwLS = trail;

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
