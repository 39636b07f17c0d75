/*
 * Each copy from createNode is a fresh node with its icon loaded; every link check and isCoding
 * answer false, so the editor offers no links to or from it.
 */
package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

/**
 * A node that only documents a plan graph: it takes no links and contributes no code.
 */
public class DocumentNode extends PlanNode {

	public DocumentNode() {
		super("aos/ext/icons/DocumentDraw.gif", "document", "aos.jack.ed.plan.DocumentNode");
	}

	public PlanNode createNode() {
		PlanNode node = new DocumentNode();
		node.loadIcon();
		return node;
	}

	public boolean isCoding() {
		return false;
	}

	public boolean acceptsInLinks() {
		return false;
	}

	public boolean acceptsOutLinks() {
		return false;
	}

	public boolean canAddOutLink(PlanNode node) {
		return false;
	}

	public boolean canAddInLink(PlanNode node) {
		return false;
	}

	/**
	 * Returns true without writing anything, not even the closing break line that the other node
	 * types write, so code generation adds no text for this node.
	 */
	public boolean generateCode(BAPI_PlanGraph graph, Hashtable nodeNumbers, int noodle,
			JALFile file, UserDialogs dialogs) {
		return true;
	}
}
