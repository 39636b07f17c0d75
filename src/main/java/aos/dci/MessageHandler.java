/*
 * Declares one callback that takes a payload with sender, message id and hint, and returns an
 * object.
 */
package aos.dci;

public interface MessageHandler {
    public Object deliver(Object payload, long senderId, int msgId, int hint);
}
