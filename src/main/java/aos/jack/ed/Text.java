package aos.jack.ed;

import aos.apib.Base;
import aos.gui.BaseAggregate;
import aos.gui.CanAutoEdit;
import aos.gui.CanEditNode;
import aos.gui.CanHandleOpen;
import aos.gui.DefaultNode;
import aos.gui.Desktop;
import aos.gui.Draggable;
import aos.gui.DraggableToDesktop;
import aos.gui.EditableName;
import aos.gui.InternalFrame;
import aos.gui.JacobFieldEditor;
import aos.gui.JacobObject;
import aos.gui.MainFrame;
import aos.gui.MenuProvider;
import aos.gui.NeedsExtraInit;
import aos.gui.NodeInfo;
import aos.gui.ShowModified;
import aos.gui.TreeLabeller;
import aos.jack.dicts.BAPI_Text;
import aos.jack.util.HasChangeTime;
import aos.swing.dnd.Data;
import aos.util.ChangeNotification;
import aos.util.ObservableStatus;
import aos.util.Properties;

import java.awt.Color;
import java.awt.Font;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import aos.gui.AggregateMenu;
import aos.gui.CanBeReadOnly;

/**
 * Tree node for a block of text that can be dragged, renamed and opened in its own text editor
 * frame. At most one editor frame is held per text at a time, tracked by internalFrame and
 * editPanel.
 */
public class Text
  
  extends BAPI_Text
  
  implements 
    
    // Interactions with GUI
    
    Draggable,                  // we can be dragged onto a JTree
    NodeInfo,                   // we provide information to nodes in the JTree
    JacobObject,                // we can provide field editors
    DraggableToDesktop,         // we can be dropped onto the desktop
    CanHandleOpen,              // we can handle opening ourselves
    MenuProvider,               // we can provide a menu
    
    // GUI utilities
    
    HasChangeTime,              // we have a time associated with our editor
    CanEditNode,                // we can edit ourselves
    CanAutoEdit,                // we know how to autoEdit ourselves
    EditableName,               // our name can be edited
    NeedsExtraInit,             // we can do work immediately after creation
    ShowModified                // we can display whether we've changed
    
  
{
  
  // ---------------------------------------------------------------------------
  // Icons
  
  public static final String TEXT_ICON = "aos/ext/icons/Text.gif";
  public static final String TEXT_BW_ICON = "aos/ext/icons/TextBW.gif";
  
  
  
  // ---------------------------------------------------------------------------
  // Instance data
  
  /* Text-specific instance data: the editor currently open on this text.
   */
  
  protected InternalFrame internalFrame = null;
  protected TextEditPanel editPanel = null;
  public String editorName = null;
  
  
  /* Data used frequently.
   */
  
  String shortText = null;
  String lastVal = null;
  Base topObject = null;
  
  
  
  // ---------------------------------------------------------------------------
  // HasChangeTime
  
  long changeTime;
  
  
  public void setChangeTime(long time) {
    changeTime = time;
  }
  
  
  public long getChangeTime() {
    return changeTime;
  }
  
  
  
  // ---------------------------------------------------------------------------
  // Computed properties
  
  
  public boolean isUnchanged() {
    // Two nulls count as unchanged, and a null init with a non-null val counts as changed. This
    // picks the grey icon in getOpened.
    if (val == null)
      return (init == null);
    return ((init != null) && (val.equals(init)));
  }
  
  
  public boolean isEditable() {
    return true;
  }
  
  
  
  // ---------------------------------------------------------------------------
  // Utility
  
  
  public void onEditorClosed()      { }
  
  
  public void onValueChanged()      { }
  
  
  
  // ---------------------------------------------------------------------------
  // Observer overriding
  
  /* Text needs to notice when it's been modified, so that its change time
   * gets updated.
   */
  
  public void update(java.util.Observable o, Object arg) {
    if ( arg instanceof ChangeNotification ) {
      ChangeNotification cn = (ChangeNotification) arg;
      ObservableStatus cnObj = (ObservableStatus) cn.cnObj;
      // Only notifications whose mask has status 2 bump the change time. Every notification is
      // still passed to the superclass afterwards.
      if ( ( ObservableStatus.getStatus( 2,
                              cn.cnMask ) ) ) {
        // Set its change time
        setChangeTime( System.currentTimeMillis() );
      }
      
    }
    super.update( o, arg );
  }
  
  
  // ---------------------------------------------------------------------------
  // Customisation
  
  
  public void setRichText(boolean richText) {
    this.isPlainText = !richText;
  }
  
  
  public void setTopObject(Base t) {
    topObject = t;
  }
  
  
  protected void ensureTopObject(DefaultMutableTreeNode node) {
    // topObject is looked up from the node only once and is then kept, even when later calls pass
    // a different node.
    if (topObject == null)
      topObject = Utils.findTopLevelObjectFromNode(node);
  }
  
  
  
  // ---------------------------------------------------------------------------
  // JacobObject implementation
  
  /* Prompted by the need to support editors, we allow an object to
   * provide Java GUI components corresponding to its slots.
   */
  
  
  
  /* (START) FieldEditors */
  
  static JacobFieldEditor[] fieldEditors = new JacobFieldEditor[0];
  
  /**
   * Registered under the class name when the class loads, so JackEd can find the updater without
   * an instance.
   */
  static JackEd.JacobFieldUpdater fieldUpdater
    = new TextClosure(fieldEditors);
  
  static { JackEd.fieldEditors.put("aos.jack.ed.Text", fieldUpdater); }
  
  public JacobFieldEditor[] getFieldEditors()     { return fieldEditors; }
  
  public boolean verifyField(int field, Object val){return true;}
  
  public void extraInit(BaseAggregate root) {  }
  
  /* (END) FieldEditors */
  
  
  
  // ---------------------------------------------------------------------------
  // Draggable operations
  
  public boolean isDraggable(int action, Object currentSelection,
			     java.awt.Component src, int x, int y,
			     int clickCount) {
    return true;
  }
  
  
  
  // ---------------------------------------------------------------------------
  // CanAutoEdit implementation
  
  
  // Open, and put it in editing mode, too
  public void autoEdit(Object target, DefaultNode node) {
    ensureTopObject(node);
    TreePath path = new TreePath(node.getPath());
    node.getTree().makeVisible(path);
    // editorType is 1 only when isLabelEditable, so non-editable labels are revealed but not put
    // into editing.
    if (editorType() > 0)
      node.getTree().startEditingAtPath(path);
  }
  
  
  
  // ---------------------------------------------------------------------------
  // EditableName implementation
  
  
  public int editorType()                 { return isLabelEditable ? 1
                                    : -1; }
  
  
  public boolean verifyValue(String v)    { return true; }
  
  
  public String[] getChoices()            { return null; }
  
  
  public String getValue()                { return lab;  }
  
  
  /**
   * Marks the text modified. setValueQuietly changes the label without doing so.
   */
  public boolean setValue(String lab)     { this.lab = lab;  setModified(true); return true; }
  
  
  public void setValueQuietly(String lab) { this.lab = lab; }
  
  
  // ---------------------------------------------------------------------------
  // Labeller implementation
  
  
  public String getClassNameForUI()      { return "Block of Text"; }
  
  public String getClassName()           { return "aos.jack.ed.Text"; }
  
  
  public String getLabel(boolean isSelected, boolean leaf, boolean editing) {
    if ((hard_lab  != null) && (lab != null)) {
      // A leading-space label or a "Doc:" hard label paired with the "Documentation" label hides
      // the hard label. getValue shows the label instead.
      if (lab.startsWith(" ")) return "";
      if (hard_lab.startsWith("Doc:") && lab.equals("Documentation"))
        return "";
    }
    return hard_lab;
  }
  
  
  public String getValue(boolean isSelected, boolean expanded, boolean leaf) {
    // A label that begins with a space is shown trimmed, in place of the text summary.
    if ((lab != null) && lab.startsWith(" ")) return lab.trim();
    
    /* We don't add text over several lines - have a one-line summary enclosed
     * in parentheses.
     */
    
    if (lastVal != val) {
      
      // Value has changed, update the short form
      
      shortText = val;
      // Worked example: with no label and val "Hello world, this is long", the summary is "Hello
      // world, this..." (17 chars plus "..."), then wrapped to "(Hello world, this...)". With a
      // label, the limit is 12, giving 9 chars plus "...".
      int maxLen = (lab == null) ? 20 : 12;
      int lnIndex = shortText.indexOf('\n');
      if (shortText.length() == 0)
        shortText = null;
      else {
        // A newline at index 0 does not cut here, so a value starting with a newline keeps its
        // full length until the length cut.
        if (lnIndex > 0)
          shortText = shortText.substring(0, lnIndex) + "...";
        if (shortText.length() > maxLen)
          shortText = shortText.substring(0, maxLen - 3) + "...";
      }
      
      if (shortText != null)
        shortText = "(" + shortText + ")";
    }
    
    if ((lab == null) || (lab.length() == 0)) return shortText;
    return lab;
  }
  
  
  
  
  public String getOpened() { return (isUnchanged() ? TEXT_BW_ICON : TEXT_ICON); }
  
  public String getClosed() { return getOpened(); }
  
  
  public String getStatusIcon() { return Utils.getStatusIcon(this); }
  
  
  public Font getFont(boolean isSelected, boolean expanded, boolean leaf) {
    return null;
  }
  
  
  public Color getFG(boolean isSelected, boolean expanded, boolean leaf) {
    return null;
  }
  
  
  public Color getBG(boolean isSelected, boolean expanded, boolean leaf) {
    return null;
  }
  
  
  public String getTip(boolean isSelected, boolean expanded, boolean leaf) {
    return null;
  }
  
  
  
  // ---------------------------------------------------------------------------
  // DraggableToDesktop implementation
  
  
  public boolean canDropOnDesktop(Data data, boolean check, Desktop desktop) {
    
    // Don't support drop through, or selection (yet).
    if (!check)
      return false;
    
    return true;
  }
  
  
  
  // ---------------------------------------------------------------------------
  // TextEditPanel access
  
  
  public void closeEditor()       {
    internalFrame = null;
    // Disconnects an external editor before dropping the panel, so it no longer drives this text.
    if ((editPanel != null) && (editPanel.externalEditor != null))
      editPanel.externalEditor.disconnect();
    editPanel = null;
    onEditorClosed();
  }
  
  
  
  // ---------------------------------------------------------------------------
  // Text opening etc.
  
  /* We have a number of ways of opening a Text editor.  They all eventually
   * result in a call to the full method.
   */
  
  
  
  /* (START) Text opening methods */
  
  
  public InternalFrame openFrame(Desktop desktop, DefaultNode node) {
    return openEditor(desktop, true, 0, 0, node, true);
  }
  
  
  public InternalFrame openFrame(Desktop desktop, DefaultNode node,
                                 String title) {
    return openEditorTitled(desktop, true, 0, 0, node, true, title);
  }
  
  
  public InternalFrame openFrame(Desktop desktop, DefaultNode node,
                                 boolean fixedFont) {
    return openEditor(desktop, true, 0, 0, node, fixedFont);
  }
  
  
  public InternalFrame openFrameAt(Desktop desktop, int x, int y,
                                   DefaultNode node) {
    return openEditor(desktop, false, x, y, node, true);
  }
  
  
  public InternalFrame openFrameAt(Desktop desktop, int x, int y,
                                   DefaultNode node, boolean fixedFont){
    return openEditor(desktop, false, x, y, node, fixedFont);
  }
  
  
  public InternalFrame openPlaced(Desktop desktop, boolean place, int x, int y,
                                  DefaultNode node) {
    return openEditor(desktop, place, x, y, node, true);
  }
  
  
  public InternalFrame openEditor(Desktop desktop, boolean place, int x, int y,
                                  DefaultNode node, boolean fixedFont) {
    return openEditorTitled(desktop, place, x, y, node, fixedFont, null);
  }
  
  
  public InternalFrame openEditorTitled(Desktop desktop, boolean place,
                                        int x, int y, DefaultNode node, 
                                        boolean fixedFont, String title) {
    if (node != null)
      ensureTopObject(node);
    
    // Get the numbers of rows and columns from properties
    int rows = Properties.getIntProperty(MainFrame.application+"TextEdit.rows",   30);
    int cols = Properties.getIntProperty(MainFrame.application+"TextEdit.cols",   80);
    
    // When placing automatically, let the desktop choose the position.
    if (place) {
      // -1 for both lets the desktop pick the position, and any x and y passed in are ignored.
      x = -1;
      y = -1;
    }
    
    // If we're already editing, then select
    if (internalFrame != null) {
      boolean doQuit = false;
      
      // Our change time is newer than the editor's, so the text changed after the editor was
      // opened. Answer 1 discards the open editor, except with an external editor, which is
      // disconnected and told to exit instead of quitting the panel. Any other answer keeps the
      // editor as it is.
      if (getChangeTime() > editPanel.getChangeTime()) {
	switch (Utils.showDialog("warning:editor.text.changed",
				 "*yes=discard no=keep")) {
	  case 1  :
	    doQuit = true;
	    if (editPanel.externalEditor != null) {
	      editPanel.externalEditor.disconnect();
	      editPanel.externalEditor.exited(0);
	      doQuit = false;
	    }
	    break;
	  default :
	}
      }
      
      // now see if we were cancelled
      if (doQuit) quitEditor();
      // Still set unless quitEditor ran, so the existing frame is brought forward rather than a
      // second editor being opened on the same text.
      if (internalFrame != null) {
        Utils.selectInternalFrame(desktop, internalFrame, x, y);
	if (editPanel.externalEditor != null)
	  editPanel.externalEditor.askReinvoke();
        return internalFrame;
      }
    }
    
    TreeLabeller tl = null;
    if (node != null) tl = new TreeLabeller(node);
    
    internalFrame = desktop.newFrame(title == null ? "" : title,
                                     true, true,
                                     true, true, true, tl);
    
    editPanel       = new TextEditPanel(internalFrame, this, rows, cols,
                                        fixedFont, editorName);
    // Stamped at open time, so a later setChangeTime on this text compares as newer on the next
    // open.
    editPanel.setChangeTime(System.currentTimeMillis());
		if (editPanel.externalEditor != null) {
			// With an external editor the frame is never added to the desktop unless
			// JDE.ExternalEditorShowControl is true, but it is still returned and kept as the open
			// editor.
			if (!Properties.getBooleanProperty("JDE.ExternalEditorShowControl", false)) return internalFrame;
		}
		desktop.addFrameAndComponent(internalFrame,
                                 x, y,
                                 0, 0,
                                 editPanel, 5);
    return internalFrame;
  }
  
  
  public InternalFrame openEditorUntitled(Desktop desktop, boolean place,
					  int x, int y, DefaultNode node){
    // Resolves to the String-title overload, which opens with fixedFont false, unlike openFrame's
    // default of true.
    return openEditorTitled(desktop, place, x, y, node, null);
  }
  
  
  public InternalFrame openEditorTitled(Desktop desktop, boolean place,
                                        int x, int y,
                                        DefaultNode node, String title) {
    return openEditorTitled(desktop, place, x, y, node, false, title);
  }
  
  /* (END) Text opening methods */
  
  
  
  public void dropOnDesktop(Data data, boolean check, Desktop desktop) {
    if (check)
      openFrameAt(desktop, data.x, data.y, (DefaultNode) data.src);
  }
  
  
  
  // ---------------------------------------------------------------------------
  // CanHandleOpen implementation
  
  /* Text nodes can open text editors for themselves.
   */
  
  
  public boolean handleOpen(MainFrame mf, DefaultNode node) {
    
    return openNode(mf, node, null);
  }
  
  
  public boolean openNode(MainFrame mf, DefaultNode node, String title) {
    if ((node != null) && (topObject == null))
      ensureTopObject(node);
    
    /* If the enclosing object (or the read-only parent of the node) is
     * read-only, the editor is not opened.
     */
    
    CanBeReadOnly roData = null;
    
    // The top object's read-only state wins when it has one. Otherwise the nearest read-only
    // parent of the node decides. A read-only result stops the editor from opening, and false is
    // returned.
    if ((topObject != null) &&
        (topObject instanceof CanBeReadOnly))
      roData = (CanBeReadOnly) topObject;
    else if (node != null)
      roData = (CanBeReadOnly) node.findReadOnlyParentData();
    
    if ((roData != null) && roData.isReadOnly()) return false;
    
    openFrame(MainFrame.getDesktop(), node, title);
    return true;
  }
  
  
  
  // ---------------------------------------------------------------------------
  // CanEditNode implementation
  
  /* We can edit nodes of our type.  This extends the initial GUI interface to
   * take in the whole of the tree.
   */
  
  
  public boolean allowEditNode(MainFrame mf, DefaultNode node) {
    ensureTopObject(node);
    return true;
  }
  
  
  public void editNode(MainFrame mf, DefaultNode node) {
    ensureTopObject(node);
    handleOpen(mf, node);
  }
  
  
  public void handleOpenTitled(MainFrame mf, DefaultNode node, String title) {
    ensureTopObject(node);
    openNode(mf, node, title);
  }
  
  
  
  // ---------------------------------------------------------------------------
  // MenuProvider implementation
  
  /* Implementation of the MenuProvider interface.
   */
  
  
  public javax.swing.JPopupMenu getMenu(MainFrame mf, Object src,
					Object node, Object mode) {
    DefaultNode dn = (DefaultNode) node;
    ensureTopObject(dn);
    return new AggregateMenu(mf, dn);
  }
  
  
  
  // ---------------------------------------------------------------------------
  // Menu command implementations
  
  
  public void showNotImplemented(MainFrame mf, DefaultNode node) {
    ensureTopObject(node);
    Utils.infoPopup(mf, "This functionality is not implemented yet.");
  }
  
  
  
  // ---------------------------------------------------------------------------
  // Editor actions
  
  
  public void quitEditor() {
    // Clears only the frame reference. editPanel is left set, and doQuit presumably ends in
    // closeEditor.
    if (editPanel != null) {
      editPanel.doQuit();
      internalFrame = null;
    }
  }
  
}
