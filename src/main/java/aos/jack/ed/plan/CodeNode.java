/*
 * Defines a plan-graph node holding one argument of Java code. When code is generated, the node
 * wraps that code in a try block that records a caught PlanFailure in __nodeSucceeded. It then
 * emits the trace calls, the pass/fail links and a closing break. isSequenced returns false for
 * this node.
 */
package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;
import app.other.PlanEditor;

import java.util.Hashtable;

import aos.jack.dicts.BAPI_PlanGraphObjectArgument;

public class CodeNode extends PlanNode {
	public CodeNode() {
		super("aos/ext/icons/PlanCode.gif",
				"code", "aos.jack.ed.plan.CodeNode");
	}

	/**
	 * Returns a new CodeNode built by the no-arg constructor, with its icon loaded so the node can
	 * be drawn at once.
	 */
	public PlanNode createNode() {
		PlanNode node = new CodeNode();
		node.loadIcon();
		return node;
	}

	/**
	 * && binds tighter than ||: content is (enabled and doc non-empty) or (exactly one argument
	 * whose value is non-empty).
	 */
	public boolean shouldShowText(PlanEditor editor) {
		return editor.isEnabled() && doc != null && !doc.equals("")
				|| (arguments != null && arguments.getSize() == 1
				&& !((BAPI_PlanGraphObjectArgument) arguments.elementAt(0)).val.equals(""));
	}

	protected boolean isSequenced() {
		return false;
	}

	public boolean generateCode(BAPI_PlanGraph graph,
			Hashtable table,
			int depth,
			JALFile file,
			UserDialogs dialogs) {
		// Exactly one argument emits the wrapped statement. Any other count shows an error dialog,
		// and the trace, link and break lines after the switch are emitted in both cases.
		switch (arguments.getSize()) {
			case 1:
				traceEnterNode(file);
				String code = getArgument(0);
				file.appendIndentedLine("boolean __nodeSucceeded = true;");
				file.appendIndentedLine("try {");
				file.indent();
				// The argument text is emitted verbatim with a semicolon appended: an argument
				// doSomething() becomes the line doSomething();
				file.appendIndentedLine(code + ";");
				file.unindent();
				// A PlanFailure thrown by the user code sets the flag to false. The flag's name is
				// then handed to traceLeaveNode below.
				file.appendIndentedLine("} catch(PlanFailure __e) {");
				file.indent();
				file.appendIndentedLine("__nodeSucceeded = false;");
				file.unindent();
				file.appendIndentedLine("}");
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
		file.appendIndentedLine("break;");
		return true;
	}
}
