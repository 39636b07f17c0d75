package app.other;

import aos.gw.BoolEventDispatcher;
import aos.gw.Coord;
import aos.gw.DispatchController;
import aos.gw.EventDispatcher;
import aos.gw.EventHandler;
import aos.gw.EventHolder;
import aos.gw.GEntity;
import aos.gw.GEntityEventHandler;
import aos.gw.GWLine;
import aos.gw.GWLink;
import aos.gw.LinkMoveListener;
import aos.gw.WorkSpace;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * interactive manipulation of link 
 */ 
public class LinkDragHandler implements GEntityEventHandler, MouseMotionListener, MouseListener, DispatchController {

	static Cursor crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	
	public GWLink link;
	/**
	 * Drag state is static and shared by every instance, so only one link drag runs at a time.
	 */
	public static GWLink draggedLink = null;
	public static boolean dragFromDestination = false;
	public static boolean dragging = false;

	boolean passThrough = false;
	EventHandler dispatchHandler;
	GEntity newTarget = null;
	
	GWLine dragLine;
	
	protected DiagramController controller = null;

	/**
	 * One-shot flag: reports whether the last handler call left the event unhandled, then clears
	 * it.
	 */
	public boolean continueDispatch() {
		boolean wasPassThrough = passThrough;
		passThrough = false;
		return wasPassThrough;
	}	

	/**
	 * if mouse has been dragged and its location has been changed then we
	 * need to change the position of the dragged link's thumb so that it
	 * follows the mouse (because the link is imaginary, there will be
	 * no actual thumb for the user to drag)
	 */
	public void mouseDragged(MouseEvent e) {
		if (dragging && (link != null) && (link.owner != null) ) {
			// Outside mode 1 without Shift, the event is dropped without setting passThrough, so
			// dispatch does not continue.
			if ((controller == null) || ((controller.getMode() != 1) && !e.isShiftDown())) return;
			Coord coord = link.workspace.screenToCoord(e.getX(), e.getY());
			GEntity A = link.owner;
			// The line is cleared and re-added on each move so only its latest position is drawn.
			A.workspace.detachLink(dragLine);
			dragLine.setEnd(coord.x, coord.y);
			A.workspace.setCanvasCursor(crosshairCursor);
			A.workspace.attachLink(dragLine);
			A.workspace.repaintCanvas();
		} else {
			passThrough = true;
		}
	}

	/**
	 * starts dragging one end of the link when the mouse is pressed near
	 * one of its end points
	 */
	public void mousePressed(MouseEvent e) {
		if (!((link != null) && (link.owner != null) && (link.workspace != null))) {
			passThrough = true;
			return;
		}
		if ((controller == null) || ((controller.getMode() != 1) && !e.isShiftDown())) return;
		// A press while a drag is active cancels it and restores the cursor.
		if (dragging) {
			link.workspace.removeHandler(dispatchHandler);
			link.owner.detachLink(dragLine);
			dispatchHandler = null;
			dragging = false;
			link.workspace.setCanvasCursor(null);
			return;
		}
		dragFromDestination = false;
		double srcX = link.x1 + link.bounds.x;
		double srcY = link.y1 + link.bounds.y;
		double dstX = link.x2 + link.bounds.x;
		double dstY = link.y2 + link.bounds.y;
		// The destination end is tested first, so when both ends are within 8 pixels the
		// destination is dragged. Each end is tested where the link meets its node's outline.
		Point selected = outlinePoint(link.dst.entity, dstX, dstY, srcX, srcY);
		int xdiff = e.getX() - selected.x;
		int ydiff = e.getY() - selected.y;
		// allow 8 pixel error for proximity of mouse to selected point
		if ((xdiff * xdiff + ydiff * ydiff) <= 64) dragFromDestination = true;
		if (!dragFromDestination) {
			selected = outlinePoint(link.src.entity, srcX, srcY, dstX, dstY);
			int xdiff2 = e.getX() - selected.x;
			int ydiff2 = e.getY() - selected.y;
			if ((xdiff2 * xdiff2 + ydiff2 * ydiff2) > 64) {
				// not clicking on a thumb
				passThrough = true;
				return;
			}
		}
		// The drag starts only if something listens for moving this end; otherwise the press ends
		// here.
		if (dragFromDestination) {
			if (!link.workspace.testController("MOVELINKDST", link, true)) {
				return;
			}
		} else {
			if (!link.workspace.testController("MOVELINKSRC", link, true)) {
				return;
			}
		}
		// user is starting to drag - select crosshair cursor and
		// dragged line to use for temporary feedback
		dragging = true;
		draggedLink = link;
		link.workspace.setCanvasCursor(crosshairCursor);
		Coord coord = link.workspace.screenToCoord(e.getX(), e.getY());
		// The feedback line runs from the end that stays fixed to the mouse.
		dragLine = new GWLine("red", link.workspace.toCoordDistance(1));
		if (dragFromDestination) {
			dragLine.setCoords(srcX, srcY, coord.x, coord.y);
		} else {
			dragLine.setCoords(dstX, dstY, coord.x, coord.y);
		}
		// Registered under "*" so moves and the release reach this object while dragging. It is
		// removed on release or cancel.
		dispatchHandler = link.workspace.addEvent("*", this, -2147483640);
	}

	/**
	 * if mouse has been dragged and it's been released at a new
	 * co-ordinate, we need to check to see if this is a valid destination
	 * for the link, and if it is, change the link's destination (or source)
	 * to the new node.
	 */
	public void mouseReleased(MouseEvent e) {
		if (!dragging) { passThrough = true; return; }
		if ((controller == null) || ((controller.getMode() != 1) && !e.isShiftDown())) return;
		WorkSpace ws = link.workspace;
		ws.removeHandler(dispatchHandler);
		ws.setCanvasCursor(null);
		dragging = false;
		Vector lst = new Vector();
		ws.detachLink(dragLine);
		// MOVELINK is sent only if a listener at the drop point accepts the move. newTarget is the
		// first accepting entity, or null when the list is empty.
		if (ws.dispatchBool(false, lst,
				linkMoveListenerClass == null ? (linkMoveListenerClass = loadClass("aos.gw.LinkMoveListener")) : linkMoveListenerClass,
				"MOVELINKTO", e.getX(), e.getY(), new BoolEventDispatcher() {
			public boolean dispatch(EventHolder hlr) {
				return ((LinkMoveListener)hlr.data).canMoveLink(link, dragFromDestination, hlr.entity);
			}
		})) {
			newTarget = null;
			if (lst.size() > 0) newTarget = ((EventHolder)lst.firstElement()).entity;
			ws.dispatchEvent(false, null,
					linkMoveListenerClass == null ? (linkMoveListenerClass = loadClass("aos.gw.LinkMoveListener")) : linkMoveListenerClass,
					"MOVELINK", e.getX(), e.getY(), new EventDispatcher() {
				public void dispatch(EventHolder hlr) {
					((LinkMoveListener)hlr.data).moveLink(link, dragFromDestination, newTarget);
				}
			});
		}
		ws.repaintCanvas();
	}

	/**
	 * The screen point where the line from the end (x,y) towards the other end (ox,oy) leaves the
	 * box of the end's entity: a link between nodes that line up ends at their centres.
	 */
	Point outlinePoint(GEntity end, double x, double y, double ox, double oy) {
		Coord o = end.coordToOwner(new Coord(0, 0));
		double t = 1;
		if (ox > x) t = Math.min(t, (o.x + end.bounds.w - x) / (ox - x));
		if (ox < x) t = Math.min(t, (o.x - x) / (ox - x));
		if (oy > y) t = Math.min(t, (o.y + end.bounds.h - y) / (oy - y));
		if (oy < y) t = Math.min(t, (o.y - y) / (oy - y));
		t = Math.max(t, 0);
		return link.owner.coordToScreen(x + (ox - x) * t, y + (oy - y) * t);
	}

	public void initialize(GEntity entity) {
		// The link is not replaced mid-drag, so the release still acts on the link that was
		// pressed.
		if (!dragging && (entity instanceof GWLink)) link = (GWLink)entity;
		GEntity D = entity.findUp("root");
		if ((D != null) && (D.getData("controller") instanceof DiagramController)) {
			this.controller = ((DiagramController)D.getData("controller"));
		}
	}


	// EMPTY METHODS 
	
	public void mouseClicked(MouseEvent e) {}

	public void mouseMoved(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}
	
	
	/**
	 * Loaded on first use and cached.
	 */
	static Class linkMoveListenerClass;
	
	/**
	 * A missing class surfaces as NoClassDefFoundError, an unchecked error.
	 */
	static Class loadClass (String nm) {
    	try { 
    		return Class.forName(nm); 
    	} catch(ClassNotFoundException e) { 
    		throw new NoClassDefFoundError(e.getMessage()); 
    	}
	}
	
}
