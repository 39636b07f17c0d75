/*
 * Gathers a text dump of the scheduler, the portals and the selected live agents into an in-memory
 * buffer. It then either prints that text to standard error or sends it back as an AgentDump
 * object on the output stream.
 */
package aos.jack.jak.agent;

import aos.apib.InStream;
import aos.apib.OutStream;
import aos.dci.Portal;
import aos.jack.jak.core.Environment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Enumeration;

public class DumpStateCommand extends DumpState implements AgentDebuggerCommand {
	
	
	public void process(Socket sock, InStream i, OutStream o) {
		
		Enumeration en = Agent.liveAgents.elements();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(new OutputStreamWriter(stream));
		
		
		// Scheduler
	
		Environment.getScheduler().dump(out);
		
		// Portals
		Portal.dump(out);
		
		// Agents
	
		while (en.hasMoreElements() == true) {
			
			Agent ag = (Agent) en.nextElement();
			String n = ag.name();
			
			// A null or empty agent name selects every agent; otherwise only agents whose name
			// equals it are dumped.
			if ((this.agent == null) || (this.agent.equals("") == true) || (this.agent.equals(n)==true)) {
				
				ag.dump(out);
				
			} 				
		}
					
		// Flushing is required before reading the buffer, since the writer may still hold text not
		// yet passed to the byte stream.
		out.flush();
						
		if (this.stderr == true) {
		
			System.err.println(stream.toString());
			return;
			
		} 
		
		AgentDump ad = new AgentDump();
		ad.dump = stream.toString();
		o.writeObject(ad);
			
	}
	
}
