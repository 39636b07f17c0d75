/*
 * Emits generated code for a node that calls @team_achieve with its two arguments, storing whether
 * it succeeded in __nodeSucceeded before the trace output, the pass and fail links and a closing
 * break. hasSideEffects reports true for this node type.
 */
package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class TeamAchieveNode extends PassFailNode
{
	public TeamAchieveNode()
	{
		super("aos/ext/icons/PlanTeamAchieve.gif","team_achieve",
					"aos.jack.ed.plan.TeamAchieveNode");
	}

	public PlanNode createNode()
	{
		TeamAchieveNode n = new TeamAchieveNode();
		n.loadIcon();
		return n;
	}
	
	public boolean hasSideEffects() { return true; }

	public boolean generateCode(BAPI_PlanGraph g, Hashtable nodeToId, int graphId, JALFile f, UserDialogs dialogs)
	{
		int numArgs = arguments.getSize();
		switch(numArgs)
		{
			case 2:
				traceEnterNode(f);
				String a1 = getArgument(0);
				String a2 = getArgument(1);
				f.appendIndentedLine("boolean __nodeSucceeded;");
				// For example, arguments t and g yield the line if(@team_achieve(t, g)).
				f.appendIndentedLine("if(@team_achieve("+a1+", "+a2+"))");
				f.openBlock();
				f.appendIndentedLine("__nodeSucceeded = true;");
				f.closeBlock();
				f.appendIndentedLine("else");
				f.openBlock();
				f.appendIndentedLine("__nodeSucceeded = false;");
				f.closeBlock();
				break;
			// Any other argument count reports an error and declares __nodeSucceeded as true, so
			// the trace and link code below still has the variable to read.
			default:
				dialogs.error("Wrong number of arguments for node",new String[]{"'"+getDisplayName()+"' node "+" in graph '"+g.name+"' has the wrong number of arguments.","It should have 2."});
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
