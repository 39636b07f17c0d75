package aos.other;

import aos.apib.Aggregate;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.dicts.BAPI_PlanGraphObject;
import aos.jack.ed.plan.DocumentNode;
import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;
import app.other.LinkMenuFactory;
import app.other.PlanEditor;
import app.other.PlanGraphEditor;

import java.awt.Component;
import java.util.Enumeration;
import java.util.IdentityHashMap;

/**
 * One graph shown by the plan-graph tracer: the graph drawn in the plan editor's graph view,
 * its entities found by node or link id.
 */
public abstract class TracerSession extends PlanGraphEditor {

	public TracerSession(Component frame, PlanEditor tracer, BAPI_PlanGraph graph) {
		super(frame, tracer, graph);
	}

	/** Draws the graph. */
	public void initialize() {
		if (graph == null)
			return;
		toEditorNodes(graph);
		repopulate();
		refresh();
	}

	/** Shows the node texts again, with or without documentation as the tracer says. */
	public void refresh() {
		refreshGraphics();
		view.workSpace.repaintCanvas();
	}

	public void setZoom(int zoom) {
		applyZoom(zoom);
	}

	/**
	 * A graph read at run time from a plan's G-Code holds the design data's nodes and links; the
	 * graph view draws the plan editor's, so each is replaced by the editor node of its type (a
	 * document node when no palette node has the type) and the editor link.
	 */
	static void toEditorNodes(BAPI_PlanGraph graph) {
		DiagramController.initPaletteNodes();
		PlanNode[] palette = { DiagramController.firstNode, DiagramController.secondNode,
				DiagramController.thirdNode, DiagramController.fourthNode, DiagramController.fifthNode,
				DiagramController.sixthNode, DiagramController.seventhNode, DiagramController.eighthNode,
				DiagramController.ninthNode, DiagramController.tenthNode, DiagramController.eleventhNode,
				DiagramController.twelfthNode, DiagramController.thirteenthNode,
				DiagramController.fourteenthNode, DiagramController.firstTeamNode,
				DiagramController.secondTeamNode, DiagramController.thirdTeamNode,
				DiagramController.fourthTeamNode };
		IdentityHashMap nodes = new IdentityHashMap();
		for (int i = 0; i < graph.objects.getSize(); i++) {
			BAPI_PlanGraphObject o = (BAPI_PlanGraphObject) graph.objects.elementAt(i);
			if (o instanceof PlanNode)
				continue;
			PlanNode node = new DocumentNode();
			for (int p = 0; p < palette.length; p++)
				if (palette[p].type.equalsIgnoreCase(o.type))
					node = palette[p].createNode();
			node.id = o.id;
			node.position = o.position;
			node.size = o.size;
			node.subtype = o.subtype;
			node.doc = o.doc;
			if (o.arguments != null)
				node.arguments = o.arguments;
			nodes.put(o, node);
			graph.objects.rmAt(i);
			graph.objects.addAt(node, i);
		}
		Aggregate links = graph.links;
		for (int i = 0; i < links.getSize(); i++) {
			BAPI_PlanGraphLink l = (BAPI_PlanGraphLink) links.elementAt(i);
			if (l instanceof LinkMenuFactory)
				continue;
			LinkMenuFactory link = new LinkMenuFactory();
			link.id = l.id;
			link.label = l.label;
			link.doc = l.doc;
			link.textPosition = l.textPosition;
			link.fromLink = l.fromLink;
			link.toLink = l.toLink;
			link.fromObject = nodes.containsKey(l.fromObject) ? (PlanNode) nodes.get(l.fromObject) : l.fromObject;
			link.toObject = nodes.containsKey(l.toObject) ? (PlanNode) nodes.get(l.toObject) : l.toObject;
			links.rmAt(i);
			links.addAt(link, i);
		}
	}
}
