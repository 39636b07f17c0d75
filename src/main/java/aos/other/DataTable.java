/*
 * Shows rows of two values in a read-only sortable table with fixed widths for its first two
 * columns. New rows go just below the selected row, or at the end if no row is selected. Removing
 * works on the selected row and first cancels any cell edit in progress. Each time a renderer is
 * requested, values that implement ComponentDecorator may adjust the rendered component.
 */
package aos.other;

import app.other.SortableTable;

import java.awt.Component;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;




public class DataTable extends SortableTable
{

protected final int firstColumn = 0;
protected final int secondColumn = 1;
protected static final int ZERO_INDEX = 0;
protected final int firstColumnWidth = 40;
protected final int secondColumnWidth = 60;


public DataTable (Object[][] data, Object[] columnNames)
	{
	super(data, columnNames);
	setColumnWidths();
	}



public boolean removeSelectedRow ()
	{
	boolean removed = false;
	// getSelectedRow gives a negative value when no row is selected, so nothing is removed then.
	int row = getSelectedRow();
	if (row >= ZERO_INDEX)
		{
		removed = true;
		// Editing is cancelled before the row goes, so a pending edit is not applied to a removed
		// row.
		TableCellEditor editor = getCellEditor();
		if (editor != null)
			editor.cancelCellEditing();
		removeRowAt(row);
		}
	return removed;
	}



public int addRow (Object first, String second)
	{
	Object[] rowEntries = { first, second };
	int row = getInsertionRow();
	// Rows are always added with two entries.
	insertRowWithSelection(row, rowEntries, false);
	return row;
	}



public int getInsertionRow ()
	{
	// With row 2 selected the new row goes at 3; with no selection (-1) and 5 rows it goes at 5,
	// after the last row.
	int row = getSelectedRow();
	if (row < ZERO_INDEX)
		row = getRowCount();
	else
		row ++;

	return row;
	}



public String[][] getData ()
	{
	return getStringData();
	}



public void setData (Object data[][], Object[] columnnames)
	{
	super.setData(data, columnnames);
	}



public void setRows (Object[][] rows)
	{
	replaceRows(rows);
	}



public void setColumnWidths ()
	{
	getColumnModel().getTotalColumnWidth();
	setColumnWidth(firstColumn, firstColumnWidth);
	setColumnWidth(secondColumn, secondColumnWidth);
	}



/**
 * No cell can be edited in place; rows change only through the methods here.
 */
public boolean isCellEditable (int row, int column)
	{
	return false;
	}



public TableCellRenderer getCellRenderer (int row, int column)
	{
	// The renderer is prepared with a value from this row in the column that the first view column
	// maps to, and any ComponentDecorator adjusts the component before the unchanged renderer is
	// returned.
	TableCellRenderer renderer = super.getCellRenderer(row, column);
	int modelColumn = getColumnModel().getColumn(firstColumn).getModelIndex();
	Object dataOfCell = getValueAt(row, modelColumn);
	Component component = renderer.getTableCellRendererComponent(this, dataOfCell, false, false, row, column);
	if (dataOfCell instanceof ComponentDecorator)
		((ComponentDecorator) dataOfCell).decorate(component);
	return renderer;
	}



/**
 * Returns the row whose first column holds value and whose second column holds name, or -1.
 */
public int indexOfVariable (Object value, String name)
	{
	// Linear scan in which the first match wins; value and name must not be null, since equals is
	// called on them.
	for (int row = ZERO_INDEX; row < getRowCount(); row++)
		if (value.equals(getValueAt(row, firstColumn)) && name.equals(getValueAt(row, secondColumn)))
			return row;
	return -1;
	}



public static void reserved (String okNames[])
{
}

}
