/*
 * Keeps a read-only, single-selection table of graph rows in step with a plan's graphs. Callers
 * fill it with setRows, change rows by graph name (add, rename, update, remove) and read back the
 * selection or all rows. Rows are matched by the name in column 0: each lookup scans from the top
 * and acts on the first match.
 */
package app.other;

import aos.jack.dicts.BAPI_Plan;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The table of a plan's graphs in GraphsPanel: one row {name, documentation} per graph, read only,
 * one row selected at a time.
 */
public class GraphTable extends JTable {
	protected static final int NAME_WIDTH = 120;
	protected static final int DOC_WIDTH = 300;

	protected DefaultTableModel model;
	protected BAPI_Plan plan;

	public GraphTable(Object[][] rows, Object[] headings, BAPI_Plan plan) {
		this.plan = plan;
		// Only user edits are blocked here; setValueAt calls from this class still change cells.
		model = new DefaultTableModel(rows, headings) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		setModel(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public void setupColumns() {
		getColumnModel().getColumn(0).setPreferredWidth(NAME_WIDTH);
		getColumnModel().getColumn(1).setPreferredWidth(DOC_WIDTH);
	}

	public void setRows(Object[][] rows) {
		// Clearing first makes setRows replace the table's contents rather than append to them.
		clearRows();
		for (int i = 0; i < rows.length; i++) model.addRow(rows[i]);
	}

	public void clearRows() {
		// The selection is dropped before the rows go, so no selected index points past the
		// emptied model.
		clearSelection();
		model.setRowCount(0);
	}

	/** Adds a graph with no documentation at the end and selects it. */
	public void addRow(String name) {
		model.addRow(new Object[] {name, ""});
		// If the name already existed, selectRow finds the earlier row, not the one just added.
		selectRow(name);
	}

	public boolean removeRow(String name) {
		int row = findRow(name);
		// An unknown name leaves the table unchanged and reports false.
		if (row < 0) return false;
		model.removeRow(row);
		return true;
	}

	public void selectRow(String name) {
		int row = findRow(name);
		if (row >= 0) setRowSelectionInterval(row, row);
	}

	public void renameSelected(String newName) {
		int row = getSelectedRow();
		if (row >= 0) model.setValueAt(newName, row, 0);
	}

	public void updateRow(String name, String doc) {
		int row = findRow(name);
		if (row >= 0) model.setValueAt(doc, row, 1);
	}

	/** The selected graph's name, or null with no selection. */
	public String getSelectedName() {
		int row = getSelectedRow();
		return row < 0 ? null : (String) model.getValueAt(row, 0);
	}

	public String[][] getRows() {
		// An empty table gives a zero-length array.
		String[][] rows = new String[model.getRowCount()][2];
		for (int i = 0; i < rows.length; i++) {
			rows[i][0] = (String) model.getValueAt(i, 0);
			rows[i][1] = (String) model.getValueAt(i, 1);
		}
		return rows;
	}

	protected int findRow(String name) {
		// A null name matches no row, so the result is -1.
		for (int i = 0; i < model.getRowCount(); i++)
			if (model.getValueAt(i, 0).equals(name)) return i;
		return -1;
	}
}
