package unnamed;

import aos.util.Support;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Small Swing helpers of the editor windows: the wait cursor, tool bar button sizes and
 * separators.
 */
public class Utils {

    /** Shows the wait cursor on the window of c while on is true. */
    public static void setWaitCursor(Component c, boolean on) {
        Component w = c == null ? null : SwingUtilities.getRoot(c);
        if (w != null)
            w.setCursor(on ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
    }

    public static boolean isWindows() {
        return Support.isWindows();
    }

    /** A tool bar button keeps a small margin around its icon. */
    public static void setCorrectMarginSize(AbstractButton b) {
        b.setMargin(new Insets(2, 2, 2, 2));
    }

    /** A tool bar button does not grow beyond its preferred size. */
    public static void setCorrectButtonSize(AbstractButton b) {
        Dimension d = b.getPreferredSize();
        b.setMaximumSize(d);
        b.setMinimumSize(d);
    }

    public static void addSeparator(JToolBar bar) {
        bar.addSeparator();
    }
}
