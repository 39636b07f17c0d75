package app.other;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The renderer that SortableTable installs on its last column.
 */
public class LastColumnRenderer extends DefaultTableCellRenderer {
}
