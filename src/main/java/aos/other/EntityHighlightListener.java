/*
 * Highlights plan graph entities while the mouse is over them and removes the highlight when it
 * leaves. initialize binds the listener to one entity and finds the editor controller stored as
 * "controller" data on the entity's root; both mouse handlers do nothing unless both were found.
 * Highlighting happens only in controller mode 1 or with Shift held. During link creation or link
 * dragging it also happens only over valid targets. A link point gets a separate red frame entity
 * attached to its owner. Any other entity, plus its related link or attached entity, is flagged
 * "HIGHLIGHT" inside a workspace batch.
 */
package aos.other;

import aos.gw.BBox;
import aos.gw.CoordSpace;
import aos.gw.DispatchController;
import aos.gw.GEntity;
import aos.gw.GEntityEventHandler;
import aos.gw.GWLink;
import aos.gw.LineInfo;
import aos.gw.LinkAttachment;
import aos.gw.LinkPoint;
import aos.gw.WorkSpace;
import app.other.LinkCreateDragHandler;
import app.other.LinkDragHandler;
import aos.gw.RectInfo;
import aos.gw.DefRenderer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class EntityHighlightListener
	extends MouseAdapter implements GEntityEventHandler, DispatchController
{
	protected GEntity entity;
	protected PlanGraphEditorController controller = null;
	/**
	 * One frame entity per listener, reused on every hover; its zero bounds are replaced on each
	 * mouseEntered over a link point.
	 */
	private final GEntity highlightEntity = createHighlightEntity();
	public static final String ENTITY_BOX = "EntityBox";

	public boolean continueDispatch()
	{
		return true;
	}

	private GEntity createHighlightEntity()
	{
		GEntity he = new GEntity();
		he.name = ENTITY_BOX;
		he.bounds = new BBox(0, 0, 0, 0);
		return he;
	}

	public void initialize(GEntity e)
	{
		// A WorkSpace is never bound, so entity stays null and both mouse handlers return at once.
		if (e instanceof WorkSpace) {
			return;
		}
		this.entity = e;
		Object o = entity.findUp("root").getData("controller");
		if (o instanceof PlanGraphEditorController)
			controller = (PlanGraphEditorController) o;
	}

	public void mouseEntered(MouseEvent oEvent)
	{
		GEntity ancestor;
		if ((entity == null) || (controller == null))
			return;
		if (entity.owner == null)
			return;
		if (entity.workspace == null)
			return;

		// Outside mode 1, a hover highlights only while Shift is held.
		if ((controller != null) && (controller.getMode() != 1))
			if (!(oEvent.isShiftDown()))
				return;
		if (entity instanceof LinkPoint
			&& controller != null
			&& controller.getMode() != 1
			&& !oEvent.isShiftDown())
				return;
		// While a new link is being drawn, only entities that PlanLinkCreator.canLink accepts as
		// targets for the source are highlighted.
		if (LinkCreateDragHandler.linking
			&& !PlanLinkCreator.canLink(LinkCreateDragHandler.linkSourceEntity, entity))
			return;
		// While an existing link end is dragged, only valid new targets for that end light up.
		if (LinkDragHandler.dragging
			&& !LinkMoveHandler.isValidLinkTarget(
				LinkDragHandler.draggedLink, LinkDragHandler.dragFromDestination, entity))
			return;
		if (entity instanceof LinkPoint) 
		{
			entity.markChanged();
			// A false answer from the workspace controller vetoes the highlight.
			if(!entity.workspace.testController("HIGHLIGHT", entity, true))
				return;
			// The frame is the link point's bounds grown by lift on every side, so width and
			// height grow by 2*lift and the stroke is 2*lift/3; with lift 1.5, x drops by 1.5, w
			// grows by 3 and the stroke is 1.0.
			double lift = entity.owner.toCoordDistance(3);
			highlightEntity.frameWidth = 4;
			highlightEntity.bounds.x = entity.bounds.x - lift;
			highlightEntity.bounds.y = entity.bounds.y - lift;
			lift += lift;
			highlightEntity.bounds.w = entity.bounds.w + lift;
			highlightEntity.bounds.h = entity.bounds.h + lift;
			DefRenderer rg = new DefRenderer();
			highlightEntity.renderer = rg;
			rg.shapeGenerator = new RectInfo();
			LineInfo li = new LineInfo();
			rg.strokeGenerator = li;
			li.width = (float) (lift / 3.0);
			li.color = "red";
			highlightEntity.renderer = rg;
			entity.owner.attachLink(highlightEntity);
		}
		else
		{
			// Entities carrying "NoHighlight" data are never highlighted.
			if (entity.findData("NoHighlight") != null)
				return;
			entity.markChanged();
			WorkSpace ws = entity.workspace;
			if(!ws.testController("HIGHLIGHT", entity, true))
				return;
			ancestor = entity.owner;
			// The entity is removed and re-added to its parent so that it is redrawn with the
			// HIGHLIGHT flag set; endBatch then closes the batch opened by beginBatch.
			ws.beginBatch();
			ancestor.detachLink(entity);
			entity.setData("HIGHLIGHT", "true");
			ancestor.attachLink(entity);
			// A link also highlights the entity at its first attachment; any other entity also
			// highlights the link stored as its "link" data.
			if (entity instanceof GWLink) {
				GWLink l = (GWLink) entity;
				LinkAttachment[] a = l.attachments;
				if ((a != null) && (a.length >= 1)) {
					GEntity other = a[0].entity;
					other.markChanged();
					ancestor = other.owner;
					ancestor.detachLink(other);
					other.setData("HIGHLIGHT", "true");
					ancestor.attachLink(other);
				}
			} else {
				GWLink l =
					(GWLink) entity.getData("link");
				if (l != null) {
					l.markChanged();
					ancestor = l.owner;
					ancestor.detachLink(l);
					l.setData("HIGHLIGHT", "true");
					ancestor.attachLink(l);
				}
			}
			if (entity instanceof CoordSpace) 
			{
				// The batch is ended before returning, so a refused point highlight does not leave
				// it open.
				if(!ws.testController("HIGHLIGHTPOINTS", entity, true))
					{ ws.endBatch(); return; }
				CoordSpace cs = (CoordSpace) entity;
				// The entity's own link points light up only in mode 1 or with Shift held.
				if ((controller != null)
					&& ((controller.getMode() == 1)
						|| (oEvent.isShiftDown())))
				{
					cs.highlightLinkPoints();
				}
			}
			ws.endBatch();
		}
	}

	public void mouseExited(MouseEvent oEvent)
	{
		if ((entity == null) || (controller == null))
			return;
		if (entity.owner == null)
			return;

		// The same mode-or-Shift gate as on entry applies, so clearing happens under the same
		// conditions as highlighting.
		if ((controller != null) && (controller.getMode() != 1))
			if (!(oEvent.isShiftDown()))
				return;
		WorkSpace ws = entity.workspace;
		// For a link point, only the shared frame entity is detached; its bounds are left as they
		// were.
		if (entity instanceof LinkPoint)
			entity.owner.detachLink(highlightEntity);
		else {
			GEntity ancestor = entity.owner;
			ws.beginBatch();
			ancestor.detachLink(entity);
			// Setting the flag to null clears it; detaching and reattaching around it makes the
			// change show.
			entity.setData("HIGHLIGHT", null);
			ancestor.attachLink(entity);
			if (entity instanceof GWLink) {
				GWLink l = (GWLink) entity;
				LinkAttachment[] a = l.attachments;
				if ((a != null) && (a.length >= 1)) {
					GEntity other = a[0].entity;
					other.markChanged();
					ancestor = other.owner;
					ancestor.detachLink(other);
					other.setData("HIGHLIGHT", null);
					ancestor.attachLink(other);
				}
			} else {
				GWLink l = null;
				l = (GWLink) entity.getData("link");
				if (l != null) {
					l.markChanged();
					ancestor = l.owner;
					ancestor.detachLink(l);
					l.setData("HIGHLIGHT", null);
					ancestor.attachLink(l);
				}
			}
			if (entity instanceof CoordSpace) {
				CoordSpace cs = (CoordSpace) entity;
				// Clears any link point highlights that highlightLinkPoints set on entry.
				cs.unHighlightAll();
			}
			ws.endBatch();
		}
		// Repaints after either branch so the removed highlight disappears at once.
		entity.workspace.repaintCanvas();
	}

	/**
	 * Press, release and click are ignored; only entering and leaving the entity change
	 * highlighting.
	 */
	public void mousePressed(MouseEvent oEvent)
	{
	}

	public void mouseReleased(MouseEvent oEvent)
	{
	}

	public void mouseClicked(MouseEvent oEvent)
	{
	}
}
