/*
 * Evaluates a two-operand AND or OR for the logic engine, where each operand is either a
 * sub-cursor built by the Generator or a boolean test run against the LogicEnv. The field ind
 * names the operand being explored: 0, then 1, and 2 once nothing is left. cp keeps the trail
 * point taken before each test so its bindings can be rolled back. needReset tells testCurrent to
 * restart or re-run an operand instead of advancing it. next dispatches on rtype, and reset, undo
 * and finished roll back or release the operand state that next builds up.
 */
package aos.jack.jak.cursor;

import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.logic.LogicEnv;
import aos.jack.jak.logic.TrailElement;
import aos.util.Properties;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

import java.util.Observer;

/**
 * Handles binary boolean operations 'AND' and 'OR'.
 *
 */

public class BinaryBoolOp extends Cursor {

    /**
     * Read once at class load from either property name; only the exact string "true" turns it on.
     * When on, negation is pushed down into the operands (rtype is swapped, sub-cursors are
     * negated, test results are inverted); when off, next inverts the combined outcome here.
     */
    private static final boolean PROPAGATE_NEGATION = Properties.getProperty(
	new String[] { "jack.run.behavior.propagate.negation",
		       "Jak.propagateNegation" },
	"false").equals("true");

	public static final byte OR = 1;
	public static final byte AND = 2;
	
	
	/**
	 * Created lazily by testCurrent or isTriggered; stays null for test operands.
	 */
	public Cursor[] curs = {null, null};
	/**
	 * Per-operand choice point taken before a boolean test, so its bindings can be rolled back by
	 * restoreTo.
	 */
	protected TrailElement[] cp = {null, null};
	/**
	 * Passed to gen.genCursor for cursor operands or gen.testCondition for test operands.
	 */
	public short [] indexes = new short[2];
	protected Observer observer;
	
	public Generator gen;
	protected LogicEnv lenv;
	
	protected byte type;
	/**
	 * The operator actually run by next; differs from type only after negate with propagation on.
	 */
	public byte rtype;
	public boolean [] iscursor = new boolean[2];
	/**
	 * 0 or 1 is the operand being tested, and 2 means exhausted; undo sets 2 so a second undo does
	 * nothing.
	 */
	public byte ind;
	protected boolean needReset = false;
	
	public BinaryBoolOp(Generator gen, LogicEnv lenv, byte type, 
	short index0, boolean iscursor0,
	short index1, boolean iscursor1) {
		this.gen = gen;
		this.lenv = lenv;
		this.type = type;
		indexes[0] = index0;indexes[1] = index1;
		iscursor[0] = iscursor0; iscursor[1] = iscursor1;
		rtype = this.type;
		ind = 0;
	}
	
	/**
	 * With propagation on, a negated operator is swapped by De Morgan's rule, so NOT(A AND B) runs
	 * as an OR over operands that testCurrent negates.
	 */
	public Cursor negate() throws Exception {
		super.negate();
		if ( PROPAGATE_NEGATION && negated == true )
			rtype = type == AND ? OR : AND;
		return this;
	}
	
	/**
	 * The arguments are ignored and this object is reused: undo rolls back current bindings, then
	 * ind 0 and needReset make the next call restart operand 0 and reset or re-run every operand
	 * it reaches.
	 */
	public Cursor reset(Generator gen, int index) {
		 if ( Logger.logging && ( Jak.debugging & ( 1 << 6 ) ) != 0 )
			 LogMsg.log(this, (1<<6),
		 new StringBuffer("BBOP:reset:").append(this).append(":").append(type).append(":")
		 .append(ind).toString());
		 undo();
		 ind = 0;
		 needReset = true;
		 return this;
		}

	/**
	 * needReset is set even when nothing is rolled back, so a later next restarts the operands.
	 */
	public void undo() {
		 if ( Logger.logging && ( Jak.debugging & ( 1 << 6 ) ) != 0 )
			 LogMsg.log(this, (1<<6),
		     new StringBuffer("BBOP:undo:").append(this).append(":").append(type).append(":")
			.append(ind).toString());
		needReset = true;
		if ((int)ind == 2) return;
		// Walks from the current operand down to 0, so bindings are removed in the reverse of the
		// order they were made; failures in restoreTo are ignored.
		for ( int i = ind; i >= 0; i--) {
		    if (curs[i] != null) {
		     	//don't reset the observer list!
		    	 if ( Logger.logging && ( Jak.debugging & ( 1 << 6 ) ) != 0 )
		    		 LogMsg.log(this, (1<<6), new StringBuffer("BBOP:undo:cursor:").append(this) .append(":")
		    		.append(type).append(":").append(ind).append(":").append(i).toString());
				curs[i].undo();
			} else if (cp[i] != null) {
			    if ( Logger.logging && ( Jak.debugging & ( 1 << 6 ) ) != 0 )
			    	LogMsg.log(this, (1<<6),
			     new StringBuffer("BBOP:undo:bool:").append(this).append(":").append(type).append(":")
			    		 .append(ind).append(":").append(i).toString());
				try { lenv.restoreTo(cp[i]); } catch (Exception e) {}
				cp[i] = null;
			}
		}
		ind = 2;
	}

	/**
	 * Releases both operands from index 1 down to 0 and drops trail points without restoring them,
	 * so any bindings they hold are left in place.
	 */
	public void finished() {
	    if ( Logger.logging && ( Jak.debugging & ( 1 << 6 ) ) != 0 )
	    	LogMsg.log(this, (1<<6),
            new StringBuffer("BBOP:finished:").append(this).append(":").
            append(type).append(":").append(ind).toString());

		for ( int i = 1; i >= 0; i--) {
		    if (curs[i] != null) 
		        curs[i].finished();
			curs[i] = null;
			cp[i] = null;
		}
		observer = null;
	}

	/**
	 * Any exception is printed with its stack trace and then rethrown unchanged.
	 */
	public boolean next()  throws Exception {
	    try {
		if (rtype ==  OR) return nextOr();
		else return nextAnd();
	    } catch (Exception e) {
		System.err.println(this + ".next() get exception:" + e);
		e.printStackTrace();
		throw e;
	    }
	}
	
	private final boolean testCurrentLogged() throws Exception {
	    try {
		boolean retval = testCurrent();
	        if ( Logger.logging && ( Jak.debugging & ( 1 << 6 ) ) != 0 )
	        	LogMsg.log(this, (1<<6),
                new StringBuffer("BBOP:testCurrent:").append(this).append(":").
                append(type).append(":").append(ind)
                .append("returned ").append(retval).toString());
		return retval;
	    } catch (Exception e) {
		System.err.println(new StringBuffer("BBOP:testCurrent:").append(this).append(":")
		.append(type).append(":").append(ind).append("got").append(e).toString());
		throw e;
	    }
	}

	/**
	 * For a cursor operand, the first call generates it and later calls after a reset reset it;
	 * reset may return a different object, so the observer is registered only when it changed. For
	 * a test operand, a trail point left by an earlier success is restored first, and without
	 * needReset the test reports false, so a test yields at most one solution per reset.
	 */
	private final boolean testCurrent() throws Exception {
		if ( Logger.logging && ( Jak.debugging & ( 1 << 6 ) ) != 0 )
			LogMsg.log(this, (1<<6),
			new StringBuffer("BBOP:testCurrent:").
					append(this).append(":").append(type).append(":").append(ind).toString());

		if (iscursor[ind]) {
			// this is a cursor
			Cursor co = curs[ind];
			Cursor o = co;
			if ( co == null) { 
				// don't have the cursor yet (first time)
				co = gen.genCursor((int) indexes[ind]);
				if (PROPAGATE_NEGATION && negated == true )
				    co = co.negate();
				curs[ind] = co;
				// Pass our observer on to the new cursor
				if (observer != null) co.register(observer);
			} else if (needReset) {
				curs[ind] = co = co.reset(gen, (int) indexes[ind]);
				if (observer != null && o != co) co.register(observer);
			}
			// Cleared before co.next() so the following calls advance the sub-cursor instead of
			// resetting it again.
			needReset = false;
			return co.next();
		} else if (cp[ind] != null) {
			// If we had a test, undo its effect before re-testing
			if ( Logger.logging && ( Jak.debugging & ( 1 << 6 ) ) != 0 )
				LogMsg.log(this, (1<<6),
				new StringBuffer("BBOP:testCurrent:retest bool false:").
						append(this).append(":").append(type).append(":").append(ind).toString());

			lenv.restoreTo(cp[ind]);
			cp[ind] = null;
			if ( Logger.logging && ( Jak.debugging & ( 1 << 6 ) ) != 0 )
				LogMsg.log(this, (1<<6),
						new StringBuffer("BBOP:testCurrent:test bool returning:")
						.append(false).append(":").append(this).append(":").append(type).append(":")
						.append(ind).toString());

			// Only re-test the condition after a reset.
			if (needReset == false) return false;
		}
		// The trail point is taken just before testCondition so a failed test can roll back
		// anything the test bound.
		needReset = false;
		// Not a cursor, probe the relation to see if this test holds
		cp[ind] = lenv.top();
		boolean retval;

		if (gen.testCondition(indexes[ind]) == true) {
			if ( Logger.logging && ( Jak.debugging & ( 1 << 6 ) ) != 0 )
				LogMsg.log(this, (1<<6),
				new StringBuffer("BBOP:testCurrent:test bool true:")
				.append(!negated).append(":").append(this).append(":").append(type).append(":")
				.append(ind).toString());

			// Example: with propagation on and negated set, a true test gives false and then has
			// its bindings undone below.
			retval =  PROPAGATE_NEGATION ? !negated: true;
		}
		else {
			if ( Logger.logging && ( Jak.debugging & ( 1 << 6 ) ) != 0 )
				LogMsg.log(this, (1<<6),
						new StringBuffer("BBOP:testCurrent:test bool false:")
						.append(negated).append(":").append(this).append(":").append(type).append(":")
						.append(ind).toString());

			retval = PROPAGATE_NEGATION ? negated : false;
		}

		if (retval == false && cp[ind] != null) {
			// Test invalid, undo any bindings to it
			lenv.restoreTo(cp[ind]);
			cp[ind] = null;
		}
		if ( Logger.logging && ( Jak.debugging & ( 1 << 6 ) ) != 0 )
			LogMsg.log(this, (1<<6),
			new StringBuffer("BBOP:testCurrent:test bool returning:")
			.append(retval).append(":").append(this).append(":").append(type).append(":")
			.append(ind).toString());
		return retval;
	}

	/**
	 * Yields every solution of operand 0, then falls through to operand 1. Under negation without
	 * propagation, the first solution undoes everything and returns false, leaving ind at 2.
	 */
	private final  boolean nextOr()  throws Exception {
	 	if ( Logger.logging && ( Jak.debugging & ( 1 << 6 ) ) != 0 )
			LogMsg.log(this, (1<<6),
			new StringBuffer("BBOP:or:").append(this).append(":")
			.append(type).append(":").append(ind).toString());
		switch (ind) {
	      case 0:
		if (testCurrentLogged() == true) {
		    if (PROPAGATE_NEGATION || negated == false)
		    	return true;
		    // Meets the negation case
		    undo();
		    return false;
		}
		// Makes operand 1 start fresh: a cursor is reset and a test is re-run.
		needReset = true;
		ind = 1;
	    case 1:
		if (testCurrentLogged() == true)  {
		    if (PROPAGATE_NEGATION || negated == false)
		    	return true;
		    // Meets the negation case
		    undo();
		    return false;
		}
		ind = 2;
	    default: return false;
		}
	}

	/**
	 * Nested search: for each solution of operand 0, operand 1 is run to exhaustion under those
	 * bindings, then control loops back to operand 0 for its next solution. Example: A gives a1, B
	 * gives b1 and b2 and then false, ind returns to 0, and A is asked for a2.
	 */
	private final boolean nextAnd() throws Exception {
		while (true) {
		    if ( Logger.logging && ( Jak.debugging & ( 1 << 6 ) ) != 0 )
		    	LogMsg.log(this, (1<<6),
		    			new StringBuffer("BBOP:next:").append(this).append(":")
		    	.append(type).append(":").append(ind).toString());

		    switch (ind) {
		    case 0:
		    	if (testCurrentLogged() == false)  {
		    		if (PROPAGATE_NEGATION || negated == false)
		    			return false;
		    		// Without propagation, a negated AND whose first operand fails reports true
		    		// once; undo sets ind to 2, so the next call returns false.
		    		undo();
		    		return true;
		    	}
		    	needReset = true;
		    	ind = 1;
		    case 1:
		    	if (testCurrentLogged() == true)  {
		    		if (PROPAGATE_NEGATION || negated == false)
		    			return true;
		    		// Without propagation, a solution of both operands makes a negated AND
		    		// fail here.
		    		undo();
		    		return false;
		    	}
		    	// Re-test the first predicate
		    	ind = 0;
		    	break;
		    default:
		    	return false;
		    }
		}
	}

	/**
	 * Builds missing sub-cursors the same way testCurrent does, dropping any whose creation
	 * throws. Returns true as soon as any sub-cursor is triggered; test operands never trigger.
	 */
	public boolean isTriggered() {
	    	for (int i=0; i<2; i++) {
		    if ( iscursor[i] && curs[i] == null) {
			try {
			    Cursor c = gen.genCursor(indexes[i]);
			    if (c != null && negated && PROPAGATE_NEGATION )
			    	c = c.negate();
			    curs[i] = c;
			    if (c != null && observer != null) c.register(observer);
			} catch (Exception e) {
			    // Test for true, no triggering required!
			}
		    }
		    if (curs[i] != null && curs[i].isTriggered() == true)
		    	return true;
		}
		return false;
	}

	/**
	 * Keeps at most one observer; re-registering the same one is ignored and a different one is
	 * refused with a warning. Sub-cursors that already exist are not registered here; the observer
	 * reaches only sub-cursors created or replaced afterwards.
	 */
	public void register(Observer o) {
		if (observer == o)
			return;
		if (observer != null) {
			Jak.warning("BinaryBoolOp can only have one observer");
			return;
		}
		observer = o;
	}

	/**
	 * Forwards to every existing sub-cursor and clears the observer whether or not it matches o,
	 * always returning true.
	 */
	public boolean unRegister(Observer o) {
	    	for (int ii=0; ii < 2; ii++) {
			if (curs[ii] !=  null)
				curs[ii].unRegister(o);
		}
		observer = null;
		return true;
	}
}
