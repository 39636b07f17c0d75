/*
 * Dialog for exporting selected graphs of a plan as images, or copying them to the clipboard, with
 * a chosen image size and a set of content and layout checkboxes. The constructor builds all
 * widgets; checkbox start states come either from the caller or from a binary property parsed once
 * at class load. show() fills the graph list, defers preselecting the current graph, and opens the
 * dialog with an export button and a clipboard button. Both buttons go through exportTo, which
 * builds a page format from the size fields, passes the checkbox states to setPrintOptions and
 * hands the selected graph names to Exporter.
 */
package aos.other;

import aos.jack.ed.Utils;
import aos.swing.util.IntegerTextField;
import aos.swing.util.PrintUtils;
import aos.util.Properties;
import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import aos.swing.util.Exporter;
import app.other.PrintDialogBase;
import aos.gui.PlatformDialog;

public
class PlanExportDialog extends PrintDialogBase
{
    protected JCheckBox exportDescriptiveMode;

    protected JCheckBox showName;
    protected JCheckBox showDocumentation;
    protected JCheckBox showGraph;
    protected JCheckBox showHandledEvent;
    protected JCheckBox showConditions;
    protected JCheckBox showVariables;
    protected JCheckBox showExceptions;
    protected JCheckBox centreHorizontally;
    protected JCheckBox centreVertically;
    protected JCheckBox useMaxScale;
    protected JCheckBox showBorder;
    protected IntegerTextField imageWidth;
    protected IntegerTextField imageHeight;

    protected JList		 graphList;
    protected JLabel	 selectionLabel;

    /**
     * Widgets in the order they are handed to PlatformDialog.show. This is not the order of the
     * constructor parameters: showGraph comes after showExceptions here.
     */
    protected Object[]	 components;

    static final int	 LIST_CELL_WIDTH = 300;
    static final int	 TEXT_FIELD_COLUMNS = 5;
    static final int	 STRUT_SIZE = 10;

    /**
     * Used by exportTo in place of a width or height field that reads 0.
     */
    static final int	 DEFAULT_WIDTH = 100;
    static final int	 DEFAULT_HEIGHT = 100;

    public static PropertyResources
			 resources = new PropertyResources("aos/jack/ed/resources/PlanExportDialog-i18n");

		    // The least significant bits in initialFlags specify the
		    // initial state of each checkbox for a new export dialog.
    static final int
	 FLAG_EXPORT_DESCRIPTIVE = 1,
	 FLAG_SHOW_NAME = 2,
	 FLAG_SHOW_DOCUMENTATION = 4,
	 FLAG_SHOW_GRAPH =8,
	 FLAG_SHOW_HANDLED_EVENT = 16,
	 FLAG_SHOW_CONDITIONS = 32,
	 FLAG_SHOW_VARIABLES = 64,
	 FLAG_SHOW_EXCEPTIONS = 128,
	 FLAG_CENTRE_HORIZONTALLY = 256,
	 FLAG_CENTRE_VERTICALLY = 512,
	 FLAG_USE_MAX_SCALE = 1024,
	 FLAG_SHOW_BORDER = 2048
    ;

    /**
     * Parsed as binary, this default leaves the rightmost digit (descriptive export) and the
     * leftmost one (bit 2048, border) clear and sets the ten in between. A property containing
     * anything but 0 and 1, or too many digits for an int, makes parseInt throw during class
     * initialisation.
     */
    static final String
	DEFAULT_FLAGS = "011111111110";

		    // The property value is read as a binary number; the
		    // rightmost digit is the state of FLAG_EXPORT_DESCRIPTIVE.
    static final int initialFlags =
	Integer.parseInt(
	    Properties.getStringProperty(
		"JDE.PlanEditor.InitialPlanPlanExportDialog",
		DEFAULT_FLAGS),
	    2);

    /**
     * Decodes each checkbox's start state from one bit of initialFlags and delegates to the full
     * constructor.
     */
    public PlanExportDialog(PlanEditorController owner)
    {
	this(owner,
	     (initialFlags & FLAG_EXPORT_DESCRIPTIVE) != 0,
	     (initialFlags & FLAG_SHOW_NAME) != 0,
	     (initialFlags & FLAG_SHOW_DOCUMENTATION) != 0,
	     (initialFlags & FLAG_SHOW_GRAPH) != 0,
	     (initialFlags & FLAG_SHOW_HANDLED_EVENT) != 0,
	     (initialFlags & FLAG_SHOW_CONDITIONS) != 0,
	     (initialFlags & FLAG_SHOW_VARIABLES) != 0,
	     (initialFlags & FLAG_SHOW_EXCEPTIONS) != 0,
	     (initialFlags & FLAG_CENTRE_HORIZONTALLY) != 0,
	     (initialFlags & FLAG_CENTRE_VERTICALLY) != 0,
	     (initialFlags & FLAG_USE_MAX_SCALE) != 0,
	     (initialFlags & FLAG_SHOW_BORDER) != 0
	    );
    }

    /**
     * Each boolean becomes the initial selected state of the checkbox with the same name. All
     * widgets are created here and none are shown; showing happens in show().
     */
    public PlanExportDialog(PlanEditorController owner,
		   boolean exportDescriptiveMode,
		   boolean showName,
		   boolean showDocumentation,
		   boolean showGraph,
		   boolean showHandledEvent,
		   boolean showConditions,
		   boolean showVariables,
		   boolean showExceptions,
		   boolean centreHorizontally,
		   boolean centreVertically,
		   boolean useMaxScale,
		   boolean showBorder
		   )
    {
	super(owner);

	JLabel	dimensionsLabel;
	JLabel	imageWidthLabel;
	JLabel	imageHeightLabel;
	Box	sizeBox;
	JLabel	selectGraphsLabel;
	JButton selectAllButton;
	JButton selectNoneButton;
	JScrollPane scrollPane;
	JPanel	listPanel;
	JPanel	buttonPanel;

	dimensionsLabel	= new JLabel(
	    resources.getStringProperty("dialog.export.dimensions.text")
	    );

	imageWidthLabel = new JLabel(
	    resources.getStringProperty("dialog.export.imageWidth.text")
	    );
	imageHeightLabel = new JLabel(
	    resources.getStringProperty("dialog.export.imageHeight.text")
	    );
	// The size fields start at the current page format's dimensions, cast to int, so any
	// fractional part is dropped.
	imageWidth = new IntegerTextField(
			(int)PrintUtils.currentPageFormat.getWidth(),
			TEXT_FIELD_COLUMNS);
	imageHeight = new IntegerTextField(
			(int)PrintUtils.currentPageFormat.getHeight(),
			TEXT_FIELD_COLUMNS);

	sizeBox = Box.createHorizontalBox();
	sizeBox.add(imageWidthLabel);
	sizeBox.add(Box.createHorizontalStrut(STRUT_SIZE));
	sizeBox.add(imageWidth);
	sizeBox.add(Box.createHorizontalStrut(STRUT_SIZE));
	sizeBox.add(imageHeightLabel);
	sizeBox.add(Box.createHorizontalStrut(STRUT_SIZE));
	sizeBox.add(imageHeight);

	this.exportDescriptiveMode = new JCheckBox(
	    resources.getStringProperty(
		"dialog.exportGraphsInDescriptiveMode.checkbox.label"),
		exportDescriptiveMode);
	this.showName = new JCheckBox(
	    resources.getStringProperty("dialog.showName.checkbox.label"),
	    showName);
	this.showDocumentation = new JCheckBox(
	    resources.getStringProperty(
		"dialog.showDocumentation.checkbox.label"),
	    showDocumentation);
	this.showGraph = new JCheckBox(
	    resources.getStringProperty("dialog.showGraph.checkbox.label"),
	    showGraph);
	this.showHandledEvent = new JCheckBox(
	    resources.getStringProperty(
		"dialog.showHandledEvent.checkbox.label"),
	    showHandledEvent);
	this.showConditions = new JCheckBox(
	    resources.getStringProperty(
		"dialog.showConditions.checkbox.label"),
	    showConditions);
	this.showVariables = new JCheckBox(
	    resources.getStringProperty(
		"dialog.showVariables.checkbox.label"),
	    showVariables);
	this.showExceptions = new JCheckBox(
	    resources.getStringProperty(
		"dialog.showExceptions.checkbox.label"),
	    showExceptions);

	this.centreHorizontally = new JCheckBox(
	    resources.getStringProperty(
		"dialog.centreHorizontally.checkbox.label"),
	    centreHorizontally);
	this.centreVertically = new JCheckBox(
	    resources.getStringProperty(
		"dialog.centreVertically.checkbox.label"),
	    centreVertically);
	this.useMaxScale = new JCheckBox(
	    resources.getStringProperty(
		"dialog.useMaxScale.checkbox.label"),
	    useMaxScale);
	this.showBorder = new JCheckBox(
	    resources.getStringProperty(
		"dialog.showBorder.checkbox.label"),
	    showBorder);

	selectGraphsLabel = new JLabel(
	    resources.getStringProperty("dialog.export.selectGraphs.text")
	    );

	graphList = new JList();
	graphList.setFixedCellWidth(LIST_CELL_WIDTH);
	// Any selection change, including those made by the select-all and select-none buttons,
	// refreshes the "n of m selected" label.
	graphList.addListSelectionListener(
	    new ListSelectionListener()
	    {
		public void valueChanged(ListSelectionEvent e)
		{ updateSelectionLabel(); }
	    }
	);

	selectAllButton = new JButton(
	    resources.getStringProperty("dialog.export.selectAll.button.label")
	    );
	selectAllButton.addActionListener(
	    new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    // The check skips the call when the list is empty, since the interval would otherwise
		    // end at -1.
		    int size = graphList.getModel().getSize();

		    if( size != 0 )
		    	graphList.addSelectionInterval(0, size-1);
		}
	    }
	);

	selectNoneButton = new JButton(
	    resources.getStringProperty("dialog.export.selectNone.button.label")
	    );
	selectNoneButton.addActionListener(
	    new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{ graphList.clearSelection(); }
	    }
	);

	selectionLabel = new JLabel("");

	scrollPane = new JScrollPane(graphList);

	listPanel = new JPanel();
	listPanel.setLayout(new BorderLayout());
	listPanel.add(scrollPane, BorderLayout.CENTER);

	buttonPanel = new JPanel();
	buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
	selectAllButton.setAlignmentX(0.5F);
	selectNoneButton.setAlignmentX(0.5F);
	selectionLabel.setAlignmentX(0.5F);
	buttonPanel.add(selectAllButton);
	buttonPanel.add(selectNoneButton);
	buttonPanel.add(selectionLabel);
	listPanel.add(buttonPanel, BorderLayout.EAST);

	// Both the content checkboxes and the layout checkboxes go into the same array after the size
	// box.
	this.components = new Object[] {
	    selectGraphsLabel,
	    listPanel,
	    dimensionsLabel,
	    sizeBox,
	    this.exportDescriptiveMode,
	    this.showName,
	    this.showDocumentation,
	    this.showHandledEvent,
	    this.showConditions,
	    this.showVariables,
	    this.showExceptions,
	    this.showGraph,
	    this.centreHorizontally,
	    this.centreVertically,
	    this.useMaxScale,
	    this.showBorder
	    };
    }

    /**
     * Refuses to open on an older runtime. Otherwise it reloads the graph names each time it is
     * called, so the list reflects the plan as it is now, then opens the dialog with export and
     * clipboard actions.
     */
    public void show(JFrame frame)
    {
	// The version check is a plain string comparison: "1.3.1" sorts below "1.4" and is rejected,
	// while "1.8.0" and "11" sort above it, because '1' sorts after '.', and pass.
	if( System.getProperty("java.version").compareTo("1.4") < 0 )
	{
	    Utils.errorPopup(
		null,
		resources.getStringProperty("dialog.error.wrongJava.title"),
		new String[]
		    {
		    resources.getStringProperty("dialog.error.wrongJava.text")
		    }
		);
	    return;
	}

	String[] graphNames = getGraphNames();

	graphList.setListData(graphNames);
	// Preselection is queued on the event thread rather than done inline. The null checks skip it
	// when there is no host, graph frame or current controller; the label is updated either way.
	SwingUtilities.invokeLater(
	    new Runnable()
	    {
		public void run()
		{
		    if(
			host != null &&
			host.graphFrame != null &&
			host.currentController != null
			)
		    {
			String selectedGraph = host.currentController.graph.name;
			graphList.setSelectedValue(selectedGraph, true);
		    }

		    updateSelectionLabel();
		}
	    }
	);

	// Each button handler returns the result of an export attempt, so an empty selection yields
	// false from either button.
	PlatformDialog.show(
	    null,
	    true,
	    true,
	    resources,
	    "export",
	    new PlatformDialog.DialogButton[]
		{
		new PlatformDialog.DialogButton(
		    "export.button",
		    new PlatformDialog.DialogButtonHandler()
			{
			public boolean handle(JButton b, int i, Object o)
			{ return exportDefault(); }
			},
		    true
		    )
		},
	    new PlatformDialog.DialogButton[]
		{
		new PlatformDialog.DialogButton(
		    "clipboard.button",
		    new PlatformDialog.DialogButtonHandler()
			{
			public boolean handle(JButton b, int i, Object o)
			{ return exportTo("clipboard"); }
			},
		    false
		    )
		},
	    null,
	    "cancel.button",
	    new String[]
		{	// Dialog title arguments
		(host == null) ? "" : host.plan.name
		},
	    components,
	    null, null
	    );
    }

    /**
     * A null destination tells Exporter to use its default target; the clipboard button passes
     * "clipboard" instead.
     */
    public boolean exportDefault()
    {
	return exportTo(null);
    }

    /**
     * Returns false without exporting when no graph is selected. Otherwise it converts the
     * selection to names, builds a page exactly the requested size, and forwards the checkbox
     * states before calling Exporter.
     */
    public boolean exportTo(String destinationName)
    {
	Object[] selection = graphList.getSelectedValues();

	if( selection == null || selection.length == 0 )
	    return false;

	String[] selectedNames = new String[selection.length];

	// String concatenation turns each list value into its text form and cannot fail on a null
	// element.
	for( int i = 0 ; i < selection.length ; ++i )
	    selectedNames[i] = "" + selection[i];

	Paper paper = new Paper();
	int width = imageWidth.getValue();
	int height = imageHeight.getValue();

	// Only an exact 0 is replaced; for example, 0 x 250 becomes 100 x 250, and negative values
	// pass through unchanged.
	if( width == 0 ) width = DEFAULT_WIDTH;
	if( height == 0 ) height = DEFAULT_HEIGHT;

	paper.setSize(width, height);
	// The imageable area covers the whole page, so the exported image has no margins.
	paper.setImageableArea(0.0, 0.0, width, height);

	PageFormat pageFormat = new PageFormat();
	pageFormat.setPaper(paper);

	// Apart from the two fixed false arguments, the checkbox states are passed in the order the
	// constructor lists them, except that the border state is negated.
	setPrintOptions(
	    selectedNames,
	    false,
	    false,
	    exportDescriptiveMode.isSelected(),
	    showName.isSelected(),
	    showDocumentation.isSelected(),
	    showGraph.isSelected(),
	    showHandledEvent.isSelected(),
	    showConditions.isSelected(),
	    showVariables.isSelected(),
	    showExceptions.isSelected(),
	    centreHorizontally.isSelected(),
	    centreVertically.isSelected(),
	    useMaxScale.isSelected(),
	    ! showBorder.isSelected()
	    );

	// The dialog itself is passed as the first argument, together with the page format, the
	// destination and the same name array that was given to setPrintOptions.
	return Exporter.export(
		    this,
		    pageFormat,
		    destinationName,
		    null,
		    selectedNames
		    );
    }

    /**
     * Formats the resource pattern with the selected count and the list size; for example, 3 of 10
     * graphs selected gives the arguments "3" and "10".
     */
    public void updateSelectionLabel()
    {
	int size = graphList.getModel().getSize();
	int selectedCount = graphList.getSelectedIndices().length;

	// The counts are passed as strings, so MessageFormat inserts them as they are instead of
	// applying locale number formatting, and 1000 stays "1000".
	Object[] messageArguments = { ""+selectedCount, ""+size };
	MessageFormat formatter = new MessageFormat(
			resources.getStringProperty(
			    "dialog.export.numSelected.text"));
	String message = formatter.format(messageArguments);

	selectionLabel.setText(message);
    }
}
