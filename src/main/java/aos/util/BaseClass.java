package aos.util;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.ListChanged;
import aos.apib.ReadObjectNotifier;
import aos.apib.StreamerSupport;

import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

/**
 * Tree node whose status bits and modified flag propagate to observers; descendants are reached
 * through the streamer's depth-first traversal only when this object is also a Base.
 */
public class BaseClass extends ObservableStatus
    implements HasData, Modifiable, ReadObjectNotifier, Observer
{
    /**
     * Widens the protected Observable.setChanged to public so other code can mark this object
     * before notifying.
     */
    public void setChanged() {
	super.setChanged();
    }

    /**
     * Sets data here first, then on every BaseClass descendant; a non-Base object only updates
     * itself.
     */
    public void setAllData(Object data) {
	setData(data);
	if(!(this instanceof Base)) return;
	Base baseObj = (Base)this;
	Enumeration enumeration = baseObj.getStreamer().depthFirstTraverser(baseObj, true, null);
	Object obj;
	while (enumeration.hasMoreElements()) {
	    obj = enumeration.nextElement();
	    if (obj instanceof BaseClass) {
		((BaseClass)obj).setData(data);
	    }
	}
    }

    public void setData(Object data) {
	this.data = data;
    }

    public Object getData() {
	return data;
    }

    /** Call setStatus on "this" and all it's descendants.  Note this is a
      "deep" operation, so calling it on the root of the document could be
      expensive. **/
    public void setAllStatus(int mask, boolean state) {
	setStatus(mask, state);
	if (!(this instanceof Base)) return;
	Base baseObj = (Base)this;
	Enumeration enumeration = baseObj.getStreamer().depthFirstTraverser(baseObj, true, null);
	Object obj;
	while (enumeration.hasMoreElements()) {
	    obj = enumeration.nextElement();
	    if (obj instanceof BaseClass) {
		((BaseClass)obj).setStatus(mask, state);
	    }
	}
    }

    /**
     * Unlike setAllStatus, descendants already in the requested state are skipped, so they send no
     * redundant notifications.
     */
    public void setAllStatusNotify(int mask, boolean state) {
	setStatusNotify(mask, state);
	if (!(this instanceof Base)) return;
	Base baseObj = (Base)this;
	Enumeration enumeration = baseObj.getStreamer().depthFirstTraverser(baseObj, true, null);
	Object obj;
	BaseClass baseClass;

	while (enumeration.hasMoreElements()) {
	    obj = enumeration.nextElement();
	    if (obj instanceof BaseClass) {
		baseClass = (BaseClass)obj;
		if (state != baseClass.getStatus(mask)) {
		    baseClass.setStatusNotify(mask, state);
		}
	    }
	}
    }

    public boolean isExternal() {
	return getStatus(8);
    }

    /** Gets the modified flag.
      @return flag state */
    public boolean isModified() {
	return getStatus(2);
    }

    /** Sets the modified flag quietly, no notification occurs using this method.
      @param b new state */
    public void setModifiedQuietly(boolean b) {
	setStatus(2, b);
    }

    public void notifyChanged(Object arg) {
	setChanged();
	notifyObservers(arg);
    }

    public void notifyChanged(int mask) {
	setChanged();
	notifyObservers(new ChangeNotification(this, mask));
    }

    public void notifyChanged() {
	setChanged();
	notifyObservers(new ChangeNotification(this, 2));
    }

    public void notifyChildren() {
	setChanged();
	notifyObservers(ChangeNotification.UPDATE_CHILDREN);
    }

    //----------------------------    MODIFIED   ---------------------

    public boolean maybeSetModified(boolean b, Object veto) {
	// Only calls setModified when the flag actually changes; an unchanged flag counts as success
	// and notifies nobody.
	if (b != isModified()) {
	    return setModified(b, veto);
	}
	return true;
    }

    public boolean maybeSetModified(boolean b) {
	if (b != isModified()) {
	    return setModified(b);
	}
	return true;
    }

    public void maybeSetModifiedNoVeto(boolean b, Object veto) {
	if (b != isModified()) {
	    setModifiedNoVeto(b, veto);
	}
    }

    public void maybeSetModifiedNoVeto(boolean b) {
	if (b != isModified()) {
	    setModifiedNoVeto(b);
	}
    }

    /**
     * Change the state of <code>modified</code> and
     * notify any <code>Modifiable.Observers</code>,
     * possibly having one of them veto the change
     *
     * @see aos.util.Modifiable
     * @param b  state of <code>modified</code> to be set
     * @param veto  a VetoObject, usually a UI component
     *
     * @return	true unless the change was vetoed
     */
    public boolean setModified(boolean b, Object veto) {
	// The old state is kept so a veto can restore it; the flag is set before attemptUpdate so the
	// vetoing side sees the proposed value.
	boolean oldState = isModified();
	setModifiedQuietly(b);
	try {
	    if(this instanceof VetoChangeNotification.Enabled) {
		( (VetoChangeNotification.Enabled) this).attemptUpdate(veto);
	    }
	    setChanged();
	    notifyObservers(veto);
	    return true;
	} catch (VetoChangeNotification vcn) {
	    // Clears the changed mark so a later notifyObservers does not deliver this rejected
	    // change.
	    clearChanged();
	    setModifiedQuietly(oldState);
	    return false;
	}
    }

    /**
     * Change the state of <code>modified</code> and
     * notify any <code>Modifiable.Observers</code>
     *
     * @see aos.util.Modifiable
     * @param b  state of <code>modified</code> to be set
     *
     * @return	true unless the change was vetoed
     */
    public boolean setModified(boolean b) {
	return setModified(b, new ChangeNotification(this, 2));
    }

    /**
     * Change the state of <code>modified</code> and
     * notify any <code>Modifiable.Observers</code>,
     * with no Veto possible.  This method assumes that either 
     * the document is the top-most node or a "parent" node will
     * be notified of the change via update()
     *
     * @see aos.util.Modifiable
     * @param b  state of <code>modified</code> to be set
     * @param veto  a VetoObject, usually a UI component
     */
    public void setModifiedNoVeto(boolean b, Object veto) {
	setModifiedQuietly(b);
	setChanged();
	notifyObservers(veto);
	// Always true here, so update runs on this object too, letting a ChangeNotification argument
	// propagate its status bits upward.
	if (this instanceof BaseClass) {
	    update(null, veto);
	}
    }

    /**
     * Change the state of <code>modified</code> and
     * notify any <code>Modifiable.Observers</code> with no VetoChangeNotification possible
     *
     * @see aos.util.Modifiable
     * @param b  state of <code>modified</code> to be set
     */
    public void setModifiedNoVeto(boolean b) {
	setModifiedNoVeto(b, ChangeNotification.update(this, 2));
    }

    /**
     * Change the state of <code>status</code> and
     * notify any <code>Modifiable.Observers</code>
     *
     * @see aos.util.Modifiable
     * @param mask  bits which may be changed
     * @param state  state of <code>status</code> bits to be set
     *
     * @return	true unless the change was vetoed
     */
    public boolean setStatusNotify(int mask, boolean state) {
	return setStatusNotify(mask, state, ChangeNotification.update(this, mask));
    }

    /**
     * Change the state of <code>status</code> and
     * notify any <code>Modifiable.Observers</code>, possibly havign one
     * of them veto the change of status
     *
     * @see aos.util.Modifiable
     * @param mask  bits which may be changed
     * @param state  state of <code>status</code> bits to be set
     * @param veto  a VetoObject, usually a UI component
     *
     * @return	true unless the change was vetoed
     */
    public boolean setStatusNotify(int mask, boolean state, Object veto) {
	// The whole status word is saved, not only the masked bits, so a veto restores every bit
	// exactly.
	int original = getStatus(); /** save status in case the change is vetoed */

	try {
	    setStatus(mask, state);
	    if (this instanceof VetoChangeNotification.Enabled) {
		( (VetoChangeNotification.Enabled) this).attemptUpdate(veto);
	    }
	    setChanged();
	    notifyObservers(veto);
	    return true;
	} catch (VetoChangeNotification vcn) {
	    clearChanged();
	    setStatus(original);
	    return false;
        }
    }

    //--------------    Modifiable and ReadObjectNotifier      ----------------
    
    public void readObjectNotify(InStream in) {
	// Fields read from the stream are new objects, so observation is re-registered; a freshly read
	// object starts unmodified.
	if(isWatchingFields) watchWatchableFields();
        setModifiedQuietly(false);
    }

    /**
     * Global switch: while false, the watch and unwatch methods do nothing, for every instance.
     */
    public static boolean isWatchingFields;

    /**
     * Registers this object as observer of all its non-atomic Observable
     * fields (and Observable elements of array fields).
     */
    public void watchWatchableFields() {
	if (!isWatchingFields || !(this instanceof Base)) return;
	// Removing first keeps a repeated call from registering this observer twice on the same field.
	unWatchWatchableFields();
	Base o = (Base)this;
	StreamerSupport cls = o.getStreamer();
	Object f;
	Object[] fSet;

	// Walks the streamer chain from the concrete class up through each base class, moving o to the
	// matching base-class part with getBaseClass(o, 0).
	for(;cls != null;cls = cls.getBaseClassStreamer()) {
	    int nFields = cls.nFields();
	    for(int i=0; i<nFields; i++) {
		if(cls.isFieldAtomic(i)) continue;
		f = cls.getField(o, i);
		if(f == null) continue;
		if(f instanceof Observable) {
		    ((Observable)f).addObserver(this);
		} else if (f instanceof Object[]) {
		    fSet = (Object[])f;
		    for (int j = 0; j < fSet.length; j++) {
			if(fSet[j] == null) continue;
			if(fSet[j] instanceof Observable) {
			    ((Observable) fSet[j]).addObserver(this);
			}
		    }
		}
	    }
	    o = cls.getBaseClass(o, 0);
	}
    }

    /**
     * Removes this object as observer of all its non-atomic Observable
     * fields (and Observable elements of array fields).
     */
    public void unWatchWatchableFields() {
	if (!isWatchingFields || !(this instanceof Base)) return;

	Base o = (Base)this;
	StreamerSupport cls = o.getStreamer();
	Object f;
	Object[] fSet;
	
	for ( ;cls != null;cls = cls.getBaseClassStreamer()) {
	    int nFields = cls.nFields();
	    for (int i = 0; i < nFields; i++) {
		if (cls.isFieldAtomic(i)) continue;
		f = cls.getField(o, i);
		if (f == null) continue;
		if (f instanceof Observable) {
		    ( (Observable) f).deleteObserver(this);
		} else if (f instanceof Object[]) {
		    fSet = (Object[]) f;
		    for (int j = 0; j < fSet.length; j++) {
			if (fSet[j] == null) continue;
			if (fSet[j] instanceof Observable) {
			    ( (Observable) fSet[j]).deleteObserver(this);
			}
		    }
		}
	    }
	    o = cls.getBaseClass(o, 0);
	}
    }

    /**
     * Stops observing the fields when field watching is enabled.
     */
    public void discard() {
	if(isWatchingFields)
	    unWatchWatchableFields();
    }

    /**
     * Propagates changes thru the object to all field which implement the Observable/Observer
     * pattern.
     */
    public void update(Observable obj, Object arg) {
	// A ListChanged sets modified through the veto path; a ChangeNotification copies each bit
	// among its low 16 that is both in its mask and set on the source.
	if(arg != null) {
	    if (arg instanceof ListChanged) {
		setModified(true, arg);
	    } else if(arg instanceof ChangeNotification) {
		ChangeNotification cn = (ChangeNotification)arg;
		final ObservableStatus cnObj = (ObservableStatus)cn.cnObj;
		// A zero mask carries no bits, for example UPDATE_WITHOUT_INFO, so nothing is copied.
		if(cn.cnMask == 0) return;
		int mask;
		for(int i=0; i<16; i++) {
		    mask = 1<<i;
		    // getStatus(mask, cn.cnMask) is taken here to test whether bit mask is set in cnMask.
		    if(getStatus(mask, cn.cnMask) && cnObj.getStatus(mask)) {
			setStatus(mask, true);
			if (propagateUp(mask)) {
			    // The notification is reused with this object as its source, so parents further up
			    // read the bit from this object.
			    cn.cnObj = this;
			    setStatusNotify(mask, true, cn);
			}
		    }
		}
	    }
	}
    }
    // data used by HasData interface
    protected Object data;
}
