package aos.jack.jak.agent;

import aos.dci.Message;
import aos.dci.MessageList;

import java.io.PrintWriter;

/**
 * A queue of messages. The current number of messages is kept in the
 * inherited count field.
 *
 */

class MessageStore extends MessageQueueBase {

  /** The list of messages.
   */
  protected MessageList messages = new MessageList();

  /** Provide the current count of messages */
  public int messageCount() { return messages.count;}

  /** Supports the debugger in displaying the message queues
   */
  public void dump(PrintWriter out) {
    // The count is printed before the lock is taken, so it can differ from the list printed below.
    out.println("    MESSAGES:"+this+" length="+count);
    out.flush();
    // The list is walked under the store's own lock.
    synchronized(this) {
      for(Message candy = messages.first();
	  candy != null;
	  candy = messages.next(candy)) {
	  candy.dump(out);
      }
    }
    out.println("    END MESAGES");
    out.flush();
  }

  /** Adds the message to the end of the queue.
   *
   * @param msg The message to be added to the queue.
   */

  public void addMessage(Message msg) {
    messages.addLast(msg);
    // The inherited count field is set to messages.count after each change, so readers of count
    // see the current size.
    count = messages.count;
  }

  /**
   * Removes the first message from the queue and updates the length.
   *
   * @return the first message
   */
  public Message nextMessage() {
    Message getOff = messages.rmFirst();
    // The length is updated even when nothing was removed.
    count = messages.count;
    return getOff;
  }

}
