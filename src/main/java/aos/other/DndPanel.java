/*
 * Builds a Swing panel around a blank plan-graph workspace that accepts dropped entities. It is
 * sized 700 by 600 unless a size is given.
 */
package aos.other;

import aos.gui.InternalFrame;
import aos.gw.WorkSpace;
import app.other.PlanGraphController;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DndPanel extends JPanel
{
   protected static final int DEFAULT_WIDTH = 700;
   protected static final int DEFAULT_HEIGHT = 600;

   protected InternalFrame frame;

   public PlanGraphController owner;

   public JComponent component;
   public WorkSpace workSpace;

   public DndPanel(PlanGraphController owner)
   {
      this(owner,DEFAULT_WIDTH,DEFAULT_HEIGHT);
   }

   public DndPanel(PlanGraphController owner, int width, int height)
   {
      this.owner = owner;
      workSpace = PlanGraphController.createBlankWorkSpace();
      // Drops on the workspace are handled by an EntityDropListener that holds this panel.
      workSpace.addEvent("DND",new EntityDropListener(this),10000);
      component = workSpace.getComponent();
      // Both preferred and current size are set, so the component has the requested size before
      // and after layout.
      component.setPreferredSize(new Dimension(width,height));
      component.setSize(new Dimension(width,height));
      workSpace.getZoomSlider().setVisible(false);
      add(component);
   }

}
