package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

/**
 * A terminal node that makes the generated plan code return true. It accepts no outgoing links and
 * is compatible with no node.
 */
public class EndNode extends PlanNode {

	public EndNode() {
		super("aos/ext/icons/PlanEnd.gif", "end", "aos.jack.ed.plan.EndNode");
	}

	/**
	 * Return a new node of this subtype with its icon loaded.
	 */
	public PlanNode createNode() {
		// The constructor does not load the icon, so it is loaded here.
		EndNode _newPlanEnd = new EndNode();
		_newPlanEnd.loadIcon();
		return _newPlanEnd;
	}

	/**
	 * No node is compatible.
	 */
	public boolean canAddOutLink(PlanNode candidateNode) {
		return false;
	}

	/**
	 * No documentation for this node.
	 */
	public boolean hasDocumentation() {
		return false;
	}

	/**
	 * Override to return 'false'
	 */
	public boolean acceptsOutLinks() {
		return false;
	}

	/**
	 * Override to return 'true'.
	 */
	protected boolean isParallelEnd() {
		return true;
	}

	/**
	 * Generates the code for this node: the trace calls and a <code>return true;</code>
	 * statement.
	 */
	public boolean generateCode(BAPI_PlanGraph _plan, Hashtable _forDebug, int _caseNo,
			JALFile _toJALFile, UserDialogs _MD) {
		traceEnterNode(_toJALFile);
		// The trace calls come before the return statement, because lines after it would never
		// run.
		traceLeaveNode(_toJALFile, "true");
		_toJALFile.appendIndentedLine("return true;");
		return true;
	}

	public boolean isEnabled() {
		return false;
	}
}
