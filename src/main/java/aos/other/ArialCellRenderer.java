/*
 * Renders table cells through the default renderer, then swaps in a 12-point italic Arial font;
 * configure accepts arguments and does nothing.
 */
package aos.other;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ArialCellRenderer extends DefaultTableCellRenderer
{
    protected final String fontName = "Arial";
    protected final int fontStyle = Font.ITALIC;
    protected final int fontSize = 12;

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
	Component cell = super.getTableCellRendererComponent(table, value,
		 isSelected, hasFocus, row, column);
	// A new Font is built on each call, replacing the font the superclass set.
	cell.setFont(new Font(fontName, fontStyle, fontSize));
        return cell;
    }
    
    public static void configure(String[] args)
    {
    }
}
