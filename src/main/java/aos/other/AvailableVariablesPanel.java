package aos.other;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/** A panel which provides a table for displaying a description and a value for
 * a list of variables.
 */
public class AvailableVariablesPanel
extends JPanel {
	/** Dimensions of the table which will be displayed on this panel.
	 */
	protected final int WIDTH = 180;
	protected final int HEIGHT = 380;

	/** The column numbers of a variable row in the table.
	 */
	protected final int COL_TYPE = 0;
	protected final int COL_NAME = 1;
	protected final int COL_VALUE = 2;
	/**
	 * Column order matches the row layout {type, name, value, doc} used in the demo data.
	 */
	protected final int COL_DOC = 3;

	/** The actual table which is being displayed by this panel.
	 */
	protected AvailableVariablesTable content;

	/** The height we would like to be, given what we need to display.
	 */
	protected int preferredHeight = HEIGHT;

	/** Create a panel whose table is active.
	 */
	public AvailableVariablesPanel(
		String [] headings,
		String [] hints,
		String [][] table,
		String title) {
		// Delegates to the full constructor with active set to true.
		this(headings,hints,table,title,true);
	}

	public AvailableVariablesPanel(
		String [] headings,
		String [] hints,
		String [][] table,
		String title,
		boolean active) {
		// set up the table which will be displayed
		content = new AvailableVariablesTable(headings, hints, table, title, active);

		// make this a JPanel
		setLayout(new BorderLayout());
		// Center placement lets the table fill the whole panel.
		add("Center", content);
		setSize(new Dimension(WIDTH, HEIGHT));
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
	}

	/** Set the data for this table.
	 */
	public void setData(
		String [] headings,
		String [] hints,
		String [][] table,
		String title)
	{
		content.setData(headings, hints, table, title);
	}

	/** Collect the values from the table's textareas.
	 */
	public String [] getValues() {
		return content.getValues();
	}

	/** Set the table.
	 */
	public void setVariables(String [][] table) {
		// setVariables and setTable make the same call and can be used interchangeably.
		content.setVariables(table);
	}

	/** Returns the JTextAreas for the variable values in the table.
	 */
	public JTextArea [] getTextAreas () {
		return content.getTextAreas();
	}

	/** Set the tables contents.
	 */
	public void setTable(String [][] table) {
		content.setVariables(table);
	}

	public static void showDemo(String [] args) {
		JFrame frame = new JFrame();
		frame.setSize(300, 300);

		// Demo only: two heading/hint pairs and four rows of {type, name, value, doc}.
		String [] labels = {"*Documentation", "Relevance"};
		String [] hints = {"documentation text", "relevance code"};
		String [][] data = {
			{"type1", "name1", "value1", "doc1"},
			{"type2", "name2", "value2", "doc2"},
			{"type3", "name3", "value3", "doc3"},
			{"type4", "name4", "value4", "doc4"},
		};
		AvailableVariablesPanel panel = new AvailableVariablesPanel(labels, hints, data, "Available Variables");
		frame.getContentPane().add(panel);
		frame.setVisible(true);
	}
}
