package aos.jack.gui.id;

import aos.dci.Handle;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.MessageEvent;
import aos.jack.jak.messages.MessageTracer;

/*
 * Message tracer that forwards trace records to a remote interaction display
 * and then passes each call on to the previously installed tracer.
 */

public class InteractionDisplayProxy implements MessageTracer{
	MessageTracer prevtracer;
	String remote;
	Handle handle;

	/**
	 * Installs itself as the global tracer at construction and keeps the old one, so tracers chain
	 * and each new proxy sits in front.
	 */
	public InteractionDisplayProxy(String name) {
		remote=name;
		prevtracer=MessageEvent.tracer;
		MessageEvent.tracer=this;
	}

	/**
	 * Each trace record goes out as a message from the traced agent itself to the remote display
	 * named at construction.
	 */
	private void send(Agent a, IDTraceInfo mess) {
	    a.send(remote,mess);
	}
	
	/**
	 * The display receives a GOAL record, and the previous tracer its goal.
	 */
	public void goal(Agent a, String who, String msg){
		send(a,new IDTraceInfo(IDTraceInfo.GOAL,a.name(),who,msg));
		if(prevtracer!=null){
		    prevtracer.goal(a,who,msg);
		}
	}

	/**
	 * Each callback reports to the display first and only then delegates to the previous tracer,
	 * if there was one.
	 */
	public void send(Agent a, String who, String msg){
		send(a,new IDTraceInfo(IDTraceInfo.SEND,a.name(),who,msg));
		if(prevtracer!=null){
		    prevtracer.send(a,who,msg);
		}
	}
	public void recv(Agent a, String who, String msg){
		send(a,new IDTraceInfo(IDTraceInfo.RECV,a.name(),who,msg));
		if(prevtracer!=null){
		    prevtracer.recv(a,who,msg);
		}
	}
	public void start(Agent a){
		send(a,new IDTraceInfo(IDTraceInfo.START,a.name()));
		if(prevtracer!=null){
		    prevtracer.start(a);
		}
	}
	/**
	 * Only delegates; no record is sent to the display for this event.
	 */
	public void end(Agent a){
		if(prevtracer!=null){
		    prevtracer.end(a);
		}
	}
	
	/**
	 * Accepts every agent, type and argument.
	 */
	public boolean shouldTrace(Agent a, String typename, Object arg){
	    return true;
	}
}
