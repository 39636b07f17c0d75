/*
 * Writes the plan code for a post node, choosing the form by argument count: one argument gives an
 * @post statement and two give an @send statement. Each form traces entry, variable changes and a
 * succeeded leave, then generates links with null labels. Any other count writes no statement and
 * only reports errors.
 */
package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class PostNode extends PlanNode
{
     public static final String POST_SUBTYPE = "post";
     public static final String SEND_SUBTYPE = "send";

     public PostNode()
     {
          super("aos/ext/icons/PlanPost.gif",
                "post", "aos.jack.ed.plan.PostNode");

          // These are the subtypes offered for the node; generateCode checks the chosen one
          // against the argument count.
          subtypes = new String[] { POST_SUBTYPE, SEND_SUBTYPE};
     }

    public PlanNode createNode() {
	PlanNode node = new PostNode();
	node.loadIcon();
	return node;
    }

    public boolean generateCode(BAPI_PlanGraph g, Hashtable pathIDs, int pathID,
			 JALFile p, UserDialogs dialogs) {
	String a0, a1;
	// The argument count chooses the form. A subtype that doesn't match is reported, but the code
	// is still generated.
	switch(arguments.getSize()){
	    case 1:
		// subtype post
		if(! subtype.equals(POST_SUBTYPE)){
	    	    dialogs.error("Unrecognized subtype for node",
		    	new String[]{ "The node subtype '"+subtype+
				     "' in graph '"+g.name+"'",
				     "is not appropriate for a '"+
		                    getDisplayName()+
				     "' node." });
		}
		traceEnterNode(p);
		a0 = getArgument(0);
		// The argument text is put verbatim inside @post(...), so its syntax is not checked here.
		p.appendIndentedLine("@post("+a0+");"); 
		p.appendIndentedLine("boolean __nodeSucceeded = true;");
		traceVariablesChanged(p);
		// The success flag is always true, so every traced leave from this node reads as
		// succeeded.
		traceLeaveNode(p, "__nodeSucceeded");
		generateLinks(g, pathIDs, null, null, p, dialogs);
		break;
	    case 2:
		// subtype send
		if(! subtype.equals(SEND_SUBTYPE)){
	    	    dialogs.error("Unrecognized subtype for node",
		    	new String[]{ "The node subtype '"+subtype+
				     "' in Graph '"+g.name+"'",
				     "is not appropriate for a '"+
		                    getDisplayName() +
				     "' node." });
		}
		traceEnterNode(p);
		a0 = getArgument(0);
		a1 = getArgument(1);
		// For example, arguments ev and target give "@send(ev, target);".
		p.appendIndentedLine("@send("+a0+", "+a1+");");
		p.appendIndentedLine("boolean __nodeSucceeded = true;");
		traceVariablesChanged(p);
		traceLeaveNode(p, "__nodeSucceeded");
		generateLinks(g, pathIDs, null, null, p, dialogs);
		break;
	    default:
	    // An unknown subtype leaves expected at 0. In that case only the subtype error is
	    // reported, not the count error.
	    int expected = 0;
	    if(subtype.equals(POST_SUBTYPE)){
		expected = 1;
		} else if(subtype.equals(SEND_SUBTYPE)) {
		    expected = 2;
		} else {
	    	    dialogs.error("Unrecognized subtype for node",
		    	new String[]{ "The node subtype '"+subtype+
				     "' in graph '"+g.name+"'",
				     "is not appropriate for a '"+
		                    getDisplayName() +
				     "' Node." });
		}
	    if(expected > 0) {
		dialogs.error("Wrong number of arguments for node",
			      new String[] { "'"+getDisplayName()+"' node " +
					     "'"+id+"'" + 
					     " in graph '"+g.name+
					     "' has the wrong number of " +
					     "arguments.",
					     "It should have "+ expected+"."});
	    }
	}
	    

	// Always written, even after errors, so the case is closed.
	p.appendIndentedLine("break;");
	// True is returned even after errors were reported; errors reach the user only through the
	// dialogs.
	return true;
    }
}
