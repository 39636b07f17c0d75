package aos.gw;

/**
 * The Dispatcher interface is used to invoke methods on all 
 * the listeners associated with some event. An implementor
 * must implement the dispatch() method, which will be 
 * be called with each of the listeners attached to the event.
 */

public interface ObjectEventDispatcher {

    /**
     * Called once for each listener; the Object it returns is this dispatcher's result for that
     * listener.
     */
    public Object dispatch (EventHolder token);
}
