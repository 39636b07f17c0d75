package aos.jack.jak.scheduler;

import aos.jack.jak.core.Jak;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

import java.io.PrintStream;

/**
  * An Executor is just a Thread that is used to dispatch Executees on.
  */
public class Executor extends Thread
  {
  public static final int RETURN_BLOCKED = 1;
  public static final int RETURN_YIELDED = 2;
  public static final int RETURN_DONE = 3;

  /** This Executor is to terminate */
  public static final int STATE_TERMINATE = 7;

  static int executorCount;

  private int id;
  /**
   * Counts ticks of the current time slice: 0 on dispatch, 1 after the first tick, rising up to 6,
   * then STATE_TERMINATE.
   */
  private int state;
  private Executee executee;
  private Scheduler scheduler;
  private boolean stopRequested = false;

  // Used by: Scheduler, ExecutorList
  protected ExecutorList list;
  protected Executor next;
  protected Executor prev;

  public Executee getExecutee()
    {
    return executee;
    }

  /**
    * Constructs an Executor that is registered with the
    * scheduler.
    */
  public Executor(Scheduler sched)
    {
    // Runs below normal priority.
    setPriority(NORM_PRIORITY - 1);

    // Not synchronized; Executors created at the same time can get the same id.
    id = executorCount++;
    scheduler = sched;

    setName("Executor:" + id);
    setDaemon(false);

    if (Logger.logging && (Jak.debugging & 8) != 0)
      LogMsg.log(this, 8, "Executor " + id + " created");
    }

  /**
    * Run the Executor.
    */
  public void run()
    {
    while(true)
      {
      synchronized (this)
        {
        if (state == STATE_TERMINATE)
          {
          if (list != null)
            list.remove(this);
          return;
          }

        // Get next, but blocks until one can be found.
        executee = scheduler.getNext(this);

        if (Logger.logging && (Jak.debugging & 8) != 0)
          LogMsg.log(this, 8,
                     "Executor " + id + " running " + executee.name());

        // Each dispatch starts with a fresh stop flag and a fresh slice count.
        stopRequested = false;
        state = 0;
        }

      // Keep running the same Executee while it yields without a stop request
      while (true)
        {
        int result;

        try
          {
          result = executee.run();
          }
        catch (Throwable ex)
          {
          PrintStream log = Jak.log.start();
          log.println("Executee " + executee.name() +
                      " terminated because of uncaught exception\n");
          ex.printStackTrace(log);
          Jak.log.finish(log);
          break;
          }

        synchronized (this)
          {  
          switch (result)
            {
            case RETURN_BLOCKED:
              if (Logger.logging && (Jak.debugging & 8) != 0)
                LogMsg.log(this, 8, "Executor " + id +
                           " blocking " + executee.name());
              break;

            case RETURN_YIELDED:
              // A yield with no stop request runs the same Executee again at once without going
              // back to the scheduler.
              if (stopRequested)
                {
                // Past the first slice the Executee is stopped again later instead of being
                // requeued.
                if (state >= 2)
                  {
                  // Schedule a stop of the Executee after half a time slice.
                  scheduler.delayStop(executee, scheduler.timeSlice / 2);

                  // If a terminate occurs while we were delaying the stop,
                  //  commit ourselves to the stop.
                  if (state == STATE_TERMINATE)
                    {
                    if (list != null)
                      list.remove(this);
                    return;
                    }
                  }
                else
                  {
                  // A stopped Executee that yields goes to the back of the runnable queue so
                  // others get the thread.
                  scheduler.addToRunnable(executee);
                  if (Logger.logging && (Jak.debugging & 8) != 0)
                    LogMsg.log(this, 8, "Executor " + id +
                               " stopping " + executee.name());
                  }
                break;
                }
              continue;

            case RETURN_DONE:
              break;

            default:
              stopRequested = true;
              Jak.log.log("Executee " + executee.name() +
                          " terminated because of illegal return value\n");

              Jak.log.log("Executor.run returned unexpected value" + result);
              break;
            }
          executee = null;
          }
        break;
        }
      }
    }

  /**
    * Called by the scheduler when no more executors are available
    * and some one needs a place to run.
    */
  public synchronized void requestStop()
    {
    // executee.stop() is called at most once per dispatch, since stopRequested stays set until the
    // next dispatch.
    if (!stopRequested && executee != null)
      executee.stop();
    stopRequested = true;
    }

  /**
    * Called when another time slice is completed.  Used to
    * time out the Executor's current Executee.
    * This works with the scheduler to tell the Executor
    * that it has taken too long.
    */
  public synchronized void checkTimeSlice()
    {
    if (executee == null)
      return;

    switch (state)
      {
      case STATE_TERMINATE:
        return;

      // The first tick after dispatch: with other work waiting, the Executee is asked to stop;
      // otherwise it may go on but is marked expired.
      case 1:
        state++;
        if (scheduler.hasRunnable())
          {
          stopRequested = true;
          executee.stop();
          }
        else
          {
          // Reset the time slice, but move to the expired list
          // in case it needs to be tossed later.
          state = 1;
          scheduler.moveToExpired(this);
          }
        return;

      // Reached after about six ticks; for example with a 100-tick slice, after roughly 600 ticks.
      case 6:
        // The Executee is taking too long: this Executor terminates
        // once the Executee returns, and a new Executor takes its place.
        state = STATE_TERMINATE;
        Jak.log.log("New executor spawned due to plan step taking too long --"
                 + executee.describeState());
        new Executor(scheduler).start();
        return;

      default:
        state++;
        return;
      }
    }

  /** 
    * Remove this Executor from it's current container
    * does nothing if the Executor is not in a container.
    */
  public void removeFromList()
    {
    if (list != null)
      list.remove(this);
    }
  }
