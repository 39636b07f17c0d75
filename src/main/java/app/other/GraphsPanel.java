/*
 * Swing panel listing a plan's graphs in a two-column GraphTable (name, documentation) inside a
 * scroll pane, with a button row underneath. When editable, the row holds delete, rename, edit and
 * create buttons; otherwise it holds only a view button. A selection listener enables edit on any
 * selection, and enables rename and delete only when a plan was supplied and the selected graph
 * permits them. The row-changing methods reset the selection-dependent buttons, while enableButton
 * and disableButton tolerate buttons that were never created.
 */
package app.other;

import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GraphsPanel extends JPanel {

	/**
	 * WIDTH and HEIGHT set both the actual and preferred size of the panel, 450 by 180.
	 */
	protected final int WIDTH = 450;
	protected final int HEIGHT = 180;
	protected final int GAP = 15;
	protected final int defaultRow = 0;
    public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/GraphsPanel-i18n");
    public GraphTable graphTable;
    private JScrollPane scrollPane;
    public JButton deleteButton;
    public JButton renameButton;
    public JButton editButton;
    public JButton createButton;
    protected int panelHeight = 180;
    /**
     * Column titles for GraphTable in name-then-documentation order, read from the i18n bundle.
     */
    Object[] headings;

    public GraphsPanel(Object[][] graphs, BAPI_Plan plan) {
        this(graphs, plan, true);
    }

    public GraphsPanel(Object[][] graphs, boolean editable) {
        this(graphs, null, editable);
    }

    public GraphsPanel(Object[][] graphs) {
        this(graphs, null, true);
    }

    public GraphsPanel(Object[][] graphs,
                       final BAPI_Plan plan, boolean editable) {
        // A null argument becomes an empty array, so the table starts with zero rows instead of
        // receiving null.
        if (graphs == null) {
            graphs = new Object[0][];
        }
        headings = new Object[]{resources.getStringProperty("heading.name.label"),
                resources.getStringProperty("heading.doc.label")};
        graphTable = new GraphTable(graphs,headings,plan);
        scrollPane = new JScrollPane();
        scrollPane.setViewportView(graphTable);
        scrollPane.getViewport().setBackground(Color.white);
        JPanel bottomPanel = new JPanel();

        // Delete and rename exist only in editable mode; otherwise these fields stay null, which
        // is why every button helper checks for null.
        if (editable) {
            deleteButton = new JButton(resources.getStringProperty("button.delete.label"));
            disableButton(deleteButton);
            bottomPanel.add(deleteButton);

            renameButton = new JButton(resources.getStringProperty("button.rename.label"));
            disableButton(renameButton);
            bottomPanel.add(renameButton);
        }

        // The listener reads owner.editButton at event time, so it sees the edit button even
        // though that button is created after registration.
        graphTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            private final BAPI_Plan boundPlan = plan;
            private final GraphsPanel owner = GraphsPanel.this;

            public void valueChanged(ListSelectionEvent e) {
                if (((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
                    owner.disableButton(owner.editButton);
                    owner.disableButton(owner.deleteButton);
                    owner.disableButton(owner.renameButton);
                } else {
                    owner.enableButton(owner.editButton);
                    // Rename and delete are cleared first and re-enabled only if the selected
                    // graph allows it. Moving from a deletable graph to a fixed one therefore
                    // leaves them off, and without a plan they are never enabled.
                    owner.disableButton(owner.renameButton);
                    owner.disableButton(owner.deleteButton);
                    if (boundPlan != null) {
                        BAPI_PlanGraph graph = DiagramController.findGraph(boundPlan, owner.getSelectedGraphName());
                        if (graph != null) {
                            if (graph.nameEditable) {
                                owner.enableButton(owner.renameButton);
                            }
                            if (graph.deletable) {
                                owner.enableButton(owner.deleteButton);
                            }
                        }
                    }
                }
            }
        });
        // The same edit button is labelled view when the panel is read-only.
        if (editable) {
            editButton = new JButton(resources.getStringProperty("button.edit.label"));
        } else {
            editButton = new JButton(resources.getStringProperty("button.view.label"));
        }
        // Starts disabled until a row is selected; the create button is never disabled here.
        disableButton(editButton);
        bottomPanel.add(editButton);
        if (editable) {
            createButton = new JButton(resources.getStringProperty("button.create.label"));
            bottomPanel.add(createButton);
        }

        setSize(new Dimension(WIDTH, HEIGHT));
        setPreferredSize(new Dimension(WIDTH, HEIGHT));
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
        add(bottomPanel,BorderLayout.SOUTH);
        graphTable.setupColumns();
    }

    /**
     * After the rows are replaced, the three selection-dependent buttons are disabled; create is
     * untouched.
     */
    public void setRows(Object[][] rows) {
        graphTable.setRows(rows);
        disableButton(deleteButton);
        disableButton(renameButton);
        disableButton(editButton);

    }

    public void clearRows() {
        graphTable.clearRows();
        disableButton(deleteButton);
        disableButton(renameButton);
        disableButton(editButton);
    }

    /**
     * Buttons are reset only when graphTable.removeRow returns true.
     */
    public void removeGraph(String name) {
        if (graphTable.removeRow(name)) {
            disableButton(deleteButton);
            disableButton(renameButton);
            disableButton(editButton);
        }
    }

    /** Removes the selected graph's row. */
    public void removeSelectedRow() {
        removeGraph(getSelectedGraphName());
    }

    /** Adds a row for a new graph and selects it. */
    public void addRow(String name) {
        graphTable.addRow(name);
    }

    public void selectGraph(String name) {
        graphTable.selectRow(name);
    }

    /**
     * Enables all three buttons unconditionally, without consulting the graph's nameEditable or
     * deletable flags as the selection listener does.
     */
    public void renameGraph(String newName) {
        graphTable.renameSelected(newName);
        enableButton(deleteButton);
        enableButton(renameButton);
        enableButton(editButton);
    }

    public void updateRow(String name, String doc) {
        graphTable.updateRow(name, doc);
    }

    /**
     * Accepts null because delete, rename or edit may not have been created.
     */
    public void enableButton(JButton b) {
        if(b != null) {
            b.setEnabled(true);
        }
    }

    /**
     * Also turns off focus painting, which enableButton does not restore.
     */
    public void disableButton(JButton b) {
        if(b != null) {
            b.setEnabled(false);
            b.setFocusPainted(false);
        }
    }

    public String getSelectedGraphName() {
     return graphTable.getSelectedName();
    }


    public String[][] getRows() {
     return graphTable.getRows();
    }

    /**
     * Takes an argument array and has an empty body.
     */
    public static void ignore(String[] args) {
    }
}
