/*
 * Builds the plan graph editor's panel as a vertical stack. From top to bottom it holds a row of
 * section toggles with Options, Summary and Apply buttons, a tool bar, the documentation,
 * variables, parameters and exceptions sections, and a graph chooser above the graph component
 * supplied by the host. Text areas, tables and their buttons are editable only when the editor
 * context is active. The select, link, palette and delete controls exist only when mode controls
 * apply, and those fields stay null otherwise. When there is a frame, the panel listens to it, so
 * closing the frame commits open table edits before the editor context is cleared.
 */
package aos.other;

import aos.gui.IconCache;
import aos.gui.InternalFrame;
import aos.util.PropertyResources;
import app.other.GraphHost;
import app.other.PlanEditor;
import app.other.PlanEditorBase;
import app.other.PlanEditorPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * The panel of the plan graph editor frame that PlanGraphEditorController drives: the panel
 * toggles, the tool bar (modes, palette, delete, zoom, descriptive mode), the graph's
 * documentation (body), variables, parameters and exceptions, and the graph list: the graph
 * chooser over the view of the graph shown.
 */
public class PlanGraphEditorPanel extends PlanEditorBase {

    /** The documentation of the graph. */
    public static class BodyPanel extends JPanel {
        /**
         * Three rows by forty columns, wrapped in a scroll pane so longer documentation scrolls
         * instead of growing the panel.
         */
        public JTextArea bodyText = new JTextArea(3, 40);

        public BodyPanel(String title, boolean editable) {
            super(new BorderLayout());
            setBorder(BorderFactory.createTitledBorder(title));
            bodyText.setEditable(editable);
            add(new JScrollPane(bodyText), BorderLayout.CENTER);
        }

        public void setBodyText(String text) {
            // A null text is shown as an empty area, so getBodyText then returns "" rather than
            // null.
            bodyText.setText(text == null ? "" : text);
        }

        public String getBodyText() {
            return bodyText.getText();
        }
    }

    /** The exception handling code of the graph. */
    public static class ExceptionsPanel extends JPanel {
        public JTextArea exceptionsText = new JTextArea(3, 40);

        public ExceptionsPanel(String title, boolean editable) {
            super(new BorderLayout());
            setBorder(BorderFactory.createTitledBorder(title));
            exceptionsText.setEditable(editable);
            add(new JScrollPane(exceptionsText), BorderLayout.CENTER);
        }

        public void setExceptionsText(String text) {
            // As in BodyPanel, null shows as empty and reads back as "".
            exceptionsText.setText(text == null ? "" : text);
        }

        public String getExceptionsText() {
            return exceptionsText.getText();
        }
    }

    /**
     * Every label in this panel comes from this bundle through text(), with the given English
     * fallback used when a key is absent.
     */
    public static PropertyResources resources = new PropertyResources(
        "aos/jack/ed/resources/PlanGraphEditorView-i18n");

    public JCheckBox bodyToggle, variablesToggle, parametersToggle, exceptionsToggle, graphListToggle;
    public JLabel parametersLabel;
    public JPanel graphListPanel;
    public BodyPanel bodyPanel;
    public PlanTable variablesPanel;
    public PlanTable parametersPanel;
    public ExceptionsPanel exceptionsPanel;
    /**
     * Created only when mode controls are enabled; callers must check for null before wiring them.
     */
    public JToggleButton mode0Button, mode1Button;
    public JButton paletteButton, deleteButton, optionsButton, summaryButton, applyButton;
    public JCheckBox descriptiveCheckBox;

    protected InternalFrame frame;
    protected PlanEditor editorContext;

    public PlanGraphEditorPanel(InternalFrame frame, PlanEditor pe, GraphHost gdh, boolean showLabels, int percent) {
        // Defaults the graph component's preferred size to 700 by 600 pixels.
        this(frame, pe, gdh, 700, 600, showLabels, percent);
    }

    public PlanGraphEditorPanel(InternalFrame frame, PlanEditor pe, GraphHost gdh, int w, int h,
                                boolean showLabels, int percent) {
        this.frame = frame;
        this.editorContext = pe;
        // A plan graph controller can turn mode controls off through withModeControls. Any other
        // editor gets them whenever it is active.
        boolean editable = pe.active;
        boolean modeControls = editable
            && (!(pe instanceof BasePlanGraphController) || ((BasePlanGraphController) pe).withModeControls);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // the panel toggles
        JPanel toggles = new JPanel();
        toggles.setLayout(new BoxLayout(toggles, BoxLayout.X_AXIS));
        graphListToggle = new JCheckBox(text("main.graphList.checkbox.label", "Graphs"));
        bodyToggle = new JCheckBox(text("main.body.checkbox.label", "Documentation"));
        variablesToggle = new JCheckBox(text("main.variables.checkbox.label", "Variables"));
        // The parameters toggle has no text of its own; the separate label added right after it
        // stands in as its caption.
        parametersToggle = new JCheckBox();
        parametersLabel = new JLabel(text("main.parameters.checkbox.label", "Parameters"));
        exceptionsToggle = new JCheckBox(text("main.exceptions.checkbox.label", "Exceptions"));
        toggles.add(graphListToggle);
        toggles.add(bodyToggle);
        toggles.add(variablesToggle);
        toggles.add(parametersToggle);
        toggles.add(parametersLabel);
        toggles.add(exceptionsToggle);
        toggles.add(Box.createHorizontalGlue());
        optionsButton = new JButton(text("main.options.button.label", "Options"));
        summaryButton = new JButton(text("main.summary.button.label", "Summary"));
        applyButton = new JButton(text("main.apply.button.label", "Apply"));
        toggles.add(optionsButton);
        toggles.add(summaryButton);
        toggles.add(applyButton);

        // the graph list: the graph chooser, then the view of the graph shown
        graphListPanel = new JPanel();
        graphListPanel.setLayout(new BoxLayout(graphListPanel, BoxLayout.Y_AXIS));
        graphListPanel.setBorder(BorderFactory.createTitledBorder(text("main.graph.label", "Graph")));
        graphComboBox = new JComboBox();
        // Unbounded width with the preferred height lets the vertical BoxLayout stretch the
        // chooser sideways without making it taller.
        graphComboBox.setMaximumSize(new Dimension(Short.MAX_VALUE, graphComboBox.getPreferredSize().height));
        graphListPanel.add(graphComboBox);

        bodyPanel = new BodyPanel(text("main.body.panel.label", "Documentation"), editable);
        // The variables table has an initial-value column (withValues true) and the parameters
        // table below does not; both show documentation. With null rows and owner, each starts
        // empty and unbound until setRows gives it an aggregate.
        variablesPanel = new PlanTable((Object[][]) null, null, true, true, editable);
        variablesPanel.setBorder(BorderFactory.createTitledBorder(text("main.variables.panel.label", "Variables")));
        parametersPanel = new PlanTable((Object[][]) null, null, false, true, editable);
        parametersPanel.setBorder(BorderFactory.createTitledBorder(text("main.parameters.panel.label", "Parameters")));
        exceptionsPanel = new ExceptionsPanel(text("main.exceptions.panel.label", "Exceptions"), editable);

        // the tool bar
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        if (modeControls) {
            mode0Button = new JToggleButton(IconCache.findIcon("aos/ext/icons/DesignPointer.gif"));
            mode0Button.setToolTipText(text("toolbar.selection.button.tooltip", "Select"));
            mode1Button = new JToggleButton(IconCache.findIcon("aos/ext/icons/DesignLink.gif"));
            mode1Button.setToolTipText(text("toolbar.link.button.tooltip", "Link"));
            // The group makes select and link mutually exclusive, and select is chosen at start.
            ButtonGroup modes = new ButtonGroup();
            modes.add(mode0Button);
            modes.add(mode1Button);
            mode0Button.setSelected(true);
            paletteButton = new JButton(IconCache.findIcon("aos/ext/icons/NodePalette.gif"));
            paletteButton.setToolTipText(text("toolbar.node.button.tooltip", "Node palette"));
            deleteButton = new JButton(IconCache.findIcon("aos/ext/icons/Delete.gif"));
            deleteButton.setToolTipText(text("toolbar.delete.button.tooltip", "Delete"));
            bar.add(mode0Button);
            bar.add(mode1Button);
            bar.addSeparator();
            bar.add(paletteButton);
            bar.add(deleteButton);
            bar.addSeparator();
        }
        // The slider spans 50 to 300 percent. Swing's range model rejects a starting percent
        // outside that range, so the constructor throws for it.
        zoomSlider = new JSlider(SwingConstants.HORIZONTAL, 50, 300, percent);
        zoomSlider.setToolTipText(text("toolbar.zoom.slider.tooltip", "Zoom"));
        zoomComboBox = new JComboBox(zoomLevels);
        zoomComboBox.setEditable(true);
        // For example, 150 selects "150%". Because the box is editable, a value not among
        // zoomLevels still appears as typed text.
        zoomComboBox.setSelectedItem(percent + "%");
        // Capping at the preferred size keeps the tool bar from widening the combo box.
        zoomComboBox.setMaximumSize(zoomComboBox.getPreferredSize());
        descriptiveCheckBox = new JCheckBox(text("toolbar.descriptive.button.label", "Descriptive"));
        bar.add(new JLabel("-"));
        bar.add(zoomSlider);
        bar.add(new JLabel("+"));
        bar.add(zoomComboBox);
        bar.addSeparator();
        bar.add(descriptiveCheckBox);

        // The host's graph component gets the requested size and is placed under the chooser in
        // the graph list.
        gdh.graphComponent.setPreferredSize(new Dimension(w, h));
        graphListPanel.add(gdh.graphComponent);

        // The order of these adds fixes the top-to-bottom order of the sections.
        add(toggles);
        add(bar);
        add(bodyPanel);
        add(variablesPanel);
        add(parametersPanel);
        add(exceptionsPanel);
        add(graphListPanel);
        // Every toggle starts checked, matching the fact that every section was just added to the
        // panel.
        graphListToggle.setSelected(true);
        bodyToggle.setSelected(true);
        variablesToggle.setSelected(true);
        parametersToggle.setSelected(true);
        exceptionsToggle.setSelected(true);
        // A null frame is allowed, but then closing is never observed and open table edits are not
        // committed.
        if (frame != null)
            frame.addVetoableChangeListener(this);
    }

    String text(String key, String fallback) {
        return resources.getStringProperty(key, fallback);
    }

    /** The node palette: one button for each node that may be dragged onto a graph. */
    public static JPanel createPalette(boolean showLabels) {
        // The showLabels flag is passed straight through to the shared palette builder.
        return PlanEditorPanel.createToolPanel(showLabels);
    }

    /** When the frame closes, edits open in the tables are finished. */
    public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {
        // Only the "closed" property changing to Boolean.TRUE is handled; every other change
        // passes through without a veto.
        if (pce.getPropertyName().equals("closed") && pce.getNewValue() == Boolean.TRUE) {
            // Stopping the editor writes the pending cell value into the table model. The
            // PlanTable model listener then copies that row into its variable, so an edit in
            // progress is not lost on close.
            TableCellEditor editor = variablesPanel.table.getCellEditor();
            if (editor != null)
                editor.stopCellEditing();
            editor = parametersPanel.table.getCellEditor();
            if (editor != null)
                editor.stopCellEditing();
            // The context is cleared only after both tables have committed their edits.
            editorContext.clearComponent();
        }
    }
}
