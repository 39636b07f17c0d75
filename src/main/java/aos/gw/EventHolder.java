package aos.gw;

/** 
  holds each queued event until it is time to dispatch it.
  Tries to get into the right order for delivery based on the
  {@link EventHandler#priority}.
*/

public class EventHolder implements Comparable
{
public GEntity entity;
public EventHandler handler;
public Object data;

public EventHolder (GEntity ent, EventHandler hand, Object obj)
{
    entity = ent;
    handler = hand;
    data = obj;
}

// orders by handler priority; never returns 0, so equal priorities are not treated as equal
public int compareTo (Object oth)
{
    if (! (oth instanceof EventHolder))
    {
	System.err.println ("EventHolder.compareTo not passed  EventHolder");
	return 1;
    }
    EventHolder eh = (EventHolder) oth;
    return handler.priority >= eh.handler.priority ? 1 : -1;
}

}
