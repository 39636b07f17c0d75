/*
 * Paints each tree row: the base Swing renderer sets the label, selection colours and default
 * icon, then a DefaultNode gets its own icons and whatever font, foreground and tip its NodeInfo
 * supplies.
 */
package aos.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a DefaultNode: its text, its opened or closed icon, and the font, colour and tip that its
 * NodeInfo gives.
 */
public class CellRenderer extends DefaultTreeCellRenderer {
  DefaultTree tree;

  public CellRenderer(DefaultTree tree) { this.tree = tree; }

  public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean sel,
                                                boolean expanded, boolean leaf, int row,
                                                boolean hasFocus) {
    super.getTreeCellRendererComponent(jtree, value, sel, expanded, leaf, row, hasFocus);
    if (!(value instanceof DefaultNode)) return this;
    DefaultNode node = (DefaultNode) value;
    // An expanded node shows openIcon; otherwise closedIcon, falling back to openIcon, and with
    // neither the base renderer's icon stays.
    if (expanded && node.openIcon != null) setIcon(node.openIcon);
    else if (node.closedIcon != null) setIcon(node.closedIcon);
    else if (node.openIcon != null) setIcon(node.openIcon);
    NodeInfo info = node.nodeInfo;
    Font font = (info == null) ? null : info.getFont(sel, expanded, leaf);
    // Always set, since one renderer component draws every row and a font left from the previous
    // row would carry over.
    setFont(font != null ? font : jtree.getFont());
    Color fg = (info == null) ? null : info.getFG(sel, expanded, leaf);
    if (fg != null && !sel) setForeground(fg);
    setToolTipText(info == null ? null : info.getTip(sel, expanded, leaf));
    return this;
  }
}
