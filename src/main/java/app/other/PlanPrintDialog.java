/*
 * Builds and shows a print-options dialog for a plan. It offers thirteen check boxes plus a
 * multi-select list of graph names with select-all, select-none and a selected-count label. The
 * no-argument-flags constructor seeds the boxes from bits of defaultFlags, which is read as a
 * base-2 string from a property. show refills the list, defers preselection of the currently open
 * graph, and opens a PlatformDialog whose print button calls printPlan. printPlan passes the
 * chosen graphs and box states to setPrintOptions and prints through printUtils.
 */
package app.other;

import aos.other.PlanEditorController;
import aos.swing.util.PrintUtils;
import aos.util.Properties;
import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import aos.gui.PlatformDialog;

public class PlanPrintDialog extends PrintDialogBase {
	/**
	 * Fixed pixel width for each graph-list cell.
	 */
	protected static final int LIST_CELL_WIDTH = 300;

	/**
	 * Each box corresponds to one FLAG_ bit and to one boolean passed to setPrintOptions.
	 */
	protected JCheckBox showPlanDetailsBox;
	protected JCheckBox separatePagesBox;
	protected JCheckBox descriptiveModeBox;
	protected JCheckBox showNameBox;
	protected JCheckBox showDocumentationBox;
	protected JCheckBox showGraphBox;
	protected JCheckBox showHandledEventBox;
	protected JCheckBox showConditionsBox;
	protected JCheckBox showVariablesBox;
	protected JCheckBox showExceptionsBox;
	protected JCheckBox centreHorizontallyBox;
	protected JCheckBox centreVerticallyBox;
	protected JCheckBox useMaxScaleBox;
	protected JList graphList;
	protected JLabel selectionCountLabel;

	/**
	 * Passed to PlatformDialog.show, which receives the components in this order; showGraphBox
	 * sits after showExceptionsBox rather than in constructor order.
	 */
	protected Object[] dialogComponents;

	public PlanPrintDialog(PlanEditorController document) {
		// Each box's initial state is whether its flag bit is set in defaultFlags.
		this(document,
				(defaultFlags & FLAG_PRINT_PLAN_DETAILS) != 0,
				(defaultFlags & FLAG_SEPARATE_PAGES) != 0,
				(defaultFlags & FLAG_DESCRIPTIVE_MODE) != 0,
				(defaultFlags & FLAG_SHOW_NAME) != 0,
				(defaultFlags & FLAG_SHOW_DOCUMENTATION) != 0,
				(defaultFlags & FLAG_SHOW_GRAPH) != 0,
				(defaultFlags & FLAG_SHOW_HANDLED_EVENT) != 0,
				(defaultFlags & FLAG_SHOW_CONDITIONS) != 0,
				(defaultFlags & FLAG_SHOW_VARIABLES) != 0,
				(defaultFlags & FLAG_SHOW_EXCEPTIONS) != 0,
				(defaultFlags & FLAG_CENTRE_HORIZONTALLY) != 0,
				(defaultFlags & FLAG_CENTRE_VERTICALLY) != 0,
				(defaultFlags & FLAG_USE_MAX_SCALE) != 0);
	}

	public PlanPrintDialog(PlanEditorController document,
			boolean showPlanDetails,
			boolean separatePages,
			boolean descriptiveMode,
			boolean showName,
			boolean showDocumentation,
			boolean showGraph,
			boolean showHandledEvent,
			boolean showConditions,
			boolean showVariables,
			boolean showExceptions,
			boolean centreHorizontally,
			boolean centreVertically,
			boolean useMaxScale) {
		super(document);
		showPlanDetailsBox = new JCheckBox(resources.getStringProperty("dialog.printPlanDetails.checkbox.label"), showPlanDetails);
		separatePagesBox = new JCheckBox(resources.getStringProperty("dialog.printGraphDetailsOnSeparatePages.checkbox.label"), separatePages);
		descriptiveModeBox = new JCheckBox(resources.getStringProperty("dialog.printGraphsInDescriptiveMode.checkbox.label"), descriptiveMode);
		showNameBox = new JCheckBox(resources.getStringProperty("dialog.showName.checkbox.label"), showName);
		showDocumentationBox = new JCheckBox(resources.getStringProperty("dialog.showDocumentation.checkbox.label"), showDocumentation);
		showGraphBox = new JCheckBox(resources.getStringProperty("dialog.showGraph.checkbox.label"), showGraph);
		showHandledEventBox = new JCheckBox(resources.getStringProperty("dialog.showHandledEvent.checkbox.label"), showHandledEvent);
		showConditionsBox = new JCheckBox(resources.getStringProperty("dialog.showConditions.checkbox.label"), showConditions);
		showVariablesBox = new JCheckBox(resources.getStringProperty("dialog.showVariables.checkbox.label"), showVariables);
		showExceptionsBox = new JCheckBox(resources.getStringProperty("dialog.showExceptions.checkbox.label"), showExceptions);
		centreHorizontallyBox = new JCheckBox(resources.getStringProperty("dialog.centreHorizontally.checkbox.label"), centreHorizontally);
		centreVerticallyBox = new JCheckBox(resources.getStringProperty("dialog.centreVertically.checkbox.label"), centreVertically);
		useMaxScaleBox = new JCheckBox(resources.getStringProperty("dialog.useMaxScale.checkbox.label"), useMaxScale);

		JLabel selectGraphsLabel = new JLabel(resources.getStringProperty("dialog.print.selectGraphs.text"));
		graphList = new JList();
		graphList.setFixedCellWidth(LIST_CELL_WIDTH);
		// Every selection change recomputes the count label.
		graphList.addListSelectionListener(new ListSelectionListener() {
			private final PlanPrintDialog dialog = PlanPrintDialog.this;

			public void valueChanged(ListSelectionEvent e) {
				dialog.updateSelectionCount();
			}
		});
		JButton selectAllBtn = new JButton(resources.getStringProperty("dialog.print.selectAll.button.label"));
		selectAllBtn.addActionListener(new ActionListener() {
			private final PlanPrintDialog dialog = PlanPrintDialog.this;

			public void actionPerformed(ActionEvent e) {
				int numItems = dialog.graphList.getModel().getSize();
				// An empty list is skipped so the interval end is never -1; with 12 items the
				// interval 0..11 is selected.
				if (numItems != 0) {
					dialog.graphList.addSelectionInterval(0, numItems - 1);
				}
			}
		});
		JButton selectNoneBtn = new JButton(resources.getStringProperty("dialog.print.selectNone.button.label"));
		selectNoneBtn.addActionListener(new ActionListener() {
			private final PlanPrintDialog dialog = PlanPrintDialog.this;

			public void actionPerformed(ActionEvent e) {
				dialog.graphList.clearSelection();
			}
		});
		// Starts blank and is filled by the deferred updateSelectionCount in show.
		selectionCountLabel = new JLabel("");

		JScrollPane graphScroller = new JScrollPane(graphList);
		JPanel graphPanel = new JPanel();
		graphPanel.setLayout(new BorderLayout());
		graphPanel.add(graphScroller, BorderLayout.CENTER);
		JPanel panelBtnsPan = new JPanel();
		panelBtnsPan.setLayout(new BoxLayout(panelBtnsPan, BoxLayout.Y_AXIS));
		// Centring on the X axis lines the buttons and label up in the vertical BoxLayout column.
		selectAllBtn.setAlignmentX(0.5f);
		selectNoneBtn.setAlignmentX(0.5f);
		selectionCountLabel.setAlignmentX(0.5f);
		panelBtnsPan.add(selectAllBtn);
		panelBtnsPan.add(selectNoneBtn);
		panelBtnsPan.add(selectionCountLabel);
		graphPanel.add(panelBtnsPan, BorderLayout.EAST);

		dialogComponents = new Object[] {
				showPlanDetailsBox,
				separatePagesBox,
				selectGraphsLabel,
				graphPanel,
				descriptiveModeBox,
				showNameBox,
				showDocumentationBox,
				showHandledEventBox,
				showConditionsBox,
				showVariablesBox,
				showExceptionsBox,
				showGraphBox,
				centreHorizontallyBox,
				centreVerticallyBox,
				useMaxScaleBox};
	}

	public void show() {
		// The list is refilled from getGraphNames each time the dialog is shown.
		String[] graphNames = getGraphNames();
		graphList.setListData(graphNames);
		// Deferred to the event thread after the list data is set. The current graph is selected
		// and scrolled into view only when a document, a graph frame and a current controller all
		// exist. The count label is set in every case.
		SwingUtilities.invokeLater(new Runnable() {
			private final PlanPrintDialog dialog = PlanPrintDialog.this;

			public void run() {
				if (dialog.document != null
						&& dialog.host.graphFrame != null
						&& dialog.host.currentController != null) {
					String selectedGraph = dialog.host.currentController.graph.name;
					dialog.graphList.setSelectedValue(selectedGraph, true);
				}
				dialog.updateSelectionCount();
			}
		});
		// The handler returns printPlan's boolean result to PlatformDialog.
		PlatformDialog.DialogButton[] buttons = {new PlatformDialog.DialogButton("print.button", new PlatformDialog.DialogButtonHandler() {
			private final PlanPrintDialog dialog = PlanPrintDialog.this;

			public boolean handle(JButton button, int buttonNumber, Object source) {
				return dialog.printPlan();
			}
		}, true)
		};
		// The plan name is the message argument, or an empty string when there is no document.
		PlatformDialog.show(null, true, true, resources,
				"print", buttons, null, null,
				"cancel.button", new String[]{
						(document == null) ? "" : document.plan.name},
				dialogComponents, null, null);
	}

	public void updateSelectionCount() {
		int numItems = graphList.getModel().getSize();
		int numSelected = graphList.getSelectedIndices().length;
		// The selected count is message argument 0 and the total is argument 1; 3 chosen of 12
		// passes "3" and "12".
		String str = MessageFormat.format(
				resources.getStringProperty("dialog.print.numSelected.text"),
				new String[]{numSelected + "", numItems + ""});
		selectionCountLabel.setText(str);
	}

	public boolean printPlan() {
		// Names the printer job after the plan, so document must be non-null when printing.
		printUtils.getPrinterJob().setJobName(document.plan.name);
		// Selected graph names are passed in list order, followed by the current state of every
		// box.
		setPrintOptions(
				graphList.getSelectedValues(),
				showPlanDetailsBox.isSelected(),
				separatePagesBox.isSelected(),
				descriptiveModeBox.isSelected(),
				showNameBox.isSelected(),
				showDocumentationBox.isSelected(),
				showGraphBox.isSelected(),
				showHandledEventBox.isSelected(),
				showConditionsBox.isSelected(),
				showVariablesBox.isSelected(),
				showExceptionsBox.isSelected(),
				centreHorizontallyBox.isSelected(),
				centreVerticallyBox.isSelected(),
				useMaxScaleBox.isSelected(),
				false);
		// Prints this dialog's content with the shared current page format and returns the result
		// of that call.
		return printUtils.print(this, true, PrintUtils.currentPageFormat);
	}

	public static void testDialog(String[] args) {
		// Built with no document; separate pages and descriptive mode start unchecked and every
		// other box starts checked. Twelve dummy names fill the list.
		PlanPrintDialog propsDlg = new PlanPrintDialog(null, true, false, false, true, true, true, true, true, true, true, true, true, true);
		propsDlg.graphList.setListData(new String[]{"Test2", "Test3", "Test1", "Test6", "Test5", "Test4", "Test7", "Test8", "Test9",
				"Test10", "Test11", "Test12"});
		propsDlg.show();
	}

	public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/PrintDialog-i18n");
	// default printing selection
	static final int FLAG_PRINT_PLAN_DETAILS = 1,
			FLAG_SEPARATE_PAGES = 1 << 1, FLAG_DESCRIPTIVE_MODE = 1 << 2, FLAG_SHOW_NAME = 1 << 3,
			FLAG_SHOW_DOCUMENTATION = 1 << 4, FLAG_SHOW_GRAPH = 1 << 5, FLAG_SHOW_HANDLED_EVENT = 1 << 6,
			FLAG_SHOW_CONDITIONS = 1 << 7, FLAG_SHOW_VARIABLES = 1 << 8, FLAG_SHOW_EXCEPTIONS = 1 << 9,
			FLAG_CENTRE_HORIZONTALLY = 1 << 10, FLAG_CENTRE_VERTICALLY = 1 << 11,
			FLAG_USE_MAX_SCALE = 1 << 12;
	static final String DEFAULT_FLAGS_STRING = "0111111111001";
	/**
	 * Parsed in base 2 with the rightmost digit as bit 0. For "0111111111001": bit 0 (plan
	 * details) is set, bits 1 and 2 (separate pages, descriptive mode) are clear, bits 3 to 11 are
	 * set, and bit 12 (max scale) is clear.
	 */
	static final int defaultFlags = Integer.parseInt(Properties.getStringProperty(
			"JDE.PlanEditor.InitialPlanPrintDialog", DEFAULT_FLAGS_STRING), 2);
}
