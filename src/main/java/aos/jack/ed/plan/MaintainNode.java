/*
 * Models a maintain node and writes it out as code. Its two arguments go into a single
 * @maintain(first, second) call whose result sets the generated flag __nodeSucceeded. The trace
 * calls and the pass/fail links emitted afterwards read that flag, so both switch branches must
 * declare it.
 */
package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class MaintainNode extends PassFailNode
{

   public MaintainNode()
   {
      super("aos/ext/icons/PlanMaintain.gif","maintain","aos.jack.ed.plan.MaintainNode");
   }

   public PlanNode createNode()
   {
      PlanNode node = new MaintainNode();
      node.loadIcon();
      return node;
   }

   /**
    * Outputs this node as code.
    */
   public boolean generateCode(BAPI_PlanGraph graph,
			   Hashtable table, int planId,
			   JALFile file,
			   UserDialogs dialogs)
   {
      switch(arguments.getSize())
      {
      case 2:
	 {
            traceEnterNode(file);
	    String ex1 = getArgument(0);
            String ex2 = getArgument(1);

	    file.appendIndentedLine("boolean __nodeSucceeded;");
	    file.appendIndentedLine("if(@maintain("+ex1+", "+ex2+"))" );
	    file.openBlock();
	    file.appendIndentedLine("__nodeSucceeded = true;");
	    file.closeBlock();
	    file.appendIndentedLine("else");
	    file.openBlock();
	    file.appendIndentedLine("__nodeSucceeded = false;");
	    file.closeBlock();
	 }
	 break;
      // Any count other than two is reported through the dialogs. The node is then treated as
      // passed, and generation still returns true.
      default:
	 dialogs.error("Wrong number of arguments for node",
	    new String[]{"'"+getDisplayName()+"' node"+ " '"+id+"'" +
			    " in graph '"+graph.name+
			    "' has the wrong number of arguments.",
			    "It should have 2."});
	 file.appendIndentedLine("boolean __nodeSucceeded = true;");
	 break;
      }

      traceVariablesChanged(file);
      traceLeaveNode(file,"__nodeSucceeded");
      generateLinks(graph, table, PASS, FAIL, file, dialogs);
      file.appendIndentedLine("break;");

      return true;
   }

}
