package aos.swing.dnd;

import java.awt.Cursor;

/** Chooses the drag cursor from the pointer position alone; null keeps the default. */
public interface SimpleDnDChooseCursor {
   Cursor chooseCursor(int action, int x, int y, boolean inThisComponent);
}
