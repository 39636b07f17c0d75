/*
 * Test executee that busy-counts, printing its label once per delay times 1000 increments until
 * stop() is called, then prints a plus sign and yields.
 */
package aos.jack.jak.scheduler;

import java.io.ObjectOutputStream;
import java.io.Serializable;

//
// Test Executee
//

class TestExecutee extends Executee implements Serializable
  {
  static ObjectOutputStream outputStream = null;

  volatile boolean stopped = false;
  String label;
  int delay;
  int counter;
  int unusedCount;

  public TestExecutee(String name, int delay)
    {
    super(name);
    label = name;
    this.delay = delay;
    }

  public int run()
    {
    while (!stopped)
      {
      System.err.print(label);
      while ((counter < (delay * 1000)) && !stopped)
        {
        counter++;
        }
      // Resets only after a full count, so a stop mid-count keeps the partial counter for the next
      // run.
      if (counter >= (delay * 1000))
        counter = 0;
      }

    System.err.print("+");
    // Clears the flag so the next run loops again.
    stopped = false;
    return Executor.RETURN_YIELDED;
    }

  public void stop()
    {
    stopped = true;
    }
  }
