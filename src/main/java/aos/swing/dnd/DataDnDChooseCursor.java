package aos.swing.dnd;

import java.awt.Cursor;

/** A drop listener that chooses the drag cursor from the dragged data; null keeps the default. */
public interface DataDnDChooseCursor {
   Cursor chooseCursor(int action, Data data, boolean local);
}
