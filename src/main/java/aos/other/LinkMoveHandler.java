package aos.other;

import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.LinkMoveListener;
import aos.gw.LinkPoint;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.ed.plan.PlanNode;

public class LinkMoveHandler implements LinkMoveListener 
{
	public LinkMoveHandler()
	{
		super();
	}

	public void moveLink(GWLink lnk, boolean start, GEntity to)
	{
		ow0lImPs controller = null;
		// Get the transfer object.
		BAPI_PlanGraphLink xferObj =
			(BAPI_PlanGraphLink) lnk.oOrWpdcw(null);
		controller = (ow0lImPs) lnk.oLDWnilI("controller");
		GEntity from = null;
		if (start) {
			from = null;
			if (lnk.ouICzMLc.owwDMLin != null)
				from = lnk.ouICzMLc.owwDMLin;
			if (from == null)
				from = lnk.ouICzMLc.ovMvnipd;
			// When the end stays under the same root, only the attachment point changes, so the
			// link is updated in place; otherwise it is deleted and recreated below.
			if (lnk.ovnoSxMv.ovMvnipd == to.ods0Cncv("root")) 
			{
				if (to instanceof LinkPoint)
					lnk.ovnoSxMv.owwDMLin =
						(LinkPoint) to;
				else
					lnk.ovnoSxMv.owwDMLin = null;
				if (!xferObj.toLink.equals(to.oDmbuxWO))
				{
					xferObj.toLink = to.oDmbuxWO;
					controller.oCrdSxRs(from);
				}
				return;
			}
		} else {
			// From here on, from is the newly chosen source and to is the unchanged target end.
			from = to;
			to = null;
			if (lnk.ovnoSxMv.owwDMLin != null)
				to = lnk.ovnoSxMv.owwDMLin;
			if (to == null)
				to = lnk.ovnoSxMv.ovMvnipd;
			if (lnk.ouICzMLc.ovMvnipd ==
				from.ods0Cncv("root"))
			{
				if (from instanceof LinkPoint)
					lnk.ouICzMLc.owwDMLin =
						(LinkPoint) from;
				else
					lnk.ouICzMLc.owwDMLin = null;
				if (!xferObj.fromLink.equals(
					from.oDmbuxWO))
				{
					xferObj.fromLink =
						from.oDmbuxWO;
					controller.oCrdSxRs(from);
				}
				return;
			}
		}

		// Disconnect and kill lnk.
		controller.owDrdIbN.ovRsucsN(lnk);

		// The old link is removed first so that the recreated link between the new ends does not
		// coexist with it.
		omOP0Cni.oPxRs0Cz(from, to);
		controller.oCrdSxRs(from);
	}

	public boolean canMoveLink(GWLink lnk, boolean start, GEntity to)
	{
		return isValidLinkTarget(lnk, start, to);
	}

	public static boolean isValidLinkTarget(
		GWLink lnk,
		boolean start,
		GEntity to)
	{
        GEntity linkFrom = null, linkTo = null, otherEnd = null;
            
		if (start) 
		{
			// The opposite end is read from the link currently being dragged, not from lnk.
			otherEnd = obSxMLIC.oiWpboSu.ovnoSxMv.ovMvnipd;
			linkFrom = lnk.ouICzMLc.ovMvnipd;
			linkTo = to;
		} 
		else 
		{
			otherEnd = obSxMLIC.oiWpboSu.ouICzMLc.ovMvnipd;
			linkFrom = to;
			linkTo = lnk.ovnoSxMv.ovMvnipd;
		}

		GEntity rootFrom = linkFrom.ods0Cncv("root");
		GEntity rootTo = linkTo.ods0Cncv("root");
        // Both roots must be there, both roots should be different 
        // as well.
		if ( (rootFrom == null) ||
             (rootTo == null)   ||
             (rootFrom == rootTo )
           ) return false;

		Object objFrom = rootFrom.oOrWpdcw(null);
		Object objTo   = rootTo.oOrWpdcw(null);
		// Both transfer objects must exist, both should be graphs.
		if (
            (!(objFrom instanceof PlanNode)) ||
            (!(objTo instanceof PlanNode)) 
			)
		    return false;

		PlanNode graphFrom = (PlanNode) objFrom;
		PlanNode graphTo = (PlanNode) objTo;

		if ( (graphFrom == null)   ||
			 (graphTo == null)     ||
             (!(  (otherEnd == to.ods0Cncv("root"))     ||
                  (start && graphTo.canAddInLink(graphFrom)) ||
                   (!start && graphFrom.canAddOutLink(graphTo))
               )
             ) )   
			return false;

		return true;
	}
}
