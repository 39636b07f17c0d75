/*
 * Writes agent message activity as text lines such as snd("agent","type"), either to a launched
 * process's input or to standard output. The constructor puts this tracer at the head of the
 * MessageEvent.tracer chain, and goal, send and recv each emit their line and then pass the call
 * on to the tracer it displaced. The startedAgents table makes sure a beg line for an agent's base
 * name comes before any other line for that agent.
 */
package app.other;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.MessageEvent;
import aos.jack.jak.messages.MessageTracer;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

public class ExecMessageTracer implements MessageTracer {

	public ExecMessageTracer() {
		super();
		// The previous tracer is saved before this one is installed, so the chain is kept and
		// every call can be forwarded to it.
		nextTracer = MessageEvent.tracer;
		MessageEvent.tracer = this;
	}

	/** Start the given command and send the trace lines to its input. */
	public void launch(String command) {
		try {
			process = Runtime.getRuntime().exec(command);
			// Auto-flush sends each trace line to the process at once; if exec fails, writer stays
			// null and emit falls back to standard output.
			writer = new PrintWriter(process.getOutputStream(), true);
		} catch (IOException e) {
			System.err.println("Unable to run tracing interface.");
		}
	}

	private void emit(String command) {
		if (writer == null)
			System.out.println(command);
		else
			writer.println(command);
	}

	private String baseName(Agent agent) {
		String name = agent.name();
		// Cuts the name at the first '@', so "buyer@host" traces as "buyer"; a name without '@' is
		// used unchanged.
		int pos = name.indexOf('@');
		if (pos == -1)
			return name;
		else
			return name.substring(0, pos);
	}

	private void traceEvent(Agent agent, String command, String message) {
		String agentName = baseName(agent);
		// For example, traceEvent(agent "a@x", "snd", "Req") emits snd("a","Req"), after beg("a")
		// if "a" was not yet recorded.
		String line = command + "(\"" + agentName + "\",\"" + message + "\")";
		if (startedAgents.get(agentName) == null) {
			emit("beg(\"" + agentName + "\")");
			startedAgents.put(agentName, agentName);
		}
		emit(line);
	}

	public void goal(Agent agent, String eventType, String name) {
		traceEvent(agent, "goal", eventType);
		if (nextTracer != null)
			nextTracer.goal(agent, eventType, name);
	}

	public void send(Agent agent, String sentType, String messageName) {
		traceEvent(agent, "snd", sentType);
		if (nextTracer != null)
			nextTracer.send(agent, sentType, messageName);
	}

	public void recv(Agent agent, String sentType, String messageName) {
		traceEvent(agent, "rcv", sentType);
		if (nextTracer != null)
			nextTracer.recv(agent, sentType, messageName);
	}

	public boolean shouldTrace(Agent agent, String messageName, Object obj) {
		return true;
	}

	public void start(Agent agent) {
		String agentName = baseName(agent);
		System.err.println("Starting " + agentName);
		if (startedAgents.get(agentName) == null) {
			emit("beg(\"" + agentName + "\")");
			startedAgents.put(agentName, agentName);
		}
	}

	public void end(Agent agent) {
		String agentName = baseName(agent);
		// The agent is not recorded here, so this branch only adds the missing beg line before the
		// end line.
		if (startedAgents.get(agentName) == null) {
			emit("beg(\"" + agentName + "\")");
			emit("end(\"" + agentName + "\")");
		} else
			emit("end(\"" + agentName + "\")");
	}

	// /////////////////////////////////////////////////////////////
	//
	// Instance variables.
	//
	// /////////////////////////////////////////////////////////////

	private MessageTracer nextTracer;

	private Process process;

	private PrintWriter writer;

	private Hashtable startedAgents = new Hashtable();

}
