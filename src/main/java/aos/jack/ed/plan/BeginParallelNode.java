/*
 * Generates the begin node of a @parallel construct in a plan graph: it finds the matching end
 * node by walking the graph and emits one switch case that runs every outgoing branch inside a
 * @parallel block. findParallelEndFrom fills two shared tables, visited (node id to path ID) and
 * ends (begin id to its end node). generateNode reads ends afterwards, so the end search must run
 * before code generation. generateCode opens the block that generateNode later closes, so the two
 * calls must stay paired.
 */
package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;
import aos.util.StringUtils;

import java.util.Enumeration;
import java.util.Hashtable;

public class BeginParallelNode extends PlanNode {
    
    public static final String TASK_SUBTYPE_3 = "parallel3";
    public static final String TASK_SUBTYPE_4 = "parallel4";

    public BeginParallelNode(){
    	super("aos/ext/icons/PlanBeginParallel.gif",
    		"begin_parallel", "aos.jack.ed.plan.BeginParallelNode");
    	// The two variants offered for this node type; generateCode accepts either 3 or 4
    	// arguments.
    	subtypes = new String[] {
    			TASK_SUBTYPE_3,
    			TASK_SUBTYPE_4};
    }

    public PlanNode createNode() {
	PlanNode node = new BeginParallelNode();
	node.loadIcon();
	return node;
    }

    
    public boolean canAddInLink(PlanNode node) {
        return true;
    }

    public boolean canAddOutLink(PlanNode node) {
        return true;
    }

    public boolean hasSideEffects() {
	return true;
    }

    /**
     * Starts one search per outgoing branch, each with its own path ID made from this begin's id
     * and the successor's id, for example "b1:n2". It returns the one end node all branches agree
     * on. If two branches report different nodes, an error is shown and null is returned, even if
     * a later branch matches the first.
     */
    private PlanNode findParallelEnd(String pathID,
				     Hashtable visited,
				     Hashtable ends,
				     UserDialogs dialogs) {
	PlanNode ret = null, temp = null;
	Enumeration links = outLinks.elements();
	while(links.hasMoreElements()) {
	    // Make sure that this end is actually part of
	    // this begin
	    PlanNode other = (PlanNode)(((BAPI_PlanGraphLink)links.nextElement()).toObject);
	    PlanNode end = other.findParallelEndFrom(pathID+":"+other.id,
					       visited,
					       ends,
					       dialogs);
	    if(end != null && ! end.isParallelEnd()) {
		if(temp == null) {
		    temp = end;
		    ret = temp;
		} else {
		    if(temp != end) {
			ret = null;
			dialogs.error("A Node participates in more than one "+
				"@parallel construct",
				new String[] {"'"+getDisplayName()+
					      "' node should not have " +
					      "outgoing links to multiple " +
					      "@parallel end nodes." });			
		    }
		}
	    }
	}
	return ret;
    }

    /**
     * Continues past a found end node through that node's successors, keeping the caller's path
     * ID. Nodes after the end therefore count as part of the enclosing path, and the result is the
     * end of the enclosing construct, if any.
     */
    private PlanNode findParallelEndAfter(PlanNode source, String pathID,
				  Hashtable visited,
				  Hashtable ends,
				  UserDialogs dialogs) {
	PlanNode ret = null, temp = null;
	Enumeration links = source.outLinks.elements();
	while(links.hasMoreElements()) {
	    PlanNode other = (PlanNode)(((BAPI_PlanGraphLink)links.nextElement()).toObject);
	    PlanNode end = other.findParallelEndFrom(pathID, visited, ends, dialogs);
	    if(end != null && !end.isParallelEnd()) {
		if(temp ==  null) {
		    temp = end;
		    ret = temp;
		} else {
		    if(temp != end) {
			ret = null;
			dialogs.error("A Node participates in more than one "+
				"@parallel construct",
				new String[] {"'"+source.getDisplayName()+
					      "' node should not have " +
					      "outgoing links to multiple " +
					      "@parallel end nodes." });
		    }
		}
		
	    }
	}
	return ret;
    }

    protected PlanNode findParallelEndFrom(String pathID,
				  Hashtable visited,
				  Hashtable ends,
				  UserDialogs dialogs) {
	PlanNode end = null;

	// A node already in visited under the same path ID was reached again by a branch that rejoins,
	// so it stops quietly. A different path ID means two begins reach it, which is reported.
	Object id = visited.get(this.id);
	if(id != null) {
	    if(id.equals(pathID)) {
		return null;
	    } else {
		dialogs.error("Node participates in more than one "+
			"@parallel construct",
			new String[] {"'"+getDisplayName()+
				      "' node should not have " +
				      "incoming links from multiple " +
				      "@parallel begin nodes." });
		return null;
	    }
	}
	visited.put(this.id, pathID);

	// This begin becomes the root of new path IDs for its own branches.
	end = findParallelEnd(this.id, visited, ends, dialogs);
	if(end == null) return null;

	// Remember the end node that belongs to this begin node
	ends.put(this.id, end);
			
	return findParallelEndAfter(end, pathID, visited, ends, dialogs);
    }



    public boolean generateCode(BAPI_PlanGraph g, Hashtable pathIDs, int pathID,
			 JALFile p, UserDialogs dialogs) {
	String a0, a1, a2, a3;
	// First, create the @parallel(...) clause
	// and open the block holding the parallel statements
	switch(arguments.getSize()){
	    case 3:
	    case 4:
		a0 = getArgument(0);
		if(a0.equals("")) a0 = "ParallelFSM.ALL";
		a1 = getArgument(1);
		if(a1.equals("")) a1 = "false";
		a2 = getArgument(2);
		if(a2.equals("")) a2 = "null";
		a3 = getArgument(3);
		if(a3.equals("")) a3 = null;
		traceEnterNode(p);
		p.appendIndentedLine("@parallel(");
		p.indent();
		p.appendIndentedLine(a0+",");
		p.appendIndentedLine(a1+",");
		if(a3 == null) {
		    p.appendIndentedLine(a2+")");
		} else {
		    p.appendIndentedLine(a2+",");
		    p.appendIndentedLine(a3+")");
		}
		p.unindent();
		break;
	    // The error does not stop output; the block below is still opened, so the braces closed by
	    // generateNode stay balanced.
	    default:
		dialogs.error("Wrong number of arguments for node",
			      new String[] { "'"+getDisplayName()+"' node" +
					     " '"+id+"'" + 
					     " in graph '"+g.name+
					     "' has the wrong number of arguments.",
					     "It should have 3 or 4."});
		break;
	}
	// Closed in generateNode by the "End @parallel" line after all branches.
	p.appendIndentedLine("{");
	p.indent();

	return true;
    }



    public boolean generateNode(BAPI_PlanGraph g, Hashtable pathIDs, Hashtable ends, Hashtable done,
			 JALFile p, UserDialogs dialogs) {
	
	// done stops a node that is reached along several links from being emitted as a second case.
	if(done.get(id) != null) return true;
	done.put(id, id);
	boolean valid = true;
	// validate the links of this node
	valid &= validateLinks(g, dialogs);

	// This number is the case label that the enclosing switch jumps to.
	int i_pathID = getNodeNumber(pathIDs, this);

	p.appendIndentedLine("case "+ i_pathID + ": {");
	p.indent();
	p.appendCommentLine("Node ID: "+id);
	p.appendIndentedLine("");
	p.appendCommentLine(doc);
	p.appendIndentedLine("");
	// First, we declare the statuses
	p.appendIndentedLine("boolean __nodeSucceeded = true;");
	p.appendIndentedLine("try {");
	p.indent();
	
	valid &= generateCode(g, pathIDs, i_pathID, p, dialogs);	

	// Emit statements
	if(outLinks.getSize() == 0) {
	    dialogs.warning("Parallel Node has no tasks",
			new String[] { "'"+getDisplayName()+"' node" +
				       " '"+id+"'" + 
				       " in graph '"+g.name+
				       "' has no tasks." } );

	}
	Enumeration links = outLinks.elements();
       	while(links.hasMoreElements()){
	    PlanNode n = 
		(PlanNode)(((BAPI_PlanGraphLink)links.nextElement()).toObject);
	  

	    boolean exceptionHandlerPresent = n.hasExceptionHandler();
	    int a = 0;
	    // Only these two task subtypes carry a label as their first argument. a counts the
	    // arguments used, so the exception handler is read from index 1 when a label was taken and
	    // from index 0 otherwise.
	    if(n instanceof ParallelTaskNode) {
	    	if(n.subtype != null
	    			&& (n.subtype.equals("parallel_task2")
	    					|| n.subtype.equals("parallel_task4"))) {
	    		String label = n.getArgument(a++);
	    		if(! label.equals("")) {
	    			if(! StringUtils.isJavaIdentifier(label)) {
	    				dialogs.error("Parallel Node has invalid identifier as a label",
	    						new String[] { "'"+n.getDisplayName()+"' node" +
	    								" '"+id+"'" + 
	    								" in graph '"+g.name+
	    								"' has invalid identifier" +
	    								" '"+label+"'" +
	    								" as a label."});
	    			}
	    			p.appendIndentedLine(label+": ");
	    		}
	    	}
	    }
	    if(exceptionHandlerPresent) {
		p.appendIndentedLine("try {");
		p.indent();
	    }
	    p.appendIndentedLine("{");
	    p.indent();
	    // Each branch drives its own small state machine: a switch on __noodle that starts at the
	    // branch's first node. The default case ends the branch with true.
	    p.appendIndentedLine("int __noodle = "+getNodeNumber(pathIDs,n)+";");
	    p.appendIndentedLine("for( ; ; ) {");
	    p.indent();
	    p.appendIndentedLine("switch(__noodle) {");
	    // Recursion emits the branch's nodes as cases of this inner switch. They share done, so a
	    // node reached from several branches appears only once.
	    valid &= n.generateNode(g, pathIDs, ends, done, p, dialogs);
	    p.appendIndentedLine("default:");
	    p.indent();
	    p.appendIndentedLine("return true;");
	    p.unindent();
	    p.appendIndentedLine("}");
	    p.appendIndentedLine("__noodle = __noodle;");
	    p.unindent();
	    p.appendIndentedLine("}"); //for
	    p.unindent();
	    p.appendIndentedLine("}"); // block
	    // The handler text is appended after the closing brace of the try, so it must be a catch
	    // or finally clause; other text is reported as ill-formed.
	    if(exceptionHandlerPresent) {
		String handler = n.getArgument(a);

		if(handler.length() == 0) {
		    dialogs.warning("Parallel Node has empty exception handler",
				new String[] { "'"+n.getDisplayName()+"' node" +
					       " '"+id+"'" + 
					       " in graph '"+g.name+
					       "' has empty exception handler." });
		} else if(! ((handler.startsWith("finally") ||
		   handler.startsWith("catch")))) {
			    dialogs.error("Parallel Node exception handler illformed",
				new String[] { "'"+n.getDisplayName()+"' node" +
					       " '"+id+"'" + 
					       " in graph '"+g.name+
					       "' exception handler illformed." });
		}

		p.unindent();
		p.appendIndentedLine("}");
		p.appendIndentedLine(handler);
	    }
	}
	p.unindent();
	p.appendIndentedLine("}; // End @parallel");
	// Now add exception handling
	p.unindent();
	p.appendIndentedLine("} catch(PlanFailure __e) {");
	p.indent();
	p.appendIndentedLine("__nodeSucceeded = false;");
	p.unindent();
	p.appendIndentedLine("}");
	traceVariablesChanged(p);
	traceLeaveNode(p, "__nodeSucceeded");
	
	// No end node was recorded, so the case simply returns the status.
	PlanNode endNode = (PlanNode)(ends.get(id));
	if(endNode == null) {
	    p.appendIndentedLine("return __nodeSucceeded;");
	    p.unindent();
	    p.appendIndentedLine("}");
	    return valid;
	}
	// The end node's own code is emitted inside this case, after the leave trace.
	endNode.generateCode(g, pathIDs, getNodeNumber(pathIDs,endNode), p, dialogs);

	p.unindent();
	p.appendIndentedLine("}");

	// Visit end node	
	links = endNode.outLinks.elements();
	while(links.hasMoreElements()){
	    PlanNode n = 
		(PlanNode)(((BAPI_PlanGraphLink)links.nextElement()).toObject);
	    
	    valid &= n.generateNode(g, pathIDs, ends, done, p, dialogs);
	}
	return valid;
    }

}
