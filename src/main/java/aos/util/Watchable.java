package aos.util;

import java.util.Observer;

/**
 * A user object that observers can watch, e.g. through an aos.jack.util.cursor.Change cursor.
 * It is a type of its own, apart from the kernel's aos.jack.jak.util.Watchable.
 */
public interface Watchable {

    /** Adds an observer to be told of changes of this object. */
    public void addObserver(Observer o);

    /** Removes an observer added before. */
    public void deleteObserver(Observer o);
}
