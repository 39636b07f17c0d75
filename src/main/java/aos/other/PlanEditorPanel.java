/*
 * Builds a vertical plan editor panel: a toolbar of check boxes plus export and print buttons,
 * above titled documentation, resources, variables, conditions and graphs panels. The controller's
 * editable flag decides whether the resources tree and its check box appear, and it is passed to
 * each subpanel. Once built, the panel sizes itself to the widest of its content panels. As a
 * vetoable change listener, it reacts to a "closed" change to TRUE by committing any
 * variable-table edit in progress, then telling the controller the frame has closed.
 */
package aos.other;

import app.other.GraphsPanel;
import aos.gui.DefaultTree;
import aos.gui.InternalFrame;
import aos.gui.TreePanel;
import aos.jack.ed.JackEd;
import aos.jack.util.JackConfig;
import aos.util.ConfigurationFile;
import aos.util.PropertyResources;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;

import aos.gui.IconCache;
import aos.jack.ed.Utils;

/**
 * Swing panel that lays out one plan's editing views and also acts as the close hook for its
 * frame.
 */
public class PlanEditorPanel extends JPanel implements VetoableChangeListener
{
    /**
     * Shared message bundle that supplies every label and tooltip text used by the toolbar and the
     * panel borders.
     */
    public static PropertyResources resources = new PropertyResources(
            "aos/jack/ed/resources/PlanEditorView-i18n");
    protected static ConfigurationFile config = JackConfig.getInstance();

    protected static final int DEFAULT_WIDTH = 250;
    protected static final int DEFAULT_HEIGHT = 250;

    protected final int toolbarHeight = 215;
    protected final int panelHeight = DEFAULT_HEIGHT;

    protected InternalFrame frame;
    protected PlanEditorController model;

    // toolbar
    JCheckBox documentationCheck;
    JCheckBox resourcesCheck;
    JCheckBox variablesCheck;
    JCheckBox conditionsCheck;
    JCheckBox graphsCheck;
    JButton exportButton;
    JButton printButton;

    // documentation panel
    DocumentationPanel documentationPanel;
    // resources panel
    TreePanel resourcesPanel;
    // variables panel
    PlanTable variablesPanel;
    // conditions panel
    AvailableVariablesPanel conditionsPanel;
    // graphs panel
    GraphsPanel graphsPanel;

    protected int minHeight = DEFAULT_HEIGHT;

    /**
     * Gap, in pixels, placed between toolbar items by the horizontal struts.
     */
    protected static final int STRUT_SIZE = 10;

    /**
     * Prefix joined to each icon file name before it is passed to IconCache.findIcon.
     */
    public static final String ICON_PATH = "aos/ext/icons/";

    /**
     * Passes the default 250 by 250 size on to the full constructor.
     */
    public PlanEditorPanel(InternalFrame frame, PlanEditorController model)
    {
        this(frame, model, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * The model must not be null, because its editable, plan and node fields are read while the
     * subpanels are built.
     */
    public PlanEditorPanel(InternalFrame frame, PlanEditorController model, int width,
            int height)
    {
        this.frame = frame;

        this.model = model;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // build the toolbar
        documentationCheck = new JCheckBox(
                resources.getStringProperty("documentation.label"));
        resourcesCheck = new JCheckBox(
                resources.getStringProperty("resources.label"));
        variablesCheck = new JCheckBox(
                resources.getStringProperty("variables.label"));
        conditionsCheck = new JCheckBox(
                resources.getStringProperty("conditions.label"));
        graphsCheck = new JCheckBox(resources.getStringProperty("graphs.label"));

        JPanel toolbar = new JPanel();
        toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.X_AXIS));
        toolbar.add(Box.createHorizontalStrut(STRUT_SIZE));
        toolbar.add(documentationCheck);
        toolbar.add(Box.createHorizontalStrut(STRUT_SIZE));
        // The resources checkbox and its spacer are added only when the model flag editable is
        // set, matching the optional resources panel below.
        if (this.model.editable)
        {
            toolbar.add(resourcesCheck);
            toolbar.add(Box.createHorizontalStrut(STRUT_SIZE));
        }
        toolbar.add(variablesCheck);
        toolbar.add(Box.createHorizontalStrut(STRUT_SIZE));
        toolbar.add(conditionsCheck);
        toolbar.add(Box.createHorizontalStrut(STRUT_SIZE));
        toolbar.add(graphsCheck);
        toolbar.add(Box.createHorizontalStrut(STRUT_SIZE));
        // The glue takes up spare width, so the export and print buttons sit at the right end of
        // the toolbar.
        toolbar.add(Box.createHorizontalGlue());
        exportButton = new JButton(
                IconCache.findIcon(ICON_PATH + "Export.gif"));
        Utils.setCorrectMarginSize(exportButton);
        exportButton.setToolTipText(resources
                .getStringProperty("toolbar.export.button.tooltip"));
        Utils.setCorrectButtonSize(exportButton);
        toolbar.add(exportButton);
        printButton = new JButton(IconCache.findIcon(ICON_PATH + "Print.gif"));
        Utils.setCorrectMarginSize(printButton);
        printButton.setToolTipText(resources
                .getStringProperty("toolbar.print.button.tooltip"));
        Utils.setCorrectButtonSize(printButton);
        toolbar.add(printButton);
        toolbar.add(Box.createHorizontalStrut(STRUT_SIZE));

        // build the contents panels
        String portability;
        portability = "";

        // build the documentation panel.
        documentationPanel = new DocumentationPanel(null, this.model.editable);
        documentationPanel.setBorder(BorderFactory.createTitledBorder(resources
                .getStringProperty("documentation.label")));

        // build the resources panel.
        if (this.model.editable)
        {
            // The tree is built only in editable mode, so resourcesPanel stays null otherwise;
            // preferredWidth relies on that null.
            DefaultTree resourcesTree = DefaultTree.newTree(JackEd.editor,
                    this.model.plan, this.model.node);
            resourcesPanel = new TreePanel(resourcesTree);
            resourcesPanel.setBorder(BorderFactory
                    .createTitledBorder(resources
                            .getStringProperty("resources.label")));

            // getSize() is read before this panel has been given a size, so the width comes from
            // whatever size the panel holds at this point. The height is fixed at 250.
            Dimension d = new Dimension((int) getSize().getWidth(), 250);
            resourcesPanel.setPreferredSize(d);
            resourcesPanel.setSize(d);
        }

        // build the variables panel.
        variablesPanel = new PlanTable((Object[][]) null, this.model.plan,
                true, true, this.model.editable);
        variablesPanel.setBorder(BorderFactory.createTitledBorder(resources
                .getStringProperty("variables.label")));

        // build the conditions panel.
        conditionsPanel = new AvailableVariablesPanel(null, null, (String[][]) null, null,
                this.model.editable);
        conditionsPanel.setBorder(BorderFactory.createTitledBorder(resources
                .getStringProperty("conditions.label")));

        // build the graphs panel.
        graphsPanel = new GraphsPanel((Object[][]) null, this.model.plan,
                this.model.editable);
        graphsPanel.setBorder(BorderFactory.createTitledBorder(resources
                .getStringProperty("graphs.label")));

        // With a Y_AXIS BoxLayout, the order of these add calls sets the top-to-bottom order of
        // the panels on screen.
        add(toolbar);
        add(documentationPanel);
        if (this.model.editable)
        {
            add(resourcesPanel);
        }
        add(variablesPanel);
        add(conditionsPanel);
        add(graphsPanel);

        // Every check box starts selected. That includes resourcesCheck, even when it was never
        // added to the toolbar.
        documentationCheck.setSelected(true);
        resourcesCheck.setSelected(true);
        variablesCheck.setSelected(true);
        conditionsCheck.setSelected(true);
        graphsCheck.setSelected(true);

        // Computed after all the subpanels exist, so every width that preferredWidth reads is
        // already set.
        int preferredWidth = preferredWidth();

        // Only the width changes; the current height is kept.
        setSize(new Dimension(preferredWidth, getHeight()));
    }

    /**
     * Returns the largest current width among the content panels, starting from the documentation
     * panel. A null resources panel, as in read-only mode, counts as 0. Example: documentation 0,
     * resources 300, variables 200, conditions 120, graphs 180 gives 300.
     */
    public int preferredWidth()
    {
        int resourcesWidth = (this.resourcesPanel == null) ? 0 : this.resourcesPanel.getWidth();
        int variablesWidth = this.variablesPanel.getWidth();
        int conditionsWidth = this.conditionsPanel.getWidth();
        int graphsWidth = this.graphsPanel.getWidth();
        int width = this.documentationPanel.getWidth();
        if (width < resourcesWidth) {
            width = resourcesWidth;
        }
        if (width < variablesWidth) {
            width = variablesWidth;
        }
        if (width < conditionsWidth) {
            width = conditionsWidth;
        }
        if (width < graphsWidth) {
            width = graphsWidth;
        }
        return width;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.beans.VetoableChangeListener#vetoableChange(java.beans.PropertyChangeEvent)
     */
    public void vetoableChange(PropertyChangeEvent evt)
            throws PropertyVetoException
    {
        // Only a "closed" property whose new value is the Boolean.TRUE instance takes this branch.
        // All other changes pass through, and the method never vetoes.
        if (evt.getPropertyName().equals("closed")
                && (evt.getNewValue() == Boolean.TRUE))
        // the frame is closing
        {
            // make sure any active cell editor commits its edit
            TableCellEditor cellEditor = variablesPanel.table
                    .getCellEditor();
            // getCellEditor returns null when no cell of the variables table is being edited, so
            // in that case there is nothing to commit.
            if (cellEditor != null)
            {
                // Stopping the editor first writes the pending cell value into the table, so the
                // controller sees that edit when onFrameClosed runs just after.
                cellEditor.stopCellEditing();
            }
            model.onFrameClosed();
        }
    }
}
