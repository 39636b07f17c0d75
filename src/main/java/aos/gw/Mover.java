/*
 * Drags one entity within its parent. A press that the workspace allows under MOVE records the
 * entity's starting bounds and the grab point, and registers this object as a catch-all handler.
 * Each drag then sets the entity's position to its start plus the pointer's travel since the
 * press. Release fires MOVED to MovedListener implementations, while a second press cancels the
 * drag and restores the saved bounds. continueDispatch always returns false, so no event this
 * handler sees is passed on.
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
    if (entity.oPsNrWRN ==  null) return;

    Coord c = entity.oPsNrWRN.oRvOPwDd(e.getX(), e.getY());

    // Turns the pointer position into the distance moved since the press. Example: entity at x 10
    // and grab at 50; with the pointer at 70 the new x is 10+(70-50) = 30.
    c.omzWpbuo -= grabOffset.omzWpbuo;
    c.oxWprrrM -= grabOffset.oxWprrrM;
    GEntity parent = entity.oPsNrWRN;
    parent.omCnxRsu.oLoSoDMD();
    parent.ocNmClSu(entity);
    entity.oc0lSoIm.omzWpbuo = originalBounds.omzWpbuo + c.omzWpbuo;
    entity.oc0lSoIm.oxWprrrM = originalBounds.oxWprrrM + c.oxWprrrM;
    parent.oxCnipbo(entity);
    parent.omCnxRsu.onDrdini();
  }
  
  public void mouseClicked(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {
    if (entity == null) return;
    if (entity.omCnxRsu == null || entity.oPsNrWRN == null) {
      return;
    }
    // Cancel path: each step that removes the handler and takes the entity out of its parent is
    // wrapped in try/catch. Printing the exception lets the saved bounds still be restored and the
    // drag state cleared.
    if (dragging) {
      GEntity parent = entity.oPsNrWRN;
      try {
	entity.omCnxRsu.on0Pwwww(this.handler);
	oxzWnoIC.oCzWOzOl(entity);
	parent.ocNmClSu(entity);
      } catch (Exception ex) {
	ex.printStackTrace();
      }
      entity.oc0lSoIm = originalBounds;
      try {
	parent.oxCnipbo(entity);
      } catch (Exception ex) {
	ex.printStackTrace();
      }
      dragging = false;
      originalBounds = null;
      this.handler = null;

    } else {
      entity.ocuoLcww();
      if (!entity.omCnxRsu.odoDMDMw("MOVE", entity, true)) return;
      entity.omCnxRsu.ouDdSuil(e);
      oxzWnoIC.oRDrrdcv(entity);
      dragging = true;
      // Copies the bounds through the BBox constructor, so the saved start values stay fixed while
      // the entity's own oc0lSoIm is changed by later drags.
      originalBounds = new BBox(entity.oc0lSoIm);
      this.handler = entity.omCnxRsu.obuxRNbN("*", this, 100000);
      grabOffset = entity.oPsNrWRN.oRvOPwDd(e.getX(), e.getY());
      
      // force resize for non-dragging parents
      GEntity parent = entity.oPsNrWRN;
      // Taking the entity out of the parent and putting it back at once makes the parent redo its
      // layout even before any drag event arrives.
      parent.ocNmClSu(entity);
      parent.oxCnipbo(entity);
      
    }
  }
  
  public void mouseReleased(MouseEvent e) {
    if (!dragging) return;
    entity.omCnxRsu.on0Pwwww(this.handler);
    dragging = false;
    oxzWnoIC.oCzWOzOl(entity);
    entity.omCnxRsu.ocxRNdSu(true, null, 
			     (movedListenerClass==null?(movedListenerClass=loadClass("aos.gw.MovedListener")):movedListenerClass),
			     "MOVED",
			     e.getX(),
			     e.getY(),
			     new EventDispatcher () {
	// The dispatcher reads the originalBounds field when it runs, not a copy taken here; the field
	// is cleared only after ocxRNdSu returns.
	public void dispatch (EventHolder h) {
	  ((MovedListener)(h.orRs0PwD)).moved(entity, originalBounds);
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
    // Only the first entity given is kept, so later initialize calls do not change the target.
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
