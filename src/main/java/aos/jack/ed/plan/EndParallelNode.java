package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

/**
 * Object representing an end node of a @parallel construct.
 */
public class EndParallelNode extends PlanNode {

	// ----------------------------------------------------------------------
	// Constructors.

	/**
	 * Constructor.
	 */
	public EndParallelNode() {
		super("aos/ext/icons/PlanEndParallel.gif", "end_parallel", "aos.jack.ed.plan.EndParallelNode");
	}

	// ----------------------------------------------------------------------
	// PlanNode methods.
	
	/**
	 * Create a new instance of this node type.
	 */
	public PlanNode createNode() {
		PlanNode node = new EndParallelNode();
		node.loadIcon();
		return node;
	}
	
	/**
	 * Test whether an instance of this node type can be linked from a
	 * given node.
	 */
	public boolean canAddInLink(PlanNode node) {
		// Accepts incoming links from any node type.
		return true;
	}
	
	/**
	 * Test whether an instance of this node type is an end node.
	 */
	public boolean isEnd() {
		return true;
	}
	
	/**
	 * Get (and verify) the @parallel begin node corresponding to this
	 * end node.
	 */
	protected PlanNode findParallelEndFrom(String otherError, Hashtable labelTable, Hashtable countTable, UserDialogs dialogs) {
		// The text before the first colon is the begin node's label; "p1:x" gives "p1". With no
		// colon, an error is shown and null returned.
		int index = otherError.indexOf(':');
		if (index == -1) {
			dialogs.error(
				"@parallel end node does not match an @parallel begin node",
				new String[] {
					"'"+getDisplayName()+"' node should have "+
					"incoming links from an @parallel begin node." });
			return null;
		}
		String label = otherError.substring(0,index);
		// labelTable maps node id to begin label. The first visit records it, the same label again
		// passes, and a different label fails.
		Object mylabel = labelTable.get(id);
		if (mylabel != null && !mylabel.equals(label)) {
			dialogs.error(
				"Node participates in more than one @parallel construct",
				new String[] {
					"'"+getDisplayName()+"' node should not have "+
					"incoming links from multiple @parallel begin nodes." });
			return null;
		}
		labelTable.put(id, label);
		return this;
	}
	
	/**
	 * Generate the JAL code and resource files for this node.
	 */
	public boolean generateCode(BAPI_PlanGraph graph, Hashtable idTable, 
	    int channel, JALFile jlFile, UserDialogs dialogs) {
	// Exactly zero arguments are allowed. A wrong count is reported, but the leave trace, links
	// and break are still written and true is returned.
	int nArgs = arguments.getSize();
	switch (nArgs) {
	case 0:
		traceEnterNode(jlFile);
		break;
	default:
		dialogs.error(
			"Wrong number of arguments for node",
			new String[] {
				"'" + getDisplayName() + "' node" +
				" '" + id + "'" + " in graph '" + graph.name +
				"' has the wrong number of arguments.",
				"It should have 0." });
		break; // error
	}
	// never fails
	traceLeaveNode(jlFile,"__nodeSucceeded");
	generateLinks(graph, idTable, "pass", "fail", jlFile, dialogs);
	jlFile.appendIndentedLine("break;");
	return true;
	}
	
	/**
	 * Writes nothing when a task reaches this node: the task's loop ends there, and the
	 * @parallel begin node writes this node's code and its successors after the tasks.
	 */
	public boolean generateNode(BAPI_PlanGraph graph, Hashtable idSet,
		Hashtable countTable, Hashtable labelTable, JALFile jlFile,
		UserDialogs dialogs) {
		return true;
	}
	
}
