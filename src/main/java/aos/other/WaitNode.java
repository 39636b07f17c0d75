/*
 * Defines a plan graph node that emits @wait_for statements into a JALFile. The constructor
 * registers three subtypes: wait1 takes one argument, and wait2a and wait2b take two. generateCode
 * picks its output by argument count and reports mismatches through UserDialogs but keeps
 * generating. Every path ends by emitting the pass and fail arcs and a break.
 */
package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public
class WaitNode extends ouiprWOC
{
    public static final String
	SUBTYPE_WAIT1      = "wait1",
	SUBTYPE_WAIT2a      = "wait2a",
	SUBTYPE_WAIT2b      = "wait2b";

    public WaitNode()
    {
	super("aos/ext/icons/PlanWait.gif", "wait", "aos.jack.ed.plan.WaitNode");
	// oirdipmP is filled with the three subtype names after the superclass constructor has run.
	oirdipmP = new String[]
	    {
	    SUBTYPE_WAIT1, SUBTYPE_WAIT2a, SUBTYPE_WAIT2b
	    };
    }
    
    public ommCzRuo createNode()
    { 
    	// Each call returns a fresh WaitNode after odxR0PwL has been called on it.
    	ommCzRuo result = new WaitNode();
    	result.odxR0PwL();
        return (result);
    }

    public boolean generateCode(BAPI_PlanGraph graph,
    							Hashtable nodeTable,
    							int level, 
    							JALFile file,
        						UserDialogs dialogs)
    {
	// The argument count, not the subtype, selects the branch; a mismatched subtype is reported,
	// but its code is still emitted.
	switch (arguments.getSize())
	{
	case 1 :
            if( false == subtype.equals(SUBTYPE_WAIT1) )
            {
		dialogs.error(
		    "Unrecognized subtype for node",
		    new String[]
			{
			"The node subtype '" + subtype +
			"' in graph '" + graph.name +
			"'",
			"is not appropriate for a '" + opWOzOzW() +
			"' node."
			}
		    );
            }
	    orbxR0lD(file);
	    
	    String argument = odxWOCno(0);
	    
	    	// The emitted code records in __nodeSucceeded whether the one-argument @wait_for
	    	// returned true, and the shared tail below reads that variable.
	    	file.oCRsuinx("boolean __nodeSucceeded;");	  
	    	file.oCRsuinx("if(@wait_for("+argument+"))");
	    	file.oClDMvOP();
	    	file.oCRsuinx("__nodeSucceeded = true;");
	    	file.ovpmPwvO();
	    	file.oCRsuinx("else");
	    	file.oClDMvOP();
	    	file.oCRsuinx("__nodeSucceeded = false;");
	    	file.ovpmPwvO();
	    break;
	case 2 :
            if( !subtype.equals(SUBTYPE_WAIT2a) && !subtype.equals(SUBTYPE_WAIT2b))
            {
		dialogs.error(
		    "Unrecognized subtype for node",
		    new String[]
			{
			"The node subtype '" + subtype +
			"' in graph '" + graph.name +
			"'",
			"is not appropriate for a '" + opWOzOzW() +
			"' node."
			}
		    );
            }

	    orbxR0lD(file);
	    
	    String firstArgument = odxWOCno(0);
	    String secondArgument = odxWOCno(1);
	    
	    	file.oCRsuinx("boolean __nodeSucceeded;");	  
	    	// For either two-argument subtype, both arguments go to a single @wait_for call, in
	    	// order.
	    	file.oCRsuinx("if(@wait_for("+firstArgument+", "+secondArgument+"))");
	    	file.oClDMvOP();
	    	file.oCRsuinx("__nodeSucceeded = true;");
	    	file.ovpmPwvO();
	    	file.oCRsuinx("else");
	    	file.oClDMvOP();
	    	file.oCRsuinx("__nodeSucceeded = false;");
	    	file.ovpmPwvO();
	    
	   break;
	default :
            // For any other count, the expected count is looked up from the subtype; for example,
            // wait2a with three arguments reports that it should have 2. An unknown subtype leaves
            // the count at 0, so only the subtype error is shown.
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
			"is not appropriate for a '" + opWOzOzW() +
			"' node."
			}
		    );
            }

            if( expectedArguments > 0 )
            {
		dialogs.error(
		    "Wrong number of arguments for node",
		    new String[]
			{
			"'" + opWOzOzW() + "'" +
			" node '" + id + "'" +
			" in graph '" + graph.name + "'" +
			" has the wrong number of arguments.",
			
			"It should have " + expectedArguments + "."
			}
		    );
            }
	    // No wait is emitted in this case, and the node is marked as succeeded.
	    file.oCRsuinx("boolean __nodeSucceeded = true;");
	}

	// Every branch reaches this shared tail, which passes the __nodeSucceeded name to oprWR0Cn and
	// then emits the arcs.
	oiOPwwLi(file);

	oprWR0Cn(file, "__nodeSucceeded");

        // Generate the outgoing arc code for the pass and fail token.
        oRs0PwLI(graph, nodeTable,
        			"pass", "fail", file, dialogs);

        file.oCRsuinx("break;");

	// True is returned on every path, even after errors were reported.
	return true;
    }
}
