package aos.gui;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import aos.swing.dnd.SimpleDnD;

public class DefaultTree extends JTree implements TreeWillExpandListener, PopupMenuListener
{
	protected MainFrame frame;
	protected TreeNode treeNode;
	protected DefaultTreeModel treeModel;
	protected Object info;
	TreeLabeller labeller=null;
	public MainFrame getFrame() { return frame; }
	public TreeNode getTreeNode() { return treeNode; }
	public DefaultTreeModel getTreeModel() { return treeModel; }
	public DefaultTree(MainFrame frame,DefaultTreeModel treeModel,TreeNode treeNode)
	{
		super(treeModel);
		CellRenderer cellRenderer=new CellRenderer(this);
		this.frame=frame;
		this.treeModel=treeModel;
		this.treeNode=treeNode;
		addTreeWillExpandListener(this);
		setEditable(true);
		setCellRenderer(cellRenderer);
		setCellEditor(new CellEditor(this,cellRenderer));
		SimpleDnD.allowDnD(this,null);
		// The platform property defaults to true, so angled connecting lines are used unless it is
		// set to false.
		if (MainFrame.platformResources.getBooleanProperty("tree.style.windows",true)) putClientProperty("JTree.lineStyle","Angled");
	}
	public void setInfo(Object info) { this.info=info; }
	public Object getInfo() { return info; }
	public void discard()
	{
		if (treeNode instanceof DefaultNode) ((DefaultNode)treeNode).discard();
	}
	public void treeWillExpand(TreeExpansionEvent tee) throws ExpandVetoException
	{
		Object lpc=tee.getPath().getLastPathComponent();
		if (!(lpc instanceof DefaultNode)) return;
		DefaultNode defaultNode=(DefaultNode)lpc;
		// A node that is itself a listener takes precedence; otherwise the node's data gets the
		// event, and any other node expands without a veto.
		if (defaultNode instanceof TreeWillExpandListener)
		{
			defaultNode.treeWillExpand(tee);
			return;
		}
		else if (!(defaultNode.getData() instanceof TreeWillExpandListener)) return;
		((TreeWillExpandListener)defaultNode.getData()).treeWillExpand(tee);
		return;
	}
	public void treeWillCollapse(TreeExpansionEvent tee) throws ExpandVetoException
	{
		Object lpc=tee.getPath().getLastPathComponent();
		if (!(lpc instanceof DefaultNode)) return;
		DefaultNode defaultNode=(DefaultNode)lpc;
		if (defaultNode instanceof TreeWillExpandListener)
		{
			defaultNode.treeWillCollapse(tee);
			return;
		}
		else if (!(defaultNode.getData() instanceof TreeWillExpandListener)) return;
		((TreeWillExpandListener)defaultNode.getData()).treeWillCollapse(tee);
		return;
	}

	protected MouseEvent pressedEvent=null;
	protected int pressedRow=-1;
	protected int lastLeftMouseDownCount=0;

	public void processMouseMotionEvent(MouseEvent mouseEvent)
	{
		super.processMouseMotionEvent(mouseEvent);
	}
	public void processMouseEvent(MouseEvent mouseEvent)
	{
		handleMouseEvent(mouseEvent);
	}
	private void handleMouseEvent(MouseEvent mouseEvent)
	{
		// Restore the selection model swapped out by disableSelectionModel on the last press
		if (selectionModel==AntiSocialSelectionModel.sharedInstance)
		{
			selectionModel=AntiSocialSelectionModel.originalModel;
		}
		if (mouseEvent.isPopupTrigger())
		{
			// The cast relies on the constructor having installed a CellEditor. If pending edits
			// cannot be finished, no menu is shown and the click counters keep their values.
			if (!((CellEditor)getCellEditor()).finishEdits())
			{
				return;
			}
			if (mouseEvent.getSource() instanceof JComponent) ((JComponent)mouseEvent.getSource()).requestFocus();
			int ex=mouseEvent.getX(),ey=mouseEvent.getY();
			int row=getRowForLocation(ex,ey);
			if (row>=0)
			{
				TreePath path=getPathForRow(row);
				// Every visible row is assumed to hold a DefaultNode; any other node type would
				// throw a ClassCastException here.
				DefaultNode node=(DefaultNode)path.getLastPathComponent();
				JPopupMenu menu = node.getMenu(frame);
				if ((menu!=null)&&(menu.getComponentCount()!=0)) showMenu(menu,(JComponent)mouseEvent.getSource(),ex,ey);
			}
			pressedRow=-1;
			lastLeftMouseDownCount=0;
			return;
		}
		// Only the MOUSE_CLICKED event of a double-click opens the node. Its press and release
		// carry a click count of 2, so they also skip the single-click counting below.
		if (mouseEvent.getID()==MouseEvent.MOUSE_CLICKED&&mouseEvent.getClickCount()==2)
		{
			int row=getRowForLocation(mouseEvent.getX(),mouseEvent.getY());
			lastLeftMouseDownCount=0;
			if (row>=0)
			{
				DefaultNode node=(DefaultNode)getPathForRow(row).getLastPathComponent();
				CanHandleOpen canHandleOpen=node.openHandler;
				if (canHandleOpen!=null)
				{
					canHandleOpen.handleOpen(frame,node);
					pressedRow=-1;
				}
			}
			return;
		}
		if (mouseEvent.getID()==MouseEvent.MOUSE_RELEASED) SimpleDnD.setVetoDnD(System.currentTimeMillis());
		if (SwingUtilities.isLeftMouseButton(mouseEvent)&&(mouseEvent.getClickCount()==1))
		{
			int row=getRowForLocation(mouseEvent.getX(),mouseEvent.getY());
			// Clicking a different row restarts the count of repeated clicks.
			if (pressedRow>=0&&row!=pressedRow) lastLeftMouseDownCount=0;
			if (row>=0&&isRowSelected(row))
			{
				if (mouseEvent.getID()==MouseEvent.MOUSE_RELEASED)
				{
					requestFocus();
					// Example: three separate single clicks, each press and release on the same
					// selected row, raise the count to 1, 2 and 3, and the third release starts
					// the thread.
					if (row==pressedRow)
					{
						if (pressedEvent!=null)
						{
							// The stored press is replayed now that the real selection model is
							// back. Editing is switched off around the replay so the superclass
							// cannot start an edit from it.
							setEditable(false);
							super.processMouseEvent(pressedEvent);
							setEditable(true);
							pressedEvent=null;
						}
						lastLeftMouseDownCount++;
						if (lastLeftMouseDownCount==3)
						{
							TreePath path=getPathForRow(row);
							DefaultNode node=(DefaultNode)path.getLastPathComponent();
							// If read-only data is found above the node and reports read-only, the
							// count is reset and the thread is not started.
							CanBeReadOnly cbro=(CanBeReadOnly)node.findReadOnlyParentData();
							if (cbro!=null&&cbro.isReadOnly())
							{
								lastLeftMouseDownCount=0;
							}
							else
							{
								Thread thread=new DefaultTreeClosure(this,node,path);
								thread.start();
							}
						}
					}
				}
				else if (mouseEvent.getID()==MouseEvent.MOUSE_PRESSED)
				{
					pressedEvent=mouseEvent;
					pressedRow=row;
					disableSelectionModel();
					setEditable(false);
					super.processMouseEvent(mouseEvent);
					setEditable(true);
					pressedRow=row;
					return;
				}
			}
			pressedRow=row;
		}
		// Any event that does not store a new press drops the old one, so a later release cannot
		// replay it.
		pressedEvent=null;
		super.processMouseEvent(mouseEvent);
	}
	public void showMenu(JPopupMenu menu,JComponent component,int x,int y)
	{
		// The listener keeps popupMenuActive in step with the menu's visibility.
		menu.addPopupMenuListener(this);
		menu.show(component,x,y);
	}
	protected boolean popupMenuActive=false;
	public boolean isPopupMenuActive() { return popupMenuActive; }
	public void popupMenuCanceled(PopupMenuEvent pmlPme) { popupMenuActive=false; }
	public void popupMenuWillBecomeInvisible(PopupMenuEvent pmlPme) { popupMenuActive=false; }
	public void popupMenuWillBecomeVisible(PopupMenuEvent pmlPme) { popupMenuActive=true; }
	public void disableSelectionModel()
	{
		// The model is held in static state on AntiSocialSelectionModel, so only one swapped-out
		// model is remembered at a time. The field is assigned directly rather than through
		// setSelectionModel.
		AntiSocialSelectionModel.setModel(selectionModel);
		selectionModel=AntiSocialSelectionModel.sharedInstance;
	}
	public static DefaultTree newTree(MainFrame frame,Object o,DefaultNode templateNode)
	{
		RootNode rootNode=new RootNode(null,new Object[]{o});
		DefaultTreeModel treeModel=new DefaultTreeModel(rootNode);
		DefaultTree defaultTree=new DefaultTree(frame,treeModel,rootNode);
		TreeLabeller labeller=new TreeLabeller(templateNode);
		// Assumes the root's first child is already shown at row 1, because the root still
		// occupies row 0 here.
		DefaultNode fileTreeNode=(DefaultNode)defaultTree.getPathForRow(1).getLastPathComponent();
		rootNode.templateNode=templateNode;
		fileTreeNode.setDefaultLabel(templateNode.getLabel(true,true,true));
		defaultTree.labeller=labeller;
		defaultTree.setRootVisible(false);
		// Root handles are shown only when the wrapped object implements DiscardChildrenOnClose.
		if (o instanceof DiscardChildrenOnClose) defaultTree.setShowsRootHandles(true);
		else defaultTree.setShowsRootHandles(false);
		defaultTree.expandRow(0);
		rootNode.setTree(defaultTree);
		rootNode.setInfo(templateNode.getInfo());
		return defaultTree;
	}
}
