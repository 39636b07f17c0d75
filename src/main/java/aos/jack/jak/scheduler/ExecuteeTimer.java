/*
 * Registers itself on the shared real-time timer as soon as it is built, and when that timer calls
 * expired it asks the scheduler to wake the executee.
 */
package aos.jack.jak.scheduler;

import aos.util.timer.RTClock;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

class ExecuteeTimer implements TimerClient {

  private Scheduler scheduler;
  private Executee executee;

  public ExecuteeTimer(Scheduler s, Executee ec, int delay) {
    scheduler = s;
    executee = ec;
    RTClock.timer.schedule(this, delay, null);
  }

  public void expired(TimerHandle h, Object data) {
    scheduler.wake(executee);
  }    
}
