/*
 * Shows two labelled, word-wrapping, scrollable text areas in a two-row GridBagLayout. Each row
 * has a label on the left, a horizontal strut and the scrolled area on the right. The label texts
 * come from the "main.relevance.label" and "main.context.label" keys of RESOURCES. setEnabled
 * greys both rows and any titled border together, and setTexts fills both areas and switches their
 * font.
 */
package aos.other;

import aos.util.PropertyResources;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class TwoFieldPanel extends JPanel 
{
	public JTextArea firstArea;
	public JTextArea secondArea;
	public JLabel firstLabel;
	public JLabel secondLabel;
	/**
	 * rows and columns are read only by the constructor as the preferred size of each JTextArea,
	 * so changing them later has no effect.
	 */
	protected int rows = 2;
	protected int columns = 40;
	protected Font italicFont = new Font("Arial", Font.ITALIC, 12);
	protected Font plainFont = new Font("Courier", Font.PLAIN, 12);
	protected static final int STRUT_WIDTH = 10;
	public static PropertyResources RESOURCES =
		new PropertyResources(
			"aos/jack/ed/resources/PlanGraphEditorView-i18n");
	/**
	 * The default title color is captured once from a throwaway titled border, so setEnabled(true)
	 * can restore it after greying.
	 */
	static Color defaultTitleColor =
		BorderFactory.createTitledBorder("text").getTitleColor();

	public TwoFieldPanel(String firstTxt, String secondTxt) 
	{
		this(firstTxt, secondTxt, false);

	}

	/**
	 * isEnabled sets only editability, and the two-argument constructor passes false, so those
	 * areas are read-only.
	 */
	public TwoFieldPanel(String firstTxt, String secondTxt, boolean isEnabled) 
	{
		JScrollPane firstScrollPanel;
		JScrollPane secondScrollPanel;
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		this.setLayout(layout);

		//LABEL
		firstLabel = new JLabel(
						RESOURCES.getStringProperty("main.relevance.label"));
		secondLabel = new JLabel(
						RESOURCES.getStringProperty("main.context.label"));

		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		// Labels get weightx 1 and the areas get 1000. With 1001 pixels of extra width, the label
		// column gets about 1 and the area column about 1000.
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.WEST;
		// GridBagLayout stores a copy of the constraints, so c can be changed and reused for the
		// next component.
		layout.setConstraints(firstLabel, c);
		add(firstLabel);

		//JTEXTAREA WITH JSCROLLPANE
		c.gridx = 1;
		c.gridy = 0;

		add(Box.createHorizontalStrut(STRUT_WIDTH));

		firstArea = new JTextArea(firstTxt, rows, columns);
		firstArea.setLineWrap(true);
		firstArea.setWrapStyleWord(true);
		firstArea.setEditable(isEnabled);
		firstScrollPanel = new JScrollPane(firstArea);
		// REMAINDER ends the row at the area, and fill BOTH lets the area grow in both directions.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 2;
		c.gridy = 0;
		c.weightx = 1000.0;

		layout.setConstraints(firstScrollPanel, c);
		add(firstScrollPanel);

		//LABEL
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		layout.setConstraints(secondLabel, c);
		add(secondLabel);

		//JTEXTAREA WITH JSCROLLPANE
		c.gridx = 1;
		c.gridy = 1;

		add(Box.createHorizontalStrut(STRUT_WIDTH));

		secondArea = new JTextArea(secondTxt, rows, columns);
		secondArea.setLineWrap(true);
		secondArea.setWrapStyleWord(true);
		secondArea.setEditable(isEnabled);
		secondScrollPanel = new JScrollPane(secondArea);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1000.0;
		c.gridx = 2;
		c.gridy = 1;
		layout.setConstraints(secondScrollPanel, c);
		add(secondScrollPanel);
	}

	/**
	 * The panel's own enabled flag is left as it was; only both labels and both areas change. The
	 * border color changes only if the caller installed a TitledBorder.
	 */
	public void setEnabled(boolean isEnable) 
	{
		firstLabel.setEnabled(isEnable);
		firstArea.setEnabled(isEnable);
		secondLabel.setEnabled(isEnable);
		secondArea.setEnabled(isEnable);

		Border border = getBorder();
		if (border instanceof TitledBorder) 
		{
			TitledBorder tb = (TitledBorder) border;
			tb.setTitleColor(
				isEnable ? defaultTitleColor : SystemColor.textInactiveText);
		}
		repaint();
	}

	public void setTexts(String title, String description, boolean structItem) 
	{
		firstArea.setText(title);
		// The caret moves back to 0 after each setText so each area shows the start of its new
		// text.
		firstArea.setCaretPosition(0);
		secondArea.setText(description);
		secondArea.setCaretPosition(0);
		// A structItem is shown in 12-point italic Arial and anything else in 12-point plain
		// Courier.
		if (structItem) 
		{
			firstArea.setFont(italicFont);
			secondArea.setFont(italicFont);
		} else 
		{
			firstArea.setFont(plainFont);
			secondArea.setFont(plainFont);
		}

	}

	/**
	 * Shows a 600 x 300 frame holding a read-only panel with sample texts.
	 */
	public static void main(String[] args) 
	{
		JFrame frame = new JFrame();
		frame.setSize(600, 300);
		TwoFieldPanel twoFieldPanel = new TwoFieldPanel("test1", "test2");

		frame.getContentPane().add(twoFieldPanel);
		frame.setVisible(true);

	}

}
