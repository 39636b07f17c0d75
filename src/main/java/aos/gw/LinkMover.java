/*
 * Lets the user drag either end of a link to a new place. A press within 8 screen pixels of an end
 * starts a drag and draws a red guide line from the fixed end. Each drag moves the line's free end
 * and asks MOVELINKTO listeners about that point. On release the listeners are asked again, and if
 * dispatchBool returns true, MOVELINK is sent with the accepting entity. A second press during a
 * drag cancels it. Events this object does not use set passThrough, which continueDispatch hands
 * back once.
 */
package aos.gw;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class LinkMover implements GEntityEventHandler,
                                  MouseMotionListener,
                                  MouseListener,
                                  DispatchController {

  boolean passThrough = false;
  /**
   * Reports and clears the pass-through flag, so each ignored event lets dispatch continue once;
   * the next call returns false unless a handler sets the flag again.
   */
  public boolean continueDispatch() {
    boolean pt = passThrough;
    passThrough = false;
    return pt;
  }


  static Cursor moveCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  GWLine line;
  GWLink link;
  boolean dragDestination = false; // otherwise move source
  private boolean dragging = false;
  EventHandler handler;
  GEntity target = null;

  /**
   * Filled once by the lazy expressions in the dispatch calls; loadClass turns a missing class
   * into NoClassDefFoundError.
   */
  static Class listenerClass;

  public void mouseDragged (MouseEvent e) {
    if (!dragging || link == null || link.owner == null) {
      passThrough = true;
      return;
    }

    // The line is detached before its end changes and attached again after, all inside one batch,
    // so the workspace never holds the line with stale coordinates.
    Coord c = link.workspace.screenToCoord(e.getX(), e.getY());
    GEntity parent = link.owner;
    parent.workspace.beginBatch();
    parent.workspace.detachLink(line);
    line.setEnd(c.x, c.y);
    // The boolean result is not used here; this query only lets each MOVELINKTO listener react to
    // the current point while the drag goes on.
    link.workspace.dispatchBool(false, null, 
                              (listenerClass==null?(listenerClass=loadClass("aos.gw.LinkMoveListener")):listenerClass),
                              "MOVELINKTO",
                              e.getX(),
                              e.getY(),
                              new BoolEventDispatcher () {
                                // iterate over MOVELINKTO methods
                                public boolean dispatch(EventHolder h) {
                                  return ((LinkMoveListener)h.data).canMoveLink(link, dragDestination, h.entity);
                                }
                              });

    parent.workspace.setCanvasCursor(moveCursor);
    parent.workspace.attachLink(line);
    parent.workspace.endBatch();
  }
  
  public void mouseClicked(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {
    if (link == null || link.owner == null || link.workspace == null) {
      passThrough = true;
      return;
    }

    // A press during a drag cancels it: the workspace handler goes, the guide line is taken down
    // and the cursor is reset, and no MOVELINK is sent.
    if (dragging) {
      link.workspace.removeHandler(this.handler);
      link.owner.detachLink(line);
      
      handler = null;
      dragging = false;
      link.workspace.setCanvasCursor(null);

    } else {
      dragDestination = false;
      // Ends are link-local coordinates shifted by the link's bounds origin; the destination end
      // (x2,y2) is tested first, so when both ends are within reach the destination wins.
      double srcx = link.x1+link.bounds.x,
             srcy = link.y1+link.bounds.y,
             x = link.x2+link.bounds.x,
             y = link.y2+link.bounds.y;
      
      Point p = link.owner.coordToScreen(x, y);
      int dx = e.getX() - p.x;
      int dy = e.getY() - p.y;
      // Comparing the squared distance with 64 gives a radius of 8 screen pixels: a press at
      // (105,103) with the end at (100,100) gives 25+9=34, close enough.
      if ((dx*dx)+(dy*dy) <= 64) dragDestination = true;

      if (!dragDestination) {
        p = link.owner.coordToScreen(srcx, srcy);
        dx = e.getX() - p.x;
        dy = e.getY() - p.y;

        if ((dx*dx)+(dy*dy) > 64) {
          passThrough = true;
          return;
        }
      }

      if (dragDestination) {
        // A refusal returns without setting passThrough, so the press is consumed and no drag
        // starts.
        if (!link.workspace.testController("MOVELINKDST", link, true)) return;
      } else {
        if (!link.workspace.testController("MOVELINKSRC", link, true)) return;
      }

      dragging = true;
      link.workspace.setCanvasCursor(moveCursor);
      Coord c = link.workspace.screenToCoord(e.getX(), e.getY());
      line = new GWLine("red", link.workspace.toCoordDistance(1));

      // The guide line always runs from the end that stays put to the cursor.
      if (dragDestination) line.setCoords(srcx, srcy, c.x, c.y);
      else line.setCoords(x, y, c.x, c.y);

      // Registered under the "*" pattern so the following drags and the release reach this object
      // while the drag lasts.
      handler = link.workspace.addEvent("*", this, -2147483640);
    }
  }

  public void mouseReleased(MouseEvent e) {
    if (!dragging) {
      passThrough = true;
      return;
    }
    
    link.workspace.removeHandler(handler);
    link.workspace.setCanvasCursor(null);
    dragging = false;

    // The MOVELINKTO listener that accepts the move is stored in v; its entity is the new end.
    Vector v = new Vector();

    link.workspace.detachLink(line);
    // Unlike the drag query, this result matters: MOVELINK is sent only when dispatchBool returns
    // true, and target stays null if nothing was added to v.
    if (link.workspace.dispatchBool(false, v, 
                                    (listenerClass==null?(listenerClass=loadClass("aos.gw.LinkMoveListener")):listenerClass),
                                    "MOVELINKTO",
                                    e.getX(),
                                    e.getY(),
                                    new BoolEventDispatcher () {
                                      // iterate over MOVELINKTO methods
                                      public boolean dispatch(EventHolder h) {
                                        return ((LinkMoveListener)h.data).canMoveLink(link, dragDestination, h.entity);
                                      }
                                    })) {
      target = null;
      if (v.size() > 0) 
        target = ((EventHolder)(v.firstElement())).entity;

      link.workspace.dispatchEvent(false, null, 
                                    (listenerClass==null?(listenerClass=loadClass("aos.gw.LinkMoveListener")):listenerClass),
                                    "MOVELINK",
                                    e.getX(),
                                    e.getY(),
                                    new EventDispatcher () {
                                      public void dispatch (EventHolder h) {
                                       ((LinkMoveListener)(h.data)).moveLink(link, dragDestination, target);
                                      }
                                    });

    }
    
  }
  
  public void mouseMoved(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}

  public void initialize(GEntity entity) {
    // While dragging, the link being moved is kept even if another entity initializes this
    // handler; entities that are not links are ignored.
    if (dragging) return;
    if (entity instanceof GWLink) this.link = (GWLink)entity;
  }

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
