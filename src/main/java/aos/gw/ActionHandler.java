package aos.gw;

/**
 * User events such as clicks, drags, etc. are handled by ActionHandlers.
 * Handlers are chained through their "next" links; a handler is matched
 * against a required action and, if it matches, told to perform it.
 */
public abstract class ActionHandler {
    /**
     * This is a link to the next action in a dynamic list.
     */
    ActionHandler next = null;
    /**
     * Set to true once an action is performed.
     */
    boolean done = false;
    /**
     * Determines whether we, this Action object, corresponds to the one
     * handed to us.
     */
    abstract boolean matches(ActionHandler that);
    /**
     * This is the method that is called to execute the handler.
     */
    abstract void execute();
}
