package aos.swing.util;

import java.awt.Component;

/** Told when a dialog closes: which button closed it, and its values (null if cancelled). */
public interface DialogHandler {
   void handle(Component dialog, int which, Object values);
}
