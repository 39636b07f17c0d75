package aos.jack.jak.agent;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.cursor.ObserverCursor;

import java.util.Observer;

class ReplyCursor extends ObserverCursor {

  private SentInfo sentInfo;

  public boolean next() throws Exception
  {
    if (negated) {
      if (sentInfo.hasReplies()) return false;
      return true;
    } else return sentInfo.hasReplies();
  }

  public Cursor reset(Generator generator, int slot) throws Exception
  {
    return this;
  }

  public void undo() {
    // Since we cannot reset, don't need to undo
  }
  public void finished() {
    sentInfo.deleteObserver(this);
  }

  public ReplyCursor(SentInfo sentInfo)
  {
    this.sentInfo = sentInfo;
  }

  public void register(Observer requestor)
  {
    if (countObservers() == 0) {
      // If we are the first, register ourselves
      sentInfo.addObserver(this);
    }
    addObserver(requestor);
  }
  public boolean unRegister(Observer requestor)
  {
    deleteObserver(requestor);
    if (countObservers() == 0) {
      // If we were the last, clean up
      sentInfo.deleteObserver(this);
    }
    return true;
  }

}
