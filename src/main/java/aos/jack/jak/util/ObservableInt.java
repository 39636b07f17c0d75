/*
 * Declares java.util.Observable's observer registration and notification methods so any class can
 * implement them.
 */
package aos.jack.jak.util;

import java.util.Observer;

public interface ObservableInt {
     void addObserver(Observer o);
     void deleteObserver(Observer o);
     void notifyObservers();
     void notifyObservers(Object arg);
     void deleteObservers();
     boolean hasChanged();
     int countObservers();
}
