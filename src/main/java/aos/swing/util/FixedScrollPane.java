package aos.swing.util;

import java.awt.Component;

import javax.swing.JScrollPane;

/** A scroll pane around a fixed view, with both scroll bars shown when needed. */
public class FixedScrollPane extends JScrollPane {
   public FixedScrollPane(Component view) {
      super(view);
   }
}
