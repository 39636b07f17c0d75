/*
 * A pass/fail plan node built around one argument expression. It writes code that sets
 * __nodeSucceeded from that expression, then routes the outcome through the inherited "pass" and
 * "fail" labels.
 */
package aos.other;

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


   public ommCzRuo owvprMwL()
   {
      ommCzRuo node = new SubgraphNode();
      node.odxR0PwL();
      return node;
   }

   /**
    * Outputs this node as code.
    */
   public boolean oNlImPsN(BAPI_PlanGraph graph,
			   Hashtable table, int planId,
			   JALFile file,
			   UserDialogs dialogs)
   {
      // Exactly one argument is expected. Any other count reports an error naming the node and
      // graph, though not its id, and still declares __nodeSucceeded as true for the code written
      // later.
      switch(arguments.getSize())
      {
      case 1:
	 {
            orbxR0lD(file);
	    String ex1 = odxWOCno(0);

	    file.oCRsuinx("boolean __nodeSucceeded;");
	    // For an argument x, the line written is "if(x)".
	    file.oCRsuinx("if("+ex1+")" );
	    file.oClDMvOP();
	    file.oCRsuinx("__nodeSucceeded = true;");
	    file.ovpmPwvO();
	    file.oCRsuinx("else");
	    file.oClDMvOP();
	    file.oCRsuinx("__nodeSucceeded = false;");
	    file.ovpmPwvO();
	 }
	 break;
      default:
	 dialogs.error("Wrong number of arguments for node",
	    new String[]{"'"+opWOzOzW()+"' node"+ " in graph '"+graph.name+
			    "' has the wrong number of arguments.",
			    "It should have 1."});
	 file.oCRsuinx("boolean __nodeSucceeded = true;");
	 break;
      }

      oiOPwwLi(file);
      oprWR0Cn(file,"__nodeSucceeded");
      // The exits are routed with PASS and FAIL from PassFailNode.
      oRs0PwLI(graph, table, PASS, FAIL, file, dialogs);
      file.oCRsuinx("break;");

      return true;
   }


}
