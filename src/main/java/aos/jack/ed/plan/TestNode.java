package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

/**
 * A plan node that generates an @test or @determine call on two
 * arguments and records whether it succeeded.
 */

public class TestNode extends PlanNode
{

    // -------------------------------------------------------------------------
    /* ---------------------------------------- */
    /* Constants */
    /* ---------------------------------------- */

    public static final String  SUBTYPE_TEST        = "test";

    public static final String  SUBTYPE_DETERMINE   = "determine";

    // -------------------------------------------------------------------------
    /* ---------------------------------------- */
    /* Constructors */
    /* ---------------------------------------- */
    
    /**
     * Sets up this instance just as for the superclass, and also sets
     * up the set of subtypes that are allowed for this class.
     */
    
    public  TestNode()
    { 
        // A new node starts as the test subtype with the given icon and class name.
        super( "aos/ext/icons/PlanTest.gif",
               SUBTYPE_TEST, 
               "aos.jack.ed.plan.TestNode" 
             ); 
 
        // Only test and determine are offered as subtypes.
        subtypes = new String[] { SUBTYPE_TEST, SUBTYPE_DETERMINE };
    }

    /**
     * Returns a fresh node with its icon already loaded.
     */
    public PlanNode createNode()
    {   
        PlanNode    node;

        node = new TestNode();
        node.loadIcon();
        
        return node;

    }




    /**
     * Generates the JAL code for this instance of the node into the given
     * JALFile, reporting errors through the given dialogs.
     * 
     * @param graph      the graph this node occurs in.
     * @param links      a hashtable passed on when generating the links from this node.
     * @param fil        a JALFile which we put the JAL code into.
     * @param controller the dialogs used to report errors.
     */
    
    public boolean  generateCode( BAPI_PlanGraph graph,  Hashtable links,  int xlate, JALFile fil,  UserDialogs controller )
    {
        // The node needs exactly two arguments: the constraint and the plan.
        switch( arguments.getSize() ) {
            case 2:                
                String constraint;
                String plan;

                traceEnterNode(fil);
                constraint = getArgument( 0 );
                plan = getArgument( 1 );

                // The trace and link code generated after the switch reads __nodeSucceeded, so
                // every path declares it.
                fil.appendIndentedLine( "boolean __nodeSucceeded;" );
                if (subtype.equals(SUBTYPE_TEST))
                    fil.appendIndentedLine( "if(@test(" + constraint + ", " + plan + "))" );
                else if (subtype.equals(SUBTYPE_DETERMINE))
                    fil.appendIndentedLine( "if(@determine(" + constraint + ", " + plan + "))" );
                else {
                    String[]    message;
                    
                    message = new String[] {
                        "The node subtype '" + subtype + "' in graph " + graph.name,
                        "is not appropriate for a '" + getDisplayName() + "' node."
                    };
                    // An unknown subtype is reported, but code generation still carries on.
                    controller.error( "Unrecognized subtype for node", message );
                }

                fil.openBlock();
                fil.appendIndentedLine( "__nodeSucceeded = true;" );
                fil.closeBlock();
                fil.appendIndentedLine( "else" );
                fil.openBlock();
                fil.appendIndentedLine( "__nodeSucceeded = false;" );
                fil.closeBlock();
                break;
                
            default:
                controller.error( "Wrong number of arguments for node", 
                                  new String[] { 
                                    "'" + getDisplayName() + "' node" + "'" + id + "'" + " in graph '" + graph.name + "'" + " has the wrong number of arguments.", 
                                    "It should have 2." 
                                  }
                                );
                // With a wrong argument count, the flag is still declared, as true, so the
                // trailing trace and links have a variable to read.
                fil.appendIndentedLine( "boolean __nodeSucceeded = true;" );
                break;
        }

        traceVariablesChanged(fil);
        traceLeaveNode(fil,"__nodeSucceeded");
        generateLinks(graph, links, "pass", "fail", fil, controller);
        fil.appendIndentedLine( "break;" );
        
        // Returns true even after reporting errors; those go only through the controller.
        return true;
    }
    

} // end of TestNode class
