package aos.other;

import aos.apib.Base;
import aos.gui.Desktop;
import aos.gui.InternalFrame;
import aos.gui.MainFrame;
import aos.gw.GEntity;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_TextLine;
import aos.jack.ed.FileRef;
import aos.jack.ed.JackEd;
import aos.jack.ed.Plan;
import aos.jack.ed.PlanGraphUtils;
import aos.util.Properties;
import aos.util.PropertyResources;
import aos.util.StringUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.text.Collator;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import aos.jack.dicts.BAPI_TeamPlan;
import aos.jack.dicts.BAPI_Variable;
import app.other.GraphHost;
import unnamed.Utils;

public class PlanGraphEditorController extends BasePlanGraphController implements ActionListener, DocumentListener {
    /**
     * These tool actions are static and shared by every plan editor. resetTools resets all of them
     * together.
     */
    public final static ToolAction toolAction1 = new ToolAction1();
    public final static ToolAction toolAction2 = new ToolAction2();
    public final static ToolAction toolAction3 = new ToolAction3();
    public final static ToolAction toolAction4 = new ToolAction4();
    public final static ToolAction toolAction5 = new ToolAction5();
    public final static ToolAction toolAction6 = new ToolAction6();
    public final static ToolAction toolAction7 = new ToolAction7();
    public final static ToolAction toolAction8 = new ToolAction8();
    public final static ToolAction toolAction9 = new ToolAction9();
    public final static ToolAction toolAction10 = new ToolAction10();
    public final static ToolAction toolAction11 = new ToolAction11();
    public final static ToolAction toolAction12 = new ToolAction12();
    public final static ToolAction toolAction13 = new ToolAction13();
    public final static ToolAction toolAction14 = new ToolAction14();
    public final static ToolAction toolAction15 = new ToolAction15();
    public final static ToolAction toolAction16 = new ToolAction16();
    public final static ToolAction toolAction17 = new ToolAction17();
    public final static ToolAction toolAction18 = new ToolAction18();
    
    public static final String BODY_GRAPH = "body";
    public static final String PASS_GRAPH = "pass";
    public static final String FAIL_GRAPH = "fail";
    public static final String ESTABLISH_GRAPH = "establish";

    private static final Vector RESERVED_GRAPH_NAMES = new Vector();
    static {
        RESERVED_GRAPH_NAMES.add(BODY_GRAPH);
        RESERVED_GRAPH_NAMES.add(PASS_GRAPH);
        RESERVED_GRAPH_NAMES.add(FAIL_GRAPH);
        RESERVED_GRAPH_NAMES.add(ESTABLISH_GRAPH);
    }

    // maps graph names to GraphControllerImpl objects
    protected Hashtable controllers = new Hashtable();
    
    protected BAPI_Plan plan;
    protected PlanEditorController planWindow;
    
    protected static InternalFrame paletteFrame = null;
    protected static int paletteX = -1, paletteY = -1, paletteWidth = 0, paletteHeight = 0;
    protected static boolean showLabels = true;

    protected int bodyHeight = 0;
    protected int exceptionsHeight = 0;
    protected int graphListHeight = 0;
    protected int variablesHeight = 0;
    protected int parametersHeight = 0;
      
    /**
     * These bits match the digits of the InitialPlanGraphEditorPanels property, read as a binary
     * number.
     */
    static final int GRAPH_LIST_FLAG = 1;
    static final int EXCEPTIONS_FLAG = 2;
    static final int PARAMETERS_FLAG = 4;
    static final int VARIABLES_FLAG = 8;
    static final int BODY_FLAG = 16;
    
    static final String DEFAULT_PANEL_FLAGS = "00001"; // show graph list panel only
    
    protected boolean restoreParametersToggle = false;
    protected static boolean lastShowTeams = false;
    
	public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/PlanGraphEditorController-i18n");
    
    protected String titlePrefix;
    
    public PlanGraphEditorController(BAPI_Plan plan, PlanEditorController planWindow) {
    	this(plan, planWindow, true);
    }

    public PlanGraphEditorController(BAPI_Plan plan, PlanEditorController planWindow, boolean withModeControls) {
        this.plan = plan;
        this.planWindow = planWindow;
        this.withModeControls = withModeControls;
        this.document = plan;
        
        String[] defaultGraphNames = null;
        String defaultGraphVal;
        if ((Object) this.plan instanceof BAPI_TeamPlan) {
            titlePrefix = resources.getStringProperty("main.title.prefix.teamplan.text") + ": ";
            defaultGraphVal = Properties.getStringProperty("JDE.PlanEditor.TeamPlanDefaultGraphs", BODY_GRAPH+"|"+PASS_GRAPH+"|"+FAIL_GRAPH);
        } else {
            titlePrefix = resources.getStringProperty("main.title.prefix.plan.text") + ": ";
            defaultGraphVal = Properties.getStringProperty("JDE.PlanEditor.PlanDefaultGraphs", BODY_GRAPH+"|"+PASS_GRAPH+"|"+FAIL_GRAPH);
        }
        // With no property set, this yields body, pass and fail. Each is added as editable and
        // deletable, without parameters.
        defaultGraphNames = StringUtils.splitString(defaultGraphVal, "|");
        for (int i = 0; i < defaultGraphNames.length; i++) {
            addGraph(defaultGraphNames[i], true, true, false);
        }

        // Cleared only after the default graphs have been added.
        this.plan.firstGraphicalEdit = false;
    }
    
    public static void resetTools() {
        toolAction1.reset();
        toolAction2.reset();
        toolAction3.reset();
        toolAction4.reset();
        toolAction5.reset();
        toolAction6.reset();
        toolAction7.reset();
        toolAction8.reset();
        toolAction9.reset();
        toolAction10.reset();
        toolAction11.reset();
        toolAction12.reset();
        toolAction13.reset();
        toolAction14.reset();
        toolAction17.reset();
        toolAction18.reset();
        toolAction15.reset();
        toolAction16.reset();
    }
       
    public void openGraphEditor(MainFrame mainframe, String graphName) {
        openGraphEditor(MainFrame.getDesktop(), graphName);
    }
    
	public InternalFrame openGraphEditor(Desktop desktop, String graphName) {
        return openGraphEditor(desktop, true, 0, 0, graphName);
    }
    
	public InternalFrame openGraphEditorAt(Desktop desktop, int x, int y, String graphName) {
        return openGraphEditor(desktop, false, x, y, graphName);
    }    
    
	public InternalFrame openGraphEditor(Desktop desktop, boolean automatic, int x, int y, String graphName) {

        Utils.setWaitCursor(desktop.frame, true);

        // In automatic placement, -1 coordinates are passed on in place of the given x and y.
        if (automatic) {
            x = -1; y = -1;
        }
        
        // Only one editor frame exists per plan. Later calls show the requested graph in it and
        // bring it to the front.
        if (graphFrame != null) {
            // graph editor already open - select it
            showGraph(graphName, false);
            aos.jack.ed.Utils.selectInternalFrame(desktop, (InternalFrame) graphFrame, x, y);
            Utils.setWaitCursor(desktop.frame, false);
            return (InternalFrame) graphFrame;
        }
        graphFrame = desktop.newFrame("", true, true, !aos.util.Support.isWindows(), true, null);
        // plan.graphs is the source of truth. The controllers table only mirrors it for open
        // editors.
        for (Enumeration enum_ = plan.graphs.elements(); enum_.hasMoreElements(); ) {
            BAPI_PlanGraph p_graph = (BAPI_PlanGraph)enum_.nextElement();
            // avoid repetition of graphs
            if (controllers.get(p_graph.name) == null) {
                GraphController controller = new GraphControllerImpl(graphFrame, this, p_graph);
                controllers.put(p_graph.name, controller);
            }
        }

        registerKeys();

        if (graphName == null) graphName = BODY_GRAPH;
        
        // A name not found in the plan returns null after the frame has been created.
        BAPI_PlanGraph graph = findGraph(graphName);
        if (graph == null) {
            // requested graph not found
            Utils.setWaitCursor(desktop.frame, false);
            return null;
        }
        // Controllers are keyed by graph name, so a rename must re-key them, as renameGraph does.
        currentController = (GraphController) controllers.get(graph.name);
        graphController = currentController;
        GraphHost gview = currentController.getView();
        if (plan.size == null)
            editorPanel = new PlanGraphEditorPanel((InternalFrame) graphFrame, this, gview, true, graph.zoomValue);
       	else editorPanel = new PlanGraphEditorPanel((InternalFrame) graphFrame,
        	this, gview, (int)plan.size.width, (int)plan.size.height, true, graph.zoomValue);

		final PlanGraphEditorController controller = this;
		final PlanGraphEditorPanel panel = (PlanGraphEditorPanel)editorPanel;
		panel.variablesPanel.addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				controller.markModified(controller.currentController); // plan modified
			}
		});
		panel.variablesPanel.removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				controller.markModified(controller.currentController); // plan modified
			}
		});
		panel.parametersPanel.addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				controller.markModified(controller.currentController); // plan modified
			}
		});
		panel.parametersPanel.removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				controller.markModified(controller.currentController); // plan modified
			}
		});
        if (withModeControls) {
		    panel.mode0Button.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent evt) {
				    controller.modeIndex = 0;
			    }
		    });
		    panel.mode1Button.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent evt) {
				    controller.modeIndex = 1;
			    }
		    });
		    // Editing starts in mode 0 whenever mode controls are present.
		    modeIndex = 0;
		    panel.paletteButton.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent evt) {
				    PlanGraphEditorController.showPalette(true);
			    }
		    });
		    panel.deleteButton.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent evt) {
				    controller.deleteSelected();
			    }
		    });
		    // Delete starts disabled until something is selected.
		    panel.deleteButton.setEnabled(false);
        }
	    panel.optionsButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
                new PlanOptionsDialog(controller.planWindow).showDialog(JackEd.mainFrame);
		    }
	    });
	    panel.summaryButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
                new PlanSummaryWindow(controller.planWindow).show();
		    }
	    });
        panel.zoomSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int zoom = panel.zoomSlider.getValue();
                controller.currentController.setZoom(zoom);
                panel.zoomComboBox.setSelectedItem(zoom+"%");
                // The plan is marked modified only when the zoom actually changes, so setting the
                // slider to the stored value does not count as an edit.
                if (zoom != controller.currentController.graph.zoomValue)
                    controller.markModified(controller.currentController); // plan modified
                controller.currentController.graph.zoomValue = zoom;
            }
        });
        final PlanGraphEditorPanel graphPanel = panel;
        panel.zoomComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Text that is not a number leaves the value at the current slider position.
                // fitZoom then brings the typed value to one the view accepts.
                String text = ((String) graphPanel.zoomComboBox.getSelectedItem()).replace('%', ' ').trim();
                int value = graphPanel.zoomSlider.getValue();
                try {
                    value = Integer.valueOf(text).intValue();
                } catch (Exception ex) {
                    System.err.println("size error");
                }
                value = controller.currentController.fitZoom(value);
                graphPanel.zoomComboBox.setSelectedItem(""+value+"%");
                graphPanel.zoomSlider.setValue(value);
            }
        });
        panel.descriptiveCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				controller.descriptiveMode = ! controller.descriptiveMode;
				for (Enumeration enum_ = controller.controllers.elements(); enum_.hasMoreElements(); ) {
					GraphController gc = (GraphController) enum_.nextElement();
					gc.updateDescriptive();
				}
			}
		});
		panel.applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				controller.planWindow.applyChanges();
			}
		});
        
        panel.bodyPanel.bodyText.getDocument().addDocumentListener(this);
        panel.exceptionsPanel.exceptionsText.getDocument().addDocumentListener(exceptionsListener);
            
        panel.bodyToggle.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
		        e.getItemSelectable();
                if (e.getStateChange() == ItemEvent.SELECTED) controller.showPanel(panel.bodyPanel, controller.bodyHeight);
                if (e.getStateChange() == ItemEvent.DESELECTED) controller.bodyHeight  = controller.hidePanel(panel.bodyPanel);
            }
        });

        panel.exceptionsToggle.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
		        e.getItemSelectable();
                if (e.getStateChange() == ItemEvent.SELECTED) controller.showPanel(panel.exceptionsPanel, controller.exceptionsHeight);
                if (e.getStateChange() == ItemEvent.DESELECTED) controller.exceptionsHeight  = controller.hidePanel(panel.exceptionsPanel);
            }
        });
        
        panel.variablesToggle.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
		        e.getItemSelectable();
                if (e.getStateChange() == ItemEvent.SELECTED) controller.showPanel(panel.variablesPanel, controller.variablesHeight);
                if (e.getStateChange() == ItemEvent.DESELECTED) controller.variablesHeight  = controller.hidePanel(panel.variablesPanel);
            }
        });
 		
        panel.parametersToggle.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
		        e.getItemSelectable();
                if (e.getStateChange() == ItemEvent.SELECTED) controller.showPanel(panel.parametersPanel, controller.parametersHeight);
                if (e.getStateChange() == ItemEvent.DESELECTED) controller.parametersHeight  = controller.hidePanel(panel.parametersPanel);
            }
        });
 		
        panel.graphListToggle.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
		        e.getItemSelectable();
                if (e.getStateChange() == ItemEvent.SELECTED) controller.showPanel(panel.graphListPanel, controller.graphListHeight);
                if (e.getStateChange() == ItemEvent.DESELECTED) controller.graphListHeight  = controller.hidePanel(panel.graphListPanel);
            }
        });

        boolean descriptive = Properties.getBooleanProperty("JDE.PlanEditor.DescriptiveMode.Default", false);
        panel.descriptiveCheckBox.setSelected(descriptive);
        this.descriptiveMode = descriptive;

        for (Enumeration enum_ = controllers.elements(); enum_.hasMoreElements(); )
            ((GraphController) enum_.nextElement()).refreshView();

        desktop.addFrameAndComponent((InternalFrame) graphFrame, x, y, 0, 0, editorPanel, 5);

        // The panel heights are read after the frame is added to the desktop, because the panels
        // have been laid out only by then.
        currentController.setZoom(editorPanel.zoomSlider.getValue());
        // initialise the variable panel heights ready for showing and hiding 
        bodyHeight = panel.bodyPanel.getHeight();
        variablesHeight = panel.variablesPanel.getHeight();
        parametersHeight = panel.parametersPanel.getHeight();
        exceptionsHeight = panel.exceptionsPanel.getHeight();
        
        // The property is read as a binary string, so its rightmost digit is GRAPH_LIST_FLAG and
        // its leftmost is BODY_FLAG. For example, "10011" parses to 19, which shows the body,
        // exceptions and graph list panels. The default "00001" parses to 1 and shows only the
        // graph list.
        int flags = Integer.parseInt(Properties.getStringProperty("JDE.PlanEditor.InitialPlanGraphEditorPanels", 
        	DEFAULT_PANEL_FLAGS), 2);

        // Setting each toggle fires its item listener, so a deselected toggle hides its panel and
        // saves its height.
        panel.bodyToggle.setSelected((flags & BODY_FLAG) != 0);
        panel.variablesToggle.setSelected((flags & VARIABLES_FLAG) != 0);
        panel.parametersToggle.setSelected((flags & PARAMETERS_FLAG) != 0);
        panel.exceptionsToggle.setSelected((flags & EXCEPTIONS_FLAG) != 0);
        panel.graphListToggle.setSelected((flags & GRAPH_LIST_FLAG) != 0);

        showGraph(graphName, true);

        Utils.setWaitCursor(desktop.frame, false);
        return (InternalFrame) graphFrame;
    }
    
	public static void reopenPalette(boolean showLabels, boolean showBuiltins) {
		if (paletteFrame == null) return;
		boolean iconified = paletteFrame.isIcon();
		// Closing stores the palette's position and size and the closed listener sets paletteFrame
		// to null. showPaletteFrame then builds a new palette with the new options at the same
		// place.
		paletteFrame.doDefaultCloseAction();
		showPaletteFrame(showLabels, showBuiltins);
		// An iconified palette is iconified again after it is rebuilt.
		if (iconified) {
			try {
				paletteFrame.setIcon(true);
			} catch (Exception ex) {
				System.err.println("Can't reset to iconified");
			}
		}
	}
    
	public static void showPalette(boolean showLabels) {
		showPaletteFrame(showLabels, false);
	}
	
	public static void showPaletteFrame(boolean showLabels, boolean showBuiltins) {
		
        // Only one palette exists, shared by every editor, and a new one is built only after the
        // old one has closed.
        if (paletteFrame == null) {
            JPanel pal = PlanGraphEditorPanel.createPalette(showLabels);
            // A stored ShowLabels property overrides the argument.
            Boolean showt = Properties.getBooleanClassProperty("JDE.PlanEditor.ShowLabels");
            if (showt != null) showLabels = showt.booleanValue();
            boolean showTeams = JackEd.isSetOptionShowTeams();
            // When builtins are shown, or the team option or label setting has changed, the
            // remembered size no longer fits the palette's contents. Width and height are set to
            // zero, and only the saved position is kept.
            if (showBuiltins || lastShowTeams != showTeams || PlanGraphEditorController.showLabels != showLabels) {
                // reset region for palette
                paletteWidth = paletteHeight = 0;
                lastShowTeams = showTeams;
                PlanGraphEditorController.showLabels = showLabels;
            }
            paletteFrame = MainFrame.getDesktop().newFrame(
                resources.getStringProperty("dialog.nodePalette.title"), true, true, false, true, null);
            MainFrame.getDesktop().addFrameAndComponent(paletteFrame, paletteX, paletteY, paletteWidth, paletteHeight,
                pal, 5);
            paletteFrame.addInternalFrameListener(new InternalFrameAdapter() {
                public void internalFrameClosing(InternalFrameEvent e) {
                    paletteX = paletteFrame.getX();
                    paletteY = paletteFrame.getY();
                    paletteWidth = paletteFrame.getWidth();
                    paletteHeight = paletteFrame.getHeight();
                }
                public void internalFrameClosed(InternalFrameEvent e) {
                    paletteFrame = null;
                }
            });
            paletteFrame.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
        }
        aos.jack.ed.Utils.selectInternalFrame(paletteFrame);
    }
    
	public BAPI_PlanGraph addGraph(String name, boolean nameEditable, boolean deletable, boolean hasParameters) {
        // check if it's already there
        BAPI_PlanGraph bapi_graph = findGraph(name);
        // For an existing graph only its flags are updated and null is returned. The constructor
        // relies on this when a default name is already in the plan.
        if (bapi_graph != null) {
            bapi_graph.nameEditable = nameEditable;
            bapi_graph.deletable = deletable;
            bapi_graph.hasParameters = hasParameters;
            return null;
        }
        
        // The graph is created only if PlanGraphUtils accepts the name. Otherwise nothing changes
        // and null is returned.
        if (PlanGraphUtils.possiblyAddReasoningMethod(plan, name)) {
            BAPI_PlanGraph graph = new BAPI_PlanGraph();
            graph.name = name;
            // Reserved graphs never take parameters, whatever the caller asks for.
            if (isReservedName(graph.name)) hasParameters = false;
            graph.nameEditable = nameEditable;
            graph.deletable = deletable;
            graph.hasParameters = hasParameters;
            plan.graphs.addLast(graph);
            // Controllers are built only while the editor frame exists. Before that,
            // openGraphEditor creates them for every graph in the plan.
            if (graphFrame != null) { // graph editor open - need to refresh
                GraphControllerImpl contr = new GraphControllerImpl(graphFrame, this, graph);
                controllers.put(name, contr);
                selectGraph(name);
            }
            refreshGraphList();
            showGraph(name, false);
            markModified(currentController); // plan modified
        	return graph;
		}
		
        return null;
    }
    
	public boolean removeGraph(String name) {

        BAPI_PlanGraph bapi_graph = findGraph(name);
        // A graph is removed only if it exists, is deletable and PlanGraphUtils agrees. Any
        // failure leaves both the plan and the controllers untouched.
        if (bapi_graph == null || !bapi_graph.deletable || !PlanGraphUtils.possiblyRemoveGRM(plan, name)) return false;
    
        controllers.remove(bapi_graph.name);
        plan.graphs.rm(bapi_graph);

        // Removing the last graph closes the editor frame.
        if (graphFrame != null && plan.graphs != null && plan.graphs.getSize() == 0)
        	// plan has been emptied
            ((InternalFrame)graphFrame).doDefaultCloseAction();

        plan.setModified(true);

        return true;
    }
    
	public boolean renameGraph(String oldName, String newName) {
        BAPI_PlanGraph bapi_graph = findGraph(oldName);
        if (bapi_graph == null || !bapi_graph.nameEditable ||
		    !PlanGraphUtils.possiblyRenameGRM(plan, oldName, newName)) return false;
                
        GraphController controller = (GraphController) controllers.get(oldName);
        
    	if (controller != null) {
            controllers.remove(oldName);
            controllers.put(newName, controller);
            // Combo items are the StringBuffers built in refreshGraphList. Editing the selected
            // buffer in place renames the visible entry without rebuilding the list.
            StringBuffer curName = (StringBuffer) editorPanel.graphComboBox.getSelectedItem();
        	if (curName.toString().equals(oldName))
        		curName.replace(0, curName.length(), newName);
        } 
       	bapi_graph.name = newName;
        // Renaming to a reserved name removes parameters, and renaming away from one gives the
        // graph parameters.
        bapi_graph.hasParameters = ! isReservedName(newName);
        markModified(currentController);
        return true;
    }
    
	public boolean isReservedName(String name) {
        // All four names are reserved in team plans. In plain plans "establish" is an ordinary
        // name.
        return RESERVED_GRAPH_NAMES.contains(name) && 
        	// establish is only reserved in team plans
        	(! name.equals(ESTABLISH_GRAPH) || (Object) plan instanceof BAPI_TeamPlan);
    }

	public boolean selectGraph(String name) {
        GraphController sc = (GraphController) controllers.get(name);
        if (sc == null) return false;
        return selectController(sc);
    }
    
	public boolean selectController(GraphController controller) {
        if (controller == null || controller == currentController) return false;
        PlanGraphEditorPanel peditor = (PlanGraphEditorPanel) editorPanel;
        peditor.graphListPanel.remove(currentController.ui.listItem);
        disableDelete();

        // Only the current graph's list item is shown. It goes in at index 1 of the graph list
        // panel, where the old one was removed.
        peditor.graphListPanel.add(controller.ui.listItem, 1); // inserting new control

        // The outgoing editor is released before currentController is switched, while it can still
        // be reached.
        currentController.ui.editor.release();
        
        currentController = controller;
        graphController = controller;
        BAPI_PlanGraph graph = controller.graph;
        // The stored zoom is passed through fitZoom before use, so the slider and combo get a
        // value the view accepts.
        int value = currentController.fitZoom(graph.zoomValue);
        currentController.setZoom(value);
        peditor.zoomComboBox.setSelectedItem(value+"%");
        peditor.zoomSlider.setValue(value);
        peditor.updateUI();
        return true;
    }
    
	public void deleteSelected() {
        currentController.deleteSelection();
		disableDelete();
        markModified(currentController); // plan modified
        // When a deletion leaves the current graph with no objects, the plan window is asked to
        // close.
        if(currentController.graph.objects.getSize() == 0)
        	planWindow.attemptCloseFrame();
    }
	
	public void updateDeleteState(WorkSpace workspace) {
		
	    // Delete is enabled exactly when the workspace has at least one entity.
	    if (!workspace.children.elements().hasMoreElements())
	        disableDelete();
	    else
	    	enableDelete();
	}
	
	public void enableDelete() {
		if (((PlanGraphEditorPanel)editorPanel).deleteButton != null)
			((PlanGraphEditorPanel)editorPanel).deleteButton.setEnabled(true);
	}
	
	public void disableDelete() {
		if (((PlanGraphEditorPanel)editorPanel).deleteButton != null)
	    	((PlanGraphEditorPanel)editorPanel).deleteButton.setEnabled(false);
	}
	
    protected void registerKeys() {
        ((InternalFrame) graphFrame).registerKeyboardAction(
            new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // The Delete and Backspace shortcuts act only when the graph canvas has focus,
                    // so these keys still edit text in the side panels. The keystrokes fire on key
                    // release.
                    if (currentController.ui.editor.getEditorComponent().hasFocus()) {
                        deleteSelected();
                    }
                }
            },
            "delete",
            KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
        );
        ((InternalFrame) graphFrame).registerKeyboardAction(
            new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    if (currentController.ui.editor.getEditorComponent().hasFocus()) {
                        deleteSelected();
                    }
                }
            },
            "delete",
            KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0, true),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
        );
    }
    
	/**
	 * Returns null, not an empty array, when the graph has no variables.
	 */
	public String[][] variableRows(BAPI_PlanGraph graph) {
		Enumeration varEnumeration = graph.variables.elements();
		String[][] rows = null;
        if (graph.variables.getSize() > 0) {
        	rows = new String[graph.variables.getSize()][];
        	int i = 0;
        	while (varEnumeration.hasMoreElements()) {
            	BAPI_Variable var = (BAPI_Variable) varEnumeration.nextElement();
				rows[i] = new String[] { var.type, var.name, var.defaultValue, var.doc };
				i++;
			}
        }
        return rows;
    }

	public String[][] currentVariableRows() {
        return variableRows(currentController.graph);
    }
    
	/**
	 * Returns null when the graph takes no parameters or has none, even if parameters are stored.
	 */
	public String[][] parameterRows(BAPI_PlanGraph graph) {
        String[][] rows = null;
        if (graph.hasParameters) {
			Enumeration paramEnumeration = graph.parameters.elements();
        	if (graph.parameters.getSize() > 0) {
        		rows = new String[graph.parameters.getSize()][];
        		int i = 0;
        		while (paramEnumeration.hasMoreElements()) {
            		BAPI_Variable param = (BAPI_Variable) paramEnumeration.nextElement();
					rows[i] = new String[] { param.type, param.name, param.defaultValue, param.doc };
					i++;
				}
			}
		}
        return rows;
    }
    
	public String[][] currentParameterRows() {
        return parameterRows(currentController.graph);
    }

	/**
	 * Rows are listed in this order: plan variables, then the current graph's variables, then its
	 * parameters. The result is null when all three are empty.
	 */
	public String[][] allVariableRows() {
        String[][] prows = planWindow.getPlanVariableRows();
        Vector v = new Vector();
        if (prows != null) {
        	for (int i = 0; i < prows.length; ++i) v.add(prows[i]);
        }
        String[][] grows = currentVariableRows();
        if (grows != null) for (int i = 0; i < grows.length; ++i) v.add(grows[i]);
        String[][] rows = grows = currentParameterRows();
        if (grows != null) for (int i = 0; i < grows.length; ++i) v.add(grows[i]);
        rows = null;
        if (v.size() > 0) {
			rows = new String[v.size()][];
			for (int i = 0; i < v.size(); ++i) rows[i] = (String[]) v.get(i);
        }
        return rows;
    }

	public void reloadSelectedGraph() {
        if (graphFrame == null) return;

        if (editorPanel.graphComboBox.getSelectedItem() != null) {
        	showGraph(editorPanel.graphComboBox.getSelectedItem().toString(), true);
        }

	}

	public void showGraph(String graphName, boolean rebuildCombo) {

	    if (graphFrame == null) return;

        if (rebuildCombo) refreshGraphList();
        
        String prefix = planWindow.titleLabel;
        // A space is added only when the prefix is non-empty, so the title never starts with a
        // space.
        if (prefix.length() > 0) prefix += " "; // put a space between the prefix and the plan name
        ((InternalFrame) graphFrame).setTitle(prefix + titlePrefix + aos.jack.ed.Utils.getFullyQualifiedName(plan) +
            aos.jack.ed.Utils.getFullyQualifiedNameFromRef((FileRef) plan.handled_event, Plan.EMPTY_EVENT_LABEL,
                " handles ", "") + planWindow.titleSuffix);


        BAPI_PlanGraph graph = null;
        if (graphName != null) {
			graph = findGraph(graphName);
            // An unknown name falls back to the plan's first graph. A null name shows nothing
            // beyond the title.
            if (graph == null) {
                // graph not found; choose first graph
                Enumeration bgEnum = plan.graphs.elements();
                if (bgEnum.hasMoreElements()) {
                    graph = (BAPI_PlanGraph) bgEnum.nextElement();
                }
            }
        }
        
        if (graph == null) {
        	return;
        }
        
        PlanGraphEditorPanel peditor = (PlanGraphEditorPanel) editorPanel;

        // A graph without parameters hides the parameters toggle. If the panel was open, it is
        // closed and restoreParametersToggle records that. The next graph that has parameters then
        // reopens the panel.
        if (! graph.hasParameters) {
        	if (peditor.parametersToggle.isSelected()) {
        		peditor.parametersToggle.setSelected(false);
        		restoreParametersToggle = true;
        	}
            peditor.parametersToggle.setVisible(false);
            peditor.parametersLabel.setVisible(false);
        } else {
       		peditor.parametersToggle.setVisible(true);
            peditor.parametersLabel.setVisible(true);
        	if (restoreParametersToggle) {
        		restoreParametersToggle = false;
        		peditor.parametersToggle.setSelected(true);
        	}
        }
        // The combo's listener is detached while the selection is set in code, so this method does
        // not re-enter itself through actionPerformed.
        peditor.graphComboBox.removeActionListener(this);
        for (int i = 0; i < peditor.graphComboBox.getItemCount(); ++i) {
            if (peditor.graphComboBox.getItemAt(i).toString().equals(graphName)) {
                peditor.graphComboBox.setSelectedIndex(i);
                break;
            }
		}
        peditor.graphComboBox.addActionListener(this);
        selectGraph(graphName);
        
        if (!peditor.bodyPanel.bodyText.getText().equals(currentController.graph.doc)) {
            // The listener is detached while the stored doc is loaded into the field, so switching
            // graphs does not count as an edit and mark the plan modified.
            peditor.bodyPanel.bodyText.getDocument().removeDocumentListener(this);
            peditor.bodyPanel.setBodyText(currentController.graph.doc);
            peditor.bodyPanel.bodyText.getDocument().addDocumentListener(this);
        }
        if (!peditor.exceptionsPanel.exceptionsText.getText().equals(currentController.graph.exceptions)) {
            // Same as for the body text: loading a graph's stored exceptions must not fire
            // exceptionsListener and mark the plan modified.
            peditor.exceptionsPanel.exceptionsText.getDocument().removeDocumentListener(exceptionsListener);
            peditor.exceptionsPanel.setExceptionsText(currentController.graph.exceptions);
            peditor.exceptionsPanel.exceptionsText.getDocument().addDocumentListener(exceptionsListener);
        }
        
        // Variable rows have four columns: type, name, default and doc.
        String[][] rows = new String[currentController.graph.variables.getSize()][];
        Enumeration varEnumeration = currentController.graph.variables.elements();
        int i = 0;
        while (varEnumeration.hasMoreElements()) {
            BAPI_Variable var = (BAPI_Variable) varEnumeration.nextElement();
            rows[i] = new String[] { var.type, var.name, var.defaultValue, var.doc };
            ++i;
        }
        peditor.variablesPanel.setRows(rows, currentController.graph.variables);

        // Parameter rows here have three columns, with no default value.
        rows = new String[currentController.graph.parameters.getSize()][];
        Enumeration paramEnumeration = currentController.graph.parameters.elements();
        i = 0;
        while (paramEnumeration.hasMoreElements()) {
            BAPI_Variable param = (BAPI_Variable) paramEnumeration.nextElement();
            rows[i] = new String[] { param.type, param.name, param.doc };
            ++i;
        }
        peditor.parametersPanel.setRows(rows, currentController.graph.parameters);
    }
    
    /*
     * rebuild the combo box listing all of the graphs so the elements in it are in alphabetical order
     */
	public void refreshGraphList() {
        PlanGraphEditorPanel peditor = (PlanGraphEditorPanel)editorPanel;
        if(peditor == null)return;
        peditor.graphComboBox.removeActionListener(this);
        peditor.graphComboBox.removeAllItems();
    
        Enumeration enum_ = controllers.elements();
        // One entry per controller, so the combo lists only graphs that have controllers.
        String[] graphsNames = new String [controllers.size()];
        int j = 0;
        while (enum_.hasMoreElements()) {
            GraphController controller = (GraphController) enum_.nextElement();
            graphsNames[j] = controller.graph.name;
            ++j;
        }
        // The names are sorted with the locale's Collator, so the combo's order follows the user's
        // language, not raw character codes.
        Arrays.sort(graphsNames, Collator.getInstance());
        for (int i=0; i<graphsNames.length; i++) {
            StringBuffer gname = new StringBuffer(graphsNames[i]);
            peditor.graphComboBox.addItem(gname);
        }
        peditor.graphComboBox.addActionListener(this);
    }
    
	public void actionPerformed(ActionEvent e) {
		String graphName = editorPanel.graphComboBox.getSelectedItem().toString();
		if (graphName != null) {
            showGraph(graphName, false);
        }
    }

	/**
	 * The other panels are pinned to their current sizes, so the frame's extra height goes only to
	 * the panel being shown. Their minimum and maximum sizes are restored afterwards so they can
	 * resize again.
	 */
	public void showPanel(JPanel panel, int height) {
    	// The frame grows by exactly the height the panel had when it was hidden. For example, a
    	// 400-pixel frame showing a 120-pixel panel becomes 520.
    	int newFrameHeight = graphFrame.getHeight() + height;
    	PlanGraphEditorPanel peditor = (PlanGraphEditorPanel) editorPanel;
         
        // remember old sizes
        Dimension oldBodyMin = peditor.bodyPanel.getMinimumSize();
        Dimension oldBodyMax = peditor.bodyPanel.getMaximumSize();
        Dimension oldBodySize = peditor.bodyPanel.getSize();

        Dimension oldVarsMin = peditor.variablesPanel.getMinimumSize();
        Dimension oldVarsMax = peditor.variablesPanel.getMaximumSize();
        Dimension oldVarsSize = peditor.variablesPanel.getSize();

        Dimension oldParametersMin = peditor.parametersPanel.getMinimumSize();
        Dimension oldParametersMax = peditor.parametersPanel.getMaximumSize();
        Dimension oldParametersSize = peditor.parametersPanel.getSize();
        
        Dimension oldExceptionsMin = peditor.exceptionsPanel.getMinimumSize();
        Dimension oldExceptionsMax = peditor.exceptionsPanel.getMaximumSize();
        Dimension oldExceptionsSize = peditor.exceptionsPanel.getSize();

        Dimension oldGraphListMin = peditor.graphListPanel.getMinimumSize();
        Dimension oldGraphListMax = peditor.graphListPanel.getMaximumSize();
        Dimension oldGraphListSize = peditor.graphListPanel.getSize();

        Dimension newSize = new Dimension(graphFrame.getWidth(), height);
        
        // change size to fixed size
        Dimension newFrameSize = new Dimension(graphFrame.getWidth(), newFrameHeight);
        
        panel.setVisible(true);
        
        // alter sizes
        peditor.bodyPanel.setMinimumSize(oldBodySize);
        peditor.bodyPanel.setMaximumSize(oldBodySize);
        peditor.bodyPanel.setPreferredSize(oldBodySize);
        peditor.bodyPanel.setSize(oldBodySize);
        
        peditor.variablesPanel.setMinimumSize(oldVarsSize);
        peditor.variablesPanel.setMaximumSize(oldVarsSize);
        peditor.variablesPanel.setPreferredSize(oldVarsSize);
        peditor.variablesPanel.setSize(oldVarsSize);
         
        peditor.parametersPanel.setMinimumSize(oldParametersSize);
        peditor.parametersPanel.setMaximumSize(oldParametersSize);
        peditor.parametersPanel.setPreferredSize(oldParametersSize);
        peditor.parametersPanel.setSize(oldParametersSize);
        
        peditor.exceptionsPanel.setMinimumSize(oldExceptionsSize);
        peditor.exceptionsPanel.setMaximumSize(oldExceptionsSize);
        peditor.exceptionsPanel.setPreferredSize(oldExceptionsSize);
        peditor.exceptionsPanel.setSize(oldExceptionsSize);
        
        peditor.graphListPanel.setMinimumSize(oldGraphListSize);
        peditor.graphListPanel.setMaximumSize(oldGraphListSize);
        peditor.graphListPanel.setPreferredSize(oldGraphListSize);
        peditor.graphListPanel.setSize(oldGraphListSize);

        panel.setPreferredSize(newSize);
        panel.setSize(newSize);
             
        peditor.setSize(newFrameSize);
        graphFrame.setSize(newFrameSize);
        
        // change size back to ranging
        peditor.bodyPanel.setMinimumSize(oldBodyMin);
        peditor.bodyPanel.setMaximumSize(oldBodyMax);
        
        peditor.variablesPanel.setMinimumSize(oldVarsMin);
        peditor.variablesPanel.setMaximumSize(oldVarsMax);
         
        peditor.parametersPanel.setMinimumSize(oldParametersMin);
        peditor.parametersPanel.setMaximumSize(oldParametersMax);
        
        peditor.exceptionsPanel.setMinimumSize(oldExceptionsMin);
        peditor.exceptionsPanel.setMaximumSize(oldExceptionsMax);
        
        peditor.graphListPanel.setMinimumSize(oldGraphListMin);
        peditor.graphListPanel.setMaximumSize(oldGraphListMax);
        
        panel.invalidate();
        peditor.repaint();
	}
		
	/**
	 * Returns the panel's height so the matching toggle can store it and pass it back to
	 * showPanel. The frame shrinks by that same amount.
	 */
	public int hidePanel(JPanel panel) {
    	int panelHeight = panel.getHeight();
    	int newFrameHeight = graphFrame.getHeight() - panelHeight;
    	Dimension newSize = new Dimension(graphFrame.getWidth(), newFrameHeight);
    	panel.setVisible(false);
        editorPanel.setSize(newSize);
        graphFrame.setSize(newSize);
        return panelHeight;
    }
    
    public void insertUpdate(DocumentEvent e) {
        currentController.graph.doc = ((PlanGraphEditorPanel)editorPanel).bodyPanel.getBodyText().toString();
        // Newlines are flattened to spaces in the document store.
        planWindow.view.graphsPanel.updateRow(currentController.graph.name, currentController.graph.doc.replace('\n', ' '));
        markModified(currentController); // plan modified
    }

    public void removeUpdate(DocumentEvent e) {
        // Deleting text updates the doc just as inserting does. Attribute-only changes to the body
        // are ignored.
        insertUpdate(e);
    }

    public void changedUpdate(DocumentEvent e) {
    }
    
    public void closeEditor() {
        planWindow.attemptCloseFrame();
    }
	
	public BAPI_PlanGraph findGraph(String name) {
		return BasePlanGraphController.findGraph(plan, name);
	}
	       
    protected DocumentListener exceptionsListener = new DocumentListener() {

        public void insertUpdate(DocumentEvent e) {
            currentController.graph.exceptions = ((PlanGraphEditorPanel)editorPanel).exceptionsPanel.getExceptionsText().toString();
            markModified(currentController); // plan modified
        }

        public void removeUpdate(DocumentEvent e) {
            insertUpdate(e);
        }

        // Unlike the body text, attribute changes to the exceptions text also count as edits.
        public void changedUpdate(DocumentEvent e) {
            insertUpdate(e);
        }
    };
    
    public void setModeIndex(int index) {
    	PlanGraphEditorPanel peditor = (PlanGraphEditorPanel) editorPanel;
		// The mode buttons are updated only on a real change. Any index other than 0 selects mode
		// 1.
		if (this.modeIndex != index) {
			this.modeIndex = index;
            if (this.modeIndex == 0) peditor.mode0Button.setSelected(true);
            else peditor.mode1Button.setSelected(true);
		}
    }

	/**
	 * For a graph that has its own browser text line, that line is marked modified instead of the
	 * plan itself. Otherwise, or with no graph, the plan is marked.
	 */
	public void markModified(GraphController selected) {
		if (selected != null && selected.graph != null) {
			Base item;
			item = PlanGraphUtils.getBrowserGRMItem(plan, selected.graph.name); 
			if (item instanceof BAPI_TextLine) {
				if (! ((BAPI_TextLine) item).isModified())
					((BAPI_TextLine) item).setModified(true);
				return;
			}
		}
		if (! plan.isModified()) plan.setModified(true);
	}
	
	public void entitySelected(GEntity e) {
		// Entities with no "root" child mark the plan itself modified.
		GEntity parent = e.findUp("root");
		if (parent == null) markModified((GraphController) null);
		else
			markModified((GraphController) parent.findData("graphController"));
	}

    /** Shows the exceptions panel, as for a new node that has an exception handler. */
    public void showExceptions() {
        if (editorPanel != null)
            ((PlanGraphEditorPanel) editorPanel).exceptionsToggle.setSelected(true);
    }
}
