/*
 * Models a yes/no decision node of a plan graph and writes it out as code. The node's single
 * argument becomes the condition of an if/else that sets the generated flag __nodeSucceeded, which
 * the trace and link code emitted afterwards read. Out-links are labelled yes and no instead of
 * the pass and fail labels set up by the superclass.
 */
package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class DecisionNode extends PassFailNode
{
   static final String YES = "yes";
   static final String NO = "no";

   public DecisionNode()
   {
      super("aos/ext/icons/PlanDecision.gif","decision","aos.jack.ed.plan.DecisionNode");
      // Replaces the pass/fail choices set by the PassFailNode constructor, so links from this
      // node offer only yes and no.
      linkChoiceLabels = new String[] { YES, NO };
      defaultLinkLabel = YES;
   }

   public PlanNode createNode()
   {
      PlanNode node = new DecisionNode();
      node.loadIcon();
      return node;
   }

   /**
    * Suggests the label for the next out-link. The first link gets yes. For the second, an
    * existing yes gives no, and any other label gives yes. Once two or more links exist it returns
    * null.
    */
   public String getNextLinkLabel()
   {
      if((outLinks == null) || (outLinks.getSize()==0))
	 return defaultLinkLabel;
      if(outLinks.getSize() == 1)
      {
	 BAPI_PlanGraphLink link =
	    (BAPI_PlanGraphLink)outLinks.elements().nextElement();
	 if(link.label.equals(YES))
	    return NO;
	 return YES;
      }
      else
	 return null;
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
            file.appendIndentedLine("if(" + ex1 );
            file.appendIndentedLine(")");
            file.openBlock();
            file.appendIndentedLine("__nodeSucceeded = true;");
            file.closeBlock();
            file.appendIndentedLine("else");
            file.openBlock();
            file.appendIndentedLine("__nodeSucceeded = false;");
            file.closeBlock();
         }
         break;
      default:
         dialogs.error("Wrong number of arguments for node",
                       new String[]{"'"+getDisplayName()+"' node"
                                    + " in graph '"+graph.name+
                                    "' has the wrong number of arguments.",
                                    "It should have 1."});
         // Still declares the flag, set to true, so the trace and link code emitted below has a
         // variable to refer to and the node counts as decided yes.
         file.appendIndentedLine("boolean __nodeSucceeded = true;");
         break;
      }

      traceVariablesChanged(file);
      traceLeaveNode(file,"__nodeSucceeded");
      generateLinks(graph, table, YES, NO, file, dialogs);
      file.appendIndentedLine("break;");

      return true;
   }

}
