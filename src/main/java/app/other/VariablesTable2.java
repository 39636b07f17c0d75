package app.other;

import aos.other.DataTable;
import aos.util.PropertyResources;

import javax.swing.table.TableCellEditor;

//-----------------------------------------------------------------------------

public class VariablesTable2 extends DataTable
{
    //------------------------------------------------------------------------------
    // CLASS DATA
    //------------------------------------------------------------------------------

    // Column indices of the stored row: type, name, value
    public static final int TYPE_COL  = 0;
    public static final int NAME_COL  = 1;
    public static final int VALUE_COL = 2;

    // Column indices used for the column widths
    protected final int nameColumn   =  0;
    /**
     * These indices are used only for column widths. addRow stores each row as type, name, value.
     */
    protected final int valueColumn  =  1;
    protected final int typeColumn   =  2;

                                                    protected static final int firstColumn =  0;  // The first table column 

                                                // The default column widths
                                                protected final int nameColumnWidth  = 60;
                                                protected final int valueColumnWidth = 60;
                                                protected final int typeColumnWidth  = 30;

                                                //------------------------------------------------------------------------------
                                                // PUBLIC DATA
                                                //------------------------------------------------------------------------------

                                                public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/VariablesPanel-i18n");

                                                //-----------------------------------------------------------------------------

                                                public VariablesTable2(Object[][]rowData, Object[]columnNames)
                                                {
                                                    // configureTable runs after the data is in place.
                                                    super(rowData, columnNames);
                                                    configureTable();
                                                }

                                                //-----------------------------------------------------------------------------

                                                // Removes the currently selected row. Returns True if a 
                                                // row WAS removed.
                                                public boolean removeSelectedRow()
                                                {
                                                    // Returns false when nothing is selected. An open
                                                    // editor is cancelled first so a pending edit is
                                                    // discarded rather than applied to a removed or
                                                    // shifted row.
                                                    boolean removed = false;
                                                    // Get the currently selected row
                                                    int selectedRow = getSelectedRow();
                                                    if(selectedRow >= 0) {
                                                        // cancel cell editing (if it is open)
                                                        TableCellEditor editor = getCellEditor();
                                                        if(editor != null)
                                                            editor.cancelCellEditing();
                                                        removeRowAt(selectedRow);
                                                        removed = true;
                                                    }
                                                    return removed;
                                                }

                                                //-----------------------------------------------------------------------------

                                                // Adds a row for the variable with the given details. Returns the 
                                                // index of the row added.	
                                                public int addRow(String variableName, String variableType, String variableValue)
                                            {
                                                // Get correct data structure 
                                                Object row[] = {variableType, variableName, variableValue };
                                                // get next position
                                                int index = nextRowIndex();
                                                // insert it
                                                insertRow(index, row);
                                                // Returns the insertion position, which is one past
                                                // the selection or the end of the table.
                                                return index;
                                            }

                                            //-----------------------------------------------------------------------------

                                            // Set the type and value of the variable with the given name.
                                            // If there is a row for the variable already, then updates its 
                                            // fields.  Otherwise, adds a new row for the variable.  
                                            public int setOrAddRow(String variableName,
                                                                   String variableType, String variableValue)
                                        {
                                            // The index of the row we found (-1 if row not found, ie. a new row needs
                                            // to be added).
                                            int index = -1;
                                            // Get the current row data
                                            String rowData[][] = getRows();
                                            // Try to locate the row by the name in column 1
                                            for(int i = 0; i < rowData.length; i++)
                                                if(rowData[i][1].equals(variableName))
                                                    {
                                                        // We found the variable, remember its index
                                                        index = i;
                                                        break;
                                                    }
                                            // The name is looked up in column 1 because addRow
                                            // stores it there, and the first match wins. A row
                                            // whose column 1 is null throws. With no match, a new
                                            // row is added at nextRowIndex.
                                            if(index >= 0)
                                                {
                                                    // The row already exists: update the given columns
                                                    if(variableType != null)
                                                        setCellValue(variableType, index, 0);
                                                    // A null type or value leaves that cell unchanged,
                                                    // so callers can update one part.
                                                    if( variableValue != null)
                                                        setCellValue(variableValue, index, typeColumn);
                                                }
                                            else
                                                {                 
                                                    // The row does not exist: add it
                                                    index = addRow(variableName, variableType, variableValue);
                                                }
                                            // The index of either the updated row or the newly
                                            // added row.
                                            return index;				
                                        }

                                        //-----------------------------------------------------------------------------

                                        // Get the position for the insertion of a variable row		
                                        public int nextRowIndex()
                                    {
                                        // Get the currently selected row
                                        int index = getSelectedRow();
                                        // Check for no selection
                                        if(index < 0)
                                            // Then the row is to go at the end of the list
                                            index = getRowCount();
                                        else 
                                            // The row is after the currently selected row
                                            index++;
                                        // With five rows and row 2 selected this gives 3. With no
                                        // selection it gives 5.
                                        return index;
                                    }

                                    //-----------------------------------------------------------------------------	

                                    // Get the variable data
                                    public String[][] getRows()
                                {
                                    // Each row comes back as strings in stored order: type, name,
                                    // value.
                                    return(getStringData());
                                }

                                //-----------------------------------------------------------------------------	

                                // Set the variable data and the column headers
                                public void setData2(Object[][] rowData, Object[] columnNames)
                                {
                                    setData(rowData, columnNames);
                                }

                                //-----------------------------------------------------------------------------	

                                // Set the table content without changing the headers
                                public void setRows(Object[][] rowData)
                                {
                                    // Replace data
                                    replaceRows(rowData);			
                                }

                                //-----------------------------------------------------------------------------

                                // Set the default column widths
                                public void initialize() 
                                {
                                    int totalWidth = getColumnModel().getTotalColumnWidth();
                                    setColumnWidth(nameColumn,  nameColumnWidth);
                                    setColumnWidth(valueColumn, valueColumnWidth);
                                    setColumnWidth(typeColumn,  typeColumnWidth);
                                }

                                //-----------------------------------------------------------------------------

                                // The data in variable display table is not editable
                                public boolean isCellEditable(int row, int column) 
                                {
                                    // Every cell is read-only; rows change only through the
                                    // methods above.
                                    return(false);
                                }

                                // Sets the default column widths once the data is in place
                                public void configureTable()
                                {
                                    initialize();
                                }

                                //------------------------------------------------------------------------------
                                // the main entry point for testing	
                                public static void main ( String args[] )
                                {
                                }
                            }
