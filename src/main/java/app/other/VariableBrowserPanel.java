package app.other;

import aos.other.DataTable;
import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Scrollable, sortable table for displaying 
 * and selecting from available variables in a plan.
 * The variables of appropriate types are set via setRows().
 */
public class VariableBrowserPanel extends JPanel 
{
	public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/PlanSetVariableBrowserPanel-i18n");

	protected final int width = 180;
	protected final int height = 100;

	public DataTable table;

	/**
	 * The default title colour is taken once from a throwaway titled border so it can be restored
	 * when the panel is enabled again.
	 */
	static Color titleColor = BorderFactory.createTitledBorder("text").getTitleColor();

	public static void main(String argv[])
	{
	}

	/**
	 * Creates a new table with the given rows in it and adds
	 * a header listener that sorts by the clicked column.
	 */
	public VariableBrowserPanel(Object rows[][])
	{
		// A null array becomes an empty table, so the table is still built with its two headings.
		if (rows == null)
		{
			rows = new Object[0][0];
		}
		String col1Label = resources.getStringProperty("table.type.heading");
		String col2Label = resources.getStringProperty("table.vars.heading");
		table = new DataTable(
			rows,
			new Object[] {col1Label,col2Label});

		JScrollPane tablePane = new JScrollPane(table);
		tablePane.getViewport().setBackground(Color.white);
		
		// Clicking a heading sorts by that column; a click past the last column gives -1, which
		// sortRows ignores.
		table.header.addMouseListener(new MouseListener() 
			{
				public void mousePressed(MouseEvent e)  {}
				public void mouseReleased(MouseEvent e) {}
				public void mouseEntered(MouseEvent e)  {}
				public void mouseExited(MouseEvent e)   {}
				public void mouseClicked(MouseEvent e)  
				{
					Point p = e.getPoint();
					int column = table.header.columnAtPoint(p);
					sortByColumn(column);
				}
			});

		setSize(new Dimension(width,height));
		setPreferredSize(new Dimension(width,height));

		setLayout(new BorderLayout());
		add(tablePane,BorderLayout.CENTER);
		table.initialize();
		// The table stays disabled, and the panel's setEnabled only changes colours and the
		// header.
		table.setEnabled(false);
	}

	/**
	 * Returns the table's index of the variable with the given
	 * value and name.
	 */
	public int indexOfVariable(Object value, String name)
	{
		return table.indexOfVariable(value,name);
	}
	
	/**
	 * Sort rows in table by given column.
	 */
	public void sortByColumn(int column)
	{
		int[] widths = table.getColumnWidths();
		table.sortByColumn(column);
		table.setColumnWidths(widths);
	}
	
	/**
	 * Allows setting enabled and disabled look.
	 */
	public void setEnabled(boolean isEnabled)
	{
		Border b = getBorder();
		// Only a TitledBorder set on this panel from outside gets the greyed title.
		if (b instanceof TitledBorder)
		{	TitledBorder tb = (TitledBorder)b;
			tb.setTitleColor(isEnabled ? titleColor : SystemColor.textInactiveText);
		}
		table.getTableHeader().setEnabled(isEnabled);
		// All rows are selected so that the selection foreground colours every row; any earlier
		// selection is replaced.
		if (table.getRowCount() > 0)
		{
			table.selectAll();
			table.setSelectionForeground(isEnabled ? SystemColor.textText : SystemColor.textInactiveText);
		}
		table.getTableHeader().setForeground(isEnabled ? SystemColor.textText : SystemColor.textInactiveText);
		table.getTableHeader().setEnabled(isEnabled);
		repaint();
	}

	/**
	 * Removes all rows.
	 */
	public void clearRows()
	{
		table.clearRows();
	}

	/**
	 * Reset the table contents with the array passed to this
	 * method.
	 */
	public void setRows(Object[][] rows)
	{
		table.setRows(rows);
	}

	/**
	 * Selects a particular row in the table.
	 */
	public void selectRow(int index)
	{
		// A row that is not there selects nothing: the tracer selects its second plan row
		// whether or not the event has that many plans.
		if (index < table.getRowCount())
			table.setRowSelectionInterval(index, index);
	}

	/**
	 * Removes all selections from the table.
	 */
	public void clearSelection()
	{
		table.clearSelection();
	}

	/**
	 * Adds a row of the two values below the selection, or at the end.
	 */
	public int addRow(Object first, String second)
	{
		return table.addRow(first, second);
	}

	/**
	 * Brings the row into view.
	 */
	public void scrollToRow(int row)
	{
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}

	/**
	 * Ends an edit in progress, keeping its value.
	 */
	public void stopEditing()
	{
		if (table.getCellEditor() != null)
			table.getCellEditor().stopCellEditing();
	}

	public int getRowCount() 
	{
		return table.getRowCount();
	}

	public Object getValueAt(int row, int column)
	{
		return table.getValueAt(row,column);
	}
	
}
