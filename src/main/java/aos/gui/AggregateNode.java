package aos.gui;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.ListChanged;
import aos.util.ChangeNotification;
import aos.util.IdentityHashtable;
import aos.util.Support;

import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * 
 * AggregateNode: acts as a DefaultMutableTreeNode node, and an Observer.
 * Adds to DefaultNode the values and elements() from the aggregate.
*/



		public class AggregateNode extends DefaultNode implements Observer {
	/**
	 * Tree node that mirrors an Aggregate and observes it. Hidden elements are kept out of the
	 * child list but tracked in hiddenNodes.
	 */
	Aggregate aggregate;
	/**
	 * Maps each hidden element, by identity, to its detached node, or to UNCREATED_NODE if no node
	 * was ever built for it.
	 */
	IdentityHashtable hiddenNodes = new IdentityHashtable();

	public Enumeration elements() {
		return aggregate.elements();
	}

	public AggregateNode(DefaultTree tree,
		Aggregate aggregate, Object userObject, 
		String value, ImageIcon openedIcon, ImageIcon closedIcon) {
		super(tree, aggregate, userObject, value, openedIcon, closedIcon);
	}

	public void setData(Object newdata) {
		super.setData(newdata);
		// If previously set, discard old data and observer
		Aggregate a = (Aggregate)newdata;
		// The observer is moved from the old aggregate to the new one, so the node listens to at
		// most one aggregate.
		if (aggregate != null && aggregate instanceof Observable) {
			((Observable)aggregate).deleteObserver(this);
			aggregate = null;
		}

		aggregate = a;
		if (aggregate == null) {
			// A null value is replaced with an empty aggregate so later calls on aggregate need no
			// null checks.
			aggregate = Support.newAggregate();
		}
		if (aggregate instanceof Observable) {
			((Observable)aggregate).addObserver(this);
		}

	}

	public int getExpectedChildCount() {
		if (aggregate == null) {
			return 0;
		}
		else {
			return aggregate.getSize();
		}
	}

	public void discard() {
		super.discard();
		if (aggregate instanceof Observable) {
			((Observable)aggregate).deleteObserver(this);
		}
	}

	public void newNodeAdded(DefaultNode newChild, int i) {
		super.newNodeAdded(newChild, i);
		newChild.tree.frame.initChild(aggregate,
			newChild.getData(),
			this,
			false);
	}

	public void newNodeLoaded(DefaultNode newChild, int i) {
		super.newNodeLoaded(newChild, i);
		newChild.tree.frame.initChild(aggregate,
		newChild.getData(),
		this,
		true);
	}

	/** update occurs when the aggregate this node is maintaining
		changes; the child nodes are brought in line with it.
	*/
	public void update(Observable oa, Object ob) {
		// A change notification with a zero mask forces a full refresh and skips the list-change
		// handling below.
		if (ob != null && ob instanceof ChangeNotification) {
			ChangeNotification cn = (ChangeNotification) ob;
			expandChildren();

			if (cn.cnMask == 0) {
				refreshChildren();
				return;
			}
		}

		super.update(oa, ob);
		if (ob != null && ob instanceof ListChanged) {
			ListChanged ca = (ListChanged) ob;
			// Notifications from a different aggregate only ensure the children are expanded.
			if (aggregate != null && ca.aggregate != aggregate) {
				expandChildren();
				return;
			}
			int i = ca.index;
			if ( ca.index < 0 ) { // Unknown op. Returning without updating
			} else {
				if( tree == null ) {
					return; // Not in a tree right now...
				}
				// Adjust i to skip the hidden elements before the changed one
				{
					// The index is converted from an aggregate position to a visible-child
					// position. For example, index 3 with one hidden element before it becomes
					// child 2.
					aggregate.elementAt(i);
					Enumeration ee = elements();
					for (int j = 0; j < ca.index && ee.hasMoreElements(); j++) {
						Base o1 = (Base)ee.nextElement();
						if( o1 instanceof CanBeHidden ) {
							CanBeHidden cbh = (CanBeHidden)o1;
							if( !cbh.isVisible() ) {
								--i;
							}
						}
					}

					// not expanded yet: just refresh, and show an added node
					if( !expanded ) {
						// When the children are not yet expanded, refreshChildren() builds them,
						// so only an addition needs to expand the path and initialize the new
						// child.
						refreshChildren();
						if( ca.type == 1 ) { // added
							TreeNode nodePath[] = getPath();
							if( tree != null && nodePath != null ) {
								tree.expandPath(new TreePath(nodePath));
							}
							newNodeAdded((DefaultNode)getChildAt(i), i);
						}
						return;
					}
				}
				DefaultTreeModel treeModel = null;
				if( tree != null ) {
					treeModel = (DefaultTreeModel)tree.getModel();
				}

				if (ca.type == 4) { // replaced
					DefaultNode dn = (DefaultNode)getChildAt(i);
					dn.setData(ca.object);
					tree.getTreeModel().nodeChanged(dn);
				} else if (ca.type == 1) { // added
					DefaultNode newDN = DefaultNode.newNode(tree, ca.object, aggregate);
					insert(newDN, i);
					if ( treeModel != null ) {
						treeModel.nodesWereInserted(this, new int[] {i});
					}
					newNodeAdded(newDN, i);
				} else if (ca.type == 2) { // removed
					DefaultNode dn = (DefaultNode)getChildAt(i);
					// If the child at the computed position does not hold the removed element, the
					// nodes are out of step, so a full refresh resynchronizes them.
					if( dn.getData() != ca.object ) {
						System.err.println("BUG: attempt remove i=" + i + " but " + dn.getData() + " found instead of " + ca.object);
						refreshChildren();
						return;
					}
					remove(i);
					dn.discard();

					if ( treeModel != null ) {
						treeModel.nodesWereRemoved(this, new int[] {i}, new Object[] {dn});
					}
				} else if (ca.type == 3) { // cleared
					// Removal always takes index 0 until none remain, because indices shift after
					// each remove.
					while (getChildCount() > 0 ) {
						DefaultNode dn = (DefaultNode)getChildAt(0);
						remove(0);
						dn.discard();
					}
					if ( treeModel != null ) {
						treeModel.nodeStructureChanged(this);
					}
				}
				// Runs after every operation so visibility changes are reapplied.
				refreshChildren();
			}
		}
	}

	/** Node is a leaf when it has no aggregate or data, or the
	* aggregate is empty */
	public boolean isLeaf() {
		if (aggregate == null || getData() == null) {
			return true;
		} else {
			return( aggregate.getSize() == 0 );
		}
	}

	/**
	 * Even an empty collection may get children later, so
	 * children are always allowed.
	 */
	public boolean getAllowsChildren() {
		return true;
	}

	/**
	 * Expand children normally.  However for children that are hidden,
	 * just add them to the hashtable but do not add them to the
	 * actual child list.
	 */
	public void expandChildren() {
		// Without this guard, a second expansion would add duplicate child nodes.
		if( expanded ) {
			return;
		}

		super.expandChildren();
		expanded = true;
		for( Enumeration e = elements(); e.hasMoreElements(); ) {
			Object next = e.nextElement();
			if( isHidden(next) ) {
				hiddenNodes.put(next, UNCREATED_NODE);
			} else {
				add(DefaultNode.newNode(tree, next, aggregate));
			}
		}
	}

	// maintain invisibility of individual nodes.  Put hidden nodes back,
	// take all hidden nodes out.
	public void refreshChildren() {
		if( !expanded ) {
			expandChildren();
		}

		int i = 0;

		// Collect the inserted and removed indices so the tree model
		// is notified once for each batch.
		int deltaOps[] = new int[aggregate.getSize()];
		Object deltaNodes[] = new Object[aggregate.getSize()];
		int delta = 0;
		for( Enumeration e = elements(); e.hasMoreElements(); ) {
			Object next = e.nextElement();
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)hiddenNodes.get(next);
			if( child == null ) {
				// i counts only visible children, which gives the insertion position of a re-shown
				// element.
				++i;continue;
			}
			if( isHidden(next) ) { continue;}

			deltaOps[delta++] = i;
			if( child == UNCREATED_NODE ) {
				child = DefaultNode.newNode(tree, next, aggregate);
				insert(child, i);
			} else {
				insert(child,i);
			}
			hiddenNodes.remove(next);
			++i;
		}

		// Previously hidden children that became visible are back in;
		// now take out the children that became hidden.
		if( delta > 0 ) {
			int copiedDeltaOps[] = new int[delta];
			System.arraycopy(deltaOps, 0, copiedDeltaOps, 0, delta);
			tree.getTreeModel().nodesWereInserted(this, copiedDeltaOps);
		}

		delta = 0;
		i = 0;
		// walk through child nodes
		for(int j = 0; j < getChildCount(); ) {
			DefaultNode childNode = (DefaultNode)getChildAt(j);
			if( isHidden(childNode.getData()) ) {
				deltaNodes[delta] = childNode.getData();
				deltaOps[delta] = i;
				++delta;
				remove(j);
				hiddenNodes.put(childNode.getData(), childNode);
			} else {
				++j;
			}
			++i;
		}

		if( delta > 0 ) {
			Object copiedDeltaNodes[] = new Object[delta];
			System.arraycopy(deltaNodes, 0, copiedDeltaNodes, 0, delta);
			int copiedDeltaOps[] = new int[delta];
			System.arraycopy(deltaOps, 0, copiedDeltaOps, 0, delta);
			tree.getTreeModel().nodesWereRemoved(this, copiedDeltaOps, copiedDeltaNodes);
		}
	}
	public String getValue(boolean n, boolean e, boolean l) {
		String r = null;
		if (nodeInfo != null)
			r = nodeInfo.getValue(n, e, l);
		// Never returns null. An absent provider or value gives "".
		if (r == null) {
			r = "";
		}
		return r;
	}
}
