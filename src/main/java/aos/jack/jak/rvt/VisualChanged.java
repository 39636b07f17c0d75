/*
 * Plain mutable holder: counter, state, when, and two initially empty Hashtables, with no
 * behaviour.
 */
package aos.jack.jak.rvt;

import java.util.Hashtable;

/**
  Holds state about changed objects.
*/

public class VisualChanged {
  public int changeCount = 0;
  public int state;
  public long when;
  public Hashtable changedObjects = new Hashtable();
  public Hashtable previous = new Hashtable();
}
