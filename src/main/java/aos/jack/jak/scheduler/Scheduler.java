package aos.jack.jak.scheduler;

import aos.jack.jak.core.Jak;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;
import aos.util.timer.RTClock;

import java.io.PrintWriter;
import java.util.Observer;

/**
  * The scheduler maintains a set of threads (Executors) and
  * selects Executees to run on the threads.
  */
public class Scheduler
  {
  /** The queue of Executees ready to run */
  protected ExecuteeList runnableList;

  /** The queue of Executees that are blocked */
  protected ExecuteeList blockedList;

  /** The queue of IDLE Executors */
  protected ExecutorList idleList;

  /** The queue of RUNNING Executors */
  protected ExecutorList runningList;

  /** The queue of EXPIRED Executors */
  protected ExecutorList expiredList;

  /** Creator of time slice messages */
  protected SchedulerTicker ticker;

  /**
    * The maximum allocated time slice for each Executor.
    */
  int timeSlice;

  /**
    * Constructs a new scheduler.
    * Allocates and starts the appropriate number of
    * Executors.  Registers the scheduler to recieve
    * time slices.
    */
  public Scheduler(int threadCount, int initial_slice)
    {
    runnableList = new ExecuteeList();
    blockedList = new ExecuteeList();
    idleList = new ExecutorList();
    expiredList = new ExecutorList();
    runningList = new ExecutorList();

    // Ensure that we have a RT clock.
    if (RTClock.timer == null)
      {
      new RTClock();
      }

    timeSlice = initial_slice;

    ticker = new SchedulerTicker(this, runningList, runnableList);

    // Each Executor registers itself by calling getNext, which adds it to the idle list when there
    // is no work.
    for (;threadCount > 0; threadCount--)
      {
      new Executor(this).start();
      }
    }

  /**
    * Marks the Executee as being paused.  A paused Executee
    * will not be run.
    */
  public synchronized void pauseExecutee(Executee execute)
    {
    execute.pause();    
    }

  /**
    * Resume the Executee.
    */
  public void resumeExecutee(Executee execute)
    {
    synchronized (this)
      {
      execute.resume();
      }
    // Called outside the lock so that notifying the Executor's monitor never nests inside the
    // scheduler's monitor.
    wakeIdleExecutor();
    }

  /**
    * Returns true iff the Executee is paused.
    */
  public synchronized boolean isExecuteePaused(Executee execute)
    {
    return execute.isPaused();
    }

  private boolean waitingForWork = false;
  private Executee owner;
  private Observer observer;

  /**
    * Wakes an idle Executor, if there is one.
    */
  public void wakeIdleExecutor()
    {
    Executor toStart = null;

    synchronized (this)
      {
      if (idleList.count > 0)
        {
        toStart = idleList.getFirst();
        }
      }

    if (toStart == null)
      return;

    // Notified without clearing waitingForWork, so the woken Executor goes back to waiting unless
    // work was added since.
    synchronized (toStart)
      {
      toStart.notifyAll();
      }
    }

  /**
    * Adds an executible entity to the ready to run list.
    */
  public void addToRunnable(Executee executee)
    {
    Executor toStop = null;
    Executor toStart = null;

    synchronized (this)
      {
      if (Logger.logging && (Jak.debugging & 0x800) != 0)
        LogMsg.log(this, 2048, executee + ":Added to Runnable");

      // An Executee lives in at most one list; it must be unlinked first or addLast throws.
      if (executee.list != null)
        {
        executee.list.remove(executee);
        }

      runnableList.addLast(executee);
      // Releases every Executor waiting in getNext; each one then rechecks for work.
      waitingForWork = false;

      if (idleList.count > 0)
        {
        toStart = idleList.getFirst();
        }
      else if (expiredList.count > 0)
        {
        // With no idle Executor, an expired one is asked to stop its Executee so the new work gets
        // a thread.
        toStop = expiredList.getFirst();
        }
      else
        return;
      }

    // Notifying and stopping happen outside the scheduler lock, since both take an Executor's
    // monitor.
    if (toStop != null)
      {
      toStop.requestStop();
      return;
      }

    synchronized (toStart)
      {
      toStart.notifyAll();
      }
    }

  /**
    * Called when the Executee blocks.
    */
  public synchronized void addToBlocked(Executee execute)
    {
    if (Logger.logging && (Jak.debugging & 0x800) != 0)
      LogMsg.log(this, 2048, execute + ":Added to Blocked");

    if (execute.list != null)
      execute.list.remove(execute);

    blockedList.addLast(execute);
    }

  /**
    * Called when the Executee is no longer blocked.
    */
  public synchronized void removeFromBlocked(Executee execute)
    {
    // Ignored unless the Executee is currently blocked, so a repeated call does nothing.
    if (execute.list != blockedList)
      return;

    if (Logger.logging && (Jak.debugging & 0x800) != 0)
      LogMsg.log(this, 2048, execute + ":Removed from blocked");

    blockedList.remove(execute);
    }

  /**
    * Set the next execute to run.  Null means pick 
    * the first runnable Executee.
    */
  public void setOwner(Executee execute)
    {
    owner = execute;
    }

  /**
    * Supply an optional observer (that gets a message when the
    * owner is not runnable or nothing is runnable).
    */
  public void setObserver(Observer obs)
    {
    observer = obs;
    }

  /**
    * Specify the number of reference ticks to wait before
    * when an executor is timeSliceExpired.
    */
  public void setTimeSlice(int ticks)
    {
    timeSlice = ticks;
    }

  /**
    * Compute the next Executee to run.  If an owner is set,
    * only the owner is chosen.  Returns null if nothing
    * can be chosen.
    */
  private Executee pickNext()
    {
    Executee toReturn = null;
    Executee oldOwner = owner;
    if (runnableList.count > 0)
      {
      // No specified owner, so run the top plan.
      if (owner == null)
        toReturn = runnableList.removeFirst();

      else if (owner.list == runnableList)
        {
        toReturn = runnableList.remove(owner);
        }
      else
        {
        // Tell whoever is listening that the owner 
        // is not runnable.
        if (observer != null)
          observer.update(null, null);

        // Maybe they picked a new owner?
        if (owner != oldOwner)
          {
          // Try again.
          toReturn = pickNext();
          }
        }
      }
    else
      {
      // Tell the guy listening that nothing is runnable.
      if (observer != null)
        observer.update(null, null);

      // Try again, maybe they changed runnable?
      if (runnableList.count > 0)
        {
        toReturn = pickNext();
        }
      }
    return toReturn;
    }

  /**
    * Returns the next Executee to run on the Executor.
    * If no Executee can be run, this method blocks until
    * a new Executee is available.
    */
  public Executee getNext(Executor ex)
    {
    while (true)
      {
      Executee toRun;
      synchronized (this)
        {
        // The Executor leaves whichever list it was in (running or expired) before it is placed
        // again.
        if (ex.list != null)
          ex.list.remove(ex);
  
        toRun = pickNext();
  
        if (toRun != null)
          {
          // Taking work starts the ticker so that time slices are enforced while anything runs.
          runningList.addLast(ex);
          ticker.startTicking();
  
          if (Logger.logging && (Jak.debugging & 0x800) != 0)
            LogMsg.log(this, 2048,
                       "Scheduler.getNext returned " + toRun);
          return toRun;
          }

        if (runnableList.count > 0)
          if (Logger.logging && (Jak.debugging & 0x800) != 0)
            LogMsg.log(this, 2048,
                       "Scheduler.pick next == null" + owner);
   
        idleList.addLast(ex);
        // One flag is shared by all waiting Executors; addToRunnable clears it to release them.
        waitingForWork = true;
        }

      // Now the executor blocks for work
      synchronized (ex)
        {
        // The loop guards against spurious wakeups; interrupts are swallowed and the wait simply
        // resumes.
        while (waitingForWork)
          {
          try
            {
            if (Logger.logging && (Jak.debugging & 0x800) != 0)
              LogMsg.log(this, 2048, ex + ":Blocking");
            ex.wait();
            if (Logger.logging && (Jak.debugging & 0x800) != 0)
              LogMsg.log(this, 2048, ex + ":Woke");
            }
          catch (Exception e)
            {
            }
          }
        }
      }
    }

  public synchronized boolean hasRunnable()
    {
    return runnableList.count > 0;
    }

  /**
    * Move the Executor from Running to Expired.
    */
  public synchronized void moveToExpired(Executor execute)
    {
    if (execute.list != null)
      execute.list.remove(execute);

    if (Logger.logging && (Jak.debugging & 0x800) != 0)
      LogMsg.log(this, 2048, execute + ":moved to expired");

    expiredList.addLast(execute);
    }

  public void delayStop(Executee exec, int delay)
    {
    // The stop is carried out later by an ExecuteeTimer, which wakes the Executee after delay
    // ticks.
    new ExecuteeTimer(this, exec, delay);
    }

  /**
    * Puts an Executee whose delayed stop has run out back on the runnable list.
    */
  public void wake(Executee executee)
    {
    addToRunnable(executee);
    }

  /**
   * Not synchronized, so the lists may change while they are printed.
   */
  public void dump(PrintWriter out)
    {
    out.println("JACK SCHEDULER");

    out.println("runnable");
    dumpExecuteeList(out, runnableList);

    out.println("blocked");
    dumpExecuteeList(out, blockedList);

    out.println("idle");
    dumpExecutorList(out, idleList);

    out.println("running");
    dumpExecutorList(out, runningList);

    out.println("expired");
    dumpExecutorList(out, expiredList);
    }

  private void dumpExecuteeList(PrintWriter out, ExecuteeList list)
    {
    int count = 0;
    out.println("ExecuteeList:" + list + ":" + list.count);
    for (Executee exec = list.first();
         exec != null;
         exec = list.next(exec))
      {
      out.println("    " + exec);
      count++;
      }
    // The walked count is printed beside the stored count so that a mismatch shows a corrupted
    // list.
    out.println("ExecuteeList:" + list + ":" + count);
    }

  private void dumpExecutorList(PrintWriter out, ExecutorList list)
    {
    int count = 0;
    out.println("ExecutorList:" + list + ":" + list.count);
    for (Executor exec = list.getFirst();
         exec != null;
         exec = list.getNext(exec))
      {
      out.println("    " + exec);
      count++;
      }
    out.println("ExecutorList:" + list + ":" + count);
    }
  }
