package aos.other;

import aos.apib.InStream;
import aos.gw.GEntity;
import aos.gw.GFigure;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_Point;
import aos.jack.dicts.BAPI_Text;
import aos.jack.ed.GCodeEnv;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.trace.Documented;
import aos.jack.jak.trace.PlanIntrospection;
import aos.util.Properties;
import aos.util.PropertyResources;
import aos.util.StringUtils;
import app.other.TraceControlPanel;
import app.other.VariableBrowserPanel;

import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Manages a frame containing the various views into a <code>PlanGraphTracer</code>.
 * 
 */
public class PlanGraphTracerController extends PlanGraphTracerBase implements ActionListener {


	protected int descriptionPanelHeight    = 0;
	protected int graphContainerHeight      = 0;
	protected int relevancePanelHeight      = 0;
	protected int exceptionsPanelHeight     = 0;
	protected int variablesPanelHeight      = 0;
	protected int planTableHeight           = 0;
	protected int eventTableHeight          = 0;


	protected String productName;
	protected String productVersion;
	protected long buildNumber;

	/** A token for the events visibility panel */
	static final int PANEL_EVENTS = 0x0001;
	/** A token for the plans visibility panel */
	static final int PANEL_PLANS = 0x0002;
	/** A token for the variables visibility panel */
	static final int PANEL_VARIABLES = 0x0004;
	/** A token for the graph visibility panel */
	static final int PANEL_GRAPH = 0x0008;
	/** A token for the exceptions visibility panel */
	static final int PANEL_EXCEPTIONS = 0x0010;
	/** A token for the relevance visibility panel */
	static final int PANEL_RELEVANCE = 0x0020;
	/** A token for the description visibility panel */
	static final int PANEL_DESCRIPTION = 0x0040;

	/**
	 * The default binary mask of the panels that are visible initially: only the graph panel.
	 */
	static final String DEFAULT_INITIAL_PANELS = "0001000";


	protected Hashtable sessionsByKey = new Hashtable();
	protected Stack elementStack = new Stack();

	protected TracerListener listener = null;


	/** A constant used to key the passed status in graph nodes. */
	public final static String PASSED_STATUS="PASSED";
	/** A constant used to key the failed status in graph nodes. */
	public final static String FAILED_STATUS="FAILED";
	/** A constant used to key the current status in graph nodes. */
	public final static String CURRENT_STATUS="CURRENT";

	/** A wildcard marker. */
	public final static String ANY_MARKER="*";

	/** Node id constants. */
	public final static String ID_ONE="1";
	public final static String ID_TWO="2";
	public final static String ID_THREE="3";
	public final static String ID_FOUR="4";

	/** Node level constants. */
	public final static String LEVEL_1="L1";
	public final static String LEVEL_2="L2";
	public final static String LEVEL_3="L3";

	public static final String EVENT_GRAPH_PATH = "aos/jack/ed/resources/Event.graph";
	public static final String DEFAULT_ID = "1";

	// Properties
	public static final String ALWAYS_RAISE_LEGACY_KEY = "Jak.Trace.AlwaysRaise";
	public static final String ALWAYS_RAISE_KEY = "jack.plan.tracing.alwaysraise";
	public static final String INITIAL_PANELS_LEGACY_KEY = "Jak.Trace.InitialTracePanels";
	public static final String INITIAL_PANELS_KEY = "jack.plan.tracing.initialpanels";
	public static final String ALWAYS_RESTORE_LEGACY_KEY = "Jak.Trace.AlwaysRestore";
	public static final String ALWAYS_RESTORE_KEY = "jack.plan.tracing.alwaysrestore";

	// The resources associated with this object etc.
	public static PropertyResources resources = 
	new PropertyResources("aos/jack/ed/resources/PlanGraphTracerController-i18n");
	protected final static String titleTemplate = resources.getStringProperty("main.title.template.text");
	protected final static String nonGraphicalMethodText = resources.getStringProperty("graph.nonGraphicalReasoningMethod.text");
	protected final static String planPrefix = resources.getStringProperty("plan.prefix.text");
	protected final static String eventPrefix = resources.getStringProperty("event.prefix.text");
	
	static GCodeEnv codeEnv;
	static {
	  codeEnv=new GCodeEnv();
	  codeEnv.setMode(GCodeEnv.MODE_RUNTIME);
	}

	public class StackElement {
		public BAPI_Plan plan;
		public FSM fsm;
		public BAPI_PlanGraph graph;

		public StackElement(BAPI_Plan plan, BAPI_PlanGraph graph, FSM fsm) {
			this.plan = plan;
			this.graph = graph;
			this.fsm = fsm;
		}

		public StackElement(BAPI_PlanGraph graph, FSM fsm) {
			this.plan = null;
			this.graph = graph;
			this.fsm = fsm;
		}

		public String toString() {
			if(fsm instanceof Event) {
				// Event elements are labelled by their FSM's class. Plan elements read plan and
				// graph, so a plan element must have a non-null plan.
				return(eventPrefix + " " + fsm.getClass().getName());
			}
			String pkgName = "";
			if(plan.java != null && plan.java.pkg != null
					&& plan.java.pkg.val != null && !plan.java.pkg.val.equals(""))
			{
				pkgName = plan.java.pkg.val + ".";
			}
			return(planPrefix + " " + pkgName + plan.name + " (" + graph.name + ")");
		}
	}

	/**
	 * Creates a new <code>PlanGraphTracerController</code> and registers it with the listener, if any.
	 */
	public PlanGraphTracerController(String productName, String productVersion, long buildNumber, TracerListener listener)
	{
		
		this.productName = productName;
		this.productVersion = productVersion;
		this.buildNumber = buildNumber;
		this.listener = listener;
		if(this.listener != null)
			this.listener.registerController(this);
	}

	/**
	 * Creates the tracing frame if not already done and returns it.
	 */
	public JFrame createFrame()
	{
		// The frame is created once and then reused. trace calls this lazily, so the listeners
		// below are attached only once per frame.
		if(frame != null)
		{
			return((JFrame) frame);
		}

		frame = new JFrame();
		((JFrame) frame).setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		((JFrame) frame).setTitle(MessageFormat.format(titleTemplate, new String[]{productName, productVersion, "" + buildNumber}));

		((JFrame) frame).addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent a)
			{
				if(listener != null)
					listener.controllerClosed(PlanGraphTracerController.this);
			}
		});

		controlPanel = new TraceControlPanel((JFrame) frame, this);

		((TraceControlPanel) controlPanel).zoomSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				if(currentSession != null)
				{
					// The slider value is also written into the graph's zoomValue. activateSession
					// reads that value back, so each graph keeps its own zoom across session
					// switches.
					int val = ((TraceControlPanel) controlPanel).zoomSlider.getValue();
					currentSession.setZoom(val);
					((TraceControlPanel) controlPanel).zoomComboBox.setSelectedItem("" + val
							+ "%");

					currentSession.graph.zoomValue = val;

				}
			}

		});
		((TraceControlPanel) controlPanel).zoomComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				String val = (String) ((TraceControlPanel) controlPanel).
				zoomComboBox.
				getSelectedItem()
				;
				val = val.replace('%', ' ').
				trim();
				int slider = ((TraceControlPanel) controlPanel).zoomSlider.getValue();
				int size = slider;
				try
				{
					// Text such as "150%" becomes 150 after the percent sign is stripped. If it
					// cannot be parsed, the current slider value is used instead, and the combo
					// and slider are then reset to the clamped size.
					size = Integer.valueOf(val).intValue();
				}
				catch(Exception err)
				{
					System.err.println("size error");
				}

				if(currentSession != null)
				{
					int newSize = currentSession.clampZoom(size);
					((TraceControlPanel) controlPanel).zoomComboBox.setSelectedItem("" + newSize
							+ "%");
					((TraceControlPanel) controlPanel).zoomSlider.setValue(newSize);
				}
			}

		});
		final TraceControlPanel controls = (TraceControlPanel) this.controlPanel;


		controls.documentationCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				ItemSelectable item = e.getItemSelectable();
				if(e.getStateChange() == e.SELECTED)
				{
					// Show this panel.
					expandPanel(controls.documentationPanel, PlanGraphTracerController.this.
							descriptionPanelHeight);
				}
				if(e.getStateChange() == e.DESELECTED)
				{
					// Hide this panel.
					PlanGraphTracerController.this.descriptionPanelHeight = collapsePanel(controls.documentationPanel)
					;
				}
			}

		});

		controls.conditionsCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				ItemSelectable item = e.getItemSelectable();
				if(e.getStateChange() == e.SELECTED)
				{
					// Show this panel.
					expandPanel(controls.conditionsPanel, PlanGraphTracerController.this.
							relevancePanelHeight);
				}
				if(e.getStateChange() == e.DESELECTED)
				{
					// Hide this panel.
					PlanGraphTracerController.this.relevancePanelHeight = collapsePanel(controls.conditionsPanel)
					;
				}
			}

		});

		controls.exceptionsCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				ItemSelectable item = e.getItemSelectable();
				if(e.getStateChange() == e.SELECTED)
				{
					// Show this panel.
					expandPanel(controls.exceptionsPanel,
							PlanGraphTracerController.this.exceptionsPanelHeight);
				}
				if(e.getStateChange() == e.DESELECTED)
				{
					// Hide this panel.
					PlanGraphTracerController.this.exceptionsPanelHeight = collapsePanel(controls.exceptionsPanel)
					;
				}
			}

		});

		controls.variableBrowserCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				ItemSelectable item = e.getItemSelectable();
				if(e.getStateChange() == e.SELECTED)
				{
					// Show this panel.
					expandPanel(controls.variableBrowserPanel, PlanGraphTracerController.this.
							variablesPanelHeight);
				}
				if(e.getStateChange() == e.DESELECTED)
				{
					// Hide this panel.
					PlanGraphTracerController.this.variablesPanelHeight = collapsePanel(controls.variableBrowserPanel)
					;
				}
			}
		});

		controls.graphCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				ItemSelectable item = e.getItemSelectable();
				if(e.getStateChange() == e.SELECTED)
				{
					// Show this panel.
					expandPanel(controls.graphPanel, PlanGraphTracerController.this.
							graphContainerHeight);
				}
				if(e.getStateChange() == e.DESELECTED)
				{
					// Hide this panel.
					PlanGraphTracerController.this.graphContainerHeight = collapsePanel(controls.graphPanel)
					;
				}
			}
		});

		controls.applicablePlansCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				ItemSelectable item = e.getItemSelectable();
				if(e.getStateChange() == e.SELECTED)
				{
					// Show this panel.
					expandPanel(controls.applicablePlansPanel, PlanGraphTracerController.this.
							planTableHeight);
				}
				if(e.getStateChange() == e.DESELECTED)
				{
					// Hide this panel.
					PlanGraphTracerController.this.planTableHeight = collapsePanel(controls.applicablePlansPanel)
					;
				}
			}
		});

		controls.failedPlansCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				ItemSelectable item = e.getItemSelectable();
				if(e.getStateChange() == e.SELECTED)
				{
					// Show this panel.
					expandPanel(controls.failedPlansPanel, PlanGraphTracerController.this.
							eventTableHeight);
				}
				if(e.getStateChange() == e.DESELECTED)
				{
					// Hide this panel.
					PlanGraphTracerController.this.eventTableHeight = collapsePanel(controls.failedPlansPanel)
					;
				}
			}
		});



		((JFrame) frame).getContentPane().add(controlPanel);

		// The heights must be captured before the toggles below are deselected. The collapse
		// listeners overwrite these fields, and the expand listeners need them to know how much to
		// grow the frame.
		descriptionPanelHeight = controls.documentationPanel.getHeight();
		variablesPanelHeight = controls.variableBrowserPanel.getHeight();
		relevancePanelHeight = controls.conditionsPanel.getHeight();
		exceptionsPanelHeight = controls.exceptionsPanel.getHeight();
		graphContainerHeight = controls.graphPanel.getHeight();
		planTableHeight = controls.applicablePlansPanel.getHeight();
		eventTableHeight = controls.failedPlansPanel.getHeight();

		// Get from the properties which panels the user wishes to be visible.
			int initialPanels = Integer.parseInt(Properties.getStringProperty(new String[] {INITIAL_PANELS_KEY, INITIAL_PANELS_LEGACY_KEY}, DEFAULT_INITIAL_PANELS), 2);
		
		// Deselecting a toggle fires its item listener, which collapses the panel and shrinks the
		// frame. So the panel is hidden through the same path as a user click.
		if((initialPanels & PANEL_DESCRIPTION) == 0) {
			// Hide Description panel.
			controls.documentationCheckBox.setSelected(false);
		}
		if((initialPanels & PANEL_RELEVANCE) == 0) {
			// Hide Relevance panel.
			controls.conditionsCheckBox.setSelected(false);
		}
		if((initialPanels & PANEL_EXCEPTIONS) == 0) {
			// Hide Exceptions panel.
			controls.exceptionsCheckBox.setSelected(false);
		}
		if((initialPanels & PANEL_VARIABLES) == 0) {
			// Hide Variables panel.
			controls.variableBrowserCheckBox.setSelected(false);
		}
		if((initialPanels & PANEL_GRAPH) == 0) {
			// Hide Graph panel.
			controls.graphCheckBox.setSelected(false);
		}
		if((initialPanels & PANEL_PLANS) == 0) {
			// Hide Plans panel.
			controls.applicablePlansCheckBox.setSelected(false);
		}
		if((initialPanels & PANEL_EVENTS) == 0) {
			// Hide Events panel.
			controls.failedPlansCheckBox.setSelected(false);
		}

		((JFrame) frame).pack();

		return((JFrame) frame);
	}

	/**
	 * Traces the given FSM with its event graph.
	 * 
	 * @param fsm the FSM being traced.
	 */
	public synchronized void traceFsm(FSM fsm)
	{
		trace(null, null, fsm);
	}

	/**
	 * Creates a new tracer session and makes it the current session, or activates an
	 * already-created session and makes it the current session.
	 * 
	 * @param plan the plan being traced, or null for an event.
	 * @param planName the name of the reasoning method graph.
	 * @param fsm the FSM being traced.
	 */
	public synchronized void trace(BAPI_Plan plan, String planName, FSM fsm)
	{
		if(frame == null)
		{
			createFrame();
		}

		// The sessions are indexed in two levels: first by plan file or FSM class, then by FSM
		// identity and graph name. findSession and refreshSessions depend on this layout.
		String planKey = planKey(plan, fsm);
		if(sessionsByKey.get(planKey) == null)
		{
			sessionsByKey.put(planKey, new Hashtable());
		}
		Hashtable sessionsByName = (Hashtable) sessionsByKey.get(planKey);

		// Reuse the session of a previous trace of this FSM, if any.
		String fsmKey = nodeKey(planName, fsm);
		TracerSession result = (TracerSession) sessionsByName.get(fsmKey);
		BAPI_PlanGraph graph = null;

		if(plan == null)
		{
		
			if(result == null)
			{
				InStream gris;
				if((gris = InStream.open(EVENT_GRAPH_PATH, codeEnv.getLoader())) != null)
				{
					graph = (BAPI_PlanGraph) gris.readObject();
					gris.close();
				}
				// When the event graph resource cannot be opened, the session is built with a null
				// graph. activateElement then returns false for its stack element, so the session
				// never becomes current.
				result = new PlanGraphSession(frame, this, graph);
			}
			// For an event trace the session is put back into the table and initialized again on
			// every call, even when it was reused. Plan sessions are initialized only once, when
			// they are created.
			sessionsByName.put(fsmKey, result);
			result.initialize();
		}
		else
		{
			BAPI_PlanGraph result2 = findGraph(plan, planName);
			if(result == null)
			{
				if(result2 == null)
				{
					result2 = new BAPI_PlanGraph();
					result2.name = planName;
			
					result = new PlanGraphSession(frame, this, result2);

					// Create the non-graphical node text.
					GraphNote note = new GraphNote();
					note.type = "noteNoBorder";
					note.position = new BAPI_Point();
					note.id = "1";
					note.doc = nonGraphicalMethodText;
					// The note shows the reasoning method's own source when its first token equals
					// planName. Otherwise it keeps the generic non-graphical text. When several
					// methods match, the last match wins.
					Enumeration reasoningMethods = plan.reasoning_methods.elements();
					while(reasoningMethods.hasMoreElements())
					{
						Object thisValue = reasoningMethods.nextElement()
						;
						if(thisValue instanceof BAPI_Text)
						{
							String val = ((BAPI_Text) thisValue).val;
							StreamTokenizer tokenizer = new StreamTokenizer(
									new StringReader(val));
							tokenizer.slashSlashComments(true);
							tokenizer.slashStarComments(true);
							try
							{
								tokenizer.nextToken();
							}
							catch(Exception err)
							{
								System.err.println("tokenizer error");
							}
							if(tokenizer.sval != null && planName.equals(tokenizer.sval))
							{
								note.doc = val;
							}
						}
					}
					result2.objects.addLast(note);
				}
				else
				{
					result = new PlanGraphSession(frame, this, result2);
				}
			
				sessionsByName.put(fsmKey, result);
				result.initialize();
				// Only a newly created plan session gets node "1" marked as current. A reused
				// session keeps whatever node states it already had.
				setNodeState(plan, planName, fsm, ID_ONE, CURRENT_STATUS);
			}
		}
		// By this point result is never null. An earlier branch either found the session or
		// created and stored one, so pushing its graph always yields a matching stack element.
		showElement(pushElement(plan, result.graph, fsm), true);
		// showElement has just made this session current through activateElement. Applying the
		// slider value here lets a reused session pick up the zoom already shown in the control
		// panel.
		currentSession.setZoom(controlPanel.zoomSlider.getValue());
	}

	/**
	 * Activates the tracer session from the graph specified by the stack element.
	 * 
	 * @param element the StackElement that is being activated.
	 */
	public boolean activateElement(StackElement element)
	{
		if(element == null || element.graph == null)
			return(false);

		TracerSession result = findSession(element.plan, element.graph.name, element.fsm);

		if(result == null)
			return(false);

		return(activateSession(result));

	}

	public TracerSession findSession(BAPI_Plan plan, String planName, FSM fsm)
	{
		String planKey = planKey(plan, fsm);
		Hashtable sessionsByName = (Hashtable) sessionsByKey.get(planKey);
		if(sessionsByName == null)
			return(null);

		TracerSession result = (TracerSession) sessionsByName.get(nodeKey(planName, fsm));
		
		if(result == null)
			return(null);
		else
			return result;
	}

	public TracerSession findRootSession(FSM fsm)
	{
		return findSession(null, null, fsm);
	}

	/**
	 * Activates the tracer session.
	 */
	public boolean activateSession(TracerSession result)
	{
		// Returning false for the session that is already current avoids removing and re-adding
		// its own view component. Callers treat false as "nothing changed", not as a failure.
		if(result == null || result == currentSession)
			return(false);
		if(result != null)
		{
			((TraceControlPanel) controlPanel).graphPanel.remove(1);
			((TraceControlPanel) controlPanel).graphPanel.add(result.view.component
					, 1);
			if(currentSession != null)
				currentSession.view.workSpace.clearSelection();
			currentSession = result;

			BAPI_PlanGraph graphData = currentSession.graph;
			// The graph's stored zoom is clamped before use, so a value saved outside the
			// session's range is never applied to the slider.
			int newSize = currentSession.clampZoom(graphData.zoomValue);
			currentSession.setZoom(newSize);
			controlPanel.zoomComboBox.setSelectedItem("" + newSize
					+ "%");
			controlPanel.zoomSlider.setValue(newSize);
			controlPanel.updateUI();
			return(true);
		}
		return(false);
	}

	/**
	 * Displays the tracer session from the graph specified by the element.
	 * 
	 * @param element the StackElement whose graph the user wants to trace.
	 * @param refreshCombo whether the stack combo box is rebuilt first.
	 */
	public void showElement(final StackElement element, boolean refreshCombo)
	{
		// Check the tracer window is currently open.
		if(frame == null)
			return;

		// Check if the combo box needs to be updated.
		if(refreshCombo)
			refreshStackCombo();

		// Set the selections. It will already be correct if the user selected
		// this element
		// from the combo.
		this.controlPanel.graphComboBox.setSelectedItem(element);

		// Make this graph the graph that is displayed.
		activateElement(element);

		// Initialise the panels for this element.
		// Note: the graph has already been initialised within <code>activateElement</code>.
		final PlanGraphSession session = (PlanGraphSession) currentSession;
		final TraceControlPanel controls = (TraceControlPanel) this.controlPanel;
		if(element.plan == null)
		{
			if (element.fsm instanceof Documented) {
				String documentation = ((Documented) element.fsm).getDocumentation();
				controls.documentationPanel.setDocText(StringUtils.stripJavaCommentChars(documentation));
			}
			Object[][] data;
			Enumeration plans;
			// Data rows are built for both the plan and event tables in the event view. In the
			// plan view, the code further down disables both tables and clears them.
			data = new Object[session.planSets.size()][];
			plans = session.planSets.elements();
			int rowIndex = 0;
			while(plans.hasMoreElements())
			{
				PlanGraphSession.PlanSet planSet = (PlanGraphSession.PlanSet) plans.nextElement();
				data[rowIndex] = new Object[] {planSet, planSet.text};
				rowIndex++;
			}
			controls.applicablePlansPanel.setRows(data);
			controls.applicablePlansPanel.selectRow(1);

			data = new Object[session.alternatePlanSets.size()][];
			plans = session.alternatePlanSets.elements();
			rowIndex = 0;
			while(plans.hasMoreElements())
			{
				PlanGraphSession.PlanSet planSet = (PlanGraphSession.PlanSet) plans.nextElement();
				data[rowIndex] = new Object[] {planSet, planSet.text};
				rowIndex++;
			}
			controls.failedPlansPanel.setRows(data);
			controls.failedPlansPanel.selectRow(1);
		}
		else
		{
			controls.documentationPanel.setDocText(StringUtils.stripJavaCommentChars(session.
					graph.
					doc));
			controls.exceptionsPanel.setText(session.graph.
					exceptions);
			showPlanDocumentation(element.plan);
		}
		String[][] data;
		Enumeration variables;
		data = new String[session.variables.size()][];
		variables = session.variables.elements();
		int rowIndex = 0;
		while(variables.hasMoreElements())
		{
			PlanGraphSession.Variable variable = (PlanGraphSession.Variable) variables.nextElement()
			;
			data[rowIndex] = new String[] {variable.type, variable.name, variable.value};
			rowIndex++;
		}
		controls.variableBrowserPanel.clearAndLoad(data);
		resetVariablesView();

		if(element.plan == null)
		{
			controls.exceptionsPanel.setEnabled(false);
			controls.exceptionsPanel.setText("");
			controls.conditionsPanel.setEnabled(false);
			showPlanDocumentation(null);
			controls.applicablePlansPanel.setEnabled(true);
			controls.failedPlansPanel.setEnabled(true);
		}
		else
		{
			controls.conditionsPanel.setEnabled(true);
			controls.exceptionsPanel.setEnabled(true);
			controls.applicablePlansPanel.setEnabled(false);
			controls.failedPlansPanel.stopEditing();
			controls.applicablePlansPanel.stopEditing();
			controls.applicablePlansPanel.clearRows();
			controls.failedPlansPanel.setEnabled(false);
			controls.failedPlansPanel.clearRows();
		}


		// Editing is stopped and the introspection is reapplied later on the event thread, after
		// the table updates above have been processed. setIntrospection then finds the rows that
		// setRows just installed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				controls.applicablePlansPanel.stopEditing();
				controls.failedPlansPanel.stopEditing();
				controls.variableBrowserPanel.repaint();
				setIntrospection(session.currentIntrospection, element.fsm);
				controls.repaint();
			}
		});

	}

	/**
	 * Updates the combo box shown at the top of the controller frame to reflect the contents of the
	 * element stack, most recent first.
	 * 
	 */
	public void refreshStackCombo()
	{
		((TraceControlPanel) controlPanel).graphComboBox.removeActionListener(this);
		((TraceControlPanel) controlPanel).graphComboBox.removeAllItems();

		int rowIndex = 0;
		Enumeration elements = elementStack.elements();
		while(elements.hasMoreElements())
		{
			StackElement element = (StackElement) elements.nextElement();
			((TraceControlPanel) controlPanel).graphComboBox.insertItemAt(element, 0);
			rowIndex++;
		}

		((TraceControlPanel) controlPanel).graphComboBox.addActionListener(this);
	}

	/**
	 * Adds the graph object to the stack. If it is already present then it is re-added so that it is
	 * most recent.
	 * 
	 * @param plan the plan being traced, or null.
	 * @param graph the <code>BAPI_PlanGraph</code> being traced.
	 * @param fsm the FSM being traced.
	 * @return the associated <code>StackElement</code> object.
	 */
	public StackElement pushElement(BAPI_Plan plan, BAPI_PlanGraph graph, FSM fsm)
	{
		StackElement result = findElement(plan, graph, fsm);
		if(result != null)
		{
			// The existing element is removed and pushed again, so each (plan, graph, fsm) appears
			// on the stack at most once and the most recent trace is always on top.
			elementStack.remove(result);
		}
		else
		{
			result = new StackElement(plan, graph, fsm);
		}
		elementStack.push(result);
		return(result);
	}

	/**
	 * Adds the graph object to the stack. If it is already present then it is re-added so that it is
	 * most recent.
	 * 
	 * @param graph the <code>BAPI_PlanGraph</code> being traced.
	 * @param fsm the FSM being traced.
	 * @return the associated <code>StackElement</code> object.
	 */
	public StackElement pushGraphElement(BAPI_PlanGraph graph, FSM fsm)
	{
		return(pushElement(null, graph, fsm));
	}

	/**
	 * Locates the stack element from the graph specified.
	 * 
	 * @param plan the plan being traced, or null.
	 * @param graph the <code>BAPI_PlanGraph</code> being traced.
	 * @param fsm the FSM being traced.
	 * @return the associated <code>StackElement</code> object, or null.
	 */
	public StackElement findElement(BAPI_Plan plan, BAPI_PlanGraph graph, FSM fsm)
	{
		int rowIndex = 0;
		Enumeration elements = elementStack.elements();
		while(elements.hasMoreElements())
		{
			StackElement element = (StackElement) elements.nextElement();
			// A stack element that holds a null plan matches any plan, so an event element is
			// found even when a plan is passed. Graph and fsm are compared by identity, not by
			// equality.
			if((element.plan == null || element.plan == plan) && element.graph == graph
				&& element.fsm == fsm)
			{
				return(element);
			}
			rowIndex++;
		}
		return(null);
	}

	/**
	 * Locates the stack element from the graph specified.
	 * 
	 * @param graph the <code>BAPI_PlanGraph</code> being traced.
	 * @param fsm the FSM being traced.
	 * @return the associated <code>StackElement</code> object, or null.
	 */
	public StackElement findGraphElement(BAPI_PlanGraph graph, FSM fsm)
	{
		return(findElement(null, graph, fsm));
	}

	public void actionPerformed(ActionEvent e)
	{
		StackElement stackRef = (StackElement) ((TraceControlPanel) controlPanel).
		graphComboBox.
		getSelectedItem()
		;
		if(stackRef != null)
		{
			showElement(stackRef, false);
		}
	}

	/**
	 * Shows a panel and grows the frame by its height.
	 * 
	 * @param comp the panel to show.
	 * @param h the old height of the panel.
	 */
	public void expandPanel(JPanel comp, int h)
	{
		// Calculate the new height
		int newHeight = frame.getHeight() + h;
		final TraceControlPanel controls = (TraceControlPanel) this.controlPanel;

		// We have to set the size of all the panels.
		Dimension descriptionPanelMinSize = controls.documentationPanel.getMinimumSize()
		;
		Dimension descriptionPanelMaxSize = controls.documentationPanel.getMaximumSize()
		;
		Dimension descriptionPanelCurSize = controls.documentationPanel.getSize();
		Dimension variablesTableMinSize = controls.variableBrowserPanel.getMinimumSize();
		Dimension variablesTableMaxSize = controls.variableBrowserPanel.getMaximumSize();
		Dimension variablesTableCurSize = controls.variableBrowserPanel.getSize();
		Dimension planTableMinSize = controls.applicablePlansPanel.getMinimumSize();
		Dimension planTableMaxSize = controls.applicablePlansPanel.getMaximumSize();
		Dimension planTableCurSize = controls.applicablePlansPanel.getSize();
		Dimension eventTableMinSize = controls.failedPlansPanel.getMinimumSize();
		Dimension eventTableMaxSize = controls.failedPlansPanel.getMaximumSize();
		Dimension eventTableCurSize = controls.failedPlansPanel.getSize();
		Dimension relevancePanelMinSize = controls.conditionsPanel.getMinimumSize()
		;
		Dimension relevancePanelMaxSize = controls.conditionsPanel.getMaximumSize()
		;
		Dimension relevancePanelCurSize = controls.conditionsPanel.getSize();
		Dimension exceptionsPanelMinSize = controls.exceptionsPanel.getMinimumSize()
		;
		Dimension exceptionsPanelMaxSize = controls.exceptionsPanel.getMaximumSize()
		;
		Dimension exceptionsPanelCurSize = controls.exceptionsPanel.getSize();
		Dimension graphContainerMinSize = controls.graphPanel.getMinimumSize()
		;
		Dimension graphContainerMaxSize = controls.graphPanel.getMaximumSize()
		;
		Dimension graphContainerCurSize = controls.graphPanel.getSize();

		// Create the sizes for the panels and container.
		Dimension newPanelSize = new Dimension(frame.getWidth(), h);
		Dimension newContainerSize = new Dimension(frame.getWidth(), newHeight);

		comp.setVisible(true);

		// Every panel is pinned to its current size while the frame resizes, so only comp takes up
		// the added height. The original minimum and maximum sizes are put back afterwards.
		// Preferred sizes stay pinned.
		controls.documentationPanel.setMinimumSize(descriptionPanelCurSize);
		controls.documentationPanel.setMaximumSize(descriptionPanelCurSize);
		controls.documentationPanel.setPreferredSize(descriptionPanelCurSize);
		controls.documentationPanel.setSize(descriptionPanelCurSize);


		controls.variableBrowserPanel.setMinimumSize(variablesTableCurSize);
		controls.variableBrowserPanel.setMaximumSize(variablesTableCurSize);
		controls.variableBrowserPanel.setPreferredSize(variablesTableCurSize);
		controls.variableBrowserPanel.setSize(variablesTableCurSize);

		controls.applicablePlansPanel.setMinimumSize(planTableCurSize);
		controls.applicablePlansPanel.setMaximumSize(planTableCurSize);
		controls.applicablePlansPanel.setPreferredSize(planTableCurSize);
		controls.applicablePlansPanel.setSize(planTableCurSize);

		controls.failedPlansPanel.setMinimumSize(eventTableCurSize);
		controls.failedPlansPanel.setMaximumSize(eventTableCurSize);
		controls.failedPlansPanel.setPreferredSize(eventTableCurSize);
		controls.failedPlansPanel.setSize(eventTableCurSize);


		controls.conditionsPanel.setMinimumSize(relevancePanelCurSize);
		controls.conditionsPanel.setMaximumSize(relevancePanelCurSize);
		controls.conditionsPanel.setPreferredSize(relevancePanelCurSize);
		controls.conditionsPanel.setSize(relevancePanelCurSize);


		controls.exceptionsPanel.setMinimumSize(exceptionsPanelCurSize);
		controls.exceptionsPanel.setMaximumSize(exceptionsPanelCurSize);
		controls.exceptionsPanel.setPreferredSize(exceptionsPanelCurSize);
		controls.exceptionsPanel.setSize(exceptionsPanelCurSize);


		controls.graphPanel.setMinimumSize(graphContainerCurSize);
		controls.graphPanel.setMaximumSize(graphContainerCurSize);
		controls.graphPanel.setPreferredSize(graphContainerCurSize);
		controls.graphPanel.setSize(graphContainerCurSize);


		comp.setPreferredSize(newPanelSize);
		comp.setSize(newPanelSize);


		controlPanel.setSize(newContainerSize);
		frame.setSize(newContainerSize);

		controls.documentationPanel.setMinimumSize(descriptionPanelMinSize);
		controls.documentationPanel.setMaximumSize(descriptionPanelMaxSize);

		controls.variableBrowserPanel.setMinimumSize(variablesTableMinSize);
		controls.variableBrowserPanel.setMaximumSize(variablesTableMaxSize);

		controls.applicablePlansPanel.setMinimumSize(planTableMinSize);
		controls.applicablePlansPanel.setMaximumSize(planTableMaxSize);

		controls.failedPlansPanel.setMinimumSize(eventTableMinSize);
		controls.failedPlansPanel.setMaximumSize(eventTableMaxSize);

		controls.conditionsPanel.setMinimumSize(relevancePanelMinSize);
		controls.conditionsPanel.setMaximumSize(relevancePanelMaxSize);

		controls.exceptionsPanel.setMinimumSize(exceptionsPanelMinSize);
		controls.exceptionsPanel.setMaximumSize(exceptionsPanelMaxSize);

		controls.graphPanel.setMinimumSize(graphContainerMinSize);
		controls.graphPanel.setMaximumSize(graphContainerMaxSize);

		comp.invalidate();
		controlPanel.repaint();


	}

	/**
	 * Hides a panel and shrinks the frame by its height.
	 * 
	 * @param comp the panel to hide.
	 * @return the height the panel had.
	 */
	public int collapsePanel(JPanel comp)
	{
		// The height is read before the panel is hidden, because a hidden panel no longer
		// contributes to the frame. The returned value is what expandPanel later adds back.
		int finalHeight = comp.getHeight();
		int newHeight = frame.getHeight() - finalHeight;
		Dimension newSize = new Dimension(frame.getWidth(), newHeight);

		comp.setVisible(false);

		controlPanel.setSize(newSize);
		frame.setSize(newSize);

		return(finalHeight);
	}

	/**
	 * Restores and shows the tracer window, unless it is minimised and restoring is disabled.
	 */
	public void restoreWindow()
	{
		// A minimised frame is left alone only when the always-restore property is false, which
		// defaults to true. In every other case the frame is restored to normal and shown.
		if((((JFrame) frame).getState() != JFrame.ICONIFIED) || (Properties
			.getBooleanProperty(new String[] {ALWAYS_RESTORE_KEY, ALWAYS_RESTORE_LEGACY_KEY}, true)))
		{
			((JFrame) frame).setState(JFrame.NORMAL);
			frame.setVisible(true);
		}
	}

	/**
	 * Selects the stack element of the given graph and restores, and optionally raises, the frame.
	 * 
	 * @param plan the plan being traced, or null.
	 * @param planName the name of the reasoning method graph.
	 * @param fsm the FSM being traced.
	 */
	public void raiseTrace(BAPI_Plan plan, String planName, FSM fsm)
	{
		BAPI_PlanGraph graph = null;
		if(plan == null)
		{
			String planKey = planKey(plan, fsm);
			// This lookup assumes a session already exists for this FSM and graph name. If no
			// event trace was made first, the chained gets fail with a NullPointerException.
			TracerSession result = (TracerSession) ((Hashtable) sessionsByKey.get(planKey)).get(nodeKey(planName, fsm));
			graph = result.graph;
		}
		else
		{
			graph = findGraph(plan, planName);
		}

		// A throwaway graph is created when none is found, but findElement compares graphs by
		// identity. In that case newSelection is null and the combo selection is cleared.
		if(graph == null)
		{
			graph = new BAPI_PlanGraph();
			graph.name = planName;
		}

		StackElement oldSelection = (StackElement) controlPanel.graphComboBox.getSelectedItem()
		;
		StackElement newSelection = findElement(plan, graph, fsm);
		if(newSelection != oldSelection)
		{
			controlPanel.graphComboBox.setSelectedItem(newSelection);
		}
		if((((JFrame) frame).getState() != JFrame.ICONIFIED) || (Properties
			.getBooleanProperty(new String[] {ALWAYS_RESTORE_KEY, ALWAYS_RESTORE_LEGACY_KEY}, true)))
		{
			((JFrame) frame).setState(JFrame.NORMAL);
			// Even when restoring is allowed, the frame is only made visible and the listener only
			// asked to raise it when the always-raise property is true, which defaults to false.
			if(Properties.getBooleanProperty(new String[] {ALWAYS_RAISE_KEY, ALWAYS_RAISE_LEGACY_KEY}, false)) {
				frame.setVisible(true);
				if(listener != null) {
					listener.raiseRequested();
				}
			}
		}
	}

	/**
	 * Updates a variable's value in the session and, if it is current, in the variables table.
	 * 
	 * @param plan the plan being traced, or null.
	 * @param planName the name of the reasoning method graph.
	 * @param fsm the FSM being traced.
	 * @param type the type of the variable.
	 * @param name the String name of the variable being updated.
	 * @param value the new value of the variable to be represented by the display.
	 */
	public synchronized boolean updateVariable(BAPI_Plan plan, String planName, FSM fsm,
			String type, String name, String value)
	{
		// Find the relevant tracer.
		PlanGraphSession result = (PlanGraphSession) findSession(plan, planName, fsm);
		if(result == null)
		{
			return(false);
		}
		result.setVariable(name, value, type);
		if(result == currentSession)
			((TraceControlPanel) controlPanel).variableBrowserPanel.updateRow(type, name, value)
			;
		return(true);

	}

	/**
	 * Records a new plan in the FSM's session and, if it is current, adds it to the plan table.
	 * 
	 * @param plan the <code>PlanIntrospection</code> of the plan being added.
	 */
	public synchronized boolean addPlan(PlanIntrospection plan, String intentionId, FSM fsm)
	{
		PlanGraphSession result = (PlanGraphSession) findSession(null, null, fsm);
		if(result == null)
			return(false);
		PlanGraphSession.PlanSet planSet = result.getPlanSet(plan, intentionId);
		if(result == currentSession)
		{
			// The reset flag set by markPlansChanged is applied only when a plan is next added to
			// the current session. It clears the whole table once before the new row goes in.
			if(result.plansNeedReset)
			{
				result.plansNeedReset = false;
				((TraceControlPanel) controlPanel).applicablePlansPanel.clearRows();
			}
			((TraceControlPanel) controlPanel).applicablePlansPanel.addRow(planSet, intentionId);
		}

		return(true);
	}

	/**
	 * Records a new event in the FSM's session and, if it is current, adds it to the event table.
	 * 
	 * @param callEvent the <code>PlanIntrospection</code> of the event being added.
	 */
	public synchronized boolean addEvent(PlanIntrospection callEvent, String intentionId, FSM fsm)
	{
		PlanGraphSession result = (PlanGraphSession) findSession(null, null, fsm);
		if(result == null)
			return(false);
		PlanGraphSession.PlanSet planSet = result.getAlternatePlanSet(callEvent, intentionId);
		if(result == currentSession)
		{
			if(result.eventsNeedReset)
			{
				result.eventsNeedReset = false;
				((TraceControlPanel) controlPanel).failedPlansPanel.clearRows();
			}
			((TraceControlPanel) controlPanel).failedPlansPanel.addRow(planSet, intentionId);
		}

		return(true);
	}

	/**
	 * Highlights (and provides automatic scrolling for) the plan that is relevant to the introspection
	 * given.
	 * 
	 * @param introspection the PlanIntrospection object representing the location to highlight.
	 */
	public synchronized boolean setIntrospection(PlanIntrospection introspection, FSM fsm)
	{

		// Find the relevant tracer.
		PlanGraphSession result = (PlanGraphSession) findSession(null, null, fsm);
		if(result == null)
		{
			return(false);
		}

		// Update the current graph's plan set's marking.
		result.currentIntrospection = introspection;
		// The introspection is stored even for sessions that are not current. showElement
		// reapplies it when that session is later shown, so no highlight is lost.
		if(result != currentSession)
		{
			return(true);
		}

		// Mark the plan
		VariableBrowserPanel table = ((TraceControlPanel) controlPanel).applicablePlansPanel;
		// Only the first PlanSet row whose introspection matches is marked and scrolled to.
		// Earlier marks are never cleared here.
		for(int rowIndex = 0; rowIndex < table.getRowCount(); rowIndex++)
		{
			Object value = table.getValueAt(rowIndex, table.table.getColumnModel()
					.getColumn(0).
					getModelIndex());
			if(value instanceof PlanGraphSession.PlanSet && ((PlanGraphSession.PlanSet) value).introspection.isSame(
				introspection))
			{
				result.selectedPlan = ((PlanGraphSession.PlanSet) value).introspection;
				table.scrollToRow(rowIndex);
				return(true);
			}
		}

		return(true);
	}

	/**
	 * Marks the plans dataset to be reloaded.
	 * 
	 * @param fsm the FSM whose session is marked.
	 */
	public synchronized boolean markPlansChanged(FSM fsm)
	{
		// Find the relevant tracer.
		PlanGraphSession result = (PlanGraphSession) findSession(null, null, fsm);
		if(result == null)
			return(false);

		result.plansNeedReset = true;
		return(true);
	}

	/**
	 * Marks the events dataset to be reloaded.
	 * 
	 * @param fsm the FSM whose session is marked.
	 */
	public synchronized boolean markEventsChanged(FSM fsm)
	{
		// Find the relevant tracer.
		PlanGraphSession result = (PlanGraphSession) findSession(null, null, fsm);
		if(result == null)
			return(false);

		result.eventsNeedReset = true;
		return(true);
	}

	/**
	 * Resets the variables panel view.
	 */
	public synchronized void resetVariablesView()
	{
		((TraceControlPanel) controlPanel).variableBrowserPanel.clearSelection();
	}

	/**
	 * Updates a variable's value without a variable name.
	 * 
	 * @param plan the plan being traced, or null.
	 * @param planName the name of the reasoning method graph.
	 * @param fsm the FSM being traced.
	 * @param type the type of the variable.
	 * @param value the new value of the variable to be represented by the display.
	 */
	public boolean updateVariable(BAPI_Plan plan, String planName, FSM fsm, String type
			, String value)
	{
		return(updateVariable(plan, planName, fsm, type, null, value));
	}

	/**
	 * Adds a window listener to the frame.
	 */
	public void addWindowListener(WindowListener listener)
	{
		if(frame != null)
			((JFrame) frame).addWindowListener(listener);
	}

	/**
	 * Sets the background color of the selected figure of the session's canvas.
	 * 
	 * @param color the <code>String</code> color to be set.
	 */
	public synchronized boolean setSessionColor(BAPI_Plan plan, String planName, String color, FSM fsm)
	{

		// Find the relevant session.
		PlanGraphSession result = (PlanGraphSession) findSession(plan, planName, fsm);
		if(result == null)
			return(false);

		GFigure figure = (GFigure) result.view.workSpace.getFirstSelected();

		// This assumes the session's canvas has a selected figure. If nothing is selected, figure
		// is null and this call throws.
		figure.setBackground(color);

		return(true);
	}

	/**
	 * Updates a node so that it is relabeled accordingly.
	 * 
	 * @param plan the plan being traced, or null.
	 * @param planName the name of the reasoning method graph.
	 * @param fsm the FSM being traced.
	 * @param nodeName the String name of the node being updated.
	 * @param state the new state (pass/fail/current) of the node represented by the display.
	 */
	public synchronized boolean setNodeState(BAPI_Plan plan, String planName, FSM fsm, String nodeName
			, String state)
	{

		// Find the relevant session.
		PlanGraphSession result = (PlanGraphSession) findSession(plan, planName, fsm);
		if(result == null)
			return(false);

		GEntity match = result.getEntity(nodeName);
		if(match == null)
			return(false);

		// All three status keys are cleared before the new one is set, so a node carries at most
		// one of passed, failed or current. A state outside those three is added alongside the
		// cleared keys without replacing them.
		match.setData(PASSED_STATUS, null);
		match.setData(FAILED_STATUS, null);
		match.setData(CURRENT_STATUS, null);
		// The state string is used as the data key, with "true" as its value. The canvas reads
		// these keys when it is repainted just below.
		match.setData(state, "true");

		result.view.workSpace.repaintCanvas();

		return(true);
	}

	/**
	 * Returns true if documentation is to be shown, as selected in the listener's settings.
	 */
	public boolean isDocumentationEnabled()
	{
		if(listener == null)
		{
			return(super.isDocumentationEnabled());
		}
		// When a listener is set, the documentation choice always comes from its settings toggle
		// and never from the base class.
		return listener.settings.traceDescriptiveBox.isSelected();
	}

	/**
	 * Updates all session's documentation to the current Documentation setting.
	 */
	public void refreshSessions()
	{
		Enumeration planSets = sessionsByKey.elements();
		while(planSets.hasMoreElements())
		{
			Enumeration planRefs = ((Hashtable) planSets.nextElement()).elements()
			;
			while(planRefs.hasMoreElements())
			{
				TracerSession result = ((TracerSession) planRefs.nextElement())
				;
				// Every session of every plan or FSM is refreshed, not only the current one. After
				// that, only the selected plan's relevance panel is redrawn.
				result.refresh();
			}
		}
		StackElement stackRef = (StackElement) ((TraceControlPanel) controlPanel).
		graphComboBox.
		getSelectedItem()
		;
		if(stackRef != null && stackRef.plan != null)
		{
			showPlanDocumentation(stackRef.plan);
		}
	}

	public void showPlanDocumentation(BAPI_Plan plan)
	{
		TraceControlPanel controls = (TraceControlPanel) this.controlPanel;
		if(plan == null)
		{
			controls.conditionsPanel.setTexts("", "", true);
		}
		else
		{
			if(isDocumentationEnabled())
			{
				// When documentation is enabled, the documentation text is preferred and the raw
				// relevant and context values are the fallback. When it is disabled, the order is
				// reversed. Either side may still be null.
				controls.conditionsPanel
						.setTexts(
							plan.relevantDocumentation != null
								&& !plan.relevantDocumentation
										.equals("") ? plan.relevantDocumentation
								: plan.relevant.val,
							plan.contextDocumentation != null
								&& !plan.contextDocumentation
										.equals("") ? plan.contextDocumentation
								: plan.context.val, isDocumentationEnabled())
						;
			}
			else
			{
				controls.conditionsPanel
						.setTexts(
							plan.relevant.val != null
								&& !plan.relevant.val
										.equals("") ? plan.relevant.val
								: plan.relevantDocumentation,
							plan.context.val != null
								&& !plan.context.val
										.equals("") ? plan.context.val
								: plan.contextDocumentation, isDocumentationEnabled())
						;
			}
		}
	}

	private String planKey(BAPI_Plan plan, FSM fsm)
	{
		String planKey = null;
		if(plan == null)
		{
			// Sessions for event traces (no plan) are grouped by the FSM's class name, while plan
			// traces are grouped by the plan's filename. Callers must pass a non-null fsm when
			// plan is null.
			planKey = fsm.getClass().getName();
		}
		else
		{
			planKey = plan.filename;
		}
		return planKey;
	}

	private String nodeKey(String planName, FSM fsm)
	{
		if(planName == null)
		{
			planName = "body";
		}
		// The key joins the FSM's identity hash with the graph name, so two FSM instances of the
		// same class keep separate sessions; a null name is stored under "body", which is why
		// traceFsm and findRootSession, both passing a null name, reach the same session.
		return System.identityHashCode(fsm) + planName;
	}
}
