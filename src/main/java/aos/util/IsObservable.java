package aos.util;

import java.util.Observer;

/** Abstracts an object that has observers */
public interface IsObservable {

    /** Adds an observer to the set of observers for this object,
	provided that it is not the same as some observer already in
	the set.  The order in which notifications will be delivered
	to multiple observers is not specified. */
    public abstract void addObserver(Observer o);
    /** Returns the number of observers of this Observable object. */
    public abstract int countObservers();
    /** Deletes an observer from the set of observers of this object.  */
    public abstract void deleteObserver(Observer o);
    /** Clears the observer list so that this object no longer has any
	observers.*/
    public abstract void deleteObservers();
    /** Returns whether this object has changed. */
    public abstract boolean hasChanged();
    /** See the <TT>notifyObservers(Object arg)</TT> method.*/
    public abstract void notifyObservers();
    /** If this object has changed, as indicated by the hasChanged
	method, then notify all of its observers and then
	call the clearChanged method to indicate that this
	object has no longer changed.<p>

	Each observer has its update method called with two
	arguments: this observable object and the <code>arg</code>
	argument.
    */
    public abstract void notifyObservers(Object arg);
}
