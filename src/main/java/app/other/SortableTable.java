package app.other;

import java.awt.Rectangle;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * JTable based table whose rows can be sorted by a column.
 */
public class SortableTable extends JTable
{
	/** Model holding data. */
	protected DefaultTableModel model;

	/** Header of table. */
	protected JTableHeader header;
	
	/** Rows and column headers. */
	protected Object[] columnNames;
	protected Object[][] rows;

	/** For table contructed from array of Objects, the last column() */
	protected int lastColumn;

	/** Force single row selection. */
	protected final int singleSelectionMode =
		ListSelectionModel.SINGLE_SELECTION;
	
	/** Default column for sorting. */
	protected final int defaultColumn = 0;

	public static void main(String[] argv)
	{
	}

	/**
	 * Construct editable table.
	 */
	public SortableTable(Object[][] rows, Object[] columnNames)
	{
		this(rows, columnNames, true);
	}

	/**
	 * Construct creating default model based on flags.
	 */
	public SortableTable(Object[][] rows, Object[] columnNames, boolean editable)
	{
		// The superclass call builds a default model and columns; both are replaced by setModel
		// below, so sorting and row edits all go through the model field.
		super(rows,columnNames); // want default model
		this.columnNames = columnNames;

		// A non-editable table uses a model whose isCellEditable is false for every cell, so no
		// cell editor can start.
		if (editable) {
			model = new DefaultTableModel(rows,columnNames);
		}
		else {
		    // non editable
		    model = new DefaultTableModel(rows, columnNames) {
		        public boolean isCellEditable(int row, int column) {
		            return false;
		        }
		    };
		}
		setModel(model);

		setRowSelectionAllowed (true);
		setColumnSelectionAllowed (false);
		setSelectionMode (singleSelectionMode);
		setShowGrid(false);

		// install the renderer for the last column
		lastColumn = getColumnCount() - 1;
		// The last column index is fixed here, so columnNames must not be empty; with no columns
		// it is -1 and getColumn throws.
		refreshLastColumnRenderer();

		// Allow having other stuff here in derived classes 
		initialize();

		// The header field is assigned only after initialize(), so an override of initialize()
		// sees it as null.
		header = getTableHeader(); 
	}

	/**
	 * Sorts rows by the given column while keeping the column widths
	 * and the selection.
	 */
	public void sortByColumn(int column)
	{
		// Widths are saved first because setDataVector rebuilds the columns, which resets their
		// widths and drops the last column renderer; both are put back afterwards.
		int[] widths = getColumnWidths();
		sortRows(column);
		refreshLastColumnRenderer();
		setColumnWidths(widths);
		restoreSelection();
	}
	
	/**
	 * Derived classes should override this for GUI intialization.
	 */
	public void initialize()				{}

	/**
	 * Allow subclasses to reset the width of a column.
	 */
	public void setColumnWidth (int column, int width)
	{
		getColumnModel().getColumn(column).setPreferredWidth(width);
	}
	
	/**
	 * Reinstalls the renderer of the last column and repaints.
	 */	
	public void refreshLastColumnRenderer() 
	{
		setColumnRenderer(lastColumn);
		repaint(); 
	}
		
	/**
	 * Install a LastColumnRenderer on the given column.
	 */
	public void setColumnRenderer(int column)
	{
		TableColumnModel cm = getColumnModel();
		LastColumnRenderer renderer = new LastColumnRenderer();
		cm.getColumn(column).setCellRenderer(renderer);
	}
	
	/**
	 * Returns the current widths of the columns.
	 */
	public int[] getColumnWidths()
	{
		TableColumnModel cm = getColumnModel();
		int[] widths = new int[getColumnCount()];
		for (int i=0; i<widths.length; i++)
		{
			TableColumn column = cm.getColumn(i);
			widths[i] = column.getWidth();
		}
		return widths;
	}
	
	/**
	 * Sets the preferred widths of the columns in order from the given array.
	 */
	public void setColumnWidths(int[] widths)
	{
		TableColumnModel cm = getColumnModel();
		for (int i=0; i<widths.length; i++)
		{
			TableColumn column = cm.getColumn(i);
			column.setPreferredWidth(widths[i]);
		}
	}


	/**
	 * Sorts rows by specified column index, using the Java Collator,
	 * which is language dependent.
	 */
	public void sortRows(int column)
	{
		// A negative column, which columnAtPoint returns for a click past the last column, leaves
		// the order unchanged.
		if (column < 0) { return; }

		Vector tmpvector = new Vector();
		Vector modelRows = model.getDataVector();

 		// Rows are copied out of the model into the rows field because isRowGreater reads its
 		// values from there during the sort.
 		rows = new Object[modelRows.size()][];

		for(int z=0; modelRows.size()>z; z++) {
 			Vector tmp = new Vector();
 			tmp = (Vector)modelRows.elementAt(z);
			rows[z] = tmp.toArray();
		}

		// Allow selected row to still be selected after sorting
		int selectedRow = getSelectedRow();
		// Selection sort starting at firstSortableRow(): each pass swaps the lowest remaining row
		// into place. For example, b,c,a becomes a,c,b after pass 0 and a,b,c after pass 1.
		for (int i = firstSortableRow(); i < getRowCount()-1; i++)
		{
			int low = i;
			for (int j = i+1; j < getRowCount(); j++)
			{
				// Only a strictly greater row moves the candidate, but the swaps can still reorder
				// equal rows, so the sort is not stable.
				if (isRowGreater(column,low,j))
				{ 
					low = j; 
				}
			}
			if (low != i)
			{
				// swap rows
				Object[] lowRow = rows[low];
				Object[] iRow = rows[i];
				rows[i] = lowRow;
				rows[low] = iRow;
				
				// Adjust selected row appropriately
				if (selectedRow == low)
				{
					selectedRow = i;
				}
				else if (selectedRow == i)
				{
					selectedRow = low;
				}
			}
		}

		model.setDataVector(rows, columnNames);
	
		if (selectedRow >= 0)
		{
			setRowSelectionInterval(selectedRow,selectedRow);
		}
	}


	/**
	 * This is called by sortRows to compare
	 * row1 with row2. returns true if row1's value in column
	 * is greater, false otherwise.  Return false if equal.
	 *
	 * Values for comparison are pulled from 'rows' array.
	 */
	public boolean isRowGreater(int column, int row1, int row2)
	{
		Object[] row1O = rows[row1];
		Object[] row2O = rows[row2];

		// A null row never counts as greater, so it is not picked as the lowest row.
		if (row1O == null || row2O == null) {
			return false;
		}

		// Cells are compared as strings with the default locale's Collator. A null cell becomes
		// "null", and numbers compare as text, so "10" sorts before "9".
		String s1 = "" + row1O[column];
		String s2 = "" + row2O[column];
		if (s1 == null) { s1 = ""; }
		if (s2 == null) { s2 = ""; }
		if (Collator.getInstance().compare(s1, s2) > 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Return index of first row that sortRows should sort.
	 * Rows prior to this index will remain in their current order.
	 * @see sortRows
	 */
	public int firstSortableRow()
	{
		// Returning k leaves rows 0 to k-1 in their current order.
		return 0;
	}

	/**
	 * Cancels any cell editing and removes the given row.
	 */
	public void removeRowAt(int row)
	{
		// Any running editor is cancelled first so its pending value is not written into a row
		// index that has shifted.
		TableCellEditor ce = getCellEditor();
		if (ce != null)
		{
			ce.cancelCellEditing();
		}
		model.removeRow(row);
		
	}
	
	 
	
	/**
	 * Removes all rows.
	 */
	public void clearRows()
	{
		model.setRowCount(0);
	}
	
	/**
	 * Insert the row at the given index and select it.
	 */
	public void insertRow(int row, Object[] object)
	{
		insertRowWithSelection (row,object,true);
	}
	
	/**
	 * Insert the row at the given index. Set selection to row if
	 * doSelection is true.
	 */
	public void insertRowWithSelection(int row, Object[] object,
		boolean doSelection)
	{
		model.insertRow(row,object);
		if (doSelection) 
			setRowSelectionInterval(row,row);
		// The rectangle starts at row times row height, which assumes every row has the same
		// height.
		scrollRectToVisible (new Rectangle (
			0,row*getRowHeight(),getWidth(),getHeight()));
	}

	/**
	 * This sets the value of the item in the cell specified by row, col
	 */
	public void setCellValue(String value, int row, int col)
	{
		model.setValueAt(value,row,col);
	}
		

	/**
	 * Returns dataVector of strings, row of strings
	 */
	public String[][] getStringData()
	{
		Vector tmpvector = new Vector();
		Vector modelRows = model.getDataVector();

 		// Every cell must be a String or null, or the cast below throws ClassCastException.
 		String[][] rows = new String[modelRows.size()][];

		for(int z=0; modelRows.size()>z; z++)
		{
 			Vector tmp1 = new Vector();
 			tmp1 = (Vector)modelRows.elementAt(z);
			String[] tmp2 = new String[tmp1.size()];
			for(int i=0; i<tmp1.size(); i++)
			{
				tmp2[i] = (String)tmp1.elementAt(i);
			}
			rows[z] = tmp2;
		}
		return rows;
	}
	
	public void setData(Object[][] rows, Object[] columns)
	{
		this.columnNames = columns;
		model.setDataVector(rows,columns);
		lastColumn = getColumnCount() - 1;
	}
	
	/**
	 * Clear table and replace with given rows, presumably of same type
	 * as column headers in table.
	 */
	public void replaceRows(Object[][] rows) 
	{
                // Rows are removed from the end so the indices still to be removed do not shift.
                for (int i = model.getRowCount() - 1; i>= 0; i--)
                {
 			TableCellEditor ce = getCellEditor();
        	 	if (ce != null)
         		{
		                ce.cancelCellEditing();
         		}
             	   model.removeRow(i);
                }
                for (int i = 0; i< rows.length; i++)
                {
			Object[] row = rows[i];
                   model.insertRow(i,row);
                }
		refreshLastColumnRenderer();
		restoreSelection();
	}

	/**
	 * Does the model-and-linked-view-update-voodoo.
	 */
	public void restoreSelection()
	{
		// With no selection, both getSelectedRow and getSelectedColumn return -1.
		changeSelection(getSelectedRow(),getSelectedColumn(),true,true);
	}
}
