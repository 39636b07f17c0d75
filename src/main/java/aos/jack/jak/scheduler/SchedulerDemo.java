/*
 * Builds a scheduler with three Executors and a time slice of 100 ticks, then queues ten
 * TestExecutees. Because there are more Executees than Executors, some of them wait on the
 * runnable list while the others run.
 */
package aos.jack.jak.scheduler;

public class SchedulerDemo
{
  public static void runDemo(String [] arg)
    {
    Scheduler scheduler = new Scheduler(3, 100);
  
    scheduler.addToRunnable(new TestExecutee("A", 1000));
    scheduler.addToRunnable(new TestExecutee("B", 2000));
    scheduler.addToRunnable(new TestExecutee("C", 3000));
  
    scheduler.addToRunnable(new TestExecutee("D", 4000));
    scheduler.addToRunnable(new TestExecutee("E", 5000));
    scheduler.addToRunnable(new TestExecutee("F", 6000));
  
    scheduler.addToRunnable(new TestExecutee("G", 7000));
    scheduler.addToRunnable(new TestExecutee("H", 8000));
    scheduler.addToRunnable(new TestExecutee("I", 9000));
    scheduler.addToRunnable(new TestExecutee("K", 10000));
    }
}
