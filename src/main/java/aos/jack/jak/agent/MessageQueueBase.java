package aos.jack.jak.agent;

import aos.dci.Message;

import java.io.PrintWriter;

/**
 * The queue of messages waiting for an agent. The agent reads and resets
 * count directly; subclasses keep it equal to the number of queued messages.
 */
public abstract class MessageQueueBase {
  /** The current number of queued messages. */
  public int count;

  /** Adds the message to the queue. */
  public abstract void addMessage(Message msg);

  /** Removes and returns the next message, or null when the queue is empty. */
  public abstract Message nextMessage();

  /** Supports the debugger in displaying the message queues. */
  public abstract void dump(PrintWriter out);
}
