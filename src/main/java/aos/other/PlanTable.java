package aos.other;

import aos.apib.Aggregate;
import aos.jack.dicts.BAPI_Variable;
import aos.util.BaseClass;
import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * A table of variables (type, name, initial value, documentation) bound to the aggregate of
 * BAPI_Variable objects it shows: edits, added and removed rows go into that aggregate, and the
 * owner (the plan, when it is one) is marked modified.
 */
public class PlanTable extends JPanel {
	public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/PlanEditorView-i18n");

	protected static final int WIDTH = 450;
	protected static final int HEIGHT = 120;

	public JTable table;
	public JButton addButton;
	public JButton removeButton;

	protected DefaultTableModel model;
	protected Aggregate aggregate;
	protected Object owner;
	protected boolean withValues;
	protected boolean withDoc;
	protected boolean loading = false;

	/**
	 * @param rows the first rows, {type, name, value, documentation}; null for none
	 * @param owner what the variables belong to (a plan, or the graph editor's type choices)
	 * @param withValues show the initial value column (variables have one, parameters do not)
	 * @param withDoc show the documentation column
	 * @param editable whether the cells and the add and remove buttons act
	 */
	public PlanTable(Object[][] rows, Object owner, boolean withValues, boolean withDoc, boolean editable) {
		this.owner = owner;
		this.withValues = withValues;
		this.withDoc = withDoc;
		Vector headings = new Vector();
		headings.add(resources.getStringProperty("variables.heading.type.label"));
		headings.add(resources.getStringProperty("variables.heading.name.label"));
		if (withValues) headings.add(resources.getStringProperty("variables.heading.value.label"));
		if (withDoc) headings.add(resources.getStringProperty("variables.heading.doc.label"));
		final boolean cellsEditable = editable;
		model = new DefaultTableModel(headings, 0) {
			public boolean isCellEditable(int row, int column) {
				return cellsEditable;
			}
		};
		table = new JTable(model);
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				if (!loading && e.getType() == TableModelEvent.UPDATE && e.getFirstRow() >= 0)
					for (int row = e.getFirstRow(); row <= e.getLastRow() && row < model.getRowCount(); row++)
						store(row);
			}
		});
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
		if (editable) {
			JPanel buttons = new JPanel();
			addButton = new JButton(resources.getStringProperty("variables.add.button.label"));
			removeButton = new JButton(resources.getStringProperty("variables.remove.button.label"));
			addButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addVariable();
				}
			});
			removeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					removeSelectedVariable();
				}
			});
			buttons.add(addButton);
			buttons.add(removeButton);
			add(buttons, BorderLayout.SOUTH);
		}
		setSize(new Dimension(WIDTH, HEIGHT));
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
		if (rows != null) setRows(rows, null);
	}

	/** Shows the rows and binds the table to the aggregate they were read from. */
	public void setRows(Object[][] rows, Aggregate aggregate) {
		this.aggregate = aggregate;
		loading = true;
		try {
			model.setRowCount(0);
			for (int i = 0; rows != null && i < rows.length; i++) {
				Vector row = new Vector();
				row.add(rows[i][0]);
				row.add(rows[i][1]);
				if (withValues) row.add(rows[i].length > 2 ? rows[i][2] : "");
				if (withDoc) row.add(rows[i].length > 3 ? rows[i][3] : "");
				model.addRow(row);
			}
		} finally {
			loading = false;
		}
	}

	/** Appends a variable with empty fields and starts editing its type. */
	public void addVariable() {
		if (aggregate == null) return;
		BAPI_Variable v = new BAPI_Variable();
		v.type = "";
		v.name = "";
		v.defaultValue = "";
		v.doc = "";
		aggregate.addLast(v);
		loading = true;
		try {
			Vector row = new Vector();
			row.add("");
			row.add("");
			if (withValues) row.add("");
			if (withDoc) row.add("");
			model.addRow(row);
		} finally {
			loading = false;
		}
		int row = model.getRowCount() - 1;
		table.setRowSelectionInterval(row, row);
		modified();
		table.editCellAt(row, 0);
	}

	/** Removes the selected variable; false with none selected. */
	public boolean removeSelectedVariable() {
		int row = table.getSelectedRow();
		if (row < 0 || aggregate == null) return false;
		if (table.getCellEditor() != null) table.getCellEditor().cancelCellEditing();
		aggregate.rmAt(row);
		loading = true;
		try {
			model.removeRow(row);
		} finally {
			loading = false;
		}
		modified();
		return true;
	}

	/** Copies a row of the table into its variable. */
	protected void store(int row) {
		if (aggregate == null || row >= aggregate.getSize()) return;
		BAPI_Variable v = (BAPI_Variable) aggregate.elementAt(row);
		int c = 0;
		v.type = text(row, c++);
		v.name = text(row, c++);
		if (withValues) v.defaultValue = text(row, c++);
		if (withDoc) v.doc = text(row, c++);
		modified();
	}

	protected String text(int row, int column) {
		Object value = model.getValueAt(row, column);
		return value == null ? "" : value.toString();
	}

	protected void modified() {
		if (owner instanceof BaseClass && !((BaseClass) owner).isModified())
			((BaseClass) owner).setModified(true);
	}
}
