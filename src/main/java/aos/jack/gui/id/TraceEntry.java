/*
 * Copies an IDTraceInfo's fields along with x and y coordinates into a node that links to another
 * through next, which starts as null.
 */
package aos.jack.gui.id;

public class TraceEntry {
	public int type;	// SEND, RECV, START, END or GOAL
    public int x,y;
    public String agent;
    public String mess;
    public String id;
    public TraceEntry next;
	
    public TraceEntry(int x, int y, IDTraceInfo ti){
    	this.type=ti.type;
    	this.x=x;
    	this.y=y;
    	this.agent=ti.agent;
    	this.mess=ti.mess;
    	this.id=ti.id;
    	this.next=null;
    }
}
