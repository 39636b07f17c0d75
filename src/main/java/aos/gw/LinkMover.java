/*
 * Lets the user drag either end of a GWLink to a new place. A press within 8 pixels of the
 * destination or source end starts a drag, once the workspace allows MOVELINKDST or MOVELINKSRC.
 * The press also registers this object as a catch-all handler and builds a red preview GWLine.
 * Each drag moves the line's free end and asks LinkMoveListener implementations, through
 * MOVELINKTO, whether the link may move there. On release the same check runs again, and if it
 * passes, MOVELINK listeners get moveLink. The dragging, line, handler and dragDestination fields
 * carry state from press to release.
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

  /**
   * Set by each mouse handler that ignores an event, so the event can go on to other handlers.
   */
  boolean passThrough = false;
  /**
   * Reports whether the last event was left unhandled, then clears the flag so that one skipped
   * event does not carry over to the next.
   */
  public boolean continueDispatch() {
    boolean pt = passThrough;
    passThrough = false;
    return pt;
  }


  static Cursor moveCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  GWLine line;
  GWLink link;
  /**
   * True when the destination end is being moved and the source end stays fixed; false when the
   * source end is being moved.
   */
  boolean dragDestination = false; // otherwise move source
  private boolean dragging = false;
  EventHandler handler;
  GEntity target = null;

  /**
   * Cached on first use by the lazy expressions in mouseDragged and mouseReleased, so
   * Class.forName runs at most once for each successful load.
   */
  static Class listenerClass;

  public void mouseDragged (MouseEvent e) {
    // Outside a drag, or without a link that has a parent, the event is not used and is passed
    // through.
    if (!dragging || link == null || link.oPsNrWRN == null) {
      passThrough = true;
      return;
    }

    Coord c = link.omCnxRsu.oRvOPwDd(e.getX(), e.getY());
    GEntity parent = link.oPsNrWRN;
    // The change is bracketed by oLoSoDMD/onDrdini on the parent's workspace and ocNmClSu/oxCnipbo
    // on the parent around the line, as in the other handlers here.
    parent.omCnxRsu.oLoSoDMD();
    parent.omCnxRsu.ocNmClSu(line);
    line.opmboDdi(c.omzWpbuo, c.oxWprrrM);
    // Runs the MOVELINKTO check at the pointer during the drag; each listener's canMoveLink gets
    // the link, which end is moving and the candidate entity from the holder.
    link.omCnxRsu.oOzMLilS(false, null, 
                              (listenerClass==null?(listenerClass=loadClass("aos.gw.LinkMoveListener")):listenerClass),
                              "MOVELINKTO",
                              e.getX(),
                              e.getY(),
                              new BoolEventDispatcher () {
                                // iterate over MOVELINKTO methods
                                public boolean dispatch(EventHolder h) {
                                  return ((LinkMoveListener)h.orRs0PwD).canMoveLink(link, dragDestination, h.ouSNmboS);
                                }
                              });

    parent.omCnxRsu.oDzMDWni(moveCursor);
    parent.omCnxRsu.oxCnipbo(line);
    parent.omCnxRsu.onDrdini();
  }
  
  public void mouseClicked(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {
    // A press needs a link that has both a parent and a workspace; otherwise the press passes
    // through.
    if (link == null || link.oPsNrWRN == null || link.omCnxRsu == null) {
      passThrough = true;
      return;
    }

    // A second press during a drag cancels it: the handler is released, the preview line is taken
    // off the parent and the cursor is reset, with no MOVELINK dispatch.
    if (dragging) {
      link.omCnxRsu.on0Pwwww(this.handler);
      link.oPsNrWRN.ocNmClSu(line);
      
      handler = null;
      dragging = false;
      link.omCnxRsu.oDzMDWni(null);

    } else {
      dragDestination = false;
      // Both ends are in the link's coordinates: each end offset is added to the origin of the
      // link's oc0lSoIm.
      double srcx = link.oDzRNbNm+link.oc0lSoIm.omzWpbuo,
             srcy = link.odNdcsNr+link.oc0lSoIm.oxWprrrM,
             x = link.obDrdSxO+link.oc0lSoIm.omzWpbuo,
             y = link.opRNdcs0+link.oc0lSoIm.oxWprrrM;
      
      Point p = link.oPsNrWRN.owc0PwDr(x, y);
      int dx = e.getX() - p.x;
      int dy = e.getY() - p.y;
      // Hit test with a radius of 8 pixels, compared squared. For example, a press 5 right and 6
      // down from the end gives 25+36=61 ≤ 64, which hits; 6 and 6 gives 72, which misses. The
      // destination end is tested first, so it wins when both ends are near.
      if ((dx*dx)+(dy*dy) <= 64) dragDestination = true;

      if (!dragDestination) {
        p = link.oPsNrWRN.owc0PwDr(srcx, srcy);
        dx = e.getX() - p.x;
        dy = e.getY() - p.y;

        // A press near neither end is not a link drag and passes through.
        if ((dx*dx)+(dy*dy) > 64) {
          passThrough = true;
          return;
        }
      }

      if (dragDestination) {
        // If the workspace refuses the move, the method returns without setting passThrough, so
        // the press counts as consumed but no drag starts.
        if (!link.omCnxRsu.odoDMDMw("MOVELINKDST", link, true)) return;
      } else {
        if (!link.omCnxRsu.odoDMDMw("MOVELINKSRC", link, true)) return;
      }

      dragging = true;
      link.omCnxRsu.oDzMDWni(moveCursor);
      Coord c = link.omCnxRsu.oRvOPwDd(e.getX(), e.getY());
      line = new GWLine("red", link.omCnxRsu.omCpdizM(1));

      // The preview runs from the end that stays fixed to the pointer: the source end when the
      // destination is dragged, and the destination end otherwise.
      if (dragDestination) line.oPDdSuip(srcx, srcy, c.omzWpbuo, c.oxWprrrM);
      else line.oPDdSuip(x, y, c.omzWpbuo, c.oxWprrrM);

      // Registers this object for all events with a very low priority number; the returned handler
      // is kept so the same object can be passed to on0Pwwww when the drag ends.
      handler = link.omCnxRsu.obuxRNbN("*", this, -2147483640);
    }
  }

  public void mouseReleased(MouseEvent e) {
    // A release with no drag in progress passes through.
    if (!dragging) {
      passThrough = true;
      return;
    }
    
    link.omCnxRsu.on0Pwwww(handler);
    link.omCnxRsu.oDzMDWni(null);
    dragging = false;

    // v is never filled in this method, so the check below always leaves target null.
    Vector v = new Vector();

    link.omCnxRsu.ocNmClSu(line);
    if (link.omCnxRsu.oOzMLilS(false, null, 
                                    (listenerClass==null?(listenerClass=loadClass("aos.gw.LinkMoveListener")):listenerClass),
                                    "MOVELINKTO",
                                    e.getX(),
                                    e.getY(),
                                    new BoolEventDispatcher () {
                                      // iterate over MOVELINKTO methods
                                      public boolean dispatch(EventHolder h) {
                                        return ((LinkMoveListener)h.orRs0PwD).canMoveLink(link, dragDestination, h.ouSNmboS);
                                      }
                                    })) {
      target = null;
      if (v.size() > 0) 
        target = ((EventHolder)(v.firstElement())).ouSNmboS;

      // Runs only when the MOVELINKTO check passes at the release point; each MOVELINK listener
      // then gets moveLink with the link, the moving end and target.
      link.omCnxRsu.ocxRNdSu(false, null, 
                                    (listenerClass==null?(listenerClass=loadClass("aos.gw.LinkMoveListener")):listenerClass),
                                    "MOVELINK",
                                    e.getX(),
                                    e.getY(),
                                    new EventDispatcher () {
                                      public void dispatch (EventHolder h) {
                                       ((LinkMoveListener)(h.orRs0PwD)).moveLink(link, dragDestination, target);
                                      }
                                    });

    }
    
  }
  
  public void mouseMoved(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}

  public void initialize(GEntity entity) {
    // The link being dragged is not replaced while a drag is in progress; only GWLink entities are
    // accepted.
    if (dragging) return;
    if (entity instanceof GWLink) this.link = (GWLink)entity;
  }

  /**
   * Turns a failed lookup into NoClassDefFoundError, an unchecked error, so the lazy field
   * initialisers need no try block.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
