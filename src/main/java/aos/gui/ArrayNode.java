/*
 * Shows an object array as a tree node that cannot be edited, with one child created for each
 * non-null element the first time the node is expanded.
 */
package aos.gui;

import javax.swing.ImageIcon;

//
// This class wraps an object array in a JTree node.
//

		public class ArrayNode extends DefaultNode {
	Object[]items;

	public ArrayNode(DefaultTree tree, Object items[], Object userObject, 
		String value, ImageIcon openedIcon, ImageIcon closedIcon) {
		super(tree, value, userObject, value, openedIcon,closedIcon);
		setUserObject(items);
		this.items = items;
		// Replacing a null array with an empty one lets isLeaf and expandChildren read
		// items.length with no null check.
		if (this.items == null) { this.items = new Object[0]; }
	}

	/* Array nodes are not editable */
	public int isEditable() {
		return (-1);
	}

	public boolean isLeaf() {
		return (items.length == 0);
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public String getValue() {
		return "";
	}

	public void expandChildren() {
		// The expanded flag stops repeated calls from adding the children a second time.
		if( expanded ) {
			return;
		}
		expanded = true;
		for (int i=0; i<items.length; i++) {
			// Null elements are skipped, so a node can have fewer children than items.length.
			if (items[i] != null) {
				add(DefaultNode.newNode(tree, items[i], getData()));
			}
		}
	}

}
