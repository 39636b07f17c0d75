package aos.jack.gui.id;

import aos.dci.Message;

/*
 * Trace record sent to the interaction display for a single agent event.
 */

public class IDTraceInfo extends Message{

	public static final int SEND=1;
	public static final int RECV=2;
	public static final int START=3;
	public static final int END=4;
	public static final int GOAL=5;
	
	public String agent;
	public String mess;
	public int type;	// SEND, RECV, START, END or GOAL
	public String id;

	
	/**
	 * Argument order is type, agent, mess, id, which differs from the field assignment order
	 * below.
	 */
	public IDTraceInfo(int type, String agent, String mess, String id){
		this.type=type;
		this.agent=agent;
		this.id=id;
		this.mess=mess;
	}

	/**
	 * For events with no counterpart or message text, such as START; mess and id become empty
	 * strings rather than null.
	 */
	public IDTraceInfo(int type, String agent){
		this.type=type;
		this.agent=agent;
		this.id="";
		this.mess="";
	}

}
