/*
 * Keeps an agent's pending waits in three lists and tests them in batches. createWait and
 * createCursorWait build a WaitFor and pass it to reschedule, which appends it to toTest and puts
 * the scheduler on the agent's to-do list. activate then swaps toTest with tested, moves each
 * tested wait to triggered and calls its tryAdvance, recording the result. The busy and
 * pendingRequest flags let only one activate drain the lists at a time. removeWait marks a wait
 * ready so that reschedule no longer queues it.
 */
package aos.jack.jak.agent;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

import java.io.PrintWriter;

public class WaitScheduler extends LinkedNode {

  protected Agent    agent;

  WaitForList triggered = new WaitForList();
  WaitForList toTest = new WaitForList();
  WaitForList tested = new WaitForList();
  
  /**
   * Counts every wait held in any of the three lists.
   */
  public synchronized int pendingCount()
  {
    return triggered.size + toTest.size + tested.size;
  }


  public void removeWait(WaitFor wf)
  {
    // Setting ready under the lock means a later reschedule drops the wait instead of queueing it
    // again; release runs after the lock is let go.
    synchronized (this) {
      wf.ready = true;
      wf.removeFromRegistry();
    }
    wf.release();
  }

  private boolean busy = false;
  private boolean pendingRequest = false;

  public void activate(Agent a)
  {

    synchronized (this) {
      // Tells the run in progress that another caller is waiting, so it notifies when it finishes.
      pendingRequest = true;

      // Only one thread drains the lists at a time. An interrupt is swallowed, and the loop checks
      // busy again.
      while (busy) {
        try {
          wait();
        } catch (Exception e) {
        }
      }
      busy = true;
      pendingRequest = false;

      // Swap the toTest and tested lists
      WaitForList t = tested;
      // The swapped-in toTest is the list the previous run emptied. Waits rescheduled during this
      // run therefore collect there for the next activate.
      tested = toTest;
      toTest = t;

    }

    if (Logger.logging)
      if ((aos.jack.jak.core.Jak.debugging & 0x100)
        != 0)
        LogMsg.log(this, 256, "WFM:doit");


    // process 'tested' list.
    while (tested.size > 0) {
      WaitFor wf;
      boolean pass;
      synchronized (this) {
        // The wait moves to triggered before its test. tryAdvance then runs outside the lock, so
        // it may call back into reschedule or removeWait without blocking.
        wf = tested.removeFirst();
        if (wf == null) {
          System.err.println(
            "INTERNAL ERROR: WaitForManager: 'tested' queue is empty! Continuing.");
        }
        else
          triggered.addLast(wf);
      }

      if (wf != null) {
        pass = wf.tryAdvance();
        wf.setSucceeded(pass);
        if (Logger.logging)
          if ((aos.jack.jak.core.Jak.debugging & 0x100)
            != 0)
            LogMsg.log(
              this,
              256,
              "Tested " + wf + ":" + pass);
      }
    }

    synchronized (this) {
      busy = false;
      // Wakes one caller blocked in activate.
      if (pendingRequest)
        notify();
    }
  }


  public void dump(PrintWriter out)
  {
    out.println("    WAITFORS:");
    out.flush();
    // The lists are printed under the lock, so they are not changed while being walked.
    synchronized (this) {
      out.println("      TRIGGERED:");
      out.flush();
      dumpQueue(out, triggered);

      out.println("      TOTEST:");
      out.flush();
      dumpQueue(out, toTest);

      out.println("      TESTED:");
      out.flush();
      dumpQueue(out, tested);
    }
    out.println("    END WAITFORS");
    out.flush();
  }

  private void dumpQueue(PrintWriter out, WaitForList d)
  {
    WaitFor wf = d.first();
    while (wf != null) {
      wf.dump(out);
      wf = d.next(wf);
    }
  }

  public WaitScheduler(Agent a)
  {
    agent = a;
  }


  public  synchronized void reschedule(WaitFor wf)
  {
      if (Logger.logging)
        if ((aos.jack.jak.core.Jak.debugging & 0x100)
          != 0)
          LogMsg.log(
            this,
            256,
            "Adding to toTest");
      // The wait leaves the registry even when it is ready; only a wait that is not ready is
      // queued.
      wf.removeFromRegistry();
      if (wf.ready) return;
      toTest.addLast(wf);

    if (Logger.logging)
      if ((aos.jack.jak.core.Jak.debugging & 0x100)
        != 0)
        LogMsg.log(
          this,
          256,
          agent.dumpToString());

      // The scheduler is only added to the agent's to-do list when owner is null.
      if (owner == null) {
        if (Logger.logging)
          if ((aos.jack.jak.core.Jak.debugging & 0x100)
            != 0)
            LogMsg.log(
              this,
              256,
              "Adding to toDo");
        agent.addToDo(this);
      }
      else
        if (Logger.logging)
          if ((aos.jack.jak.core.Jak.debugging & 0x100)
            != 0)
            LogMsg.log(
              this,
              256,
              "NOT*** Adding to toDo");
  }

  public WaitFor createWait(
    WaitForClient client,
    Generator gen,
    int num,
    boolean model)
  {
    WaitFor wf = new WaitFor(this, client, gen, num, model);
    
  if (Logger.logging)
    if ((aos.jack.jak.core.Jak.debugging & 0x100)
      != 0)
    LogMsg.log(this, 256, "Waitfor add "+client+":"+wf);
    // A new wait is queued at once, so its first test happens on the next activate.
    reschedule(wf);
    return wf;
  }

  public WaitFor createCursorWait(
    WaitForClient client,
    Generator gen,
    Cursor cursor,
    boolean model)
  {
    WaitFor wf = new WaitFor(this, client, gen, cursor, model);
    
  if (Logger.logging)
    if ((aos.jack.jak.core.Jak.debugging & 0x100)
      != 0)
    LogMsg.log(this, 256, "Waitfor add "+client+":"+wf);
    reschedule(wf);
    return wf;
  }
}
