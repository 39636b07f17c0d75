package aos.jack.util.thread;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.Event;

import java.util.Observable;
import java.util.Observer;

/**
 *  A TaskJunction attachment which keeps the junction count at >0 until
 *  an event occurs.  The junction may be attached at any time.
 */

public class Monitor implements Observer {

	TaskJunction taskJunction;
	Event event;
	boolean occurred;

	/**
	 *  Attach (and hold) a TaskJunction to the event until it occurs
	 *
	 *  @param taskJunction the name of a TaskJunction global of the event's agent
	**/

	public Monitor(Event e, String taskJunction) {
		this(e, e.agent, taskJunction);
	}

	public Monitor(Event e, Agent a, String taskJunction) {
		this(e, (TaskJunction)a.findGlobal(taskJunction, "aos.jack.util.thread.TaskJunction"));
	}

	/** Use the supplied task junction. */

	public Monitor(Event e, TaskJunction tj) {
		// A null junction is accepted; the event is still observed but nothing is joined or left.
		taskJunction = tj;
		if (taskJunction != null)
			taskJunction.join();
		event = e;
		// Registering after the join keeps the count above zero until update() fires.
		event.addObserver(this);
	}

	/**
	 * Replaces the junction, leaving the old one and joining the new one, so a later update() leaves
	 * the junction this monitor joined. Once the event has occurred nothing is joined.
	 */
	public synchronized void attach(TaskJunction tj) {
		if (occurred)
			return;
		if (taskJunction != null)
			taskJunction.leave();
		taskJunction = tj;
		if (taskJunction != null)
			taskJunction.join();
	}

	/**
	 *  Use the task monitor of the event's agent, if it implements TaskMonitoring
	 */
	public Monitor(Event e) {
		this(e, (e.agent instanceof TaskMonitoring ? ((TaskMonitoring)e.agent).getTaskMonitor() : null));
	}

	/**
	 * Leaves at most once: the junction is cleared so a repeated notification does nothing.
	 */
	public synchronized void update(Observable o, Object a) {
		if (taskJunction != null)
			taskJunction.leave();
		taskJunction = null;
		occurred = true;
		event.deleteObserver(this);
	}

}
