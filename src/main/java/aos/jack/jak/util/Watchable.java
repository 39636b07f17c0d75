package aos.jack.jak.util;

import aos.jack.jak.core.Jak;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

import java.util.Enumeration;
import java.util.Observer;
import java.util.Vector;

// TODO: Not synchronized in any way.

public class Watchable implements ObservableInt {
    /**
     * Null whenever there are no observers. It is created on the first add and dropped again once
     * it empties.
     */
    protected Vector _obs;
    /**
     * Nothing in this class sets this flag, so hasChanged stays false unless a subclass sets it.
     */
    protected boolean changed = false;

    private String describeObservers() {
	StringBuffer sb = new StringBuffer();
	if (_obs != null) {
	    for (Enumeration e = _obs.elements();
		 e.hasMoreElements();) {
		Observer o = (Observer) e.nextElement();
		sb.append("\t" + o);
	    }
	} else {
	    sb.append("** EMPTY **");
	}
	return sb.toString();
    }

    /**
     * Adds an observer to the set of observers for this object.
     * Adding the same observer twice registers it twice.
     *
     * @param   o   an observer to be added.
     */
     public void addObserver(Observer o) {
	if (_obs == null) {
	    _obs = new Vector();
	}
	_obs.addElement(o);
	// Logs only when logging is on and debug bit 0x200 is set; 0x200 is the same value as level
	// 512.
	if (Logger.logging && (Jak.debugging & 0x200) != 0) {
	    LogMsg.log(
		       this,
		       512,
		       this +
		       "Watchable:add:" + o + "\n" +
		       describeObservers());
	}
    }

    /**
     * Deletes an observer from the set of observers for this object.
     *
     * @param   o   the observer to be deleted.
     */
     public void deleteObserver(Observer o) {
	if (_obs != null) {
	    // removeElement drops only the first match, so an observer added twice stays registered
	    // once.
	    _obs.removeElement(o);
	    if (_obs.size() == 0) {
		_obs = null;
	    }
	}
	if (Logger.logging && (Jak.debugging & 0x200) != 0) {
	    LogMsg.log(
		       this,
		       512,
		       this +
		       "Watchable:delete:" + o + "\n" +
		       describeObservers());
	}
    }

    /**
     * Notifies all observers, if there are any, with a
     * <code>null</code> argument.
     */
     public void notifyObservers() {
	// With no observers this returns early, so the one-argument version and its logging never run.
	if (_obs != null)
	    notifyObservers(null);
    }

    /**
     * Notifies all observers, passing <code>null</code> as the
     * observable and the given argument.
     *
     * @param   arg   any object.
     */
     public void notifyObservers(Object arg) {
	if (Logger.logging && (Jak.debugging & 0x200) != 0) {
	    LogMsg.log(
		       this,
		       512,
		       this +
		       "Watchable:notifyObservers" +
		       describeObservers());
	}
	if (_obs != null) {
	    for (Enumeration e = _obs.elements();
		 e.hasMoreElements();) {
		Observer o = (Observer) e.nextElement();
		// Observers receive null as the Observable, never this object.
		o.update(null, arg);
	    }
	}
    }

    /**
     * This method is called to clear all the observers.
     */
     public void deleteObservers() {
	if (_obs != null) {
	    _obs.removeAllElements();
	    _obs = null;
	}
    }

    /**
     * Returns the number of observers for this object.
     *
     * @return  number of observers for this object.
     */
     public int countObservers() {
	if (_obs == null)
	    return 0;
	else {
	    int ret = _obs.size();
	    if (ret == 0) {
		// An empty vector is turned back into null, keeping the "no observers means null" rule.
		_obs = null;
	    }
	    return ret;
	}
    }

    /**
     * Returns the changed flag for this object.
     *
     * @return  the changed flag for this object.
     */
     public boolean hasChanged() {
	return changed;
    }

}
