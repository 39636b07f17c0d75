package app.other;

import aos.gui.InternalFrame;
import aos.jack.ed.JackEd;
import aos.other.DocumentationPanel;
import aos.other.PlanTable;
import aos.jack.ed.plan.PlanNode;
import aos.swing.dnd.DnDButton;
import aos.util.Properties;
import aos.util.PropertyResources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import aos.gui.IconCache;
import aos.jack.ed.Utils;

/**
 * This class is the form panel for plan editing, It has the following GUI components:
 *
 * 1) A combo box which lets choose a plan graph 2) Check boxes for the several panels 3) A tool bar 4) A graph area 5)
 * Panels for the documentation, variables, parameters and exceptions of a plan.
 *
 * All these components are shown on the panel. Most of these components are public, which makes them available to PlanEditor.
 */
public class PlanEditorPanel extends PlanEditorBase {
    /** toolbar button to go into selection mode */
    public JToggleButton selectionButton;

    /** tool bar button to go into link creation mode */
    public JToggleButton linkModeButton;

    /** The plan button next to the graph selector */
    public JButton planButton;

    /** A button for exporting the diagram */
    public JButton exportButton;

    /** A button for printing the diagram */
    public JButton printButton;

    /** tool bar button for the node palette */
    public JButton nodePaletteButton;

    /** tool bar button to delete the current selection */
    public JButton deleteButton;

    /** tool bar toggle button for the descriptive part of a plan */
    public JToggleButton descriptiveButton;

    /** A checkbox for showing and hiding the documentation panel */
    public JCheckBox documentationCheckBox;

    /** A checkbox for showing and hiding the variables panel */
    public JCheckBox variablesCheckBox;

    /** A checkbox for showing and hiding the parameters panel */
    public JCheckBox parametersCheckBox;

    /** A checkbox for showing and hiding the exceptions panel */
    public JCheckBox exceptionsCheckBox;

    /** A checkbox for showing and hiding the graph panel */
    public JCheckBox graphCheckBox;

    /** The panel which holds the check boxes and the export and print buttons */
    public JPanel optionsPanel;

    /** The panel which holds the graph */
    public JPanel graphPanel;

    /** The panel which holds the exception code */
    public CodePanel exceptionPanel;

    /** The panel which holds the documentation code */
    public DocumentationPanel documentationPanel;

    /** The table panel for variables */
    public PlanTable variablesTable;

    /** The table panel for parameters */
    public PlanTable parametersTable;

    /** Spacer before the exceptions check box */
    public Component toolbarSpacer;

    /** The localised strings of the editor */
    public static PropertyResources resources = new PropertyResources(
            "aos/jack/ed/resources/PlanGraphEditorView-i18n");

    protected InternalFrame frame;
    protected PlanEditor editorContext;

    /**
     * This is the constructor of the panel. It constructs all the GUI components and adds them to the main panel
     *
     * @param frame The internal frame which holds this panel
     * @param pe The context of the plan which is being edited
     * @param gdh The host for the graph diagram
     * @param showLabels Passed on to the tool bar creation
     * @param percent Initial zoom in percent
     */
    public PlanEditorPanel(InternalFrame frame, PlanEditor pe,GraphHost gdh, boolean showLabels, int percent) {
        // Default panel size is 700 by 600.
        this(frame, pe, gdh,700, 600, showLabels, percent);
    }

    public PlanEditorPanel(InternalFrame frame, PlanEditor pe,GraphHost gdh, int w, int h, boolean showLabels,
            int percent) {
        super();

        // editorContext must be set before createToolBar runs, because the tool bar reads
        // editorContext.active.
        this.frame = frame;
        this.editorContext = pe;


        // Main window specification and set layout
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Plan graph combo panel
        graphComboBox = new JComboBox();
        planButton = new JButton(resources.getStringProperty("main.plan.button.label"));

        // Graph tool panel
        JToolBar gtp = createToolBar(showLabels, percent);

        //Parameter Check boxes
        documentationCheckBox = new JCheckBox(resources.getStringProperty(
                    "main.documentation.checkbox.label"));
        variablesCheckBox = new JCheckBox(resources.getStringProperty(
                    "main.variables.checkbox.label"));
        parametersCheckBox = new JCheckBox(resources.getStringProperty(
                    "main.parameters.checkbox.label"));
        exceptionsCheckBox = new JCheckBox(resources.getStringProperty(
                    "main.exceptions.checkbox.label"));
        graphCheckBox = new JCheckBox(resources.getStringProperty(
                    "main.graph.checkbox.label"));

        // Export and print buttons
        exportButton = new JButton(IconCache.findIcon("aos/ext/icons/Export.gif"));
        Utils.setCorrectMarginSize(exportButton);
        exportButton.setToolTipText(resources.getStringProperty("toolbar.export.button.tooltip"));
        Utils.setCorrectButtonSize(exportButton);
        printButton = new JButton(IconCache.findIcon("aos/ext/icons/Print.gif"));
        Utils.setCorrectMarginSize(printButton);
        printButton.setToolTipText(resources.getStringProperty("toolbar.print.button.tooltip"));
        Utils.setCorrectButtonSize(printButton);

        // A panel to hold the graph label, the graph combo box and the plan button
        JPanel planPanel = new JPanel();
        planPanel.setLayout(new BoxLayout(planPanel, BoxLayout.X_AXIS));
        planPanel.add(Box.createHorizontalStrut(10));
        planPanel.add(new JLabel(resources.getStringProperty("main.graph.label")));
        planPanel.add(Box.createHorizontalStrut(10));
        planPanel.add(graphComboBox);
        planPanel.add(Box.createHorizontalGlue());

        // Add plan button
        planPanel.add(planButton);
        planPanel.add(Box.createHorizontalStrut(10));

        //optionsPanel
        optionsPanel = new JPanel();
        optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.X_AXIS));
        optionsPanel.add(Box.createHorizontalStrut(10));
        optionsPanel.add(documentationCheckBox);
        optionsPanel.add(Box.createHorizontalStrut(10));
        optionsPanel.add(variablesCheckBox);
        optionsPanel.add(Box.createHorizontalStrut(10));
        optionsPanel.add(parametersCheckBox);
        // Kept in a field, unlike the other struts.
        toolbarSpacer =Box.createHorizontalStrut(10);
        optionsPanel.add(toolbarSpacer);
        optionsPanel.add(exceptionsCheckBox);
        optionsPanel.add(Box.createHorizontalStrut(10));
        optionsPanel.add(graphCheckBox);
        optionsPanel.add(Box.createHorizontalStrut(10));
        optionsPanel.add(Box.createHorizontalGlue());
        optionsPanel.add(exportButton);
        optionsPanel.add(printButton);
        optionsPanel.add(Box.createHorizontalStrut(10));




        // Create graph panel
        graphPanel = new JPanel();
        graphPanel.setLayout(new BoxLayout(graphPanel, BoxLayout.Y_AXIS));
        graphPanel.setBorder(BorderFactory.createTitledBorder(resources.getStringProperty(
                    "main.graph.panel.label")));
        // Index 0 puts the tool bar above the graph component.
        graphPanel.add(gtp, 0);
        graphPanel.add(gdh.graphComponent, 1);

        //Create documentation panel
        String documentation = "";
        documentationPanel = new DocumentationPanel(null, this.editorContext.active);
        documentationPanel.setBorder(BorderFactory.createTitledBorder(
                resources.getStringProperty("main.documentation.panel.label")));

        //Create variables panel
        variablesTable = new PlanTable((Object [][]) null,
                ((DiagramController) this.editorContext).typeChoices,
                true, true, this.editorContext.active);
        variablesTable.setBorder(BorderFactory.createTitledBorder(
                resources.getStringProperty("main.variables.panel.label")));

        //Create parameters panel
        parametersTable = new PlanTable((Object [][]) null,
                ((DiagramController) this.editorContext).typeChoices,
                false, true, this.editorContext.active);
        parametersTable.setBorder(BorderFactory.createTitledBorder(
                resources.getStringProperty("main.parameters.panel.label")));

        // Create exception panel
        String exceptionBody = "";
        exceptionPanel = new CodePanel(null, this.editorContext.active);
        exceptionPanel.setBorder(BorderFactory.createTitledBorder(
                resources.getStringProperty("main.exceptions.panel.label")));

        // Add all panels to the main panel
        add(planPanel);
        add(optionsPanel);
        add(documentationPanel);
        add(variablesTable);
        add(parametersTable);
        add(exceptionPanel);
        add(graphPanel);

        // Select all check boxes
        documentationCheckBox.setSelected(true);
        variablesCheckBox.setSelected(true);
        parametersCheckBox.setSelected(true);
        exceptionsCheckBox.setSelected(true);
        graphCheckBox.setSelected(true);

    } // PlanEditorPanel()

    protected JToolBar createToolBar(boolean showLabels, int percent) {
        // If unset, the zoom slider is shown and the zoom combo box is hidden.
        boolean bShowZoomSlider = Properties.getBooleanProperty("JDE.PlanEditor.ZoomSlider.Show",
                true);
        boolean bShowZoomCombo = Properties.getBooleanProperty("JDE.PlanEditor.ZoomCombo.Show",
                false);
        JToolBar jToolBar = new JToolBar();

        // Create graph select and link mode button for EDITABLE panels
        if (this.editorContext.active) {
            selectionButton = new JToggleButton(IconCache.findIcon(
                        "aos/ext/icons/DesignPointer.gif"));
            Utils.setCorrectMarginSize(selectionButton);
            linkModeButton = new JToggleButton(IconCache.findIcon("aos/ext/icons/DesignLink.gif"));
            Utils.setCorrectMarginSize(linkModeButton);
            selectionButton.setToolTipText(resources.getStringProperty(
                    "toolbar.selection.button.tooltip"));
            linkModeButton.setToolTipText(resources.getStringProperty(
                    "toolbar.link.button.tooltip"));
            //  make select and link mode mutual exclusive
            ButtonGroup graphStateButtonGroup = new ButtonGroup();
            // The button group lets only one of selection and link mode be on. Selection mode is
            // the starting state.
            graphStateButtonGroup.add(selectionButton);
            graphStateButtonGroup.add(linkModeButton);
            selectionButton.setSelected(true);
            Utils.setCorrectButtonSize(selectionButton);
            Utils.setCorrectButtonSize(linkModeButton);


            jToolBar.add(selectionButton);
            jToolBar.add(linkModeButton);
            Utils.addSeparator(jToolBar);

            nodePaletteButton = new JButton(IconCache.findIcon("aos/ext/icons/NodePalette.gif"));
            Utils.setCorrectMarginSize(nodePaletteButton);
            deleteButton = new JButton(IconCache.findIcon("aos/ext/icons/Delete.gif"));
            Utils.setCorrectMarginSize(deleteButton);


        }

        // Build UI elements
        zoomComboBox = new JComboBox(zoomLevels);
        zoomComboBox.setEditable(true);
        // The slider covers 50 to 300 percent. A percent outside that range makes the slider's
        // model throw IllegalArgumentException.
        zoomSlider = new JSlider(SwingConstants.HORIZONTAL, 50, 300, percent);
        // The combo text is the number plus "%", e.g. 125 gives "125%". The combo is editable, so
        // values not in zoomLevels are accepted.
        zoomComboBox.setSelectedItem(percent + "%");


        Boolean showDebugTab = Properties.getBooleanClassProperty(
                "JDE.PlanEditor.ZoomSlider.ShowTickMarks");

        // Tick marks are on when the property is unset or true. With snapping, the slider moves in
        // steps of 5, e.g. 50, 55, 60.
        if ((showDebugTab == null) || (showDebugTab.booleanValue())) {
            zoomSlider.setMinorTickSpacing(5);
            zoomSlider.setMajorTickSpacing(50);
            zoomSlider.setSnapToTicks(true);
            zoomSlider.setPaintTrack(true);
            zoomSlider.setPaintTicks(true);
        }

        descriptiveButton = new JToggleButton(IconCache.findIcon(
                    "aos/ext/icons/DocumentDraw.gif"));
        Utils.setCorrectMarginSize(descriptiveButton);
        Utils.setCorrectButtonSize(descriptiveButton);




        if (this.editorContext.active) {
            deleteButton.setToolTipText(resources.getStringProperty("toolbar.delete.button.tooltip"));

            nodePaletteButton.setToolTipText(resources.getStringProperty(
                    "toolbar.node.button.tooltip"));

        }

        zoomComboBox.setToolTipText(resources.getStringProperty("toolbar.zoom.comboBox.tooltip"));
        zoomSlider.setToolTipText(resources.getStringProperty("toolbar.zoom.slider.tooltip"));

        descriptiveButton.setToolTipText(resources.getStringProperty(
                "toolbar.descriptive.button.tooltip"));


        if (this.editorContext.active) {
            jToolBar.add(deleteButton);

            // The palette button goes on the tool bar only when the node bar is hidden, which is
            // the default.
            if (!isNodeBarShown()) {
                Utils.addSeparator(jToolBar);
                jToolBar.add(nodePaletteButton);
            }
        }


        // Add UI elements, with "-" and "+" labels
        if (bShowZoomSlider) {
            Utils.addSeparator(jToolBar);
            jToolBar.add(new JLabel("-"));
            jToolBar.add(zoomSlider);
            jToolBar.add(new JLabel("+"));
        }

        if (bShowZoomCombo) {
            Utils.addSeparator(jToolBar);

            jToolBar.add(zoomComboBox);
        }

        Utils.addSeparator(jToolBar);
        jToolBar.add(descriptiveButton);


        // Without the slider, glue takes the spare width that the slider would otherwise fill.
        if (!bShowZoomSlider) {
            jToolBar.add(Box.createHorizontalGlue());
        }

        Dimension dim = zoomComboBox.getMinimumSize();
        // The combo is fixed at two thirds of its minimum width, e.g. 90 becomes 60.
        dim.width = dim.width * 2 / 3;
        zoomComboBox.setMaximumSize(dim);
        zoomComboBox.setPreferredSize(dim);
        zoomComboBox.setMinimumSize(dim);


        dim.height = zoomSlider.getMinimumSize().height;
        // A width of 1000 lets the slider and tool bar stretch, while their height stays at the
        // minimum.
        dim.width = 1000;
        zoomSlider.setMaximumSize(dim);
        zoomSlider.setPreferredSize(dim);


        dim.height = jToolBar.getMinimumSize().height;
        dim.width = 1000;
        jToolBar.setMaximumSize(dim);
        jToolBar.setPreferredSize(dim);


        jToolBar.setFloatable(false);
        jToolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        return jToolBar;
    } // createToolBar()



    /**
     * Each row of oa is {type name, DnDButton}. The ShowLabels property, when set, overrides the
     * showLabels argument. An empty array changes nothing.
     */
    public static void configureToolButtons(boolean showLabels, Object[][] oa) {
        Boolean b = Properties.getBooleanClassProperty("JDE.PlanEditor.ShowLabels");
        if (b != null) {
            showLabels = b.booleanValue();
        }

        int max = 0;

        if (showLabels) {
            // Style 0 is Font.PLAIN.
            Font font = new Font("SansSerif", 0, 10);

            for (int i = 0; i < oa.length; i++) {
                String type = (String) oa[i][0];
                DnDButton bu = (DnDButton) oa[i][1];
                bu.setMargin(new Insets(0, 0, 0, 0));
                bu.setFont(font);
                bu.setBottomText(resources.getStringProperty("planEditorTools." + type +
                        ".button.label"));

                // Tracks the widest labelled button, so all buttons get one width. E.g. minimum
                // widths 40, 52 and 47 all become 52.
                int w = (int) bu.getMinimumSize().getWidth();
                if (w > max) {
                    max = w;
                }
            }

            for (int i = 0; i < oa.length; i++) {
                DnDButton bu = (DnDButton) oa[i][1];
                bu.setPreferredSize(new Dimension(max, (int) bu.getMinimumSize().getHeight()));
            }
        } else {
            // Without labels, each button gets its text as a tooltip instead.
            for (int i = 0; i < oa.length; i++) {
                String type = (String) oa[i][0];
                DnDButton bu = (DnDButton) oa[i][1];
                bu.setMargin(new Insets(0, 0, 0, 0));
                bu.setToolTipText(resources.getStringProperty("planEditorTools." + type +
                        ".button.tooltip"));
            }
        }
    }

    public static javax.swing.JPanel createToolPanel(boolean showLabels) {
        JPanel jp = new JPanel();

        ((FlowLayout) jp.getLayout()).setHgap(2);
        ((FlowLayout) jp.getLayout()).setVgap(1);
        // Must run before the node fields below are read.
        DiagramController.initPaletteNodes();

        // create vector of default nodes types
        Vector v = new Vector();
        v.add(DiagramController.firstNode);
        v.add(DiagramController.secondNode);
        v.add(DiagramController.thirdNode);
        v.add(DiagramController.fourthNode);
        v.add(DiagramController.fifthNode);
        v.add(DiagramController.sixthNode);
        v.add(DiagramController.seventhNode);
        v.add(DiagramController.eighthNode);
        v.add(DiagramController.ninthNode);
        v.add(DiagramController.tenthNode);
        v.add(DiagramController.eleventhNode);
        v.add(DiagramController.twelfthNode);
        v.add(DiagramController.thirteenthNode);
        v.add(DiagramController.fourteenthNode);

        JackEd editor = JackEd.editor;
        boolean showTeamNodes = JackEd.isSetOptionShowTeams()
                && JackEd.useTeamPlanEditor;
        if (showTeamNodes) {
            v.add(DiagramController.firstTeamNode);
            v.add(DiagramController.secondTeamNode);
            v.add(DiagramController.thirdTeamNode);
            v.add(DiagramController.fourthTeamNode);
        }

        Object[][] oa = new Object[v.size()][];

        for (int i = 0; i < v.size(); i++) {
            PlanToolButton bu = new PlanToolButton((PlanNode) v.elementAt(i));
            jp.add(bu);
            oa[i] = new Object[] { ((PlanNode) v.elementAt(i)).getType(), bu };
        }

        configureToolButtons(showLabels, oa);

        int hgap = ((FlowLayout) jp.getLayout()).getHgap();
        int vgap = ((FlowLayout) jp.getLayout()).getVgap();

        // Sized for two columns of buttons. Width is (w + hgap) * 2 + hgap, e.g. w 52 and hgap 2
        // give 110. Height is (h + vgap) * rows - vgap, where 14 nodes fill 7 rows and 18 with
        // team nodes fill 9. E.g. h 40, vgap 1 and 7 rows give 286. This relies on oa holding at
        // least one button, which the fixed 14 entries ensure.
        jp.setPreferredSize(new Dimension((((int) ((DnDButton) oa[0][1]).getPreferredSize().getWidth() +
            hgap) * 2) + hgap,

            (((int) ((DnDButton) oa[0][1]).getPreferredSize().getHeight() + vgap) *
                (showTeamNodes ? 9 : 7))
                - vgap));

        return jp;
    }

    public static boolean isNodeBarShown() {
        return Properties.getBooleanProperty("JDE.PlanEditor.ShowNodeBar", false);
    }

    /**
     * When the frame is closing, open cell edits in both tables are stopped before the editor is
     * cleared. This listener never vetoes the close.
     */
    public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {
        if (pce.getPropertyName().equals("closed")) {
            if (pce.getNewValue() == Boolean.TRUE) {
                // about to close: finish any table editing and clear the editor
                TableCellEditor editor = variablesTable.table.getCellEditor();
                if(editor!=null)
                	editor.stopCellEditing();
                 editor = parametersTable.table.getCellEditor();
                 if(editor!=null)
                	 editor.stopCellEditing();
                editorContext.clearComponent();

                return;
            }
        } // if ()
    } // vetoableChange()
}
