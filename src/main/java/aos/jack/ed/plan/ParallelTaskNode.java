/*
 * Models a team-only parallel task node of a plan graph. It takes one or two arguments and emits
 * no task code of its own here, only enter/leave trace calls and its link code. Of its four
 * subtypes, three and four need a non-empty handler argument before link checking turns on. Each
 * node accepts at most one in-link and one out-link.
 */
package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;
import app.other.PlanEditor;

import java.util.Hashtable;

public class ParallelTaskNode extends PlanNode
{

   public static final String PARALLEL_TASK1 = "parallel_task1";
   public static final String PARALLEL_TASK2 = "parallel_task2";
   public static final String PARALLEL_TASK3 = "parallel_task3";
   public static final String PARALLEL_TASK4 = "parallel_task4";

   public ParallelTaskNode()
   {
      super("aos/ext/icons/PlanParallelTask.gif","parallel_task","aos.jack.ed.plan.ParallelTaskNode");
      subtypes = new String[] { PARALLEL_TASK1, PARALLEL_TASK2,
					  PARALLEL_TASK3, PARALLEL_TASK4};
   }

   public PlanNode createNode()
   {
      PlanNode node = new ParallelTaskNode();
      node.loadIcon();
      return node;
   }

   /**
    * Returns false once any in-link exists, so the node keeps a single incoming edge whatever node
    * is offered.
    */
   public boolean canAddInLink(PlanNode node)
   {
      if(inLinks.getSize() >= 1)
	 return false;
      return true;
   }

   public boolean canAddOutLink(PlanNode node)
   {
      if(outLinks.getSize() >= 1)
	 return false;
      return true;
   }

   public boolean isTeamOnly() { return true; }

   /**
    * Subtypes three and four carry an exception handler argument, written after the task by
    * BeginParallelNode.
    */
   public boolean hasExceptionHandler()
   {
      return PARALLEL_TASK3.equals(subtype) || PARALLEL_TASK4.equals(subtype);
   }

   /**
    * Lazily fills in the subtype from getDefaultSubtype. Link checks are then enabled only when
    * the handler argument for that subtype is non-empty: argument 0 for subtype three, argument 1
    * for subtype four. Subtypes one and two never enable them.
    */
   protected boolean isLinkCheckEnabled()
   {
      if(subtype == null) subtype = getDefaultSubtype();
      if(subtype.equals(PARALLEL_TASK3))
      {
	 String ex1 = getArgument(0);
	 if((ex1 == null) || ex1.equals("")) return false;
	 return true;
      }
      if(subtype.equals(PARALLEL_TASK4))
      {
	 String ex1 = getArgument(1);
	 if((ex1 == null) || ex1.equals("")) return false;
	 return true;
      }
      return false;
   }

   public boolean shouldShowText(PlanEditor info)
   {
      if(!info.isEnabled()) return false;
      if((doc == null) || doc.equals("")) return false;
      return true;
   }

   public boolean generateCode(BAPI_PlanGraph graph,  Hashtable table, int planId,
			   JALFile file, UserDialogs dialogs)
   {
      switch(arguments.getSize())
      {
      case 1: traceEnterNode(file); break;
      case 2: traceEnterNode(file); break;
      default:
	 // Wrong counts skip the enter trace but still fall through to the leave trace and link code
	 // below.
	 dialogs.error("Wrong number of arguments for node",
		       new String[]{"'"+getDisplayName()+"' node"+ " '"+id+"'" +
				       " in graph '"+graph.name+
				    "' has the wrong number of arguments.",
				    "It should have 1 or 2."});
	 break;
      }

      // insert the custom parallel code:
      traceLeaveNode(file,"true");
      generateLinks(graph, table, null, null, file, dialogs);
      file.appendIndentedLine("break;");

     return true;
   }

   /**
    * An empty first argument gives subtype one. Any other value, for example a handler expression,
    * gives subtype three.
    */
   public String getDefaultSubtype()
   {
      String ex1 = getArgument(0);
      if(ex1.equals("")) return PARALLEL_TASK1;
      return PARALLEL_TASK3;
   }

}
