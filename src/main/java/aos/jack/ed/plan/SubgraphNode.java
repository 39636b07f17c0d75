/*
 * Models a subgraph node. Its one argument becomes the condition of an if/else that sets the
 * generated flag __nodeSucceeded, which the following trace calls and the pass/fail links read.
 */
package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class SubgraphNode extends PassFailNode
{

   public SubgraphNode()
   {
      super("aos/ext/icons/PlanSubgraph.gif","subgraph","aos.jack.ed.plan.SubgraphNode");
   }


   public PlanNode createNode()
   {
      PlanNode node = new SubgraphNode();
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
      case 1:
	 {
            traceEnterNode(file);
	    String ex1 = getArgument(0);

	    file.appendIndentedLine("boolean __nodeSucceeded;");
	    file.appendIndentedLine("if("+ex1+")" );
	    file.openBlock();
	    file.appendIndentedLine("__nodeSucceeded = true;");
	    file.closeBlock();
	    file.appendIndentedLine("else");
	    file.openBlock();
	    file.appendIndentedLine("__nodeSucceeded = false;");
	    file.closeBlock();
	 }
	 break;
      // With a wrong argument count the error is shown and the flag is declared true. The node is
      // then treated as passed, and the emitted link code still has a variable to read.
      default:
	 dialogs.error("Wrong number of arguments for node",
	    new String[]{"'"+getDisplayName()+"' node"+ " in graph '"+graph.name+
			    "' has the wrong number of arguments.",
			    "It should have 1."});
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
