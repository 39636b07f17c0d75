package aos.swing.dnd;

import java.awt.Component;

/**
 * The callbacks SimpleDnD makes on a component or tree node that takes part in drag and drop.
 * The boolean argument of the drop calls is true when the drag started inside this program
 * (data is the Java object itself), false for a drop from another program.
 */
public interface SimpleDnDListener {
   /** True if the drag may start on dragData (a tree node, or the component) at x,y. */
   boolean canDrag(int action, Object dragData, Component dragComponent, int x, int y);

   /** The object to drag. */
   Object getData(int action, Object dragData, Component dragComponent);

   /** True if data may be dropped at data.dst. */
   boolean canDrop(Data data, boolean local);

   /** True if this listener takes an array of several dragged objects at once. */
   boolean canHandleMultiDrop(Data data, boolean local);

   /** Takes the drop. */
   void drop(Data data, boolean local);
}
