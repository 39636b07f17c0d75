package app.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

import aos.jack.dicts.BAPI_PlanGraphObjectArgument;

public class CodeNodeType extends ArgumentPlanNode {
	public CodeNodeType() {
		super("aos/ext/icons/PlanCode.gif",
				"code", "aos.jack.ed.plan.CodeNode");
	}

	/**
	 * A copy is a fresh node with only its icon loaded; no doc or arguments are carried over.
	 */
	public PlanNode createCopy() {
		PlanNode node = new CodeNodeType();
		node.loadIcon();
		return node;
	}

	/**
	 * && binds tighter than ||: content is (enabled and doc non-empty) or (exactly one argument
	 * whose value is empty).
	 */
	public boolean hasContent(PlanEditor editor) {
		return editor.isEnabled() && doc != null && !doc.equals("")
				|| (arguments != null && arguments.getSize() == 1
				&& ((BAPI_PlanGraphObjectArgument) arguments.elementAt(0)).val.equals(""));
	}

	protected boolean isSequenced() {
		return false;
	}

	public boolean generateCode(BAPI_PlanGraph graph,
			Hashtable table,
			int depth,
			JALFile file,
			UserDialogs dialogs) {
		// Code is generated only for exactly one argument; other counts report an error, yet
		// trace, links and break are still written.
		switch (arguments.getSize()) {
			case 1:
				traceEnterNode(file);
				String code = getArgument(0);
				// This variable name must match the string passed to traceLeaveNode below.
				file.writeLine("boolean __nodeSucceeded = true;");
				file.writeLine("try {");
				file.indent();
				// The argument is written verbatim as a statement. A PlanFailure thrown inside it
				// marks the node failed instead of propagating.
				file.writeLine(code + ";");
				file.outdent();
				file.writeLine("} catch(PlanFailure __e) {");
				file.indent();
				file.writeLine("__nodeSucceeded = false;");
				file.outdent();
				file.writeLine("}");
				break;
			default:
				dialogs.error("Wrong number of arguments for node",
						new String[]{"'" + getDisplayName() + "' node "
								+ "' in graph " + graph.name
								+ "' has the wrong number of arguments.",
								"It should have 1."});
				break;
		}
		traceVariablesChanged(file);
		traceLeaveNode(file, "__nodeSucceeded");
		generateLinks(graph, table, "pass", "fail", file, dialogs);
		file.writeLine("break;");
		return true;
	}
}
