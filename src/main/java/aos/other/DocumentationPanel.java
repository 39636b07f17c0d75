/*
 * Shows plan documentation in a word-wrapping, italic text area inside a scroll pane, editable by
 * default. Text set through setDocText first passes through StringUtils.stripJavaCommentChars.
 * getDocText returns the area's text as it stands.
 */
package aos.other;

import aos.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DocumentationPanel extends JPanel
{
   protected final int width = 180;
   protected final int height = 100;
   protected final int padding = 10;
   protected final int columns = 45;
   protected final int rows = 4;
   protected final String fontName = "Arial";
   protected final int fontStyle = Font.ITALIC;
   protected final int fontSize = 12;

   public JTextArea textArea;
   protected JScrollPane scrollPane;

   protected int minHeight = 100;

   public DocumentationPanel(String text)
   {
      this(text,true);
   }

   public DocumentationPanel(String text, boolean editable)
   {
      super();
      // Null text becomes empty so the text area starts blank.
      if(text == null) text = "";
      textArea = new JTextArea(text,rows,columns);
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      textArea.setFont(new Font(fontName, fontStyle, fontSize));
      textArea.setEditable(editable);
      scrollPane = new JScrollPane(textArea);
      setLayout(new BorderLayout());
      add(scrollPane,BorderLayout.CENTER);
      // The panel's own size is fixed at 180 by 100, so text beyond the four rows scrolls inside
      // the pane instead of enlarging the panel.
      setSize(new Dimension(width,height));
      setPreferredSize(new Dimension(width,height));
   }

   public void setDocText(String doc)
   {
      textArea.setText(StringUtils.stripJavaCommentChars(doc));
   }

   public Object getDocText()
   {
      return textArea.getText();
   }

   /**
    * Opens the panel alone in a frame with sample text for a quick visual check.
    */
   public static void main(String args[])
   {
      JFrame mainFrame = new JFrame("test documentation panel");
      mainFrame.getContentPane().add(new DocumentationPanel("test doc"));
      mainFrame.pack();
      mainFrame.setVisible(true);
   }
}
