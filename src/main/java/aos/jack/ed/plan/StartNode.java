/*
 * Defines the plan-graph start node, which shows a start icon, accepts no incoming links, offers
 * no documentation and reports itself disabled. Its generated code traces entry, sets a success
 * flag to true, traces leaving with that flag, writes outgoing links and ends with break.
 */
package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class StartNode extends PlanNode
{
	public StartNode()
	{
		super("aos/ext/icons/PlanStart.gif","start","aos.jack.ed.plan.StartNode");
	}
	
	public PlanNode createNode()
	{
		StartNode n = new StartNode();
		n.loadIcon();
		return n;
	}

	public boolean canAddInLink(PlanNode fromNode) { return false; }

	public boolean hasDocumentation() { return false; }

	public boolean acceptsInLinks() { return false; }

	public boolean generateCode(BAPI_PlanGraph g, Hashtable nodeToId, int graphId, JALFile f, UserDialogs dialogs)
	{
		traceEnterNode(f);
		f.appendIndentedLine("boolean __nodeSucceeded = true;");
		traceVariablesChanged(f);
		traceLeaveNode(f,"__nodeSucceeded");
		generateLinks(g,nodeToId,null,null,f, dialogs);
		f.appendIndentedLine("break;");
		return true;
	}
	
	public boolean isEnabled() { return false; }

}
