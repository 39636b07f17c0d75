/*
 * Holds a list of Base elements that a tree shows as one node, with its own label, icons, font,
 * tip and drag-and-drop policy. A drop goes through canBeDroppedHere and then handleDrop. A
 * reorder among this aggregate's own children is done in place with rm and addBefore/addAfter; any
 * other drop goes to a custom drop handler or to doDrop. notifyChanged registers this aggregate as
 * observer of added Observable elements, so their status changes reach update, which copies status
 * bits onto this list and passes them to its own observers. sortList rebuilds the list in collated
 * key order.
 */
package aos.gui;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.BaseList;
import aos.apib.ListChanged;
import aos.other.LicenceManager;
import aos.swing.dnd.Data;
import aos.util.ChangeNotification;
import aos.util.IdentityHashtable;
import aos.util.ObservableStatus;
import aos.util.Support;

import java.awt.Color;
import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.Font;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;


/**
 * Status bits used here: 2 is the modified flag, 4 the visible flag, and 2048 and 4096 pick the
 * status icon.
 */
public class BaseAggregate extends BaseList
	implements NodeInfo, DropTarget, Draggable, DraggableToDesktop,
	DropTarget.Parental, MenuProvider, ShowModified, CanBeHidden, Sortable,
	Observer 
{
    public String label, tag;

    /**
     * A null icon (NO_ICON) means no icon; the setters turn an empty string into it as well.
     */
    protected String closedIcon = NO_ICON;
    protected String openedIcon = NO_ICON;

    /**
     * These setters ignore null, so once set these values keep their last non-null value;
     * isSortable tests childClass.
     */
    protected String childClass = null;
    protected String childClassName = null;
    protected String childClassReader = null;
    protected String child_basename = null;

    protected MemberAttrs memberAttrs = null;

    /**
     * When null, any Base may be dropped; otherwise the dropped object must be an instance of a
     * non-null entry.
     */
    protected Class allowed[] = null;
    
    /**
     Other object may provide an exotic menu
  */
    protected MenuProvider menuProvider = null;
    public static final String NO_ICON = null;

    /**
     * isDraggable, isNormalDropAllowed, canDropOnDesktop and acceptingSiblingDrop read these; by
     * default nodes drag but accept no drops.
     */
    public boolean
	draggable = true,
	acceptDrop = false,
	desktopDropAllowed = false,
	allowDropInside = false,
	acceptSiblingDrop = true;

    // TODO: dynamize more of these:
    public CanShowHelp helpHandler = null;
    public Font font = null;
    public Color fg = null, bg = null;
    public String tip = null;
    public String dropHandlerName = null;
    public String memberAttrsName = null;
    /**
     * When set, this handler decides every drop check and handles every drop that is not a sibling
     * reorder.
     */
    public DropTarget dropHandler = null;
    /**
     * When set, its answer replaces the draggable flag.
     */
    public Draggable dragHandler = null;

    /** Creates a visible aggregate.
	*/
    public BaseAggregate() {
	super();
	setVisible(true);
    }

    /** Convenience constructors.
  */

    public BaseAggregate(boolean draggable) { this(); 
					      // this() runs first, so the visible bit is already set when the flag is
					      // assigned.
					      this.draggable=draggable; }
    public BaseAggregate(boolean draggable, 
			 boolean acceptDrop) {
	this();
	this.draggable=draggable;
	this.acceptDrop=acceptDrop;
    }
    public BaseAggregate(boolean draggable, boolean acceptDrop,
			 boolean desktopDropAllowed) {
	this();
	this.draggable=draggable;
	this.acceptDrop=acceptDrop;
	this.desktopDropAllowed=desktopDropAllowed;
    }
    /**
     * The reader has no effect, because setReader ignores it; a null allowed array leaves any Base
     * acceptable.
     */
    public BaseAggregate(String label, String opened, String closed, 
		 FileReaderInfo reader, AString[] allowed) { 
	this();
	setLabel(label);
	setOpenedIcon(opened); setClosedIcon(closed);
	setReader(reader);
	setAllowed(allowed);
    }


    public String toString() { return label; }

    // ------------------------------------------------
    // Implementation of ObservableStatus + ChangeNotification

    /** @return the modified status bit (2).
  */
    public boolean isModified() { return getStatus(2); }

  /** @return the visible status bit (4).
    */
    public boolean isVisible() { return getStatus(4); }

    /** @see #isVisible
     */
    public void setVisible(boolean visible) {
	setStatus(4, visible);
    }

    /** Sets the modified status bit (2). Always returns TRUE.
  */
    public boolean setModified(boolean mod) {
	// Returns true whatever the previous value of bit 2 was.
	setStatus(2, mod);
	return true;
    }

    public void setHelpHandler(CanShowHelp h) {
	helpHandler = h;
    }

    public CanShowHelp getHelpHandler() { return helpHandler; }

    public JPopupMenu getMenu(MainFrame target, 
			   Object node, Object tree, Object content) {
	// Without a provider no popup menu is offered.
	if (menuProvider == null)
	    return null;
	return menuProvider.getMenu(target, node, tree, content);
    }

    public void setTip(String tip) { this.tip = tip; }

    public void setLabel(String label) { this.label = label; }

    public String getLabel() { return label; }

    public void setChildClass(String childc) { 
	if (childc != null) 
	    childClass = childc; 
    }

    public String getChildClass() { return childClass; }

    public void setChildClassName(String cname) { 
	if (cname != null) 
	    childClassName = cname; 
    }

    public String getChildClassName() { return childClassName; }

    public void setChildClassReader(String cname) { 
	if (cname != null) 
	    childClassReader = cname; 
    }

    public String getChildClassReader() { return childClassReader; }

    public void setChildBaseName(String name) { this.child_basename = name; }

    public void setMenuProvider(Object provider) {
	if (provider instanceof MenuProvider) {
	    menuProvider = (MenuProvider) provider;
	} else {
	    // Any other object leaves the current provider in place.
	    System.err.println("Warning: "+provider.getClass()+
			       " is not a MenuProvider");
	}
    }

    public MemberAttrs getMemberAttrs() { return memberAttrs; }

    public void setMemberAttrs(MemberAttrs ma) { memberAttrs = ma; }

    public void setMemberAttrs(String name) {
	memberAttrsName = name;
	// The name is kept even when the lookup fails; memberAttrs then becomes null.
	memberAttrs = (MemberAttrs) Support.getDefaultValueFor(name);
	if (memberAttrs == null) {
	    System.err.println("ERROR: can't find a <MemberAttrs> named "+
			       name+" in configuration file");
	}
    }

    public void setOpenedIcon(String icon) { 
	if (icon == null || icon.equals(""))
	    icon = NO_ICON;
	openedIcon = icon;
    }
    public void setClosedIcon(String icon) { 
	if (icon == null || icon.equals(""))
	    icon = NO_ICON;
	closedIcon = icon;
    }

    /** Does nothing.
  */
    public void setReader(FileReaderInfo reader) {}

    public void setAllowed(AString[] allow) {
	if (allow == null)
	    return;
	// The array keeps the input length, so a class that fails to load leaves a null slot at its
	// index.
	allowed = new Class[allow.length];
	for (int i = 0; i < allow.length; i++) {
	    try {
		// A class that fails to load leaves a null entry, which the drop check skips.
		allowed[i] = LicenceManager.loadClass(allow[i].val);
	    } catch (Exception e) {
		System.err.println("BaseAggregate: can't load "+allow[i]+
				   " for <allowed>");
	    }
	}
    }

    // --------------------------------------------------
    // DraggableToDesktop
    //

    public boolean acceptingSiblingDrop() {
	return acceptSiblingDrop;
    }

    public boolean canDropOnDesktop(Data data, boolean act, Desktop desktop) {
	return desktopDropAllowed;
    }

    public void dropOnDesktop(Data data, boolean act, Desktop desktop) {
	// The desktop places the data itself; act is not consulted.
	desktop.defaultDrop(data);
    }

    // --------------------------------------------------
    // NodeInfo
    //

    public String getClassName() { return "aos.gui.BaseAggregate"; }

    public String getClassNameForUI() { return "BaseAggregate"; }


    public String getLabel(boolean selected, boolean expanded, boolean leaf) {
	return label;
    }


    public String getValue(boolean selected, boolean expanded, boolean leaf) {
	return "";
    }

    public String getOpened() { return openedIcon; }

    public String getClosed() { return closedIcon; }

    /**
     * Both bits set gives the combined icon, only 4096 the red X, only 2048 the triangle, neither
     * null.
     */
    public String getStatusIcon() { 
	// Test status bits 4096 and 2048 and return icon:
	if (getStatus(4096)) {
	    if (getStatus(2048)) {
		return "aos/ext/icons/SmallRedXOnYellowTriangle.gif";
	    }
	    return "aos/ext/icons/SmallRedX.gif";
	} else {
	    if (getStatus(2048)) {
		return "aos/ext/icons/SmallYellowTriangle.gif";
	    }
	}
	return null;
    }

    public Font getFont(boolean selected, boolean expanded, boolean leaf) {
	return font;
    }

    public Color getFG(boolean selected, boolean expanded, boolean leaf) {
	return null;
    }
    public Color getBG(boolean selected, boolean expanded, boolean leaf) {
	return null;
    }

    public String getTip(boolean selected, boolean expanded, boolean leaf) {
	return tip;
    }

    // --------------------------------------------------
    // DropTarget
    //

    public boolean 
	isNormalDropAllowed(Data data, boolean act, int position,
			    DefaultNode srcNode, DefaultNode dstNode)
    {
	// The checks run in order: a drop handler answers alone, then act must be true, then a
	// non-negative position (a child slot) needs allowDropInside, then acceptDrop, then the type
	// check. For example, with allowed holding one class that failed to load, the loop skips the
	// null slot and returns false.
	if (dropHandler != null) 
	    return dropHandler.canBeDroppedHere(data, act, position);
	if (!act)
	    return false;
	if (!allowDropInside && position >= 0)
	    return false;
	if (!acceptDrop)
	    return false;
	if (allowed == null) {
	    return data.data instanceof Base;
	} 
	for (int i = 0; i < allowed.length; i++) {
	    if (allowed[i] != null && allowed[i].isInstance(data.data)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * A reorder needs both nodes under one tree parent, a slot position, two distinct nodes, a
     * source owned by this aggregate, and no veto from either node's data.
     */
    public boolean isMoveAllowed(DefaultNode srcNode, TreeNode dstTreeNode, 
			    int position) 
    {
	DefaultNode dstNode = (DefaultNode) dstTreeNode;
	Object src = srcNode.getData();
	Object dst = dstNode.getData();
	boolean srcAllows = true, dstAllows = true;

	if (srcNode.getParent() != dstTreeNode.getParent())
	    return false;
	if (position < 0)
	    return false;
	if (srcNode == dstNode)
	    return false;
	if (srcNode.getParentObject() != this)
	    return false;
	if (src instanceof MoveableNodeVeto)
	    srcAllows = ((MoveableNodeVeto) src).canMove();
	if (dst instanceof MoveableNodeVeto)
	    dstAllows = ((MoveableNodeVeto) dst).canMoveTo(this, dstNode, position);
	return srcAllows && dstAllows;
    }


    public boolean canBeDroppedHere(Data data, boolean act, int position) {
	if (!(data.src instanceof DefaultNode))
	    return false;
	DefaultNode srcNode = (DefaultNode) data.src, dstNode = (DefaultNode) data.dst;
	// The nearest read-only ancestor's data is cast to CanBeReadOnly; if it reports read-only, no
	// drop or move is allowed below it.
	DefaultNode readOnlyParent = dstNode.findReadOnlyParent();
	if (readOnlyParent != null &&
	    readOnlyParent.getData() != null &&
	    ((CanBeReadOnly) readOnlyParent.getData()).isReadOnly())
	    return false;
	// A sibling reorder is tested first; only if it fails is the object treated as a new element.
	if (isMoveAllowed(srcNode, dstNode, position))
	    return true;
	// Drop of user Object on current node:
	return isNormalDropAllowed(data, act, position, srcNode, dstNode);
    }

    // Move support is built in.
    public void handleDrop(Data data, boolean act, int position) {
	DefaultNode srcNode = (DefaultNode) data.src, 
	    dstNode = (DefaultNode) data.dst;
	// The source's current index decides whether the moved element goes after or before its
	// target.
	int posInList = ((DefaultNode) srcNode.getParent()).getIndex(srcNode);
	// Get effective position -- convert from "slot number" to "child index"
	int position2 = position;
	if (position >= 0) {
	    dstNode = (DefaultNode) dstNode.getChildAt(position);
	} 
	// A negative position means a drop onto this node itself, which can never be a reorder.
	if (position < 0 || !isMoveAllowed(srcNode, dstNode, position)) {
	    // Not a move:
	    if (dropHandler != null) {
		// Support customization:
		dropHandler.handleDrop(data, act, position2);
	    } else {
		// Standard handling:
		doDrop(data, act, position2);
	    }
	    return;
	}
	// Otherwise move srcNode => dstNode
	Base dst =  (Base) dstNode.getData(),
	    src = (Base) data.data;
	// Removing first keeps the element from appearing twice. Example: children A,B,C, dragging A
	// (index 0) to slot 2 puts it after C, giving B,C,A; dragging C (index 2) to slot 0 puts it
	// before A, giving C,A,B.
	Base removed = rm((Base) data.data);
	if (removed == null) {
	    System.err.println("warning: remove "+data.data+" failed");
	}
	if (position > posInList) {
	    addAfter(dst, src);
	} else {
	    addBefore(dst, src);
	}
	// The child at the slot is fetched again from the original destination after the list changed,
	// so the moved node ends up selected: A at index 2 in the first example, C at index 0 in the
	// second.
	dstNode = (DefaultNode) ((DefaultNode) data.dst).getChildAt(position);
	dstNode.getTree().setSelectionPath(new TreePath(dstNode.getPath()));
    }



    // canBeDroppedHere() + handleDrop() encapsulate the release of a dragged 
    // object. doDrop() handles the details of placing the dragged object
    // in the BaseAggregate. 

    public void doDrop(Data data, boolean act, int position) {
	/*
	 * A dropped object that forbids duplicates replaces an equal element
	 * of this list; otherwise it is inserted after the drop position.
	 */
	int pos;
	// Example: elements X,Y,Z with the dropped object a duplicate of Y (i = 1). A drop on the node
	// (position -1) removes Y and inserts at 1, giving X,new,Z; a drop at slot 2 gives X,Z,new.
	if (data.data instanceof DropTarget.ForbidDuplicates) {
	    DropTarget.ForbidDuplicates candidate = (DropTarget.ForbidDuplicates) data.data;
	    Enumeration elms = elements();
	    int i = 0;
	    Base sub = null;
	    while (elms.hasMoreElements()) {
		Base ob = (Base) elms.nextElement();
		if (candidate.isDuplicate(ob)) {
		    sub = ob;
		    break;
		}
		++i;
	    }
	    if (sub == null) {
		// No duplicate: insert after the drop position.
		pos = position < 0 ? 0 : position+1;
	    } else {
		// Remove the duplicate and insert at the drop position, or in its place for a drop on this node.
		pos = position < 0 ? i : position;
		rm(sub);
	    }
	} else {
	    // A drop on the node puts the object first; a drop at slot p inserts it at p+1, just after
	    // that child.
	    pos = position < 0 ? 0 : position+1;
	}
	addAt((Base) data.data, pos);
	// A move takes the element out of the aggregate it was dragged from.
	if (data.action == DnDConstants.ACTION_MOVE && data.src instanceof DefaultNode) {
	    TreeNode from = ((DefaultNode) data.src).getParent();
	    Object fromData = (from instanceof DefaultNode) ? ((DefaultNode) from).getData() : null;
	    if (fromData instanceof Aggregate && fromData != this)
		((Aggregate) fromData).rm((Base) data.data);
	}
	// Notify the destination node of the new child:
	DefaultNode dstNode = (DefaultNode) data.dst;
	// The new tree child is read at the list index, so the node's children must line up with the
	// list order.
	DefaultNode newNode = (DefaultNode) dstNode.getChildAt(pos);
	dstNode.newNodeAdded(newNode, pos);
    }


    public boolean isDraggable(int type, Object node, Component taskarea, 
			       int x, int y, int button) {
	if (dragHandler != null) {
	    return dragHandler.isDraggable(type, node, taskarea, x, y, button);
	}
	return draggable;
    }

    /**
       Replaces the drop handler; a CanBecomeDropTarget is first bound to this aggregate.
  */
    public void resetDropHandler(DropTarget aux) {
	// Null leaves the current handler; a CanBecomeDropTarget is replaced by whatever its setTarget
	// returns.
	if (aux != null) {
	    if (aux instanceof CanBecomeDropTarget) {
		aux = ((CanBecomeDropTarget) aux).setTarget(this, -1, null);
	    }
	    dropHandler = aux;
	}
    }

    // ---------------------------------------------------
    // Observer/Observable machinery.

    public void notifyRefresh() {
	// setChanged is needed because Observable.notifyObservers does nothing while the changed flag
	// is clear.
	setChanged();
	notifyObservers(ChangeNotification.update());
    }

    public void notifyListChanged() {
	setChanged();
	notifyObservers(ChangeNotification.changed(this));
    }

    /**
     * Kinds 1 and 4 start observing the element and kind 2 stops; other kinds only mark this list
     * modified before the superclass handles them.
     */
    protected void notifyChanged(int kind, int pos, Object ob) {
	// Observe added elements (kinds 1 and 4), stop observing removed ones (kind 2):
	if (ob instanceof Observable) {
	    Observable obable = (Observable) ob;
	    if (kind == 1 || kind == 4) {
		obable.addObserver(this);
	    } else if (kind == 2) {
		obable.deleteObserver(this);
	    }
	}
	if (!MainFrame.inhibitSetModified) setModified(true);
	super.notifyChanged(kind, pos, ob);
    }

    /** Propagates change notifications of observed elements.
  */
    public void update(Observable ob, Object arg) {
	// While the MainFrame flag is set, element notifications are dropped entirely.
	if (MainFrame.inhibitSetModified) return;
	if (arg instanceof ListChanged) {
	    setModified(true);
	    setChanged();
	    notifyObservers(arg);
	} else if (arg instanceof ChangeNotification) {
	    ChangeNotification cn = (ChangeNotification) arg;
	    // A zero mask carries no status change. Example: mask 4096|2 visits only bits 1 and 12,
	    // copies each one that differs, and notifies observers only if one of them propagates up.
	    if (cn.cnMask != 0) {
		ObservableStatus obj = (ObservableStatus) cn.cnObj;
		boolean chcontainsPropUp = false;
		for (int i = 0; i < 16; i++) {
		    int mask = 1<<i;
		    if (ObservableStatus.getStatus(mask, cn.cnMask)) {
			if (getStatus(mask) != obj.getStatus(mask)) {
			    refreshStatus(mask, obj.getStatus(mask));
			}
			setChanged();
			// Notify all observers if this is a bit to propUp.
			if (ObservableStatus.propagateUp(mask)) 
			    chcontainsPropUp = true;
		    }
		}
		if (ob != null && chcontainsPropUp) 
		    notifyObservers(arg);
	    }
	}
    }

    /**
     * If newVal is TRUE, you know for sure that a child has changed.
     * If newVal is FALSE, you don't know for sure that this isn't the last
     * child with this attribute set.
     */
    public void refreshStatus(int type, boolean newVal) {
	// A true value is enough to set the bit; a false value clears it only if no element still has
	// it. Example: if A has bit 2048 and B reports false, the scan finds A and the bit stays set.
	if (newVal) {
	    setStatus(type, true);
	} else {
	    Enumeration elms = elements();
	    while (elms.hasMoreElements()) {
		Object ob = elms.nextElement();
		if (ob instanceof ObservableStatus) {
		    if (((ObservableStatus) ob).getStatus(type)) return;
		}
	    }
	    setStatus(type, false);
	}
    }

    /** Gives <code>child</code> the base name plus the first sequence
  number not already used by an element.
  */
    public void setNameForChild(EditableName child) {
	// Without a base name the child keeps its name. Example: with base "Item" and existing names
	// "Item" and "Item1", the child gets "Item2".
	if (child_basename == null) return;
	Enumeration elms = this.elements();
	Hashtable names = new Hashtable();
	while (elms.hasMoreElements()) {
	    Object ob = elms.nextElement();
	    if (ob instanceof EditableName) {
		String val = ((EditableName) ob).getValue();
		names.put(val, val);
	    }
	}
	int seq = 1;
	String candidate = child_basename;
	while (names.get(candidate) != null)
	    candidate = child_basename+(seq++);
	child.setValueQuietly(candidate);
    }

    public boolean isSortable() {
	return getChildClass() != null || dropHandlerName != null;
    }

    public void sort(Comparator comp) {
	sortList(this, comp);
    }

	
    /**
       "key string" used for sorting.
    */
    public static String getDefaultStringKey(NodeInfo info) {
	// Example: label "Host" with value "alpha" gives "Host alpha", and with the default prefix
	// "MHost alpha"; an empty label gives the value alone.
	String pref;
	String label = info.getLabel(true, true, true);
	if (label == null || label.length() == 0)
	    return info.getValue(true, true, true);
	else {
	    pref = label+" ";
	}
	return (pref+info.getValue(true, true, true));
    }

  /** Used for sorting
   */
    static public final String DEFAULT_SORTING_PREFIX = "M";

    public static String getDefaultSortingKey(NodeInfo info) {
	return getDefaultSortingKey(info, DEFAULT_SORTING_PREFIX);
    }

    public static String getDefaultSortingKey(NodeInfo info, String pref) {
	return (pref+getDefaultStringKey(info));
    }

    /** Sorts a <code>BaseAggregate</code> by collated string keys, using
  * <code>getDefaultSortingKey(NodeInfo)</code>
  * if an element of the aggregate is not a <code>StringKey</code>.
  */
    public static void sortList(BaseAggregate list, Comparator comp) {
	// Each key maps to its element so that the sorted keys can be turned back into elements.
	IdentityHashtable sorted = new IdentityHashtable();
	String keys[] = new String[list.getSize()];
	Enumeration elms = list.elements();
	int i = 0;
	while (elms.hasMoreElements()) {
	    Base ob = (Base) elms.nextElement();
	    if (ob instanceof Sortable.StringKey) {
		keys[i] = ((Sortable.StringKey) ob).getStringKey();
	    } else if (ob instanceof NodeInfo) {
		keys[i] = getDefaultSortingKey((NodeInfo) ob);
	    } else {
		// An element with no usable key stops the sort before the list has been changed.
		System.err.println("ERROR: can't sort "+Support.s(ob));
		return;
	    }
	    sorted.put(keys[i], ob);
	    ++i;
	}
	// The Collator uses the default locale's order; the comp argument is not used.
	Arrays.sort(keys, Collator.getInstance());
	// Each pass appends the element for the next key and drops the head, so after n passes only
	// the sorted copies remain. Example: B,A becomes B,A,A, then A,A, then A,A,B, then A,B.
	for (i = 0; i < keys.length; i++) {
	    list.addLast((Base) sorted.get(keys[i]));
	    list.rmAt(0);
	}
    }

}
