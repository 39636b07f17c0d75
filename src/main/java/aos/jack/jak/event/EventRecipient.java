package aos.jack.jak.event;

/**
 * <code>EventRecipient</code> is something to which events may be posted
 * and in which events can be looked up by name.
 */
public interface EventRecipient {
  /**
   * Looks up an event by name alone.
   */
  Event findEvent(String name);
  /**
   * Also matches on arity as well as name.
   */
  Event findEvent(String name, int arity);
  void postEvent(Event event);
}
