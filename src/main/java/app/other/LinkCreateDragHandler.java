package app.other;

import aos.gw.BoolEventDispatcher;
import aos.gw.Coord;
import aos.gw.CoordSpace;
import aos.gw.DispatchController;
import aos.gw.EventDispatcher;
import aos.gw.EventHandler;
import aos.gw.EventHolder;
import aos.gw.GEntity;
import aos.gw.GEntityEventHandler;
import aos.gw.GWLine;
import aos.gw.LinkCreateListener;
import aos.gw.LinkPoint;
import aos.gw.WorkSpace;
import aos.jack.ed.plan.PlanNode;
import aos.util.Properties;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Drag handler which allows creation of links.
 */
public class LinkCreateDragHandler
		implements
			GEntityEventHandler,
			MouseMotionListener,
			MouseListener,
			DispatchController {

	// Cursors 
	static Cursor crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	static Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

	// initial entity in drag
	public GEntity currentEntity;
	// entity being used to create links
	public static GEntity linkSourceEntity;
	// is a link being created from the link source?
	public static boolean linking = false;
	// GWLine object used in creating link
	protected GWLine linkLine;
	// event handler for link create
	protected EventHandler dragHandler;
	// target entity for link
	protected GEntity targetEntity = null;
	// set when the press or drag was not inside an active entity
	protected boolean pressedOutside = false;
	// editor controller
	protected DiagramController editorController = null;

	/**
	 * Events keep flowing to other handlers only while no entity is current; once initialize has
	 * set one, dispatch stops at this handler.
	 */
	public boolean continueDispatch() {
		if (currentEntity == null) {
			return true;
		}
		return false;
	}

	public void mouseClicked(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mouseMoved(MouseEvent me) {
	}

	public void mouseDragged(MouseEvent me) {
		if (linking && currentEntity != null && currentEntity.owner != null) {
			// if we are linking and started inside an active entity
			// we are potentially creating a link

			// mode 1 is the link mode
			if (editorController != null
					&& (editorController.getMode() == 1 || me.isShiftDown())) {
				// The rubber-band end follows the mouse, converted from component pixels to
				// workspace coordinates.
				Coord c = currentEntity.workspace
						.screenToCoord(me.getX(), me.getY());
				GEntity sd = currentEntity.owner;
				if (sd == null)
					return;
				// The line is taken out, moved and put back inside one beginUpdate/endUpdate pair.
				currentEntity.owner.workspace.beginBatch();
				sd.workspace.detachLink(linkLine);
				linkLine.setEnd(c.x, c.y);
				sd.workspace.setCanvasCursor(crosshairCursor);
				sd.workspace.addChild(linkLine);
				sd.workspace.endBatch();
			}
		} else {
			// otherwise, we did not start inside an active entity
			pressedOutside = true;
		}
	}

	public void mousePressed(MouseEvent me) {
		if (currentEntity != null && currentEntity.owner != null
				&& currentEntity.workspace != null) {
			// began drag inside an active entity

			// if there is an editor controller
			// and the link mode is active
			if (editorController != null
					&& (editorController.getMode() == 1 || me.isShiftDown())) {

				// the plan node of the root entity has to permit editing
				PlanNode root = (PlanNode)((currentEntity.findUp("root")).getUserData(null));
				// A null plan node skips the check; a node that is not valid blocks both starting
				// and cancelling a link.
				if (root != null) {
					if (!root.acceptsOutLinks()) {
						// links can't be edited now
						return;
					}
				}

				// continue from the most recently initialized entity
				if (targetEntity != null) {
					// targetEntity holds the entity most recently passed to initialize, which can
					// differ from the one the press began on.
					currentEntity = targetEntity;
				}
				// The first press starts a link. A press while already linking cancels it,
				// removing the line and the drag handler.
				if (!linking) {
					// can current entity originate links?
					if (!currentEntity.workspace.testController("CREATELINK", currentEntity,
							true)) {
						return;
					}

					Coord c = null;
					// Ordinary entities anchor the line at their centre in their container; a
					// LinkPoint anchors it at the pressed position.
					if (!(currentEntity instanceof LinkPoint)) {
						GEntity sd = currentEntity.owner;
						c = currentEntity.coordToOwner(currentEntity.getCenter());
					} else {
						c = currentEntity.workspace.screenToCoord(me.getX(), me
								.getY());
					}

					//	all clear, say we are linking
					linking = true;
					//	remember current entity for links
					linkSourceEntity = currentEntity;

					currentEntity.workspace.setCanvasCursor(crosshairCursor);
					linkLine = new GWLine("red", currentEntity.workspace
							.toCoordDistance(1));

					linkLine.setCoords(c.x, c.y, c.x,
							c.y);

					// Registered for every event type so drags reach this handler while linking;
					// the handle is kept so release or cancel can remove it.
					dragHandler = currentEntity.workspace.addEvent("*", this,
						-2147483640);
				} else {
					if (linkLine == null) {
						return;
					}
					currentEntity.workspace
							.removeHandler(dragHandler);
					currentEntity.owner.detachLink(linkLine);

					dragHandler = null;
					linking = false;
					currentEntity.workspace.setCanvasCursor(null);
				}
			}
		} else {
			// pressed outside an active entity
			pressedOutside = true;
		}
	}

	public void mouseReleased(MouseEvent me) {
		// linking is static, so only one link can be in progress across all handler instances.
		if (!linking) {
			return;
		}
		// once the mouse is released, remove the drag listener
		currentEntity.workspace
				.removeHandler(dragHandler);
		currentEntity.workspace.setCanvasCursor(null);

		linking = false;
		Vector vec = new Vector();

		// remove the rubber-band line
		currentEntity.workspace.detachLink(linkLine);
		// first, ask if we can link from source
		// if not cancel all actions
		if (currentEntity.workspace.dispatchBool(false, vec,
				LinkCreateListener.class, "ENDLINKON", me
						.getX(), me.getY(), new BoolEventDispatcher() {
					public boolean dispatch(EventHolder eh) {
						return ((LinkCreateListener) eh.data)
								.canLinkEnd(currentEntity, eh.entity);
					}
				})) {
			// it is okay to link, make the link
			targetEntity = null;
			if (vec.size() > 0) {
				targetEntity = ((EventHolder) vec.firstElement()).entity;
			}
			currentEntity.workspace.dispatchEvent(false,
					null, LinkCreateListener.class, "CREATELINK",
					me.getX(), me.getY(), new EventDispatcher() {
						public void dispatch(EventHolder eh) {
							((LinkCreateListener) eh.data)
									.createLink(currentEntity, targetEntity);
						}
					});
			// optionally return to mode 0 (select mode) after linking

			if (Properties.getBooleanProperty(
					"JDE.PlanEditor.SelectModeAfterLink", false)) //$NON-NLS-1$
				editorController.setMode(0);

			// if not remaining in Link Mode, unhighlight entities and unselect
			if (editorController.getMode() != 1) {
				// Leaving link mode clears highlighting on every workspace entity and its link
				// points.
				Enumeration ee = currentEntity.workspace.children.elements();
				while (ee.hasMoreElements()) {
					GEntity sd = (GEntity) ee.nextElement();
					sd.setData("HIGHLIGHT", null); //$NON-NLS-1$
					if (sd instanceof CoordSpace)
						((CoordSpace) sd)
								.unHighlightLinkPoints("EntityBox");
				}
				currentEntity.workspace.clearSelection();
			}
		} else {
			// it is not okay to link -- just get rid of all selections
			currentEntity.workspace.clearSelection();
		}
	}

	public void initialize(GEntity sd) {
		// Workspaces never become source or target.
		if (sd instanceof WorkSpace) {
			return;
		}
		targetEntity = sd;
		// While linking, the source stays fixed and only the target follows the entity under the
		// mouse.
		if (!linking)
			currentEntity = sd;

		GEntity root = sd.findUp("root"); //$NON-NLS-1$
		// The controller changes only when the root holds a DiagramController; otherwise the
		// previous one is kept.
		if (root != null
				&& root.getData("controller") instanceof DiagramController) { //$NON-NLS-1$
			editorController = (DiagramController) root.getData("controller"); //$NON-NLS-1$
		}

	}

}
