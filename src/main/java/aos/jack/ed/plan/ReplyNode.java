/*
 * Plan-graph node that turns into a two-argument @reply statement in generated JAL code, always
 * marked as succeeded; the rest of the node's code is written even when the argument count is
 * wrong.
 */
package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class ReplyNode extends PlanNode {

	public ReplyNode() {
		super("aos/ext/icons/PlanReply.gif", "reply", "aos.jack.ed.plan.ReplyNode");
	}
	
	/**
	 * The copy loads its own icon.
	 */
	public PlanNode createNode() {
		PlanNode npNode = new ReplyNode(); 
		npNode.loadIcon();
		return npNode;
	}

	public boolean generateCode(BAPI_PlanGraph bapiPlanGraph, Hashtable hashtable, int i, JALFile bapiJALFile, UserDialogs bapiUserDialogs) {
		switch (arguments.getSize()) {
			case 2: {
				traceEnterNode(bapiJALFile);
				String arg0 = getArgument(0);
				String arg1 = getArgument(1);
				bapiJALFile.appendIndentedLine("@reply("+arg0+", "+arg1+");");
			} break;
			// A wrong argument count only shows an error dialog and writes no @reply line.
			default: {				bapiUserDialogs.error(
					"Wrong number of arguments for node", 
					new String[] {"'" + getDisplayName() + "' node" + " '" + id + "'" +
							" in graph '" + bapiPlanGraph.name +
							"' has the wrong number of arguments.",
							"It should have 2."});
			}
		}
		// Declares the success flag that traceLeaveNode names.
		bapiJALFile.appendIndentedLine("boolean __nodeSucceeded = true;");
		traceVariablesChanged(bapiJALFile);
		traceLeaveNode(bapiJALFile, "__nodeSucceeded");
		generateLinks(bapiPlanGraph, hashtable, null, null, bapiJALFile, bapiUserDialogs);
		bapiJALFile.appendIndentedLine("break;");
		return true;
	}

}
