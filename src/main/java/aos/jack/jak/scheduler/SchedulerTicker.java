package aos.jack.jak.scheduler;

import aos.jack.jak.core.Jak;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;
import aos.util.timer.RTClock;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

/**
  * This Ticker is used to broadcast timeout interrupts
  * to all Executors that are currently running.
  * An interval is only spawned if some work is running. 
  * If there is no runnable work for more than three consecutive ticks,
  * we stop spawning time intervals, it will be reinstated if more work appears.
  */
public class SchedulerTicker implements TimerClient
  {
  /** The number of idle ticks since the last activity */
  private int idleTicks;

  /** flag indicating whether a tick has been scheduled */
  private boolean scheduled = false;

  /** list of running executors */
  private ExecutorList runningList;

  /** list of runnables */
  private ExecuteeList runnableList;

  /** the scheduler registered with the this ticker */
  private Scheduler scheduler;

  /**
    * Creates a new SchedulerTicker that is associated with
    * the scheduler.  The running and runnable lists are used to
    * determine the level of activity.
    */
  public SchedulerTicker(Scheduler sched, ExecutorList running,
                         ExecuteeList runnable)
    {
    scheduler = sched;
    runningList = running;
    runnableList = runnable;
    }

  /**
    * Causes the ticker to start ticking.
    * Called by the scheduler when some work has entered the system.
    */
  public synchronized void startTicking()
    {
    if (Logger.logging && (Jak.debugging & 0x800) != 0)
      LogMsg.log(this, 2048, "Tick add");

    idleTicks = 0;
    // Only one tick is pending at a time; repeated starts just reset the idle count.
    if (!scheduled)
      {
      scheduled = true;
      RTClock.timer.schedule(this, scheduler.timeSlice, null);
      }
    }

  /**
    * Clock event that generates the next tick interval.
    */
  public void expired(TimerHandle handle, Object data)
    {
    if (Logger.logging && (Jak.debugging & 0x800) != 0)
      LogMsg.log(this, 2048, "Tick");

    // Walks the running list without the scheduler lock, and checkTimeSlice may move the Executor
    // to the expired list, ending the walk early.
    Executor ex = runningList.getFirst();
    while (ex != null)
      {
      ex.checkTimeSlice();
      ex = runningList.getNext(ex);
      }

    synchronized (this)
      {
      if (runnableList.count == 0)
        {
        // The fourth idle tick in a row stops rescheduling; startTicking brings it back.
        if (++idleTicks > 3)
          {
          scheduled = false;
          idleTicks = 0;
          return;
          }
        }
      else
        {
        idleTicks = 0;
        }

      RTClock.timer.schedule(this, scheduler.timeSlice, null);
      }
    }
  }
