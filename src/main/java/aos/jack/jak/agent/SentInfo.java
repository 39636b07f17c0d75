package aos.jack.jak.agent;

import aos.jack.jak.event.Event;
import aos.jack.jak.event.EventLinkedList;
import aos.jack.jak.util.Watchable;

/**
 * Tracks a sent message and collects the replies to it. Observers are
 * notified whenever a reply arrives.
 */

public class SentInfo extends Watchable {

  EventLinkedList replies;
  public Agent agent;
  int sequenceNo; 

  public SentInfo(Agent ia, int sn) {
    agent = ia;
    sequenceNo = sn;
  }

  /** Discards this entry at the agent and drops any replies.
   */
  public void discard(Event e) {
    // The agent drops this entry first, and then any queued replies are cleared.
    agent.discardSentMessage(this, e);
    discardReplies();
  }

  public void discardReplies() {
    if (replies != null)
      replies.clear();
    // After this, hasReplies is false and the next reply starts a new list.
    replies = null;
  }

  void addReply(Event msg) {
    if (replies == null)
      replies = new EventLinkedList();
    replies.addLast(msg);
    // Observers are notified after the reply is queued, with a null argument.
    notifyObservers(null);
  }

  /** Returns true if any replies are waiting.
   */

  public boolean hasReplies() {
    if (replies != null && replies.count > 0)
      return true;
    else
      return false;
  }

  /** Takes the next reply, or returns null if there are none.
   */

  public Event getReply() {
    if (replies != null)
      return replies.removeFirst();
    else
      return null;
  }

}
