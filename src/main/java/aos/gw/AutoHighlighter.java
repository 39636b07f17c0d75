package aos.gw;

import aos.util.IdentityHashtable;

import java.awt.event.MouseEvent;

/**
 * The hover highlighter that entities name as their MOUSEENTER:MOUSEEXIT handler. It is
 * suspended for an entity while that entity is dragged (suspend at the start of the drag,
 * resume at its end), so that the entity moving under the pointer does not flicker.
 */
public class AutoHighlighter extends NewAutoHighlighter {
  static IdentityHashtable suspended = new IdentityHashtable();

  /** suspends the highlighting of entity */
  public static synchronized void suspend(GEntity entity) {
    suspended.put(entity, entity);
  }

  /** resumes the highlighting of entity */
  public static synchronized void resume(GEntity entity) {
    suspended.remove(entity);
  }

  public void mouseEntered(MouseEvent e) {
    if (entity != null && suspended.get(entity) != null) return;
    super.mouseEntered(e);
  }

  public void mouseExited(MouseEvent e) {
    if (entity != null && suspended.get(entity) != null) return;
    super.mouseExited(e);
  }
}
