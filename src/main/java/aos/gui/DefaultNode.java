package aos.gui;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.ListChanged;
import aos.apib.StreamerSupport;
import aos.swing.dnd.Data;
import aos.swing.dnd.SimpleDnDListener;
import aos.swing.dnd.SimpleDnDTreeNode;
import aos.util.BaseClass;
import aos.util.ChangeNotification;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import aos.swing.dnd.SimpleDnD;

/**
 * A single node in a tree.
 */

public class DefaultNode extends SimpleDnDTreeNode 
implements SimpleDnDListener, TreeWillExpandListener {

    /**
     * Data object of the dummy child node; also used when a node is
     * created for a null object.
     */
    public static String DUMMY_OBJECT = "<null>";
    
    /**
     * Placeholder node.
     */
    public static MutableTreeNode UNCREATED_NODE = 
	new DefaultMutableTreeNode();
    
    DefaultTree tree;

    private static Hashtable defaultIcons = new Hashtable();

    /**
     * Watches nodes whose data is NodeWatcher enabled.
     */
    private static NodeWatcher nodeWatcher = null;
    
    static public void setNodeWatcher(NodeWatcher n){nodeWatcher = n;}

    boolean dnDEnabled = false;	// Set once DnD has been allowed for
				// this node. Only set if it is draggable
				// or a drop target.

    // figure out how to display this node
    StreamerSupport streamer;
    JacobFieldEditor fieldEditor = null;
    EditableName editableName = null;
    NodeInfo nodeInfo = null;
    Draggable draggable = null;
    DropTarget dropTarget = null;
    CanHandleOpen openHandler = null;
    MenuProvider menuProvider = null;
    DefaultMenuProvider defaultMenuProvider = null;
    DiscardChildrenOnClose discardChildrenOnClose = null;
    ImageIcon openIcon = null;		// used for drawing open folder icon
    ImageIcon closedIcon = null;	// used for drawing closed folder icon

    Object parentObject;		// used by example for class to
					// access a field of the parent

    DefaultNode linkedNode = null;	// this is used for aggregates -- there is
					// another node that has the data as this
					// one. It is the one showing the
					// movable/selectable thing used to
					// dnd/copy/cut/paste etc.

    int fieldNumber;
    String defaultLabel;		// Label provided as a string.

    static public void setDefaultIcon(Class c, String s){
	defaultIcons.put(c, s);
    }

    public String[] choices = {"no choices found"};

    protected boolean disabled = false;
    protected boolean discarded = false;
    protected boolean expanded = false;

    private Object data = null;
    
    public void setDisabled(boolean b){disabled = b;}
    
    /**
     * Set the discarded flag and collapse children of this node.
     */

    public void discard(){
	// Set discarded before collapsing, so getChildCount on this node does not re-expand it while
	// its children are removed.
	discarded = true;
	collapseChildren();
	DefaultMutableTreeNode n = (DefaultMutableTreeNode)getParent();
	Object o = null;
	if(n instanceof DefaultNode)o = ((DefaultNode)n).getData();
	discardSingleNode(this, o);
    }
    
    /**
     * Discard one node given the data from its parent.
     */
    
    static public void discardSingleNode(DefaultNode n, Object o){
	n.discarded = true;
	
	// The watcher is told only while data is still set. After this, getData returns null.
	if(nodeWatcher != null && n.getData() instanceof NodeWatcher.Enabled)
	    nodeWatcher.removeReference(n.getData(), o);

	// Drop every reference held by the node so the discarded node no longer keeps its data, tree
	// or linked node reachable.
	n.data = null;
	n.tree = null;
	n.openIcon = null;
	n.closedIcon = null;
	n.editableName = null;
	n.nodeInfo = null;
	n.draggable = null;
	n.dropTarget = null;
	n.openHandler = null;
	n.menuProvider = null;
	n.defaultMenuProvider = null;
	n.discardChildrenOnClose = null;
	n.parentObject = null;
	n.linkedNode = null;
    }
    
    public void setDiscarded(boolean b){discarded = b;}
    
    public DefaultTree getTree(){
	return tree;
    }
    
    public void setTree(DefaultTree t){
	tree = t;
	Enumeration e = children();
	while(e.hasMoreElements()){
	    DefaultNode n = (DefaultNode)e.nextElement();
	    n.setTree(t);
	}
    }
    
    public void setInfo(Object o){tree.setInfo(o);}
    public Object getInfo(){return tree.getInfo();}
    
    public Object getParentObject(){return parentObject;}
    public boolean isExpanded(){return expanded;}
    
    /**
     * Get linked node.
     */
    public DefaultNode getLinkedNode(){return linkedNode;}

    /**
     * Set label for a row in a table.
     */
    public void setDefaultLabel(String s){defaultLabel = s;}
    
    public static boolean isHidden(Object data){
	if(!(data instanceof CanBeHidden)) return false;
	CanBeHidden cbh = (CanBeHidden) data;
	return !cbh.isVisible();
    }
    
    /**
     * Find parent that is a CanBeReadOnly node.
     */

    public DefaultNode findReadOnlyParent(){
	DefaultNode n = this;
	for(; n != null && !(n.getData() instanceof CanBeReadOnly);
	    n = (DefaultNode)n.getParent());
	return n;
    }
    
    /**
     * Find parent's data that is a CanBeReadOnly node.
     */

    public Object findReadOnlyParentData(){
	DefaultNode n = findReadOnlyParent();
	if(n == null) return null;
	return n.getData();
    }
    
    /**
     * Construct a new DefaultNode.
     */
    public DefaultNode(DefaultTree atree, Object aobject, 
		       Object parentObject, String label, 
		       ImageIcon openIcon, ImageIcon closedIcon){

	// if this object is a field editor extract the interface to it.
    
	Object databo = null;
	if(aobject instanceof JacobFieldEditor){
	    fieldEditor = (JacobFieldEditor) aobject;
	    streamer = fieldEditor.getStreamer();
	    fieldNumber = fieldEditor.getFieldNumber();
	    fieldEditor.setGUIObject(this);
	}else{
	    fieldEditor = null;
	    streamer = null;
	    fieldNumber = -1;
	}
	this.parentObject = parentObject;
	this.defaultLabel = label;
	this.tree = atree;

	this.openIcon = openIcon;
	this.closedIcon = closedIcon;

	setData(aobject);

	if(this.tree == null){
	}
    }
    
    public Object getData(){
	return data;
    }
	
    
    public void setData(Object apodobject){
	
	// Reset info now we have new object.
	editableName = null;
	nodeInfo = null;
	draggable = null;
	dropTarget = null;
	openHandler = null;
	menuProvider = null;
	defaultMenuProvider = null;
	discardChildrenOnClose = null;
	
	// use interface if one exists
	
	if(apodobject instanceof EditableName)
	    editableName = (EditableName)apodobject;
	if(apodobject instanceof NodeInfo)
	    nodeInfo = (NodeInfo) apodobject;
	if(apodobject instanceof Draggable)
	    draggable = (Draggable)apodobject;
	if(apodobject instanceof DropTarget)
	    dropTarget = (DropTarget)apodobject;
	if(apodobject instanceof CanHandleOpen)
	    openHandler = (CanHandleOpen)apodobject;
	if(apodobject instanceof MenuProvider)
	    menuProvider = (MenuProvider)apodobject;
	if(apodobject instanceof DefaultMenuProvider)
	    defaultMenuProvider = (DefaultMenuProvider)apodobject;
	if(apodobject instanceof DiscardChildrenOnClose)
	    discardChildrenOnClose = (DiscardChildrenOnClose)apodobject;
	
	// Register the new data with the node watcher.
	if(nodeWatcher != null && 
	   apodobject instanceof NodeWatcher.Enabled){
	    // Drop the reference held for the previous data.
	    if(data != null)
		nodeWatcher.removeReference(data, 
					    ((DefaultNode)getParent()).getData());
	    nodeWatcher.addReference(apodobject);
	}
	    
	// data is assigned after the watcher calls, because the removal above needs the old value.
	data = apodobject;
	
	updateIcons();
	
	// dnDEnabled is only ever set here and never cleared, so a node stays registered for DnD after
	// its data changes.
	if(draggable != null || dropTarget != null){
	    SimpleDnD.allowDnD(this, this);
	    dnDEnabled = true;
	}
	
    }
    
    private void updateIcons(){
	// A field editor takes precedence over NodeInfo. The per-class default icon from
	// setDefaultIcon only fills a slot that is still null.
	if(fieldEditor != null){
	    openIcon = fieldEditor.getIcon((Base)parentObject, true);
	    closedIcon = fieldEditor.getIcon((Base)parentObject, false);
	}else if (nodeInfo != null) {
	    String iname;
	    if((iname = nodeInfo.getOpened()) != null)
		openIcon = IconCache.findIcon(iname);
	    if((iname = nodeInfo.getClosed()) != null)
		closedIcon = IconCache.findIcon(iname);
	}
	String iname;
	if(getData() != null && 
	   (openIcon==null || closedIcon==null) &&
	   ((iname = (String)defaultIcons.get(getData().getClass())) != null)){
	    if(openIcon == null)
		openIcon = IconCache.findIcon(iname);
	    if(closedIcon == null)
		closedIcon = IconCache.findIcon(iname);
	}
    }
    
    /**
     * Create a node of the kind that suits the given object.
     */
    
    public static DefaultNode newNode(DefaultTree atree, 
				      Object aobject,
				      Object parentObject){
	return newNode(atree, aobject, parentObject, null, null, null);
    }
    
    public static DefaultNode newNode(DefaultTree atree, 
				      Object aobject,
				      Object parentObject,
				      String label){
	return newNode(atree, aobject, parentObject, label, null, null);
    }
    
    public static DefaultNode newNode(DefaultTree atree,
				      Object aobject,
				      Object parentObject,
				      String label,
				      ImageIcon openIcon,
				      ImageIcon closedIcon){
	DefaultNode newnode;

	// A null object becomes the shared DUMMY_OBJECT, so a node never holds null data from this
	// factory.
	if(aobject == null)
	    aobject = DUMMY_OBJECT;
	
        // The checks run in this order: Aggregate is tested before Base, so an object that is both
        // becomes an aggregate node. Arrays come next, and anything else becomes a plain
        // DefaultNode.
        if(aobject instanceof Aggregate){
	    if(aobject instanceof DiscardChildrenOnClose){
		newnode = new DynamicAggregateNode(
		    atree, (Aggregate)aobject, parentObject, 
		    label, openIcon, closedIcon);
	    }else{
		newnode = new AggregateNode(
		    atree, (Aggregate)aobject, parentObject, 
		    label, openIcon, closedIcon);
	    }
	}else if (aobject instanceof Base){
            Base jacobobject = (Base)aobject;
            newnode = new JacobNode(
		atree, jacobobject, parentObject, label,
		openIcon, closedIcon);
        } else if (aobject instanceof Object[]){
	    newnode = new ArrayNode(
		atree, (Object[])aobject, parentObject,
		label, openIcon, closedIcon);
	} else{
            newnode = new DefaultNode(
		atree, aobject, parentObject, label,
		openIcon, closedIcon);
        }
	return newnode;
    }
    
    /**
     * Do whatever is necessary so that newnode is displayed interestingly.
     * aproxrow is the row near where the node was added; it is not used.
     */
    
    public void newNodeAdded(final DefaultNode newnode, int aproxrow){
	Object newobject = newnode.getData();

	boolean noveto = false;

	// Scroll to row of new node and select it.
	
	final TreePath p = new TreePath(newnode.getPath());
	tree.makeVisible(p);
	tree.setSelectionPath(p);

	// Call setModified if object is a BaseClass so vetos occur.
	
	if(newobject instanceof BaseClass){
	    BaseClass bc = (BaseClass)newobject;

	    // See if special flag is set

	    noveto = bc.getStatus(1);
	    if(noveto){
		bc.setModifiedNoVeto(true, null); 
	    }else{
		// Re-setting the current modified value lets any veto on the change occur without altering
		// the flag.
		bc.setModified( bc.isModified());
	    
		// Mark the parent as modified.

		Object o = ((DefaultNode) getParent()).getData();
		if(o instanceof ShowModified)
		    ((ShowModified)o).setModified(true);
	    }
	}
	
	// Do any other actions that are necessary. 

	if(newobject instanceof CanHandleOpen && noveto){
	    CanHandleOpen ho = (CanHandleOpen)newobject;
	    ho.handleOpen(tree.frame, newnode);
	}
	
	// Start the editor if the object supports it.
	
	if(newobject instanceof CanAutoEdit && noveto)
	    ((CanAutoEdit)newobject).autoEdit((Base)newobject, newnode);
    }

    /**
     * Do whatever is necessary so that newnode is displayed interestingly.
     */
    
    public void newNodeLoaded(DefaultNode newnode, int focusRow){
	
	// The cast requires the loaded node's data to be a BaseClass, or null.
	BaseClass newobject = (BaseClass) newnode.getData();
	
	// Scroll to row of loaded node and select it.
	
	final TreePath p = new TreePath(newnode.getPath());
	newnode.getTree().makeVisible(p);
	newnode.getTree().setSelectionPath(p);
	
	// Do any other actions that are necessary. 
	
	if(newobject instanceof CanHandleOpen){
	    CanHandleOpen ho = (CanHandleOpen)newobject;
	    ho.handleOpen(tree.frame, newnode);
	}
    }
    
    /**
     * Return true if this node is a child of the given node.
     */

    public boolean isChildOf(DefaultNode parent){
	if(parent == null) return false;
	DefaultNode n = this;
	// Nodes are matched by identity of their data, not by node. A node is also a "child" of any
	// node that shares its data, including itself.
	for(; n != null && 
	    n.getData() != parent.getData();n = (DefaultNode)n.getParent());
	return(n != null);
    }
    
    /**
     * Mark this node as expanded.
     */

    public void expandChildren(){
	expanded = true;
    }

    /**
     * Collapse the children of this node. This just reduces the number
     * of remaining child nodes visible to the JTree.
     */

    public void collapseChildren(){
	if(tree == null) return;
	DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
	int leftover = getCurrentChildCount();
	Object data = getData();
	
	// Only remove children if the node has children and is expanded.

	if(leftover != 0 && expanded){
	    // reverse order important
	    for(int i = leftover-1; i >= 0; i--){
		DefaultNode child = (DefaultNode) getChildAt(i);
		
		// Collapse node's children.
		if(child.getCurrentChildCount() > 0){
		    child.discarded = true;
		    child.collapseChildren();
		}
	    }
	    if(nodeWatcher != null && data instanceof NodeWatcher.Enabled)
		nodeWatcher.closeNode(data);

	    // Collapse children.
	    expanded = false;
	    int [] childIndex = new int[leftover];
	    Object [] removedChildren = new Object [leftover];
	    // Remove from the highest index down so each remove(i) still refers to the child recorded
	    // at i. childIndex ends ascending, e.g. {0,1,2} for three children, as nodesWereRemoved
	    // expects.
	    for(int i = leftover-1; i>=0; i--){
		DefaultNode child = (DefaultNode) getChildAt(i);
		childIndex[i] = i;
		removedChildren[i] = child;
		remove(i);

		// Free resources.
		discardSingleNode(child, data);
	    }
	    // Raise discarded while the model is told of the removal. getChildCount then skips
	    // auto-expansion, so the JTree's callback cannot mark this node expanded again
	    // mid-collapse. The caller's value is restored afterwards.
	    boolean saveDiscardedStatus = discarded;
	    discarded = true;
	    treeModel.nodesWereRemoved(this, childIndex, removedChildren);
	    discarded = saveDiscardedStatus;
	}else{
	    expanded = false;
	}
    }
    
    /**
     * Determine if the dragged node can be moved before or
     * after the target node.
     */

    public boolean isMoveAllowed(
	DefaultNode dragged, DefaultNode target, 
	int spotHint){

	DefaultNode targetnode = (DefaultNode)target.getParent();
        // A move is only considered among siblings whose common parent holds a Base that is a
        // BaseAggregate. A parent that accepts sibling drops through DropTarget.Parental takes the
        // normal drop path instead.
        if (!(targetnode.getData() instanceof Base)) return false;
        Base targetparent = (Base) targetnode.getData();
        
	if(dragged.getParent() != target.getParent()) return false;

	if(targetparent instanceof DropTarget.Parental &&
	   ((DropTarget.Parental) targetparent).acceptingSiblingDrop()){
	    return false;
	}
   
        if (!(targetparent instanceof BaseAggregate)){
	    return false;
	}   
        BaseAggregate targetparentaggregate = (BaseAggregate)targetparent;
	
	return targetparentaggregate.isMoveAllowed(dragged, target, spotHint);
    }

    /**
     * Determine if a normal drop operation (via DropTarget) can be
     * applied to this node or to the parent of this node.
     * If so return true otherwise return false.
     */
    
    public boolean isNormalDropOK(
	Data data, boolean link, 
	DefaultNode dragged, DefaultNode target){
	
	// If this node can handle the drop then do that instead.
	
	boolean ret = false;
	
	if(dropTarget != null)
	    ret = dropTarget.canBeDroppedHere(data, link, -1);
	if(ret){
	    return true;
	}
	
	DefaultNode parent = (DefaultNode)getParent();
	
	if(parent == null || parent.dropTarget == null){
	    return false;
	}
	
	// Ask the parent of this node, with the destination temporarily
	// set to the parent of the target.

	Object old = data.dst;
	data.dst = target.getParent();
	
	boolean OK =
	    parent.dropTarget.canBeDroppedHere(
		data, link, parent.getIndex(this));
	data.dst = old;

	return OK;
    }

    /**
     * Return true if this node can accept the dragged data.
     */

    public boolean canDrop(Data data, boolean link){

	if (!(data.src instanceof DefaultNode))
	    return false;

	DefaultNode dragged = (DefaultNode)data.src;
	DefaultNode target = (DefaultNode)data.dst;
	DefaultNode draggedparent = (DefaultNode)dragged.getParent();
	DefaultNode targetparent = (DefaultNode)target.getParent();

	Object dragdata = draggedparent.getData();
	Object targetdata = targetparent.getData();
	
        // The hint passed is the dragged node's index under the target's parent. It is -1 when the
        // dragged node is not a child there.
        if(isMoveAllowed(
	       dragged, target, targetparent.getIndex(dragged)))
	    return true;
	
	if(isNormalDropOK(data, link, dragged, target))
	    return true;
	
	return false;
    }
    
    // True if this node can accept the list of objects in the canDrop.

    public boolean canHandleMultiDrop(Data data, boolean link){
	return false;
    }

    /**
     * Drop the dragged data onto this node or onto the drop target
     * of the target's parent.
     */
    
    public void drop(Data data, boolean dnd) {
	
	DefaultNode dragged = (DefaultNode)data.src;
	DefaultNode target = (DefaultNode)data.dst;
	
	DefaultNode draggedparent = (DefaultNode)dragged.getParent();
	DefaultNode targetparent = (DefaultNode)target.getParent();
	Object dragdata = draggedparent.getData();
	Object targetdata = targetparent.getData();
	
	boolean adjacent = dragged.getParent() == target.getParent();
	
	// When a normal drop applies but neither this node nor the parent can take it, the method
	// returns. Otherwise it falls through to the parent's drop target at the target's index. That
	// path expects targetparent.dropTarget to be set.
	if(!isMoveAllowed(dragged, target, targetparent.getIndex(target)) &&
	   isNormalDropOK(data, dnd, dragged, target)){
	    // See which node can accept the drop.

	    if(dropTarget != null &&
	       dropTarget.canBeDroppedHere(data, dnd, -1)){
		dropTarget.handleDrop(data, dnd, -1);
		return;
	    }
	    if(targetparent == null ||
	       targetparent.dropTarget == null){
		return;
	    }
	}
	
	int ix = targetparent.getIndex((DefaultNode)data.dst);
	if(targetparent.dropTarget.canBeDroppedHere(data, dnd, ix)){
	    // Reset destination object to the parent node.

	    data.dst = targetparent;
	    
	    // Drop object onto the dropTarget of the parent node.
	    targetparent.dropTarget.
		handleDrop(data, dnd, ix);
	}
	
    } // drop

    /**
     * return true if the the user is able to drag the object at
     * the dragPath 
     */

    public boolean canDrag(int action, 
			   Object dragdata, 
			   Component dragComponent, 
			   int dragRow, int dragPos){
	boolean ok = false;
	
	if(draggable != null)
	    ok = draggable.isDraggable(action, dragdata, dragComponent, 
				       dragRow, dragPos, -1);
	if(ok)
	    return true;
	
	return false;
    }

    /**
     * return the data that is being dragged
     */
    public Object getData(int dragRow, Object dragdata, Component dragComponent){
	return data;
    }
    
    /**
     * Return true if this node has no loaded children.
     */

    public boolean isLeaf (){
	// Only loaded children count. Using the overridden getChildCount here would have the side
	// effect of marking the node expanded.
	return (super.getChildCount() == 0);
    }
    
    /**
     * Get the number of children for this node. Marks the node as
     * expanded unless it or one of its parents is discarded.
     */

    public int getChildCount(){

	// Expand the tree now if it has not been explicitly expanded
	// and if the path to this object does not contain a discarded
	// node.

	if(discardChildrenOnClose == null &&
	   disabled == false &&
	   discarded == false &&
	   expanded == false){

	    // Traverse parents to root looking for a discarded node.

	    for(DefaultMutableTreeNode n = 
		    (DefaultMutableTreeNode)getParent(); n != null &&
		n instanceof DefaultNode;){
		DefaultNode one = (DefaultNode)n;
		// A discarded ancestor means this subtree is being torn down. Just report the count
		// without marking this node expanded.
		if(one.discarded){
		    return super.getChildCount();
		}
		n = (DefaultMutableTreeNode)one.getParent();
	    }

	    expandChildren();
	}

	return super.getChildCount();
    }

    /**
     * The number of children that are expected. Override this for only
     * subclasses that have children.
     */

    public int getExpectedChildCount(){return 0;}

    /**
     * Number of currently loaded children. 
     */

    public int getCurrentChildCount(){
	// Reads the count without the auto-expand side effect of getChildCount.
	return super.getChildCount();
    }
    
    //------------------- Tree Will Expand Listener -------------------//
    
    /**
     * Handle events when tree will expand is invoked.
     */
    
    public void treeWillExpand(final TreeExpansionEvent event)
    throws ExpandVetoException{

	// Clear disabled first. The data's own treeWillExpand may set it again through setDisabled,
	// and that is the signal to veto the expansion below.
	disabled = false;
	
	if(nodeWatcher != null && getData() instanceof NodeWatcher.Enabled)
	    nodeWatcher.openNode(getData());
	
	if(getData() instanceof TreeWillExpandListener)
	    ((TreeWillExpandListener)getData()).treeWillExpand(event);
	
	possiblyRemoveDummyChild();
	expandChildren();
	// On veto, put the placeholder back so the node still looks expandable, then refuse the
	// expansion.
	if(disabled){
	    possiblyAddDummyChild();
	    if(true)throw new ExpandVetoException(event);
	}
    }

    // see if it is OK to collapse this tree.

    public void treeWillCollapse(final TreeExpansionEvent event) 
    throws  ExpandVetoException{
	if(getData() instanceof TreeWillExpandListener)
	    ((TreeWillExpandListener)getData()).treeWillCollapse(event);
	// Only nodes whose data discards children on close drop their subtree on collapse. Other nodes
	// keep their loaded children.
	if(discardChildrenOnClose != null){
	    collapseChildren();

	    // children were removed -- put the dummy child back
	    possiblyAddDummyChild();
	}
    }
    
    /**
     * Remove the dummy child if there is only one child and it
     * has the dummy data object.
     */
    public void possiblyRemoveDummyChild(){
	if(super.getChildCount() == 1){
	    DefaultNode child = (DefaultNode)this.getChildAt(0);
	    // Identity comparison: only nodes built from the shared DUMMY_OBJECT instance match. A
	    // real child whose data is an equal string "<null>" is never taken for the placeholder.
	    if(child.getData() == DUMMY_OBJECT){
		remove(0);
		tree.getTreeModel().nodeStructureChanged(this);
	    }
	}
    }

    /**
     * Add a dummy child unless this node is a leaf or already has
     * a single dummy child.
     */

    public void possiblyAddDummyChild(){
	// A node with no loaded children is a leaf here, so a collapsed node with no children gets no
	// dummy. The dummy is what makes JTree show an expand handle.
	if(isLeaf()) return;
	// At most one dummy child is kept. Adding a second one would show two placeholder rows.
	if(super.getChildCount() == 1 &&
	   ((DefaultNode)getFirstChild()).getData() == DUMMY_OBJECT) return;

	DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
	
	// newNode turns the null data into DUMMY_OBJECT, which is how the dummy is recognised later.
	DefaultNode n = newNode(tree, null, this);
	treeModel.insertNodeInto(n, this, 0);
    }
    
    //------------------- SoInterface: Editable Name ------------------//
    
    public int editorType(){
	if(fieldEditor != null)
	    return fieldEditor.editorType((Base)parentObject);
	if(getData() instanceof EditableName)
	    return ((EditableName)getData()).editorType();
	return -1;
    }
    
    public String[] getChoices(){
	if(fieldEditor != null)
	    return fieldEditor.getChoices((Base) parentObject);
	return choices;
    }

    public String getValue(){
	return getValue(false, false, false);
    }

    public boolean setValue(String value){
	if(getData() instanceof EditableName){
	    if(((EditableName)getData()).setValue(value) == false)
		return false;
	}else if(fieldEditor != null){
	    if(fieldEditor.setValue((Base)parentObject, value) == false)
		return false;
	}
	return true;
    }

    public String getLabel(boolean detail, boolean abbrev, boolean mutable){
	String label = null;
	if(fieldEditor != null)
	    label = fieldEditor.getLabel((Base)parentObject);
	if(label == null && nodeInfo != null)
	    label = nodeInfo.getLabel(detail, abbrev, mutable);
	if(label == null)
	    label = defaultLabel;
	return label;
    }
    
    public String getValue(boolean detail, boolean abbrev, boolean mutable){
	String value = null;
	if(fieldEditor != null)
	    value = fieldEditor.getValue((Base)parentObject);
	if(value == null && nodeInfo != null)
	    value = nodeInfo.getValue(detail, abbrev, mutable);
	return value;
    }

    /**
     * Build the popup menu for this node.
     */
    
    public JPopupMenu getMenu(MainFrame gui){
	
	JPopupMenu popup = null;

	// Building a menu marks the node expanded, so a later collapse does remove its children.
	expandChildren();
	
	if(fieldEditor != null){
	    popup = fieldEditor.getMenu(
		gui, parentObject, this, this);
	}else if(menuProvider != null){
	    popup = menuProvider.getMenu(
		gui, getData(), this, this);
	}else if(defaultMenuProvider != null){
	    popup = new AggregateMenu(gui, this);
	}
	return popup;
    }
    
    /**
     * Force this node to be redrawn on the tree.
     */

    public void redraw(){
        (tree.getTreeModel()).nodeChanged(this);
    }

    /**
     * Refresh this node when its observed data changes.
     */
    public void update(Observable o, Object arg){
	// Typed notifications are only acted on while the node is expanded. The minor refresh below
	// runs in either case.
	if(expanded && arg instanceof ChangeNotification){
	    ChangeNotification cn = (ChangeNotification)arg;

	    if(cn.cnType == 101){
		if(tree != null)
		    tree.getTreeModel().nodeChanged(this);
		// Reapplying the same data refreshes the interface views and icons after the object's
		// state changed.
		setData(getData());
		return;
	    }
	    if(cn.cnType == 103){
		// Collapse if this node's own data is concerned.
		if(cn.cnObj == getData())
		    collapseChildren();
		setData(getData());
		return;
	    }

	    // Propagate to all children.

	    if(cn.cnType == 102){
		if(tree != null)
		    tree.getTreeModel().nodeChanged(this);
		setData(getData());
		Enumeration enm = children();
		while(enm.hasMoreElements()){
		    DefaultNode n = (DefaultNode)enm.nextElement();
		    n.update(o, arg);
		}
	    }
	    if(cn.cnType == 201){
	    }
	}
	// Also treat as a minor update on the off chance it occurred.
	if(tree != null && (arg instanceof ListChanged) == false){
	    DefaultMutableTreeNode root = (DefaultMutableTreeNode)
		tree.getTreeModel().getRoot();
	    // Only nodes still attached under the current root are refreshed. Detached or discarded
	    // nodes are skipped.
	    if(getData() != null && root.isNodeDescendant(this)){
		try{
		    tree.getTreeModel().nodeChanged(this);
		    updateIcons();
		}catch(ArrayIndexOutOfBoundsException e){
		    System.err.println("*** YIKES! Ignoring AOOBE for nodeChanged()");
		}
		    
	    }
	}
    }
    
    public String toString(){
	String str1 = getLabel(true, true, true);
	String str2 = getValue(true, true, true);
	
	if(str1 != null && str2 != null){
	    // A label ending in a backslash is joined to the value with no space. The backslash is
	    // dropped, e.g. "Size\" and "10" give "Size10", while "Size" and "10" give "Size 10".
	    if(str1.endsWith("\\"))
		str1 = str1.substring(0, str1.length() - 1);
	    else
		str1 += " ";
	}
	if(str2 == null)str2 = "";
	if(str1 == null)str1 = "";
	return str1 + str2;
    }
    
} // DefaultNode
