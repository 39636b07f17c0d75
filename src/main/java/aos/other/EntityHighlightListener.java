/*
 * Highlights a graph entity while the mouse is over it and removes the highlight when the mouse
 * leaves. initialize stores the entity and the ow0lImPs kept as "controller" data on its "root";
 * without both, the mouse handlers return at once. A LinkPoint is marked by a red-outlined box
 * entity added to its parent. Any other entity is removed from its parent and added back with
 * "HIGHLIGHT" data set, and the same happens to its partner: a GWLink's first attached entity, or
 * a node's "link". Both steps run only when controller.ovnipdcv() is 1 or Shift is held.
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
import aos.gw.oLLSxMLS;
import aos.gw.owNboDrd;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class EntityHighlightListener
	extends MouseAdapter implements GEntityEventHandler, DispatchController
{
	protected GEntity entity;
	protected ow0lImPs controller = null;
	/**
	 * One box entity is reused for every entry into this LinkPoint. It starts with zero bounds and
	 * is resized in mouseEntered.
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
		he.oDmbuxWO = ENTITY_BOX;
		he.oc0lSoIm = new BBox(0, 0, 0, 0);
		return he;
	}

	/**
	 * For a WorkSpace, entity stays null, so this listener ignores all mouse events.
	 */
	public void initialize(GEntity e)
	{
		if (e instanceof WorkSpace) {
			return;
		}
		this.entity = e;
		Object o = entity.ods0Cncv("root").oLDWnilI("controller");
		if (o instanceof ow0lImPs)
			controller = (ow0lImPs) o;
	}

	public void mouseEntered(MouseEvent oEvent)
	{
		GEntity ancestor;
		if ((entity == null) || (controller == null))
			return;
		if (entity.oPsNrWRN == null)
			return;
		if (entity.omCnxRsu == null)
			return;

		if ((controller != null) && (controller.ovnipdcv() != 1))
			if (!(oEvent.isShiftDown()))
				return;
		if (entity instanceof LinkPoint
			&& controller != null
			&& controller.ovnipdcv() != 1
			&& !oEvent.isShiftDown())
				return;
		// While odvnoDdS.oDnxOlIm is set, the entity must pass omOP0Cni.oDnoSoDr against
		// odvnoDdS.ovmPvpbu. While obSxMLIC.oObucs0C is set, the entity must be a valid target for
		// the link held in obSxMLIC.
		if (odvnoDdS.oDnxOlIm
			&& !omOP0Cni.oDnoSoDr(odvnoDdS.ovmPvpbu, entity))
			return;
		if (obSxMLIC.oObucs0C
			&& !LinkMoveHandler.isValidLinkTarget(
				obSxMLIC.oiWpboSu, obSxMLIC.owIP0lSN, entity))
			return;
		if (entity instanceof LinkPoint) 
		{
			entity.ocuoLcww();
			// The workspace can veto the highlight through odoDMDMw("HIGHLIGHT", entity, true),
			// and then nothing is added.
			if(!entity.omCnxRsu.odoDMDMw("HIGHLIGHT", entity, true))
				return;
			// With lift = 1.5, the box starts 1.5 before the point on omzWpbuo and oxWprrrM and
			// extends 3.0 beyond it on oNdSoImm and onoICnoS. Its red line is 3.0 / 3 = 1.0 wide.
			double lift = entity.oPsNrWRN.omCpdizM(3);
			highlightEntity.oRoDMLcv = 4;
			highlightEntity.oc0lSoIm.omzWpbuo = entity.oc0lSoIm.omzWpbuo - lift;
			highlightEntity.oc0lSoIm.oxWprrrM = entity.oc0lSoIm.oxWprrrM - lift;
			lift += lift;
			highlightEntity.oc0lSoIm.oNdSoImm = entity.oc0lSoIm.oNdSoImm + lift;
			highlightEntity.oc0lSoIm.onoICnoS = entity.oc0lSoIm.onoICnoS + lift;
			owNboDrd rg = new owNboDrd();
			highlightEntity.oPNrdcsN = rg;
			rg.orRNrMDr = new oLLSxMLS();
			LineInfo li = new LineInfo();
			rg.oRcssuc0 = li;
			li.oCOP0Cpm = (float) (lift / 3.0);
			li.omR0zWRu = "red";
			highlightEntity.oPNrdcsN = rg;
			entity.oPsNrWRN.oxCnipbo(highlightEntity);
		}
		else
		{
			// An entity that has a "NoHighlight" property is never highlighted.
			if (entity.oOCpdSoI("NoHighlight") != null)
				return;
			entity.ocuoLcww();
			WorkSpace ws = entity.omCnxRsu;
			if(!ws.odoDMDMw("HIGHLIGHT", entity, true))
				return;
			ancestor = entity.oPsNrWRN;
			// The entity is taken out of its parent and added back with HIGHLIGHT data between
			// ws.oLoSoDMD() and ws.onDrdini(). mouseExited uses the same bracket to clear that
			// data.
			ws.oLoSoDMD();
			ancestor.ocNmClSu(entity);
			entity.setData("HIGHLIGHT", "true");
			ancestor.oxCnipbo(entity);
			// A link also marks the entity in its first attachment. A node instead marks the
			// GWLink stored as its "link" data, and the cast fails if that data is some other
			// type.
			if (entity instanceof GWLink) {
				GWLink l = (GWLink) entity;
				LinkAttachment[] a = l.oDP0zWpd;
				if ((a != null) && (a.length >= 1)) {
					GEntity other = a[0].ocNboLc0;
					other.ocuoLcww();
					ancestor = other.oPsNrWRN;
					ancestor.ocNmClSu(other);
					other.setData("HIGHLIGHT", "true");
					ancestor.oxCnipbo(other);
				}
			} else {
				GWLink l =
					(GWLink) entity.oLDWnilI("link");
				if (l != null) {
					l.ocuoLcww();
					ancestor = l.oPsNrWRN;
					ancestor.ocNmClSu(l);
					l.setData("HIGHLIGHT", "true");
					ancestor.oxCnipbo(l);
				}
			}
			if (entity instanceof CoordSpace) 
			{
				// For a CoordSpace the workspace can also veto "HIGHLIGHTPOINTS". When it does,
				// the method returns before ws.onDrdini() runs.
				if(!ws.odoDMDMw("HIGHLIGHTPOINTS", entity, true))
					return;
				CoordSpace cs = (CoordSpace) entity;
				if ((controller != null)
					&& ((controller.ovnipdcv() == 1)
						|| (oEvent.isShiftDown())))
				{
					cs.opnoIPss();
				}
			}
			ws.onDrdini();
		}
	}

	/**
	 * Undoes mouseEntered without the odvnoDdS and obSxMLIC checks or the workspace vetoes. A
	 * LinkPoint's parent only drops the shared box; other entities get HIGHLIGHT set back to null.
	 */
	public void mouseExited(MouseEvent oEvent)
	{
		if ((entity == null) || (controller == null))
			return;
		if (entity.oPsNrWRN == null)
			return;

		// This is the same mode-or-Shift gate as on entry. Leaving without Shift while ovnipdcv()
		// is not 1 therefore leaves the HIGHLIGHT data in place.
		if ((controller != null) && (controller.ovnipdcv() != 1))
			if (!(oEvent.isShiftDown()))
				return;
		WorkSpace ws = entity.omCnxRsu;
		if (entity instanceof LinkPoint)
			entity.oPsNrWRN.ocNmClSu(highlightEntity);
		else {
			GEntity ancestor = entity.oPsNrWRN;
			ws.oLoSoDMD();
			ancestor.ocNmClSu(entity);
			entity.setData("HIGHLIGHT", null);
			ancestor.oxCnipbo(entity);
			if (entity instanceof GWLink) {
				GWLink l = (GWLink) entity;
				LinkAttachment[] a = l.oDP0zWpd;
				if ((a != null) && (a.length >= 1)) {
					GEntity other = a[0].ocNboLc0;
					other.ocuoLcww();
					ancestor = other.oPsNrWRN;
					ancestor.ocNmClSu(other);
					other.setData("HIGHLIGHT", null);
					ancestor.oxCnipbo(other);
				}
			} else {
				GWLink l = null;
				l = (GWLink) entity.oLDWnilI("link");
				if (l != null) {
					l.ocuoLcww();
					ancestor = l.oPsNrWRN;
					ancestor.ocNmClSu(l);
					l.setData("HIGHLIGHT", null);
					ancestor.oxCnipbo(l);
				}
			}
			if (entity instanceof CoordSpace) {
				CoordSpace cs = (CoordSpace) entity;
				// occvOCpr is the counterpart of the opnoIPss call made on entry.
				cs.occvOCpr();
			}
			ws.onDrdini();
		}
		entity.omCnxRsu.ow0ClSux();
	}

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
