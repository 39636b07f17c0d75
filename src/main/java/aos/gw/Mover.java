/*
 * Drags an entity within its owner. A press, if the MOVE controller allows it, saves the entity's
 * bounds and the press point and registers this object for all events. Each drag sets the position
 * to the saved one plus how far the cursor has gone. The release sends MOVED with the saved
 * bounds, and a second press during a drag puts them back instead. continueDispatch always returns
 * false.
 */
package aos.gw;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class Mover implements GEntityEventHandler,
			       MouseMotionListener,
			       MouseListener,
			       DispatchController {

  public boolean continueDispatch() {
    return false;
  }

  private boolean dragging = false;
  GEntity entity;
  BBox originalBounds;
  Coord grabOffset;
  EventHandler handler;
  static Class movedListenerClass;
  
  public void mouseDragged (MouseEvent e) {
    if (!dragging) return;
    if (entity == null) return;
    if (entity.owner ==  null) return;

    // The cursor's offset from the press point is added to the saved bounds: original x 10, press
    // at x 30 and cursor at x 45 give bounds.x 25.
    Coord c = entity.owner.screenToCoord(e.getX(), e.getY());

    c.x -= grabOffset.x;
    c.y -= grabOffset.y;
    GEntity parent = entity.owner;
    parent.workspace.beginBatch();
    parent.detachLink(entity);
    entity.bounds.x = originalBounds.x + c.x;
    entity.bounds.y = originalBounds.y + c.y;
    parent.attachLink(entity);
    parent.workspace.endBatch();
  }
  
  public void mouseClicked(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {
    if (entity == null) return;
    if (entity.workspace == null || entity.owner == null) {
      return;
    }
    if (dragging) {
      GEntity parent = entity.owner;
      // Each part of the cancel is guarded separately, so the original bounds are restored and the
      // entity reattached even if an earlier step throws.
      try {
	entity.workspace.removeHandler(this.handler);
	AutoHighlighter.resume(entity);
	parent.detachLink(entity);
      } catch (Exception ex) {
	ex.printStackTrace();
      }
      entity.bounds = originalBounds;
      try {
	parent.attachLink(entity);
      } catch (Exception ex) {
	ex.printStackTrace();
      }
      dragging = false;
      originalBounds = null;
      this.handler = null;

    } else {
      entity.markChanged();
      if (!entity.workspace.testController("MOVE", entity, true)) return;
      entity.workspace.fireMouseExit(e);
      AutoHighlighter.suspend(entity);
      dragging = true;
      // A copy, so later drags that change entity.bounds leave the saved original intact for
      // cancel and for MOVED.
      originalBounds = new BBox(entity.bounds);
      this.handler = entity.workspace.addEvent("*", this, 100000);
      grabOffset = entity.owner.screenToCoord(e.getX(), e.getY());
      
      // force resize for non-dragging parents
      GEntity parent = entity.owner;
      // Detaching and attaching at once makes the owner resize at the start of the drag.
      parent.detachLink(entity);
      parent.attachLink(entity);
      
    }
  }
  
  public void mouseReleased(MouseEvent e) {
    if (!dragging) return;
    entity.workspace.removeHandler(this.handler);
    dragging = false;
    AutoHighlighter.resume(entity);
    // The dispatcher reads originalBounds, so the field is cleared only after dispatchEvent
    // returns.
    entity.workspace.dispatchEvent(true, null, 
			     (movedListenerClass==null?(movedListenerClass=loadClass("aos.gw.MovedListener")):movedListenerClass),
			     "MOVED",
			     e.getX(),
			     e.getY(),
			     new EventDispatcher () {
	public void dispatch (EventHolder h) {
	  ((MovedListener)(h.data)).moved(entity, originalBounds);
	}
      });
    
    this.grabOffset = null;
    this.handler = null;
    this.originalBounds = null;
    
  }
  
  public void mouseMoved(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}

  public void initialize(GEntity entity) {
    // Only the first entity is kept; later calls leave it unchanged.
    if (this.entity == null)
      this.entity = entity;
  }

  static Class loadClass(String name) {
    try {
      return (Class.forName(name));
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
