package app.other;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class establishes a uniform Font for tables.
 * You instantiate it or subclass it and set a
 * default cell renderer using:
 * <pre>table.setDefaultRenderer(Object.class, new TableFontRenderer());   </pre>
 */
public class TableFontRenderer extends DefaultTableCellRenderer {
	
	protected final String fontName = "Arial";
	protected final int fontStyle = Font.PLAIN;
	protected final int fontSize = 12;
	private final int alignment = 0;
	
	public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected, 
			boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent
			(table, value, isSelected, hasFocus, row, column);
		// The font is applied only for rows at or above 0, and a new Font is built on each call.
		if (row >= 0) {
			Font tbFont = new Font(fontName, fontStyle, fontSize);
			c.setFont(tbFont);
		}
		return c;
	}
	
	public static void main(String[] args) {
		
	}

}
