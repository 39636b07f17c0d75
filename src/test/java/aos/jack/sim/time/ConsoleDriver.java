package aos.jack.sim.time;

import aos.jack.jak.util.timer.DilatedClock;
import aos.jack.sim.run.Loader;
import aos.jack.sim.run.LoaderBehindGate;

import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Test driver: loads a run file whose time source opens the time console
 * (behind the licence gate, see LoaderBehindGate), then works the console:
 * waits while it holds the run, presses Next, sets the real time factor,
 * presses Go, then Restart, and Go in the console of the new run. A console
 * that does not start stopped is stopped after the first step, then Next and
 * Go are pressed. Its own lines start with "DRIVER".
 */
public class ConsoleDriver {
    static void press(Component c) {
        c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
    }

    public static void main(String[] args) throws Exception {
        LoaderBehindGate.main(args);
        UserTimeConsole.TimeControl w = UserTimeConsole.control;
        while (w == null || !w.isShowing()) { Thread.sleep(50); w = UserTimeConsole.control; }
        System.err.println("DRIVER window " + w.getTitle() + " [" + w.stop_go.getLabel() + "|"
                           + w.next.getLabel() + "|" + w.next.isEnabled() + "]");
        if (w.stop_go.getLabel().equals("Stop")) {
            // a console that runs from the start: Stop at the step to 1 s, then Next, then Go
            while (Loader.sim_timer.getTime() != 1000) Thread.sleep(10);
            System.err.println("DRIVER stop");
            press(w.stop_go);
            Thread.sleep(1000);
            System.err.println("DRIVER next");
            press(w.next);
            Thread.sleep(1000);
            System.err.println("DRIVER go");
            press(w.stop_go);
            return;
        }
        Thread.sleep(Long.getLong("hold", 500));
        System.err.println("DRIVER next");
        press(w.next);
        Thread.sleep(500);
        w.rtFactorField.setText("4.0");
        press(w.rtFactorField);
        System.err.println("DRIVER dilation " + ((DilatedClock) Loader.timer).getDilation());
        System.err.println("DRIVER go");
        press(w.stop_go);
        Thread.sleep(300);
        System.err.println("DRIVER restart");
        press(w.restartButton);
        UserTimeConsole.TimeControl again = UserTimeConsole.control;
        while (again == w || again == null || !again.isShowing()) { Thread.sleep(50); again = UserTimeConsole.control; }
        System.err.println("DRIVER go again");
        press(again.stop_go);
    }
}
