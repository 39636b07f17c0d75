package aos.swing.dnd;

import java.awt.Component;

/**
 * What a drag carries: the dragged object, where it came from and where it is over.
 * SimpleDnD fills it in and hands it to the listeners, which may change it (for example
 * redirect dst to another node, or move x,y on after each drop).
 */
public class Data {
   /** The dragged object, as the source listener's getData returned it. */
   public Object data;
   /** The object the drag started from (a tree node, an entity or the component). */
   public Object src;
   /** The object under the pointer (a tree node, an entity or the component). */
   public Object dst;
   /** The pointer position in dstComponent. */
   public int x;
   public int y;
   /** The java.awt.dnd.DnDConstants action of the drag. */
   public int action;
   /** The component the pointer is over. */
   public Component dstComponent;

   public String toString() {
      return "Data[" + data + " from " + src + " to " + dst + " at " + x + "," + y + "]";
   }
}
