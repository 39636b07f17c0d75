package aos.gw;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class Selector extends MouseAdapter implements GEntityEventHandler
{
	//EDITOR this object represents a graphic_entity that is being controlled by
   //EDITOR this event listener
   GEntity entity = null;

   public void initialize(GEntity entity2)
   {
      entity = entity2;
   }

   /**
    * Does nothing unless initialize has supplied an entity and both owner and workspace are set
    * on it.
    */
   public void mouseClicked(MouseEvent evt)
   {
      if (entity == null)
         return;

      //EDITOR bail out now if the entity is not fully attached
      if (entity.owner == null)
         return;
      //EDITOR and if there is no work space attached to us, bail
      //EDITOR now
      if (entity.workspace == null)
         return;

      WorkSpace workSpace;
      workSpace = entity.workspace;

      // Called before the selection state is read, so it runs on every click that gets past the
      // checks above.
      entity.markChanged();

      int tmpInt;
      //EDITOR selection status as an integer: 1 if selected, 0 otherwise
      String selected = (String)entity.getData("SELECTED");
      // Only the exact string "true" counts as selected; a missing or any other value gives 0.
      tmpInt = selected != null && selected.equals("true") ? 1 : 0;

      if (evt.isShiftDown()) {
         // Shift on an entity that is already selected leaves the selection unchanged.
         if (tmpInt != 0)
            return;
         else
            workSpace.addToSelection(entity);
      } else if (evt.isControlDown()) {
         if (tmpInt != 0)   //is selected -> toggle
            workSpace.removeFromSelection(entity);
         else  //add to selection
            workSpace.addToSelection(entity);
      } else {
         // A plain click always goes to setSelection, whatever the current state.
         workSpace.setSelection(entity);
      }
   }
}
