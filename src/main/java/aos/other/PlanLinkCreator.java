package aos.other;

import aos.gw.Coord;
import aos.gw.CoordSpace;
import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.LinkCreateListener;
import aos.gw.LinkInfo;
import aos.gw.LinkPoint;
import aos.gw.TextArea;
import aos.gw.ArrowInfo;
import aos.jack.ed.plan.PlanNode;
import app.other.PlanEditor;

public class PlanLinkCreator implements LinkCreateListener {
    
    /**
     * Delegates so the static helper can be used without a listener instance.
     */
    public void createLink(GEntity from, GEntity to) {
	createPlanLink(from, to);
    }
    
    public static void createPlanLink(GEntity from,
                                      GEntity to) {
        // The controller comes from the source root; a missing root makes it null, but the root
        // check below returns first.
        GEntity  fr = from.findUp("root");
        PlanGraphEditorController controller = (fr != null) ? (PlanGraphEditorController)fr.getData("controller")
                                           : null;

        GEntity lr = from.findUp("root");
        GEntity rr =   to.findUp("root");
	// Non-short-circuit '&' is fine here since both sides are plain null tests.
	if (!((lr != null) & (rr != null))) return;    

        // The source root's data must be an PlanNode; any other type throws ClassCastException.
        PlanNode lplan = (PlanNode)lr.getUserData(null);

	GWLink link = buildLink(from, to, "", null);
	String ltext = lplan.getNextLinkLabel();
        // Text is taken from the source plan and passed into the controller step together with the
        // new link.
        controller.currentController.createLink(from, to, link, ltext).refreshLabel(link);
	from.workspace.resetLayout();
        controller.entitySelected(fr);
    }

    /**
     * builds a plan-link between two graph-entities.
     * @param from the first graph-entity new plan-link
     * @param to the second graph-entity of the new plan-link
     */
    public static GWLink buildLink(GEntity from, GEntity to, String ltext, Coord lpos ) {
	LinkInfo lhs = new LinkInfo();
	lhs.entity = from;
	// Both ends get the same 10,10 offset.
	lhs.arrowSize = new Coord(10.0, 10.0);
	if( from instanceof LinkPoint ) {
	    lhs.point = (LinkPoint) from;
	    // For a link point accepted by its parent, the link attaches to the parent; the point
	    // itself is dropped when its fake flag is set.
	    if( from.owner.canAttach( from ) ) {
		lhs.entity = from.owner;
		if( lhs.point.fake )
		    lhs.point = null;
	    }
	}
	
	LinkInfo rhs = new LinkInfo();

	// The SimpleArrow head is added to the target end.
	rhs.arrow = (ArrowInfo)from.workspace.lookupEntity("SimpleArrow");
	rhs.arrowSize = new Coord(10.0, 10.0);
	rhs.entity = to;
	if( to instanceof LinkPoint ) {
	    rhs.point = (LinkPoint) to;
	    if( to.owner.canAttach( to ) ) {
		rhs.entity = to.owner;
		if( rhs.point.fake )
		    rhs.point = null;
	    }
	}

	GWLink link = (GWLink)from.workspace.lookupEntity("simplePlanLink");
	link = from.workspace.createLink(lhs, rhs, null, link);
	
	// Link text is created and filled before the controller and link references are attached to
	// it.
	GEntity ltexte = from.workspace.lookupEntity("PlanLinkText");
        setLinkText(ltexte, ltext);

	PlanEditor controller = (PlanEditor)from.findUp("root").getData("controller");
        // Dereferences ltexte here, so the null check further down never protects these three
        // calls.
        ltexte.setData("controller", controller);
        link.setData("controller", controller);
        ltexte.setData("link", link);

	// No position given means the text sits at 0,0 relative to the "quarter" anchor.
	if (lpos == null) {
	    lpos = new Coord(0.0, 0.0);
	}
	if (ltexte!=null) {
	    link.attach("quarter",lpos,ltexte, true);
	}

	return link;
    }

    /**
     * builds a plan-link between two graph-entities identified via names.
     * @param from the name of the first graph-entity of the new plan-link
     * @param to the name of the second graph-entity of the new plan-link
     * @param ltext the name (i.e. the text) of the new linked GEntity
     */
    public static GWLink buildLinkByName(GEntity root,
                                         String from, 
                                         GEntity rootTo,
                                         String to,
                                         String ltext,
                                         Coord lpos) {
    
        GEntity ge_from = root.findByName(from);
        GEntity ge_to = rootTo.findByName(to);

        // Returns null, not a link, when either name is not found under its root.
        if (ge_from==null || ge_to==null) return null;
        
        return buildLink(ge_from, ge_to, ltext, lpos);
        
    }

    public boolean canLinkEnd(GEntity from,
                              GEntity to) {
        return canLink(from, to);
    }

    /**
     * returns true if a new link between entity-X to Y is allowed to created
     * @param from the first graph-entity outgoing the new plan-link
     * @param to the second graph-entity incoming the new plan-link
     * @return true, link is allowed to created
     */
    public static boolean canLink(GEntity from, GEntity to) {
	boolean linkAllowed = true;
        /* check if it is possible to link source and target         */
        /* check only parents, not interface-linkpoints,!            */

	GEntity r1 = from.findUp("root");
	GEntity r2 =   to.findUp("root");

	// Linking inside one root, or from an entity without a root, is refused.
	if ((r1 == null) || (r2 == null) || r1 == r2) {
            linkAllowed = false;
        }
        else if (!( r1.getUserData(null) instanceof PlanNode  && 
               r2.getUserData(null) instanceof PlanNode)) {
            linkAllowed = false;
        }
	if( linkAllowed ) {
            PlanNode p1 = (PlanNode)r1.getUserData(null), p2 = (PlanNode)r2.getUserData(null);
            // Both directions are checked: p1 must accept p2 and p2 must accept p1.
            if ((p1 == null) || (p2 == null) || !p1.canAddOutLink(p2)
                || !p2.canAddInLink(p1)) {
                linkAllowed = false;
            }
	}
        return linkAllowed;
    }
    
    /**
     * sets the text of the given link-text entity and fits its size to the text.
     */
    public static void setLinkText(GEntity ltext, String ltextText) {

	GEntity linkedText = ltext.findByName("text.label");
	if (linkedText != null && linkedText instanceof TextArea) {
            // Null text is shown as an empty label.
            if (ltextText == null) ltextText = "";
	    TextArea ta = (TextArea) linkedText;
	    ta.text = ltextText;
            ta.resizeToText();
            // The container copies the label's two size values into both of its size records so it
            // fits the text.
            if (ltext instanceof CoordSpace) {
                CoordSpace ltextC = (CoordSpace)ltext;
                ltextC.bounds.w =
                    ta.bounds.w;
                ltextC.coordinates.w =
                    ta.bounds.w;
                ltextC.bounds.h =
                    ta.bounds.h;
                ltextC.coordinates.h =
                    ta.bounds.h;
                if (ta.centre) {
                    // When the label's flag is set, that value becomes half of the first copied
                    // size, e.g. 40 gives 20.
                    ta.bounds.x =
                        ta.bounds.w / 2.;
                }
            }
	}
    }
    
}
