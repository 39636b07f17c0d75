/*
 * Checks that several windows open a frame with the expected texts when their main methods run.
 * open records the frames that already exist, then invokes main through reflection. opened then
 * polls every 20 ms, up to 250 times (about 5 s), for a showing frame that was not recorded. texts
 * flattens a window's labels, button texts and text areas into one string with a pipe after each
 * item, and the test searches that string.
 */
package app.other;

import aos.other.DocumentationPanel;
import aos.other.TwoFieldPanel;
import org.junit.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import static org.junit.Assert.*;

/**
 * The test windows open from their mains as written, with their bundles' labels and icons.
 */
public class TestWindowsTest {

  static JFrame opened(Set before) throws Exception {
    for (int i = 0; i < 250; i++) {
      for (Frame f : Frame.getFrames())
        if (!before.contains(f) && f.isShowing()) return (JFrame) f;
      Thread.sleep(20);
    }
    throw new AssertionError("no window opened");
  }

  static JFrame open(Class c) throws Exception {
    Set before = new HashSet(Arrays.asList(Frame.getFrames()));
    // The cast to Object passes the empty array as the single argument instead of spreading it as
    // the varargs list.
    c.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    return opened(before);
  }

  static String texts(Container c) {
    StringBuffer b = new StringBuffer();
    for (Component k : c.getComponents()) {
      if (k instanceof JLabel) b.append(((JLabel) k).getText()).append('|');
      // A button with an icon adds +icon before the separator, so Stop with an icon gives
      // Stop+icon|.
      if (k instanceof AbstractButton) b.append(((AbstractButton) k).getText())
          .append(((AbstractButton) k).getIcon() != null ? "+icon|" : "|");
      if (k instanceof JTextArea) b.append(((JTextArea) k).getText()).append('|');
      // Recursion reaches components in nested panels; labels and buttons are containers too, so
      // their children are read as well.
      if (k instanceof Container) b.append(texts((Container) k));
    }
    return b.toString();
  }

  @Test(timeout = 30000)
  public void testWindowsOpenFromTheirMains() throws Exception {
    // a design-environment loader made earlier in this JVM (GCodeEnv) turns icons off
    aos.gui.Options.noGUI = false;
    String t = texts(open(AgentExecutionPanel.class));
    assertTrue(t, t.contains("Plan tracing|") && t.contains("Stop+icon|") && t.contains("Step+icon|"));

    JFrame f = open(AgentExecutionController.class);
    assertEquals("Agent Execution Controller", f.getTitle());
    AgentExecutionPanel p = (AgentExecutionPanel) f.getContentPane().getComponent(0);
    // Index 0 is the All agents entry; entries 1 and 2 are checked below in order.
    assertEquals(4, p.agentComboBox.getItemCount());
    assertEquals("All agents", p.agentComboBox.getItemAt(0).toString());
    assertEquals("alpha (my.agent.Type) - stopped", p.agentComboBox.getItemAt(1).toString());
    assertEquals("beta () - stopped", p.agentComboBox.getItemAt(2).toString());

    f = open(CodePanel.class);
    assertEquals("test code panel", f.getTitle());
    assertTrue("sized to its panel", f.getHeight() > 50 && texts(f).contains("test code|"));
    f = open(DocumentationPanel.class);
    assertEquals("test documentation panel", f.getTitle());
    assertTrue(f.getHeight() > 50 && texts(f).contains("test doc|"));
    t = texts(open(TwoFieldPanel.class));
    assertTrue(t, t.contains("Relevance|test1|") && t.contains("Context|test2|"));
  }
}
