package aos.util;

import javax.swing.SwingUtilities;

/** Runs code on the GUI's event dispatch thread. */
public class EventThreadRunner {

    /** Queues <code>r</code> to run later on the event dispatch thread. */
    public static void runLater(Runnable r) {
	SwingUtilities.invokeLater(r);
    }
}
