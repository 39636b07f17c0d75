package aos.swing.dnd;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A button that can be dragged: a drag started on it carries its data object (e.g. a tool
 * of a palette dragged onto a drawing). It takes no drops.
 */
public class DnDButton extends JButton implements SimpleDnDListener {
   protected Object data;

   public DnDButton(Icon icon, Object data) {
      super(icon);
      this.data = data;
      SimpleDnD.allowDnD(this, this);
   }

   /** Shows text under the icon. */
   public void setBottomText(String text) {
      setText(text);
      setVerticalTextPosition(SwingConstants.BOTTOM);
      setHorizontalTextPosition(SwingConstants.CENTER);
   }

   public boolean canDrag(int action, Object dragData, Component dragComponent, int x, int y) {
      return data != null;
   }

   public Object getData(int action, Object dragData, Component dragComponent) {
      return data;
   }

   public boolean canDrop(Data d, boolean local) {
      return false;
   }

   public boolean canHandleMultiDrop(Data d, boolean local) {
      return false;
   }

   public void drop(Data d, boolean local) {
   }
}
