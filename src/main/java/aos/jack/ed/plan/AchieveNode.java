/*
 * Generates JAL code for a plan-graph node that calls either @achieve or @insist with two
 * arguments, chosen by the node's subtype. generateCode writes a local boolean __nodeSucceeded,
 * sets it from the call's result, then writes the leave trace, the "pass"/"fail" links and a
 * closing break. createNode makes a fresh instance with its icon loaded.
 */
package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

/**
 * Object representing a @achieve or @insist node.
 */
public class AchieveNode extends PlanNode {

	// ----------------------------------------------------------------------
	// Constants.

	public static final String SUBTYPE_ACHIEVE = "achieve";

	public static final String SUBTYPE_INSIST = "insist";
	
	// ----------------------------------------------------------------------
	// Constructors.

	/**
	 * Constructor.
	 */
	public AchieveNode() {
		super("aos/ext/icons/PlanAchieve.gif", "achieve", "aos.jack.ed.plan.AchieveNode");
		// generateCode compares subtype against exactly these two values to pick the keyword.
		subtypes = new String[] { SUBTYPE_ACHIEVE, SUBTYPE_INSIST };
	}

	// ----------------------------------------------------------------------
	// PlanNode methods.
	
	/**
	 * Create a new instance of this node type.
	 */
	public PlanNode createNode() {
		PlanNode node = new AchieveNode();
		node.loadIcon();
		return node;
	}
	
	/**
	 * Generate the JAL code and resource files for this node.
	 */
	public boolean generateCode(BAPI_PlanGraph graph, Hashtable idTable,
		int channel, JALFile jlFile, UserDialogs dialogs) {
		int nArgs = arguments.getSize();
		// Only two arguments produce a call; any other count reports an error and still declares
		// __nodeSucceeded (as true), so the trace and link code written afterwards refers to a
		// declared variable.
		switch (nArgs) {
		case 2:
			{
				
				traceEnterNode(jlFile);
				String arg0 = getArgument(0);
				String arg1 = getArgument(1);
				// Declared without a value; the if/else written below assigns it on both paths
				// before the leave trace reads it.
				jlFile.appendIndentedLine("boolean __nodeSucceeded;");
				if (subtype.equals(SUBTYPE_ACHIEVE)) {
					// With arguments "g" and "x" this writes "if(@achieve(g, x))"; the block
					// opened below becomes its body.
					jlFile.appendIndentedLine("if(@achieve("+arg0+", "+arg1+"))");
				} else if (subtype.equals(SUBTYPE_INSIST)) {
					jlFile.appendIndentedLine("if(@insist("+arg0+", "+arg1+"))");
				} else {
					dialogs.error(
						"Unrecognized subtype for node",
						new String[] {
							"The node subtype '"+subtype+"' in graph '"+graph.name,
							"' is not appropriate for a '"+getDisplayName()+"' node." });
				}
				jlFile.openBlock();
				jlFile.appendIndentedLine("__nodeSucceeded = true;");
				jlFile.closeBlock();
				jlFile.appendIndentedLine("else");
				jlFile.openBlock();
				jlFile.appendIndentedLine("__nodeSucceeded = false;");
				jlFile.closeBlock();
			}
			break;
		default:
			dialogs.error(
				"Wrong number of arguments for node",
				new String[] {
					"'" + getDisplayName() + "' node " + " in graph '" + graph.name +
					"' has the wrong number of arguments.",
					"It should have 2." });
			jlFile.appendIndentedLine("boolean __nodeSucceeded = true;");
			break;
		}
		// traceLeaveNode is given the variable's name, so every branch above must have declared
		// __nodeSucceeded.
		traceVariablesChanged(jlFile);		
		traceLeaveNode(jlFile, "__nodeSucceeded");
		generateLinks(graph, idTable, "pass", "fail", jlFile, dialogs);
		jlFile.appendIndentedLine("break;");
		return true;
	}
	
}
