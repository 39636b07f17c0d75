package aos.gw;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/** Class to handle input events and turn them into a dragable link from
  * one entity to another.
  */

public class LinkCreator implements GEntityEventHandler,MouseMotionListener,MouseListener,DispatchController {

  /**
   * The flag is read and cleared in one step, so it asks to continue dispatch for one event only.
   */
  public boolean continueDispatch() {
    boolean ret = continueFlag;
    continueFlag = false;
    return ret;
  }

  static Cursor crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  static Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

  boolean continueFlag = false;

  GWLine line; // line we create
  GEntity entity;

  // internal state
  private boolean linking = false;

  // when linking, we need to hold on to the handler we install so
  // we can remove it later.
  EventHandler handler;

  GEntity endEntity = null;

  public void mouseClicked(MouseEvent me) {
    // we don't handle
  }

  public void mouseMoved(MouseEvent me) {
    // we don't handle
  }

  /**
   * Drag events are ignored unless a link is in progress from an entity with a non-null owner.
   */
  public void mouseDragged(MouseEvent me) {
    // while dragging, update the line endpoint appropriately
    if(!linking || entity == null || entity.owner == null) {
      continueFlag = true;
      return;
    }
    Coord c = entity.workspace.screenToCoord(me.getX(),me.getY());
    GEntity srcEntity = entity.owner;
    // The line is taken off and added back around the endpoint change, then the display is
    // refreshed.
    srcEntity.workspace.beginBatch();
    srcEntity.workspace.detachLink(line);
    line.setEnd(c.x,c.y);
    // This ENDLINKON query passes no hit list; it runs to give feedback during the drag and its
    // result is not used here.
    entity.workspace.dispatchBool(false, null, LinkCreateListener.class, "ENDLINKON", me.getX(),me.getY(),
      new BoolEventDispatcher() {
        public boolean dispatch(EventHolder handler) {
          return ((LinkCreateListener)handler.data).canLinkEnd(entity,handler.entity);
        } });
    srcEntity.workspace.setCanvasCursor(crosshairCursor);
    srcEntity.workspace.attachLink(line);
    srcEntity.workspace.endBatch();
  }

  public void mousePressed(MouseEvent me) {
    if(entity == null || entity.owner == null || entity.workspace == null) {
      continueFlag = true;
      return;
    }

    // A second press while linking cancels the drag: the handler is removed, the line dropped, and
    // the cursor reset, with no link created.
    if(linking) {
      // End the link where we are ...
      entity.workspace.removeHandler(handler);
      entity.owner.detachLink(line);
      handler = null;
      linking = false;
      entity.workspace.setCanvasCursor(null);
      return;
    }

    // generate an event for "CREATELINK" on this entity; only go on if it was accepted
    if(!entity.workspace.testController("CREATELINK",entity,true)) return;
    linking = true;
    entity.workspace.setCanvasCursor(crosshairCursor);
    Coord c = entity.workspace.screenToCoord(me.getX(),me.getY());

    // create the line
    line = new GWLine("red",entity.workspace.toCoordDistance(1));

    // start the line at the mouse location
    line.setCoords(c.x,c.y,c.x,c.y);
    // The handler takes every event ("*") at a fixed priority and is kept so it can be removed
    // when the drag ends.
    handler = entity.workspace.addEvent("*", this, -2147483640);
  }

  public void mouseReleased(MouseEvent me) {
    // Linking state is cleared before hit testing, so a later press starts a fresh link.
    if(!linking) return;
    entity.workspace.removeHandler(handler);
    entity.workspace.setCanvasCursor(null);
    linking = false;
    // see if we're over a legal entity
    Vector hitList = new Vector();
    entity.workspace.detachLink(line);
    if(entity.workspace.dispatchBool(false, hitList, LinkCreateListener.class, "ENDLINKON", me.getX(),me.getY(),
    new BoolEventDispatcher() {
        public boolean dispatch(EventHolder handler) {
          return ((LinkCreateListener)handler.data).canLinkEnd(entity,handler.entity);
        } } ))
    {
      // pick the first entity hit as the link end
      endEntity = null;
      // endEntity stays null when nothing was hit, and createLink then receives a null
      // destination.
      if(hitList.size() > 0) endEntity = ((EventHolder)hitList.firstElement()).entity;
      // finally generate an event to create the link on the source entity
      entity.workspace.dispatchEvent(false,null,LinkCreateListener.class, "CREATELINK", me.getX(),me.getY(),
        new EventDispatcher() {
          public void dispatch(EventHolder handler) {
            // call the LinkCreateListener
            ((LinkCreateListener)handler.data).createLink(entity,endEntity);
          } });
    }
  }

  public void mouseEntered(MouseEvent me) {
    // we don't handle
  }

  public void mouseExited(MouseEvent me) {
    // we don't handle
  }

  public void initialize(GEntity e) {
    // don't allow changing while linking
    if(!linking) this.entity = e;
  }

}
