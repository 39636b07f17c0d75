package aos.other;

import aos.gw.GEntity;
import aos.gw.LinkCreateListener;
import aos.gw.LinkInfo;
import aos.gw.LinkPoint;

public class LinkCreator implements LinkCreateListener {

    public void createLink(GEntity linkFrom, GEntity linkTo) {
	//for a lp, check if it has a parent
	//if it does, link the parent instead.
	System.err.println ("Create link from " + linkFrom + " to " + linkTo);

	LinkInfo info1= new LinkInfo ();
	info1.entity = linkFrom;
	if (linkFrom instanceof LinkPoint) {
  	    info1.point = (LinkPoint) linkFrom;
    	    // When a link point is attached to its parent, the parent becomes the link end. The
    	    // point itself is dropped when fake is set.
    	    if (linkFrom.owner.canAttach(linkFrom)) {
		System.err.println("link from attached linkpoint");
		info1.entity = linkFrom.owner;
		if (info1.point.fake)
		    info1.point = null;
	    }
	}
	LinkInfo info2= new LinkInfo ();
	info2.entity = linkTo;
	if (linkTo instanceof LinkPoint) {
  	    info2.point = (LinkPoint) linkTo;
    	    // Same rule as for the source end.
    	    if (linkTo.owner.canAttach(linkTo)) {
		System.err.println("link to attached linkpoint");
		info2.entity = linkTo.owner;
		if (info2.point.fake)
		    info2.point = null;
	    }
	}
	//we have our two linkinfos.  link the parent nodes
	//with visible linkpoints.
	linkFrom.workspace.createLink (info1, info2, null, null);
    }

    public boolean canLinkEnd (GEntity from, GEntity end) {
	// Every end is accepted.
	System.err.println("can End from " + from + " on " + end);
	return true;
    }
};
