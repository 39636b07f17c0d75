package aos.jack.ed;

import aos.gui.InternalFrame;
import aos.gui.MainFrame;
import aos.jack.util.HasChangeTime;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The editor of a Text block in its own frame: the text, and Apply, OK and Cancel. With an
 * editor name (a command), the text is edited by that program on a temporary file instead, and
 * read back when the program ends.
 */
public class TextEditPanel extends JPanel implements HasChangeTime, ActionListener {
  protected InternalFrame frame;
  protected Text text;
  protected JTextArea area;
  protected JButton apply = new JButton("Apply");
  protected JButton ok = new JButton("OK");
  protected JButton cancel = new JButton("Cancel");
  long changeTime;
  public ExternalEditor externalEditor = null;

  public TextEditPanel(InternalFrame frame, Text text, int rows, int cols, boolean fixedFont,
                       String editorName) {
    super(new BorderLayout());
    this.frame = frame;
    this.text = text;
    area = new JTextArea(text.val == null ? "" : text.val, rows, cols);
    area.setEditable(text.isTextEditable);
    if (fixedFont && MainFrame.textFont != null) area.setFont(MainFrame.textFont);
    add(new JScrollPane(area), BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    JButton[] all = {apply, ok, cancel};
    for (int i = 0; i < all.length; i++) {
      all[i].addActionListener(this);
      buttons.add(all[i]);
    }
    apply.setEnabled(text.isTextEditable);
    ok.setEnabled(text.isTextEditable);
    add(buttons, BorderLayout.SOUTH);
    frame.addInternalFrameListener(new InternalFrameAdapter() {
      public void internalFrameClosed(InternalFrameEvent e) {
        if (TextEditPanel.this.text.editPanel == TextEditPanel.this) {
          TextEditPanel.this.text.closeEditor();
        }
      }
    });
    if (editorName != null) {
      try {
        externalEditor = new ExternalEditor(editorName);
      } catch (IOException e) {
        System.err.println("TextEditPanel: can't start " + editorName + ": " + e);
      }
    }
  }

  public void setChangeTime(long time) { changeTime = time; }

  public long getChangeTime() { return changeTime; }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() != cancel) applyText(area.getText());
    if (e.getSource() != apply) doQuit();
  }

  /** Puts the edited text into the Text block, which is marked modified if it changed. */
  protected void applyText(String val) {
    if (val.equals(text.val)) return;
    text.val = val;
    text.setModified(true);
    text.onValueChanged();
    setChangeTime(System.currentTimeMillis());
  }

  /** Closes the editor without applying. */
  public void doQuit() {
    text.closeEditor();
    frame.dispose();
  }

  /** The external program that edits the text on a temporary file. */
  public class ExternalEditor extends Thread {
    File file;
    Process process;
    String command;
    boolean connected = true;

    ExternalEditor(String command) throws IOException {
      this.command = command;
      file = File.createTempFile("text", ".txt");
      file.deleteOnExit();
      Files.write(file.toPath(), area.getText().getBytes(StandardCharsets.UTF_8));
      process = new ProcessBuilder(command, file.getPath()).start();
      start();
    }

    public void run() {
      try {
        final int status = process.waitFor();
        SwingUtilities.invokeLater(new Runnable() {
          public void run() { exited(status); }
        });
      } catch (InterruptedException e) {
      }
    }

    /** The text no longer follows the program. */
    public void disconnect() { connected = false; }

    /** The program ended: its file becomes the text, unless disconnected, and the editor closes. */
    public void exited(int status) {
      if (connected) {
        try {
          applyText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
          System.err.println("TextEditPanel: can't read " + file + ": " + e);
        }
        doQuit();
      }
      connected = false;
    }

    /** Asked when the text is opened again: the program is started again if it has ended. */
    public void askReinvoke() {
      if (process.isAlive()) return;
      try {
        externalEditor = new ExternalEditor(command);
      } catch (IOException e) {
        System.err.println("TextEditPanel: can't start " + command + ": " + e);
      }
    }
  }
}
