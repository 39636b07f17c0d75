/*
 * Handles the user dragging one end of an existing plan graph link onto a new entity. canMoveLink
 * and EntityHighlightListener both use isValidLinkTarget to judge the target. If the end stays on
 * the same root graph, moveLink only rebinds the link point and renames xferObj's toLink or
 * fromLink. Otherwise it removes the link through the controller and builds a new one with
 * PlanLinkCreator.
 */
package aos.other;

import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.LinkMoveListener;
import aos.gw.LinkPoint;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.ed.plan.PlanNode;
import app.other.LinkDragHandler;

public class LinkMoveHandler implements LinkMoveListener 
{
	public LinkMoveHandler()
	{
		super();
	}

	public void moveLink(GWLink lnk, boolean start, GEntity to)
	{
		PlanGraphEditorController controller = null;
		// Get the transfer object.
		BAPI_PlanGraphLink xferObj =
			(BAPI_PlanGraphLink) lnk.getUserData(null);
		controller = (PlanGraphEditorController) lnk.getData("controller");
		GEntity from = null;
		// With start true the destination end moves; from is the source link point, or the source
		// entity when there is none.
		if (start) {
			from = null;
			if (lnk.src.point != null)
				from = lnk.src.point;
			if (from == null)
				from = lnk.src.entity;
			// When the new target lies under the current destination root, the link is kept and
			// only its attachment point changes.
			if (lnk.dst.entity == to.findUp("root")) 
			{
				if (to instanceof LinkPoint)
					lnk.dst.point =
						(LinkPoint) to;
				else
					lnk.dst.point = null;
				// Selection is refreshed only if the target's name differs from the stored one.
				if (!xferObj.toLink.equals(to.name))
				{
					xferObj.toLink = to.name;
					controller.entitySelected(from);
				}
				return;
			}
		} else {
			// With start false the source end moves: the drop target becomes from, and to is
			// resolved from the existing destination.
			from = to;
			to = null;
			if (lnk.dst.point != null)
				to = lnk.dst.point;
			if (to == null)
				to = lnk.dst.entity;
			if (lnk.src.entity ==
				from.findUp("root"))
			{
				if (from instanceof LinkPoint)
					lnk.src.point =
						(LinkPoint) from;
				else
					lnk.src.point = null;
				if (!xferObj.fromLink.equals(
					from.name))
				{
					xferObj.fromLink =
						from.name;
					controller.entitySelected(from);
				}
				return;
			}
		}

		// Disconnect and kill lnk.
		controller.currentController.removeLink(lnk);

		// The new target is in another graph, so a fresh link joins from and to in place of the
		// removed one.
		PlanLinkCreator.createPlanLink(from, to);
		controller.entitySelected(from);
	}

	public boolean canMoveLink(GWLink lnk, boolean start, GEntity to)
	{
		return isValidLinkTarget(lnk, start, to);
	}

	/**
	 * Reads the other end from LinkDragHandler.draggedLink rather than lnk, so a link drag must be
	 * in progress; start picks which end is replaced.
	 */
	public static boolean isValidLinkTarget(
		GWLink lnk,
		boolean start,
		GEntity to)
	{
        GEntity linkFrom = null, linkTo = null, otherEnd = null;
            
		if (start) 
		{
			otherEnd = LinkDragHandler.draggedLink.dst.entity;
			linkFrom = lnk.src.entity;
			linkTo = to;
		} 
		else 
		{
			otherEnd = LinkDragHandler.draggedLink.src.entity;
			linkFrom = to;
			linkTo = lnk.dst.entity;
		}

		GEntity rootFrom = linkFrom.findUp("root");
		GEntity rootTo = linkTo.findUp("root");
        // Both roots must be there, both roots should be different 
        // as well.
		if ( (rootFrom == null) ||
             (rootTo == null)   ||
             (rootFrom == rootTo )
           ) return false;

		Object objFrom = rootFrom.getUserData(null);
		Object objTo   = rootTo.getUserData(null);
		// Both transfer objects must exist, both should be graphs.
		if (
            (!(objFrom instanceof PlanNode)) ||
            (!(objTo instanceof PlanNode)) 
			)
		    return false;

		PlanNode graphFrom = (PlanNode) objFrom;
		PlanNode graphTo = (PlanNode) objTo;

		// Accepted when the target is under the root the other end is already on, or when the
		// graph gains an in-link (start) or out-link (not start); otherwise refused.
		if ( (graphFrom == null)   ||
			 (graphTo == null)     ||
             (!(  (otherEnd == to.findUp("root"))     ||
                  (start && graphTo.canAddInLink(graphFrom)) ||
                   (!start && graphFrom.canAddOutLink(graphTo))
               )
             ) )   
			return false;

		return true;
	}
}
