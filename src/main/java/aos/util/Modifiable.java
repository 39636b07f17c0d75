package aos.util;

/** An interface that provides common methods for accessing an object's
    notion of "is the object or any of its subcomponents modified".
 */
public interface Modifiable extends IsObservable {

    /** Sets the modified flag.
	Note that the object "owning" the flag is determined by the observer.
	Either a declaration or an assignment can vote over this and
	a veto vote means that modification fails. */
    public abstract boolean setModified(boolean modified);

    /** Sets the modified flag, as attributed to a particular object.
	Note that the object "owning" the flag is determined by the observer.
	Either a declaration or an assignment can vote over this and
	a veto vote means that modification fails. */
    public abstract boolean setModified(boolean modified, Object who);

    /** Sets the modified flag, but only if it was previously unset in 
	either this model or in any of its sub models.
	Note that the object "owning" the flag is determined by the observer.
	Either a declaration or an assignment can vote over this and
	a veto vote means that modification fails. */
    public abstract boolean maybeSetModified(boolean modified);

    /** Sets the modified flag, but only if it was previously unset in 
	either this model or in any of its sub models.
	Note that the object "owning" the flag is determined by the observer.
	Either a declaration or an assignment can vote over this and
	a veto vote means that modification fails. */
    public abstract boolean maybeSetModified(boolean modified, Object who);

    /** Returns whether the object or any of its subcomponents is
	modified. */
    public abstract boolean isModified();

    /** Variant of <code>setModified(boolean)</code> that will simply
	overwrite the flag. */
    public abstract void setModifiedQuietly(boolean modified);

    /** Variant of <code>setModified(boolean)</code> that will notify
	the observers but calls them in "voteless" mode. */
    public abstract void setModifiedNoVeto(boolean modified);

    /** Variant of <code>setModified(boolean)</code> that will notify
	the observers but calls them in "voteless" mode. */
    public abstract void setModifiedNoVeto(boolean modified, Object who);

    /** Variant of <code>maybeSetModified(boolean)</code> that will
	notify the observers but calls them in "voteless" mode. See
	setModifiedNoVeto(boolean) for details. */
    public abstract void maybeSetModifiedNoVeto(boolean modified);

    /** Variant of <code>maybeSetModified(boolean)</code> that will
	notify the observers but calls them in "voteless" mode. See
	setModifiedNoVeto(boolean) for details. */
    public abstract void maybeSetModifiedNoVeto(boolean modified, Object who);

}
