/*
 * Wraps a fixed-font, word-wrapping text area in a scroll pane that fills a 180 by 100
 * border-layout panel, for viewing or editing a block of code. Enabling or disabling greys the
 * text area, the scroll pane and any titled border's title together.
 */
package app.other;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * View/edit a block of code in this panel.  Implemented as
 * a JScrollPane of a JTextArea.  Use <code>setText(String)</code> and
 * <code>getText()</code> for read/write.
 */
public class CodePanel extends JPanel
{
	protected final int width = 180;
	protected final int height = 100;
	protected final int padding = 10;
	protected final int columns = 45;
	protected final int rows = 4;
	protected final String fontName = "Courier";
	protected final int fontStyle = Font.PLAIN;
	protected final int fontSize = 12;
	public JTextArea textArea;
	protected JScrollPane scrollPane;

	protected int scrollHeight = 100;

	/**
	 * Captured once from a fresh titled border, this is the default title color that setEnabled
	 * restores when re-enabling.
	 */
	static Color titleColor = BorderFactory.createTitledBorder("text").getTitleColor();

	public CodePanel(String text)
	{
		this(text,true);
	}

	public CodePanel(String text, boolean editable)
	{
		// Null text is replaced by an empty string before the text area is built.
		if (text == null) { text = ""; }
		textArea =
			new JTextArea(text,rows,columns);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setFont(new Font(fontName,fontStyle,fontSize));
		textArea.setEditable(editable);
		scrollPane = new JScrollPane(textArea);

		setLayout(new BorderLayout());
		add(scrollPane,BorderLayout.CENTER);
		setSize(new Dimension(width,height));
		setPreferredSize(new Dimension(width,height));
	}

	/**
	 * Changes whether the text area and its scroll pane are enabled
	 */
	public void setEnabled(boolean isEnabled)
	{
		textArea.setEnabled(isEnabled);
		scrollPane.setEnabled(isEnabled);
		// Only a titled border has its title recolored, and the constructor sets none, so one must
		// be set from outside for this to apply.
		Border b = getBorder();
		if (b instanceof TitledBorder)
		{
			TitledBorder tb = (TitledBorder)b;
			tb.setTitleColor(isEnabled ? titleColor : SystemColor.textInactiveText);
		}
		repaint();
	}

	public void setText(String text)
	{
		textArea.setText(text);
	}

	/**
	 * Returns the text typed as Object, so callers needing a String must cast.
	 */
	public Object getText()
	{
		return textArea.getText();
	}

	/**
	 * Shows the panel alone in a packed frame with sample text.
	 */
	public static void main(String argv[])
	{
		JFrame f = new JFrame("test code panel");
		CodePanel cp= new CodePanel("test code");
		f.getContentPane().add(cp);
		f.pack();
		f.setVisible(true);
	}
}
