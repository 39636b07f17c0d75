/*
 * Builds a window title from a node's position in a tree. The constructor collects the data
 * objects along the node's path, prefixed by those of the tree's own labeller, and getLabel turns
 * the last one into the main label and the ancestors that have frame labels into a slash-separated
 * trail. Observable data objects are watched and their changes are relayed to this labeller's
 * observers, so discard should be called once the label is no longer needed.
 */
package aos.gui;

import java.util.Observable;
import java.util.Observer;

import javax.swing.tree.TreeNode;


/**
 * This gives a title for an internal frame based on its position in a
 * tree.
 */
public class TreeLabeller extends HasObservableLabel implements Observer {
	Object[] objects;  // attached objects that can give labels
	String[] labels;   // corresponding fall back labels
	Object data = null;

	public TreeLabeller(DefaultNode n) {
		if (n != null)
			data = n.getData();
		TreeNode[] nodes = n.getPath();
		int l = nodes.length, i = 0;
		// The parent labeller's first entry is skipped, so a parent with 3 objects and a path of 4
		// nodes give 4 + 2 = 6 slots.
		if (n.tree.labeller != null)
			l += (n.tree.labeller.objects.length - 1);
		objects = new Object[l];
		labels = new String[l];
		if (n.tree.labeller != null)
			for (int j = 1; j < n.tree.labeller.objects.length; j++) {
				objects[i] = n.tree.labeller.objects[j];
				labels[i] = n.tree.labeller.labels[j];
				i++;
			}
		for (int j = 0; j < nodes.length; j++) {
			DefaultNode nd = (DefaultNode) nodes[j];
			objects[i] = nd.getData();
			labels[i] = nd + "";
			i++;
		}
		for (i = 0; i < objects.length; i++)
			if (objects[i] instanceof Observable)
				((Observable)objects[i]).addObserver(this);
	}
	// should this include tree/stack info too if the lowest is not a
	// HasFrameLabel?
	public String getLabel(String subtitle) {
		if (data != null && data instanceof TitleLabeller)
			return ((TitleLabeller) data).getTitle(subtitle);
		StringBuffer sb = new StringBuffer();
		String lo = null;
		int lv = objects.length - 1;
		if (objects[lv] instanceof HasFrameLabel)
			lo = ((HasFrameLabel) objects[lv]).getFrameLabel();
		if (lo == null) lo = labels[lv];
		if (lo == null) lo = objects[lv] + "";
		sb.append(lo + ": ");
		boolean first = false;
		// Only the last entry uses the fallback labels; ancestors without a frame label are left
		// out, and a null frame label falls back to toString, giving for example "leaf:
		// root/branch".
		for (int i = 0; i < objects.length-1; i++) {
			lo = null;
			if (objects[i] instanceof HasFrameLabel) {
				lo = ((HasFrameLabel) objects[i]).getFrameLabel();
				if (lo == null)
					lo = objects[i] + "";
			}
			if (lo != null) {
				if (!first) first = true;
				else sb.append("/");
				sb.append(lo);			
			}
		}
		return sb.toString();
	}
	public void update(Observable o, Object args) {
		setChanged();
		notifyObservers(args);
	}
	public void discard() {
		deleteObservers();
		for (int i = 0; i < objects.length; i++)
			if (objects[i] instanceof Observable)
				((Observable)objects[i]).deleteObserver(this);
	}
}
