package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

/**
 * A terminal node that makes the generated plan code return false. It accepts no outgoing links
 * and is compatible with no node.
 */
public class FailNode extends PlanNode {

	public FailNode() {
		super("aos/ext/icons/PlanFail.gif", "fail", "aos.jack.ed.plan.FailNode");
	}

	/**
	 * Return a new node of this subtype with its icon loaded.
	 */
	public PlanNode createNode() {
		// The constructor does not load the icon, so it is loaded here.
		FailNode _newPlanFail = new FailNode();
		_newPlanFail.loadIcon();
		return _newPlanFail;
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
	 * Override to return 'true'
	 */
	protected boolean isParallelEnd() {
		return true;
	}

	/**
	 * Generates the code for this node: the trace calls and a <code>return false;</code>
	 * statement.
	 */
	public boolean generateCode(BAPI_PlanGraph _plan, Hashtable _forDebug, int _caseNo,
			JALFile _toJALFile, UserDialogs _MD) {
		traceEnterNode(_toJALFile);
		// The trace calls come before the return statement, because lines after it would never
		// run.
		traceLeaveNode(_toJALFile, "false");
		_toJALFile.appendIndentedLine("return false;");
		return true;
	}

	public boolean isEnabled() {
		return false;
	}

}
