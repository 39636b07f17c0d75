package aos.other;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * The editable text-area table of AvailableVariablesPanel: one
 * labelled text area per heading, holding the text given for it, beside a read-only table of the
 * variables the texts may use, {type, name, value, documentation} rows under a title. A heading
 * that starts with '*' is documentation, shown in italics; the others are code, in a fixed font.
 */
public class AvailableVariablesTable extends JPanel {
	protected static final Font DOC_FONT = new Font("Arial", Font.ITALIC, 12);
	protected static final Font CODE_FONT = new Font("Courier", Font.PLAIN, 12);
	protected static final int ROWS = 3;
	protected static final int COLUMNS = 30;

	protected JPanel areasPanel = new JPanel(new GridBagLayout());
	protected JTextArea[] areas = new JTextArea[0];
	protected JLabel titleLabel = new JLabel();
	protected DefaultTableModel model = new DefaultTableModel(0, 2) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	protected boolean active;

	public AvailableVariablesTable(String[] headings, String[] hints, String[][] table, String title, boolean active) {
		this.active = active;
		setLayout(new BorderLayout());
		add(areasPanel, BorderLayout.CENTER);
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(titleLabel, BorderLayout.NORTH);
		JTable variables = new JTable(model);
		variables.setTableHeader(null);
		tablePanel.add(new JScrollPane(variables), BorderLayout.CENTER);
		add(tablePanel, BorderLayout.EAST);
		setData(headings, hints, table, title);
	}

	/** Sets the headings with their texts, the variables and the title. */
	public void setData(String[] headings, String[] hints, String[][] table, String title) {
		areasPanel.removeAll();
		int n = headings == null ? 0 : headings.length;
		areas = new JTextArea[n];
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.insets = new Insets(2, 2, 2, 2);
		for (int i = 0; i < n; i++) {
			boolean doc = headings[i].startsWith("*");
			c.weighty = 0;
			areasPanel.add(new JLabel(doc ? headings[i].substring(1) : headings[i]), c);
			areas[i] = new JTextArea(hints != null && i < hints.length && hints[i] != null ? hints[i] : "", ROWS, COLUMNS);
			areas[i].setFont(doc ? DOC_FONT : CODE_FONT);
			areas[i].setLineWrap(doc);
			areas[i].setWrapStyleWord(doc);
			areas[i].setEditable(active);
			c.weighty = 1;
			areasPanel.add(new JScrollPane(areas[i]), c);
		}
		titleLabel.setText(title == null ? "" : title);
		setVariables(table);
		revalidate();
	}

	/** The texts of the areas, in heading order. */
	public String[] getValues() {
		String[] values = new String[areas.length];
		for (int i = 0; i < areas.length; i++) values[i] = areas[i].getText();
		return values;
	}

	/** Shows the variables: the type and name of each {type, name, value, documentation} row. */
	public void setVariables(String[][] table) {
		model.setRowCount(0);
		for (int i = 0; table != null && i < table.length; i++)
			model.addRow(new Object[] {table[i][0], table[i][1]});
	}

	/** The text areas, in heading order. */
	public JTextArea[] getTextAreas() {
		return areas;
	}
}
