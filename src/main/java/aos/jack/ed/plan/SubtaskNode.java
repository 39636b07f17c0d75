/*
 * Emits the generated code for a plan-graph node that calls @subtask with its single argument and
 * records the outcome in __nodeSucceeded. Enter and leave trace calls bracket that code, then pass
 * and fail links and a closing break follow.
 */
package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class SubtaskNode extends PassFailNode
{
	public SubtaskNode()
	{
		super("aos/ext/icons/DesignPlan.gif","subtask",
					"aos.jack.ed.plan.SubtaskNode");
	}

	public PlanNode createNode()
	{
		SubtaskNode n = new SubtaskNode();
		n.loadIcon();
		return n;
	}

	public boolean generateCode(BAPI_PlanGraph g, Hashtable nodeToId, int graphId, JALFile f, UserDialogs dialogs)
	{
		int numArgs = arguments.getSize();
		switch(numArgs)
		{
			case 1:
				traceEnterNode(f);
				String a1 = getArgument(0);
				f.appendIndentedLine("boolean __nodeSucceeded;");
				f.appendIndentedLine("if(@subtask("+a1+"))");
				f.openBlock();
				f.appendIndentedLine("__nodeSucceeded = true;");
				f.closeBlock();
				f.appendIndentedLine("else");
				f.openBlock();
				f.appendIndentedLine("__nodeSucceeded = false;");
				f.closeBlock();
				break;
			// With any argument count other than one, an error is reported and the node is emitted
			// as succeeding, so __nodeSucceeded is still declared for the trace and link code
			// below.
			default:
				dialogs.error("Wrong number of arguments for node",new String[]{"'"+getDisplayName()+"' node"+" '"+id+"'"+" in graph '"+g.name+"' has the wrong number of arguments.","It should have 1."});
				f.appendIndentedLine("boolean __nodeSucceeded = true;");
				break;
		}
		traceVariablesChanged(f);
		traceLeaveNode(f,"__nodeSucceeded");
		generateLinks(g,nodeToId,"pass","fail",f, dialogs);
		f.appendIndentedLine("break;");
		return true;
	}
	
}
