package aos.swing.dnd;

import java.awt.Component;

/**
 * A listener that takes part in nothing: it refuses every drag and drop, and prints the
 * drags and drops it is asked about, under its name, to System.err.
 */
public class DebugDnD implements SimpleDnDListener {
   protected String name;

   public DebugDnD(String name) {
      this.name = name;
   }

   public boolean canDrag(int action, Object dragData, Component dragComponent, int x, int y) {
      System.err.println(name + ": canDrag " + dragData + " at " + x + "," + y);
      return false;
   }

   public Object getData(int action, Object dragData, Component dragComponent) {
      return null;
   }

   public boolean canDrop(Data data, boolean local) {
      return false;
   }

   public boolean canHandleMultiDrop(Data data, boolean local) {
      return false;
   }

   public void drop(Data data, boolean local) {
      System.err.println(name + ": drop " + data);
   }
}
