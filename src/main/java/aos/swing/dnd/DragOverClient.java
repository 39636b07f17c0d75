package aos.swing.dnd;

import java.awt.event.MouseEvent;

/** A drop listener that follows the pointer while a drag passes over its component. */
public interface DragOverClient {
   void dragOver(MouseEvent me);

   void dragEnter(MouseEvent me);

   void dragExit(MouseEvent me);
}
