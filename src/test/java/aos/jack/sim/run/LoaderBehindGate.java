package aos.jack.sim.run;

import aos.jack.jak.core.Environment;
import aos.jack.jak.core.Jak;
import aos.util.timer.RTClock;

/**
 * Test launcher: sets the runtime up the way Jak.initialize does after its
 * licence check (the timer, then the environment), then calls the Loader's
 * start with the run files given, as Loader.main does after Kernel.init.
 */
public class LoaderBehindGate {
    public static void main(String[] args) {
        if (RTClock.timer == null) RTClock.timer = new RTClock();
        if (Jak.timer == null) Jak.timer = RTClock.timer;
        Environment.newEnvironment();
        Loader.sim_args = args;
        Loader.start(args);
    }
}
