package app.other;

import aos.util.PropertyResources;

import javax.swing.table.TableCellEditor;

/**
 * Table for displaying logical variable names and types.
 */
public class VariablesTable extends SortableTable {

	// column indices
	protected final int COL_FLAG = 0;

	protected final int COL_NAME = 1;

	protected final int COL_TYPE = 2;

	protected final int COL_VALUE = 3;

	protected final static int DEFAULT_COLUMN = 0;

	protected final int WIDTH_NARROW = 40;

	protected final int WIDTH_MEDIUM = 40;

	protected final int WIDTH_TINY = 30;

	protected final int WIDTH_WIDE = 200;

	// resource bundle
	public static PropertyResources resources = new PropertyResources(
			"aos/jack/ed/resources/VariablesPanel-i18n");

	// cleared when the table has fewer than four columns
	protected boolean hasTypeColumn = true;

	public VariablesTable(Object[][] data, Object[] columnNames) {
		this(data, columnNames, true);
	}

	public VariablesTable(Object[][] data, Object[] columnNames, boolean first) {
		super(data, columnNames, first);
		// Fewer than four column names means there is no type column. initialize then gives column
		// 2 a single wide width.
		if (columnNames.length < 4) {
			hasTypeColumn = false;
		}
		configureColumns();
	}

	public boolean removeSelectedRow() {
		int row = getSelectedRow();
		if (row >= 0) {
			removeRowAt(row);
			return true;
		}
		return false;
	}

	public int insertNewRow() {
		// first we try to stop editing ......
		TableCellEditor editor = getCellEditor();
		if (editor != null) {
			editor.stopCellEditing();
		}
		// Always four cells, regardless of the column count; only the name cell gets the localized
		// placeholder.
		Object[] newRow = new Object[] { "",
				resources.getStringProperty("var.table.new.var.label"), "", "" }; //$NON-NLS-1$
		int len = getInsertIndex();
		// place row after the selected row, or at the end of the table
		insertRow(len, newRow);
		return len;
	}

	public int getInsertIndex() {
		// With row 2 selected the result is 3. With nothing selected in a 5-row table it is 5, the
		// end.
		int len = getSelectedRow();
		if (len < 0) {
			len = getRowCount();
		} else {
			len++;
		}
		return len;
	}

	public String[][] getValues() {
		return getStringData();
	}

	public void setContents(Object[][] myvals, Object[] cols) {
		setData(myvals, cols);
	}

	public void setRows(Object[][] myvals) {
		replaceRows(myvals);
	}

	public void initialize() {
		int totalcolwidth = getColumnModel().getTotalColumnWidth();
		setColumnWidth(COL_FLAG, WIDTH_NARROW);
		setColumnWidth(COL_NAME, WIDTH_MEDIUM);
		if (hasTypeColumn) {
			setColumnWidth(COL_TYPE, WIDTH_TINY);
			setColumnWidth(COL_VALUE, WIDTH_WIDE);
		} else {
			// Without a type column, index 2 is the last column and takes the remaining width.
			setColumnWidth(COL_TYPE, 230);
		}
	}

	/** Sets the column widths again once the type column is known. */
	public void configureColumns() {
		initialize();
	}

	public static void main(String[] args) {
	}

}
