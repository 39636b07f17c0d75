package app.other;

import aos.apib.Aggregate;
import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import aos.jack.dicts.BAPI_Variable;

/**
 * This is a subclass of JPanel which is used to display variables.
 * <p>
 * The component displays a scrollable table which
 * shows the variable types, names and default values.
 */
public class VariablesPanel extends JPanel {
	
	// Pixel constants
	protected final int rowHeight = 15;
	protected final int gap = 10;
	protected final int panelWidth = 180;
	protected final int panelHeight = 100;
	/**
	 * Entries are kept at the same index as table rows. When null, edits and sorts change only the
	 * table.
	 */
	public Aggregate aggregate = null;

	// String resources
	public static PropertyResources resources = new PropertyResources
		("aos/jack/ed/resources/VariablesPanel-i18n");

	VariablesTable2 table;
	Object[] columnHeadings;

	/**
	 * Create a new VariablesPanel
	 * @param data the data (if any) to populate in the panel
	 */
	public VariablesPanel(Object[][] data) {
	
		// A null data argument gives an empty table.
		if (data == null) data = new Object[0][];
		String typeColHeading = resources.getStringProperty("var.table.type.heading");
		String nameRolHeading = resources.getStringProperty("var.table.name.heading");
		String defltRolHeading = resources.getStringProperty("var.table.value.heading");
		// The headings are in type, name, value order.
		this.columnHeadings = new Object[] {typeColHeading, nameRolHeading, defltRolHeading};
		
		this.table = new VariablesTable2(data, columnHeadings);
		
		JScrollPane sp = new JScrollPane(table);
		sp.getViewport().setBackground(Color.white);

		table.getModel().addTableModelListener(new TableModelListener(){
			public void tableChanged(TableModelEvent e) {
				int row = e.getFirstRow();
				// Only updates to a real row are mirrored; the header row is -1. The entry at that
				// index is removed and re-added, so aggregate order keeps following the rows.
				if (e.getType() == TableModelEvent.UPDATE && row >= 0) {
					BAPI_Variable variable = new BAPI_Variable();
					variable.type = (String)table.getValueAt(row, table.TYPE_COL);
					variable.name = (String)table.getValueAt(row, table.NAME_COL);
					variable.defaultValue = (String)table.getValueAt(row, table.VALUE_COL);
					if (aggregate != null) {
						aggregate.rmAt(row);
						aggregate.addAt(variable, row);
					}
				}
			}});
		
		table.header.addMouseListener(new MouseListener() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				int col = table.header.columnAtPoint(e.getPoint());
				// After sorting, the aggregate is emptied and refilled in the new row order.
				sortByColumn(col);
				String[][] newdata = getRows();
				
				// rebuild the aggregate in the new sorted order
				if (aggregate != null)
					aggregate.empty();
				for (int i = 0; i < newdata.length; i++) {
					String[] record = newdata[i];
					BAPI_Variable variable = new BAPI_Variable();
					variable.type = (String)record[table.TYPE_COL];
					variable.name = (String)record[table.NAME_COL];
					String value = (String)record[table.VALUE_COL];
					// A null value becomes "" on this path only; the update listener above passes
					// null through.
					if (value == null) value = "";
					variable.defaultValue = value;
					if (aggregate != null)
						aggregate.addAt(variable, i);
				}
			}
			public void mousePressed(java.awt.event.MouseEvent e) {}
			public void mouseReleased(java.awt.event.MouseEvent e) {}
			public void mouseEntered(java.awt.event.MouseEvent e) {}
			public void mouseExited(java.awt.event.MouseEvent e) {}
		});

		Dimension size = new Dimension(panelWidth, panelHeight);
		setSize(size);
		setPreferredSize(size);
		setLayout(new BorderLayout());
		add(sp, BorderLayout.CENTER);
		table.initialize();
		table.setEnabled(false);	// Make table read-only
	}

	/**
	 * Clears current table and loads given data
	 * @param data, if any, to populate table
	 */	
	public void clearAndLoad(Object[][] data) {
		// Passing null detaches the table from any previous aggregate.
		int[] widths = table.getColumnWidths();
		loadData(data, null);
	}
	
	/**
	 * Loads given data into existing table
	 * @param data, if any, to populate table
	 */	
	public void loadData(Object[][] data, Aggregate agg) {
		
		// agg may be null. It is stored before the rows are set.
		aggregate = agg;
		table.setRows(data);
	}

	public void commitEdit() {
		if (table.removeSelectedRow())
			table.restoreSelection();
	}
	
	/**
	 * Adds a row with the given type, name and default value to the table.
	 */
	public int addRow(String type, String name, String defltval) {
		return table.addRow(name, type, defltval);
	}
	
	
	/**
	 * Sets the row with the given type, name and default value,
	 * adding it if needed.
	 */
	public int updateRow(String type, String name, String defltval) {
		return table.setOrAddRow(name, type, defltval);
	}
	
	/**
	 * Extracts and returns the rows from the table
	 * @return the extracted data
	 */
	public String[][] getRows() {
		return table.getRows();
	}
	
	/**
	 * Sorts the table by the given column, keeping the column widths
	 */
	public void sortByColumn(int col) {
		// Widths are saved before sorting and restored after it.
		int[] widths = table.getColumnWidths();
		table.sortByColumn(col);
		table.setColumnWidths(widths);
	}
	
	/**
	 * Clears the table's selection
	 */
	public void clearSelection() {
		table.clearSelection();
	}

	public static void main(String[] args) {
	}

} // end of class VariablesPanel
