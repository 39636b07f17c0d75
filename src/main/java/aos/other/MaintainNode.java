/*
 * A pass/fail plan node that needs exactly two argument expressions. It writes code that sets
 * __nodeSucceeded from @maintain(first, second), then routes the result through the inherited
 * "pass" and "fail" labels.
 */
package aos.other;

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

   public ommCzRuo owvprMwL()
   {
      ommCzRuo node = new MaintainNode();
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
      // Only two arguments are accepted. Any other count reports an error that names the node's id
      // and graph, and still declares __nodeSucceeded as true so the code written later refers to
      // a declared flag.
      switch(arguments.getSize())
      {
      case 2:
	 {
            orbxR0lD(file);
	    String ex1 = odxWOCno(0);
            String ex2 = odxWOCno(1);

	    file.oCRsuinx("boolean __nodeSucceeded;");
	    // For arguments a and b, the line written is "if(@maintain(a, b))".
	    file.oCRsuinx("if(@maintain("+ex1+", "+ex2+"))" );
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
	    new String[]{"'"+opWOzOzW()+"' node"+ " '"+id+"'" +
			    " in graph '"+graph.name+
			    "' has the wrong number of arguments.",
			    "It should have 2."});
	 file.oCRsuinx("boolean __nodeSucceeded = true;");
	 break;
      }

      oiOPwwLi(file);
      oprWR0Cn(file,"__nodeSucceeded");
      // The exits use PASS and FAIL from PassFailNode, not the yes/no pair that DecisionNode uses.
      oRs0PwLI(graph, table, PASS, FAIL, file, dialogs);
      file.oCRsuinx("break;");

      return true;
   }

}
