/*
 * Builds and runs an internal-frame editor for one plan. openFrame creates the frame, a
 * PlanEditorPanel view and a PlanGraphEditorController, then wires listeners that copy each text
 * edit straight into the plan and mark it modified. The controller observes the plan, so each
 * notification runs refresh, which rewrites the title, documentation, variables table and four
 * condition text areas from the plan. While refresh writes, it detaches each document listener so
 * that its own writes do not flow back into the plan. Graph creation, renaming, deletion and
 * opening go through the graph controller. The frame field marks the editor as open: openFrame
 * reuses it, and onFrameClosed clears it and stops observing.
 */
package aos.other;

import app.other.GraphsPanel;
import app.other.PlanPrintDialog;
import aos.gui.DefaultNode;
import aos.gui.Desktop;
import aos.gui.InternalFrame;
import aos.gui.MainFrame;
import aos.gui.ValidatingComboBoxEditor;
import aos.gui.Validator;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.FileRef;
import aos.jack.ed.JackEd;
import aos.jack.ed.NamedData;
import aos.jack.ed.Plan;
import aos.util.ChangeNotification;
import aos.util.Properties;
import aos.util.PropertyResources;
import aos.util.StringUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

import aos.jack.dicts.BAPI_TeamPlan;
import aos.jack.dicts.BAPI_Variable;
import aos.gui.PropertyDialog;
import aos.jack.ed.Utils;

/**
 * This implements the default PlanEditor.
 * PlanEditors allow you to edit a Plan's code and to view that Plan's
 * Graphs.
 *
 * @see PlanGraphEditorController
 */
public class PlanEditorController implements Observer {
  /**
   * Static, so every editor shares one bundle for titles, dialog texts, condition section labels
   * and the picklist label.
   */
  static public PropertyResources resources = new PropertyResources("aos/jack/ed/resources/PlanEditorController-i18n");

  /**
   * view stays null until openFrame; frame is non-null only between openFrame and onFrameClosed,
   * and refresh does nothing while it is null.
   */
  protected PlanEditorPanel view;
  protected InternalFrame frame;
  public BAPI_Plan plan;
  protected DefaultNode node;
  /**
   * When false, no create, rename or delete listeners are attached, the title gets a view-only
   * suffix, and the graph controller is built read-only too.
   */
  protected boolean editable = true;

  /**
   * Created in openFrame. openGraph checks it for null, but deleteGraph, removeGraph, createGraph
   * and renameGraph expect openFrame to have run first.
   */
  protected PlanGraphEditorController graphController = null;

  /**
   * refresh joins these three parts into the frame title: label, then prefix, then the qualified
   * plan name and handled event, then suffix.
   */
  String titlePrefix;
  String titleSuffix = "";
  String titleLabel = "";
  
  /**
   * Split on "|"; the fallback has four parts to match the four condition text areas that
   * SECTION_0 to SECTION_3 index.
   */
  protected final static String[] conditionSections = StringUtils.splitString(
          resources.getStringProperty("conditions.sections","Error|Error|Error|Error"),"|");
  protected final static String picklistLabel = resources.getStringProperty("conditions.picklist.label");
  protected static final int SECTION_0 = 0;
  protected static final int SECTION_1 = 1;
  protected static final int SECTION_2 = 2;
  protected static final int SECTION_3 = 3;
  /**
   * Remembered panel heights: hidePanel returns the height a panel had when hidden, and showPanel
   * grows the frame by that amount when it is shown again.
   */
  protected int docHeight = 0;
  protected int extraHeight = 0;
  protected int variablesHeight = 0;
  protected int conditionsHeight = 0;
  protected int graphHeight = 0;

  protected WindowListener windowListener = null;

  /**
   * Kept as fields so refresh can remove and re-add the same listener objects around its own
   * setText calls.
   */
  DocumentListener docListener = null;
  DocumentListener relevantDocListener = null;
  DocumentListener relevantListener = null;
  DocumentListener contextDocListener = null;
  DocumentListener contextListener = null;

  /**
   * Bit flags for the five toggleable panels. DEFAULT_PANELS is read in base 2, so "10001" is 16 +
   * 1 = 17: the documentation and graph panels start shown, the rest start hidden.
   */
  static final int GRAPH_PANEL     = 1;
  static final int CONDITIONS_PANEL= 2;
  static final int VARIABLES_PANEL = 4;
  static final int EXTRA_PANEL     = 8;
  static final int DOC_PANEL       = 16;
  static final String DEFAULT_PANELS = "10001";


  /**
   * Editable editor tied to a tree node.
   */
  public PlanEditorController(BAPI_Plan plan, DefaultNode node) {
    this(plan, node, true);
  }
  
  /**
   * View-only editor with no node; setLabel runs after the main constructor, so the label is in
   * place before the first refresh builds the title.
   */
  public PlanEditorController(BAPI_Plan plan, String prefix, String suffix) {
    this(plan, null, false);
    setLabel(prefix, suffix);
  }

  /**
   * Only the title prefix and suffix are fixed here; the frame, view and graph controller wait for
   * openFrame.
   */
  public PlanEditorController(BAPI_Plan plan, DefaultNode node, boolean ok) {
    super();
    this.plan = plan;
    this.node = node;
    this.editable = ok;

    // Cache the variables used to create the title in refresh();
    if (plan instanceof BAPI_TeamPlan)
      titlePrefix = resources.getStringProperty("main.title.prefix.teamplan.text") + ": ";
    else
      titlePrefix = resources.getStringProperty("main.title.prefix.plan.text") + ": ";

    // The view-only suffix starts with a space so it sits apart from the plan name in the title.
    if (!editable)
      titleSuffix = " " + resources.getStringProperty("main.title.suffix.viewOnly.text");
  }

  /**
   * Open up a new editor on the mainframe desktop.
   */
  public void open(MainFrame mainframe) {
    // Opens at the default location on the desktop that MainFrame.getDesktop returns.
    open(MainFrame.getDesktop());
  }

  /**
   * Returns true if the graph was removed, and also when the user cancels, so false means only
   * that removal failed. A graph whose deletable flag is false is removed without asking, even
   * when confirm is true.
   */
  public boolean deleteGraph(String name, boolean confirm) {
    BAPI_PlanGraph graph = graphController.findGraph(name);
    if (confirm && !graph.deletable)
      confirm = false;  // Don't ask to delete the default graph.
    // Cancelling the prompt leaves the graph and the table row as they are.
    if (confirm && !confirmDeleteGraph(name)) return true;
    if (removeGraph(name)) {
      view.graphsPanel.removeGraph(name);
      return true;
    }
    return false;
  }

  public InternalFrame open(Desktop desktop) {
    // We open the planEditor at the default location.
    return openFrame(desktop, true, 0, 0);
  }

  public InternalFrame openAt(Desktop desktop, int x, int y) {
    // We open the planEditor at a specific location.
    return openFrame(desktop, false, x, y);
  }

  // this function opens a frame at a given location or the default location
  public InternalFrame openFrame(Desktop desktop, boolean ok, int x, int y) {
    // The wait cursor is cleared again on both return paths below.
    Utils.setWaitCursor(desktop.frame, true);

    // A default-location open passes -1, -1 to the desktop calls instead of the given coordinates.
    if (ok) {
      x = -1;
      y = -1;
    }
    
    // Already open: the existing frame is brought forward, and nothing is rebuilt, so no listener
    // is added twice.
    if (frame != null) {
      aos.jack.ed.Utils.selectInternalFrame(desktop, frame, x, y);
      Utils.setWaitCursor(desktop.frame, false);
      return frame;
    }

    frame = desktop.newFrame("", true, true, !Utils.isWindows(), true, null);

    // One graph controller per opened frame. It shares the plan and the editable flag, and it gets
    // this controller as its owner.
    graphController = new PlanGraphEditorController(plan, this, editable);
    graphController.resetTools();

    // create the view
    view = new PlanEditorPanel(frame, this);

    // configure the view
    view.documentationCheck.addItemListener(new ItemListener() {
      // Deselecting stores the panel's current height in docHeight and shrinks the frame;
      // selecting grows the frame back by that height. The four listeners below follow the same
      // pattern, each with its own height field.
      public void itemStateChanged(ItemEvent ie) {
        ie.getItemSelectable();
        if (ie.getStateChange() == ItemEvent.SELECTED)
          showPanel(view.documentationPanel, docHeight);
        if (ie.getStateChange() == ItemEvent.DESELECTED)
          docHeight = hidePanel(view.documentationPanel);
      }
    });
    // resourcesPanel may be null; hidePanel then returns 0, so extraHeight becomes 0.
    view.resourcesCheck.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent ie) {
        ie.getItemSelectable();
        if (ie.getStateChange() == ItemEvent.SELECTED)
          showPanel(view.resourcesPanel, extraHeight);
        if (ie.getStateChange() == ItemEvent.DESELECTED)
          extraHeight = hidePanel(view.resourcesPanel);
      }
    });
    view.variablesCheck.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent ie) {
        if (ie.getStateChange() == ItemEvent.SELECTED)
          showPanel(view.variablesPanel, variablesHeight);
        if (ie.getStateChange() == ItemEvent.DESELECTED)
          variablesHeight = hidePanel(view.variablesPanel);
      }
    });
    view.conditionsCheck.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent ie) {
        if (ie.getStateChange() == ItemEvent.SELECTED)
          showPanel(view.conditionsPanel, conditionsHeight);
        if (ie.getStateChange() == ItemEvent.DESELECTED)
          conditionsHeight = hidePanel(view.conditionsPanel);
      }
    });
    view.graphsCheck.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent ie) {
        if (ie.getStateChange() == ItemEvent.SELECTED)
          showPanel(view.graphsPanel, graphHeight);
        if (ie.getStateChange() == ItemEvent.DESELECTED)
          graphHeight = hidePanel(view.graphsPanel);
      }
    });

    // Only editable editors get delete and rename actions; in a view-only editor these buttons
    // have no listeners.
    if (editable) {
      view.graphsPanel.deleteButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          // Always asks for confirmation, even for a non-deletable graph. The table row goes only
          // if the graph controller reports success.
          String graphName = view.graphsPanel.getSelectedGraphName();
          if (confirmDeleteGraph(graphName))
            if (removeGraph(graphName))
              view.graphsPanel.removeSelectedRow();
        }
      });
      view.graphsPanel.renameButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          String graphName = view.graphsPanel.getSelectedGraphName();
          String newName;
          // Keeps prompting until the user cancels, leaves the name empty or unchanged, or picks
          // an unused name. An unused name ends the loop whether or not the rename succeeds; a
          // taken name shows an error and prompts again from the old name.
          do {
            newName = promptName("rename.graph", graphName);
            if (newName == null || newName.equals(graphName)) break;
            if (graphController.findGraph(newName) == null) {
              if (renameGraph(graphName, newName))
                view.graphsPanel.renameGraph(newName);
              break;
            }
            // Otherwise, ask again.
            PropertyDialog.show(
                    JackEd.dialogFrame(), resources, "error:graph.exists", "*ok=dismiss.button", newName);
          } while (true);
        }
      });
    }
    // Delete and Backspace, on key release, both click the delete button. In a view-only editor
    // that click reaches no listener and does nothing.
    view.graphsPanel.graphTable.registerKeyboardAction(
            new ActionListener() {
              public void actionPerformed(ActionEvent ae) {
                view.graphsPanel.deleteButton.doClick();
              }
            },
            "delete", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    view.graphsPanel.graphTable.registerKeyboardAction(
            new ActionListener() {
              public void actionPerformed(ActionEvent ae) {
                view.graphsPanel.deleteButton.doClick();
              }
            },
            "delete", KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0, true),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // A double click on a row opens that graph in the graph editor, the same as the edit button.
    view.graphsPanel.graphTable.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent me) {
        if (me.getClickCount() >= 2)
          openGraph(view.graphsPanel.getSelectedGraphName());
      }
    });
    view.graphsPanel.editButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        openGraph(view.graphsPanel.getSelectedGraphName());
      }
    });

    if (editable) {
      view.graphsPanel.createButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          String graphName;
          // Same loop as rename: cancelling or an empty name stops, a taken name shows an error
          // and asks again, and a row is added only if createGraph returns a graph.
          do {
            graphName = promptName("new.graph", null);
            if (graphName == null) break;
            if (graphController.findGraph(graphName) == null) {
              BAPI_PlanGraph graph = createGraph(graphName);
              if (graph != null)
                view.graphsPanel.addRow(graphName);
              break;
            }
            // Otherwise, ask again.
            PropertyDialog.show(
                    JackEd.dialogFrame(), resources, "error:graph.exists", "*ok=dismiss.button", graphName);
          } while (true);
        }
      });
    }

    // Each insert or removal copies the whole text area into plan.doc.val. The plan is marked
    // modified only on the first change. changedUpdate is empty because attribute changes leave
    // plain text unchanged.
    docListener = new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        plan.doc.val = view.documentationPanel.getDocText().toString();
        if (!plan.isModified()) plan.setModified(true);
      }
      public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
      }
      public void changedUpdate(DocumentEvent e) {
      }
    };
    view.documentationPanel.textArea.getDocument().addDocumentListener(docListener);

    // The order sets the text area indices used below: 0 relevance documentation, 1 relevance
    // code, 2 context documentation, 3 context code.
    String[] pl = {
      plan.relevantDocumentation,
      plan.relevant.val,
      plan.contextDocumentation,
      plan.context.val,
    };

    // No picklist rows at first; refresh later supplies the references through setVariables.
    view.conditionsPanel.setData(conditionSections,pl,new String[0][],picklistLabel);
    // Final so the four listeners below can capture the array and write each area back to its own
    // plan field.
    final JTextArea[] jta = view.conditionsPanel.getTextAreas();

    // The same write-back pattern as docListener, for area 0 into relevantDocumentation. The next
    // three listeners do the same for areas 1 to 3.
    relevantDocListener = new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        plan.relevantDocumentation = jta[0].getText();
        if (!plan.isModified()) plan.setModified(true);
      }
      public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
      }
      public void changedUpdate(DocumentEvent e) {
      }
    };
    jta[0].getDocument().addDocumentListener(relevantDocListener);
    relevantListener = new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        plan.relevant.val = jta[1].getText();
        if (!plan.isModified()) plan.setModified(true);
      }
      public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
      }
      public void changedUpdate(DocumentEvent e) {
      }
    };
    jta[1].getDocument().addDocumentListener(relevantListener);
    contextDocListener = new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        plan.contextDocumentation = jta[2].getText();
        if (!plan.isModified()) plan.setModified(true);
      }
      public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
      }
      public void changedUpdate(DocumentEvent e) {
      }
    };
    jta[2].getDocument().addDocumentListener(contextDocListener);
    contextListener = new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        plan.context.val = jta[3].getText();
        if (!plan.isModified()) plan.setModified(true);
      }
      public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
      }
      public void changedUpdate(DocumentEvent e) {
      }
    };
    jta[3].getDocument().addDocumentListener(contextListener);

    // Both dialogs get this controller, so they can reach the plan and its editor.
    view.exportButton.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent ae) {
               PlanExportDialog uec = new PlanExportDialog(PlanEditorController.this);
               uec.show(JackEd.mainFrame);
             }
           });
    view.printButton.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent ae) {
               new PlanPrintDialog(PlanEditorController.this).show();
             }
           });


    // Natural panel heights are captured before the check boxes are set. Setting a box fires its
    // listener only when the state changes, and that listener then hides or shows its panel using
    // these heights.
    docHeight = view.documentationPanel.getHeight();
    extraHeight = view.resourcesPanel == null ? 0 : view.resourcesPanel.getHeight();
    variablesHeight = view.variablesPanel.getHeight();
    conditionsHeight = view.conditionsPanel.getHeight();
    graphHeight = view.graphsPanel.getHeight();
    // Read as a binary string: "11111" shows all five panels and "00001" only the graphs. Text
    // that is not binary makes parseInt throw NumberFormatException.
    int planPanels = Integer.parseInt(Properties.getStringProperty("JDE.PlanEditor.InitialPlanEditorPanels",DEFAULT_PANELS),2);
    view.documentationCheck.setSelected((planPanels & DOC_PANEL) != 0);
    view.resourcesCheck.setSelected((planPanels & EXTRA_PANEL) != 0);
    view.variablesCheck.setSelected((planPanels & VARIABLES_PANEL) != 0);
    view.conditionsCheck.setSelected((planPanels & CONDITIONS_PANEL) != 0);
    view.graphsCheck.setSelected((planPanels & GRAPH_PANEL) != 0);

    // set up the graphs table
    Object[][] gl = new Object[plan.graphs.getSize()][];
    // One row per graph: its name and its documentation, with line breaks turned into spaces so
    // each row stays on one line.
    int i = 0;
    for (Enumeration e = plan.graphs.elements(); e.hasMoreElements(); i++) {
      BAPI_PlanGraph graph = (BAPI_PlanGraph)e.nextElement();
      gl[i] = new Object[] {graph.name,graph.doc.replace('\n',' ')};
    }
    view.graphsPanel.setRows(gl);

    // The plan is observed from here until onFrameClosed. refresh runs before the frame is added,
    // and frame is already set, so the first title and contents are filled in.
    plan.addObserver(this);
    refresh();
    desktop.addFrameAndComponent(frame, x, y, 0, 0, view, 5);
    Utils.setWaitCursor(desktop.frame, false);
    return frame;
  }

  public void setWindowListener(WindowListener l) {
    windowListener = l;
  }

  public void selectFrame() {
    aos.jack.ed.Utils.selectInternalFrame(frame);
  }

  /**
   * Returns true if the frame is already gone; otherwise the frame's own close attempt decides and
   * may refuse.
   */
  public boolean attemptCloseFrame() {
    if (frame == null) {
      System.err.println("warning: PlanEditorController: attemptCloseFrame but frame already null");
      return true;
    }
    return frame.attemptClose();
  }

  /**
   * Tells any registered listener with a null event, clears frame so refresh stops and the next
   * openFrame rebuilds, stops observing the plan, and closes an open graph frame. graphController
   * itself is kept.
   */
  public void onFrameClosed() {
    if (windowListener != null) {
      windowListener.windowClosing(null);
    }
    windowListener = null;
    frame = null;
    plan.deleteObserver(this);

    if (graphController.graphFrame != null)
      ((InternalFrame)graphController.graphFrame).doDefaultCloseAction();
  }

  /**
   * Does nothing before openFrame has created the graph controller.
   */
  public void openGraph(String name) {
    if (graphController != null)
      graphController.openGraphEditor(MainFrame.getDesktop(), name);
  }

  public boolean removeGraph(String graphName) {
    return graphController.removeGraph(graphName);
  }

  public BAPI_PlanGraph createGraph(String graphName) {
    return graphController.addGraph(graphName, true, true, true);
  }

  public boolean renameGraph(String oldName, String newName) {
    return graphController.renameGraph(oldName, newName);
  }

  /**
   * Returns rows of {label, name, default value, documentation} for the conditions picklist. A
   * reference of refType T, kind event and name N gives {"T event N", refName, "", ""}; each
   * variable gives its four fields. Returns null, not an empty array, when there are no rows.
   */
  public String[][] buildReferences() {
   Vector m = new Vector();
    // The handled event is listed only when it has a refName, but posted events, interfaces and
    // data are listed without that check.
    if (plan.handled_event != null) {
      BAPI_FileRef hemr = (BAPI_FileRef)plan.handled_event;
      if (hemr.refName != null) {
        m.add(new String[]{hemr.refType+" event "+hemr.name,hemr.refName,"",""});
      }
    }

    for (Enumeration e=plan.posted_events.elements(); e.hasMoreElements();) {
      BAPI_FileRef ept = (BAPI_FileRef)e.nextElement();
      m.add(new String[]{ept.refType+" event "+ept.name,ept.refName,"",""});
    }
    for (Enumeration e=plan.cap_interfaces.elements(); e.hasMoreElements();) {
      BAPI_FileRef ept = (BAPI_FileRef)e.nextElement();
      m.add(new String[]{ept.refType+" interface "+ept.name,ept.refName,"",""});
    }    
    for (Enumeration e=plan.databases.elements(); e.hasMoreElements();) {
      BAPI_FileRef ept = (BAPI_FileRef)e.nextElement();
      m.add(new String[]{ept.refType+" data "+ept.name,ept.refName,"",""});
    }
    for (Enumeration e=plan.variables.elements(); e.hasMoreElements();) {
      BAPI_Variable bv = (BAPI_Variable)e.nextElement();
      m.add(new String[]{bv.type, bv.name, bv.defaultValue, bv.doc});
    }
    // Team plans also list their roles and their applicable role. A role with no name shows
    // NamedData.null_type in its label.
    if (plan instanceof BAPI_TeamPlan) {
      for (Enumeration e=((BAPI_TeamPlan)plan).roles.elements(); e.hasMoreElements();) {
        BAPI_FileRef role = (BAPI_FileRef)e.nextElement();
        m.add(new String[]{role.refType+" role "+
                (role.name==null ? NamedData.null_type : role.name),
                role.refName,"",""});
      }
      BAPI_TeamPlan tp = (BAPI_TeamPlan)plan;
      if (tp.applicable_role != null) {
        BAPI_FileRef aprole = (BAPI_FileRef)(tp.applicable_role);
        if (aprole.refName != null) {
          m.add(new String[]{aprole.refType+" role "+
                  (aprole.name==null ? NamedData.null_type : aprole.name),
                  aprole.refName,"",""});
        }
      }
    }
    // Copies the rows into a typed array; m stays raw, so each element is cast back to String[].
    String[][] r = null;
    if (m.size() > 0) {
      r = new String[m.size()][];
      for (int i=0; i<m.size(); i++) {
        r[i] = (String[])m.get(i);
      }
    }
    return r;
  }

  /**
   * show returns the index of the chosen button. Ok is first (0), and cancel is starred as the
   * default, so only an explicit Ok confirms.
   */
  public boolean confirmDeleteGraph(String name) {
    return PropertyDialog.show(
            JackEd.dialogFrame(), resources, "warning:confirm.delete.graph", "ok=ok.button *cancel=cancel.button", name
            ) == 0;
  }
   
  /**
   * The same Ok/Cancel rule as confirmDeleteGraph, with the variable warning text.
   */
  public boolean confirmDeleteVariable(String name) {
    return PropertyDialog.show(
            JackEd.dialogFrame(), resources, "warning:confirm.delete.variable", "ok=ok.button *cancel=cancel.button", name
            ) == 0;
  }

  /**
   * Asks for an identifier with the dialog.<key>.text message; the editor accepts only text that
   * Utils.isValidIdentifier allows, and name pre-fills it.
   */
  public String promptName(String key, String name) {
    final JLabel message = new JLabel(resources.getStringProperty("dialog." + key + ".text"));
    final ValidatingComboBoxEditor editor = new ValidatingComboBoxEditor(new Validator() {
      public boolean isValid(String test) {
        return aos.jack.ed.Utils.isValidIdentifier(test);
      }
    });
    if (name != null) editor.setText(name);
    // A one-shot Swing timer runs PlanEditorControllerClosure with the editor once, 500 ms later.
    Timer timer = new Timer(500, new PlanEditorControllerClosure(this, editor));
    timer.setRepeats(false);
    timer.start();
    // Returns the text only when Ok (index 0) was chosen and the text is not empty; otherwise
    // null, which ends the create and rename loops.
    return PropertyDialog.show(
            JackEd.dialogFrame(), resources,
            key, "*ok=ok.button cancel=cancel.button",
            null, new Object[] {message, editor}, null
            ) == 0 && !editor.getText().equals("") ?
            editor.getText() : null;
  }

  /**
   * A ChangeNotification with cnType 201 closes the frame. Every notification, including that one,
   * then runs refresh and reloads the selected graph.
   */
  public void update(Observable o, Object objchange) {
    // Handle any notifications ...
    if (objchange != null && (objchange instanceof ChangeNotification)) {
      ChangeNotification cn = (ChangeNotification)objchange;
      if (cn.cnType == 201) {
        frame.doDefaultCloseAction();
      }
    }

    refresh();
    if (graphController != null)
      graphController.reloadSelectedGraph();
  }

  /**
   * Called before openFrame or after closing, it does nothing, since there is no frame to update.
   */
  public void refresh() {
    if (frame == null) return;

    // A non-empty label gets a trailing space, so a label "A@b" gives a title that starts with
    // "A@b " and then the plan prefix.
    String prefix = titleLabel;
    if (prefix.length() > 0) prefix += " ";

    frame.setTitle(prefix +
            titlePrefix + aos.jack.ed.Utils.getFullyQualifiedName(plan) +
            aos.jack.ed.Utils.getFullyQualifiedNameFromRef(
                    (FileRef)plan.handled_event, Plan.EMPTY_EVENT_LABEL, " handles ", "") +
            titleSuffix);
    // The text is rewritten only when it differs, and the listener is detached meanwhile, so a
    // refresh neither marks the plan modified nor replaces unchanged text.
    if (!plan.doc.val.equals(view.documentationPanel.textArea.getText())) {
      view.documentationPanel.textArea.getDocument().removeDocumentListener(docListener);
      view.documentationPanel.setDocText(plan.doc.val);
      view.documentationPanel.textArea.getDocument().addDocumentListener(docListener);
    }
    
    // set up the plan variables table
    view.variablesPanel.setRows(getPlanVariableRows(), plan.variables);

    // buildReferences returns null when there is nothing to list, and setVariables below gets an
    // empty array instead.
    String[][] references = buildReferences();
    if (references == null) references = new String[0][];

    final JTextArea[] jta = view.conditionsPanel.getTextAreas();

    // Each area gets the same guard: skip when the plan field is null or already matches, and
    // detach that area's listener during setText so the write does not loop back into the plan.
    if (plan.relevantDocumentation != null && !plan.relevantDocumentation.equals(jta[0].getText())) {
      jta[0].getDocument().removeDocumentListener(relevantDocListener);
      jta[0].setText(plan.relevantDocumentation);
      jta[0].getDocument().addDocumentListener(relevantDocListener);
    }
    if (plan.relevant != null && !plan.relevant.val.equals(jta[1].getText())) {
      jta[1].getDocument().removeDocumentListener(relevantListener);
      jta[1].setText(plan.relevant.val);
      jta[1].getDocument().addDocumentListener(relevantListener);
    }
    if (plan.contextDocumentation != null && !plan.contextDocumentation.equals(jta[2].getText())) {
      jta[2].getDocument().removeDocumentListener(contextDocListener);
      jta[2].setText(plan.contextDocumentation);
      jta[2].getDocument().addDocumentListener(contextDocListener);
    }
    if (plan.context != null && !plan.context.val.equals(jta[3].getText())) {
      jta[3].getDocument().removeDocumentListener(contextListener);
      jta[3].setText(plan.context.val);
      jta[3].getDocument().addDocumentListener(contextListener);
    }

    // The references built above become the picklist for the condition areas.
    view.conditionsPanel.setVariables(references);
  }

  /**
   * The plan's variables as {type, name, default value, documentation} rows.
   */
  public String[][] getPlanVariableRows() {
    // Rows are in the plan's enumeration order, with the same four fields that buildReferences
    // uses for variables.
    String[][] pl = new String[plan.variables.getSize()][];
    int i = 0;
    for (Enumeration e = plan.variables.elements(); e.hasMoreElements(); i++) {
      BAPI_Variable bv = (BAPI_Variable)e.nextElement();
      pl[i] = new String[] {bv.type, bv.name, bv.defaultValue, bv.doc};
    }
    return pl;
  }

  /**
   * Commits an edit still open in the variables table into the plan, and shows the plan's state.
   */
  public void applyChanges() {
    // Before openFrame there is no table to commit. stopCellEditing pushes a pending cell value
    // into the table first, so the refresh that follows sees it.
    if (view == null) return;
    TableCellEditor cellEditor = view.variablesPanel.table.getCellEditor();
    if (cellEditor != null) cellEditor.stopCellEditing();
    refresh();
  }

  /**
   * Fixes each panel at its current size (minimum, maximum and preferred all the same) so the
   * layout gives all the added height to the panel being shown. It then grows the frame and
   * restores the old minimum and maximum sizes; preferred sizes stay at the fixed values. For
   * example, a 400-pixel frame showing a 150-pixel panel becomes 550 pixels, and that panel's
   * preferred height is 150.
   */
  public void showPanel(JPanel panel, int height) {
    int fh = frame.getHeight() + height;
    Dimension dt = new Dimension(frame.getWidth(), height);
    Dimension df = new Dimension(frame.getWidth(), fh);
    Dimension dimd1 = view.documentationPanel.getMinimumSize();
    Dimension dimd2 = view.documentationPanel.getMaximumSize();
    Dimension dimdcurr = view.documentationPanel.getSize();
    // These stay null when there is no resources panel, and every later use of them checks for
    // that case.
    Dimension dimu1 = view.resourcesPanel == null ? null : view.resourcesPanel.getMinimumSize();
    Dimension dimu2 = view.resourcesPanel == null ? null : view.resourcesPanel.getMaximumSize();
    Dimension dimucurr = view.resourcesPanel == null ? null : view.resourcesPanel.getSize();
    Dimension dimv1 = view.variablesPanel.getMinimumSize();
    Dimension dimv2 = view.variablesPanel.getMaximumSize();
    Dimension dimvcurr = view.variablesPanel.getSize();
    Dimension dimc1 = view.conditionsPanel.getMinimumSize();
    Dimension dimc2 = view.conditionsPanel.getMaximumSize();
    Dimension dimccurr = view.conditionsPanel.getSize();
    Dimension dimg1 = view.graphsPanel.getMinimumSize();
    Dimension dimg2 = view.graphsPanel.getMaximumSize();
    Dimension dimgcurr = view.graphsPanel.getSize();

    panel.setVisible(true);
    view.documentationPanel.setMinimumSize(dimdcurr);
    view.documentationPanel.setMaximumSize(dimdcurr);
    view.documentationPanel.setPreferredSize(dimdcurr);
    view.documentationPanel.setSize(dimdcurr);
    if (view.resourcesPanel != null) {
      view.resourcesPanel.setMinimumSize(dimucurr);
      view.resourcesPanel.setMaximumSize(dimucurr);
      view.resourcesPanel.setPreferredSize(dimucurr);
      view.resourcesPanel.setSize(dimucurr);
    }
    view.variablesPanel.setMinimumSize(dimvcurr);
    view.variablesPanel.setMaximumSize(dimvcurr);
    view.variablesPanel.setPreferredSize(dimvcurr);
    view.variablesPanel.setSize(dimvcurr);
    view.conditionsPanel.setMinimumSize(dimccurr);
    view.conditionsPanel.setMaximumSize(dimccurr);
    view.conditionsPanel.setPreferredSize(dimccurr);
    view.conditionsPanel.setSize(dimccurr);
    view.graphsPanel.setMinimumSize(dimgcurr);
    view.graphsPanel.setMaximumSize(dimgcurr);
    view.graphsPanel.setPreferredSize(dimgcurr);
    view.graphsPanel.setSize(dimgcurr);
    panel.setPreferredSize(dt);
    panel.setSize(dt);
    view.setSize(df);
    frame.setSize(df);
    view.documentationPanel.setMinimumSize(dimd1);
    view.documentationPanel.setMaximumSize(dimd2);
    if (view.resourcesPanel != null) {
      view.resourcesPanel.setMinimumSize(dimu1);
      view.resourcesPanel.setMaximumSize(dimu2);
    }
    view.variablesPanel.setMinimumSize(dimv1);
    view.variablesPanel.setMaximumSize(dimv2);
    view.conditionsPanel.setMinimumSize(dimc1);
    view.conditionsPanel.setMaximumSize(dimc2);
    view.graphsPanel.setMinimumSize(dimg1);
    view.graphsPanel.setMaximumSize(dimg2);

    panel.invalidate();
    view.repaint();
  }

  /**
   * Returns the height the panel had so the caller can store it for showPanel; the frame shrinks
   * by that height. For example, hiding a 120-pixel panel in a 500-pixel frame leaves 380 pixels
   * and returns 120.
   */
  public int hidePanel(JPanel panel) {
    // plan panel will sometimes be null
    if (panel == null) return 0;

    int h = panel.getHeight();
    int fh = frame.getHeight() - h;
    Dimension df = new Dimension(frame.getWidth(), fh);

    panel.setVisible(false);
    view.setSize(df);
    frame.setSize(df);

    return h;
  }

  public void repaintGraphs() {
    view.graphsPanel.repaint();
  }

  /**
   * A non-null prefix replaces the label, and a non-null suffix is added after "@", so ("Agent",
   * "host") gives "Agent@host". A second call with only a suffix adds another "@" part to the
   * existing label.
   */
  public void setLabel(String prefix, String suffix) {
    if (prefix != null) titleLabel = prefix;
    if (suffix != null) {
      titleLabel += "@" + suffix;
      
    }
  }
}
