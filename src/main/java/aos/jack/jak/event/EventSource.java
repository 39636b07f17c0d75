package aos.jack.jak.event;

/**
 * An entity to which event recipients may be attached.
 */

public interface EventSource {
  /**
   * The boolean result tells whether the recipient was attached.
   */
  boolean attach (EventRecipient recipient);
}
