/*
 * Abstract message store with put and get, plus a public counter that dump prints.
 */
package aos.jack.jak.agent;

import aos.dci.Message;

import java.io.PrintWriter;

public abstract class MessageBuffer {
	
		public int messages;
	
		public abstract void put(Message m);
		public abstract Message get();
		public void dump(PrintWriter out) {
    		out.println("MESSAGES: " + messages);	
    	}

}
