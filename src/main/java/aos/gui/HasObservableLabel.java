package aos.gui;

import java.util.Observable;

/** Add one of these to any object you want to have as an Observable
    maintainer of an InternalFrame title label.
*/
public class HasObservableLabel extends Observable {
  /**
   * Observers are the frames whose titles follow this label; notifying them makes each recompute
   * its title.
   */
  public HasObservableLabel() { }

  // override to derive the shown label from the basic label
  public String getLabel(String basicLabel) { return basicLabel; }

  /**
   * Drops all observers so closed frames are no longer updated or held.
   */
  public void discard() { deleteObservers(); }
}
