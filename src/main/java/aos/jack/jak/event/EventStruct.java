package aos.jack.jak.event;

import java.io.PrintWriter;

/**
 * As events arrive they are stored in this form.
 */

public abstract class EventStruct {
  /**
   * Keep count of the length here.
   */
  public int size;
  public abstract void add(Event event);
  public abstract int size();
  /**
   * Priority of the next event; 0 by default.
   */
  public int priority() { return 0; }
  public abstract Event getNext();
  public abstract Event remove(Event event);
  public void dump(PrintWriter writer) {
    // Reports size(), not the size field, so subclasses must keep that method accurate.
    writer.println("    EVENTS: " + this + " Length = " + size());
  }
}
