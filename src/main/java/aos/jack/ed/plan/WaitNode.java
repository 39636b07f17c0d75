/*
 * Turns a wait node of a plan graph into source text. It emits a success flag whose value depends
 * on an @wait_for call taking one or two of the node's arguments. How many arguments the node has
 * decides which code is written, and the subtype is checked against that count; a mismatch is
 * reported through the dialogs but code is still produced. After the node-specific part, every
 * path adds the same trailing trace, leave-node, pass/fail arc and break code.
 */
package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public
class WaitNode extends PassFailNode
{
    public static final String
	SUBTYPE_WAIT1      = "wait1",
	SUBTYPE_WAIT2a      = "wait2a",
	SUBTYPE_WAIT2b      = "wait2b";

    /**
     * Lists the three subtypes a wait node may carry; generateCode checks the chosen subtype
     * against the number of arguments actually present.
     */
    public WaitNode()
    {
	super("aos/ext/icons/PlanWait.gif", "wait", "aos.jack.ed.plan.WaitNode");
	subtypes = new String[]
	    {
	    SUBTYPE_WAIT1, SUBTYPE_WAIT2a, SUBTYPE_WAIT2b
	    };
    }
    
    /**
     * Returns a new WaitNode and calls loadIcon on it before handing it back, so callers get an
     * instance with its icon already loaded.
     */
    public PlanNode createNode()
    { 
    	PlanNode result = new WaitNode();
    	result.loadIcon();
        return (result);
    }

    public boolean generateCode(BAPI_PlanGraph graph,
    							Hashtable nodeTable,
    							int level, 
    							JALFile file,
        						UserDialogs dialogs)
    {
	switch (arguments.getSize())
	{
	case 1 :
            // A subtype other than wait1 is only reported here, so a one-argument node with
            // subtype wait2a still gets one-argument wait code.
            if( false == subtype.equals(SUBTYPE_WAIT1) )
            {
		dialogs.error(
		    "Unrecognized subtype for node",
		    new String[]
			{
			"The node subtype '" + subtype +
			"' in graph '" + graph.name +
			"'",
			"is not appropriate for a '" + getDisplayName() +
			"' node."
			}
		    );
            }
	    traceEnterNode(file);
	    
	    String argument = getArgument(0);
	    
	    	// The generated code sets the flag to true when the wait call returns true and to
	    	// false otherwise; the pass or fail arc is later chosen from that flag.
	    	file.appendIndentedLine("boolean __nodeSucceeded;");	  
	    	file.appendIndentedLine("if(@wait_for("+argument+"))");
	    	file.openBlock();
	    	file.appendIndentedLine("__nodeSucceeded = true;");
	    	file.closeBlock();
	    	file.appendIndentedLine("else");
	    	file.openBlock();
	    	file.appendIndentedLine("__nodeSucceeded = false;");
	    	file.closeBlock();
	    break;
	case 2 :
            // Subtypes wait2a and wait2b are both accepted for two arguments and produce the same
            // emitted code.
            if( !subtype.equals(SUBTYPE_WAIT2a) && !subtype.equals(SUBTYPE_WAIT2b))
            {
		dialogs.error(
		    "Unrecognized subtype for node",
		    new String[]
			{
			"The node subtype '" + subtype +
			"' in graph '" + graph.name +
			"'",
			"is not appropriate for a '" + getDisplayName() +
			"' node."
			}
		    );
            }

	    traceEnterNode(file);
	    
	    String firstArgument = getArgument(0);
	    String secondArgument = getArgument(1);
	    
	    	file.appendIndentedLine("boolean __nodeSucceeded;");	  
	    	file.appendIndentedLine("if(@wait_for("+firstArgument+", "+secondArgument+"))");
	    	file.openBlock();
	    	file.appendIndentedLine("__nodeSucceeded = true;");
	    	file.closeBlock();
	    	file.appendIndentedLine("else");
	    	file.openBlock();
	    	file.appendIndentedLine("__nodeSucceeded = false;");
	    	file.closeBlock();
	    
	   break;
	default :
            // Reached with zero or three or more arguments. The subtype gives the count the node
            // should have; for example, a wait2b node with three arguments sets this to 2 and
            // reports "It should have 2."
            int expectedArguments = 0;

            if( subtype.equals(SUBTYPE_WAIT1) )
                expectedArguments = 1;
            else if( subtype.equals(SUBTYPE_WAIT2a) )
                expectedArguments = 2;
            else if( subtype.equals(SUBTYPE_WAIT2b) )
                expectedArguments = 2;
            else
            {
		dialogs.error(
		    "Unrecognized subtype for node",
		    new String[]
			{
			"The node subtype '" + subtype +
			"' in graph '" + graph.name +
			"'",
			"is not appropriate for a '" + getDisplayName() +
			"' node."
			}
		    );
            }

            // An unrecognised subtype leaves the count at 0, so only the subtype error is shown,
            // not a second argument-count error.
            if( expectedArguments > 0 )
            {
		dialogs.error(
		    "Wrong number of arguments for node",
		    new String[]
			{
			"'" + getDisplayName() + "'" +
			" node '" + id + "'" +
			" in graph '" + graph.name + "'" +
			" has the wrong number of arguments.",
			
			"It should have " + expectedArguments + "."
			}
		    );
            }
	    // The flag is declared true here so that the trace and arc code after the switch still
	    // compiles and takes the pass path.
	    file.appendIndentedLine("boolean __nodeSucceeded = true;");
	}

	traceVariablesChanged(file);

	// Passes the flag's variable name, not its value, so the trace code written to the file reads
	// whatever the generated wait produced.
	traceLeaveNode(file, "__nodeSucceeded");

        // Generate the outgoing arc code for the pass and fail token.
        generateLinks(graph, nodeTable,
        			"pass", "fail", file, dialogs);

        // Written after the arc code, so the break ends this node's generated section only once
        // its outgoing links are in place.
        file.appendIndentedLine("break;");

	return true;
    }
}
