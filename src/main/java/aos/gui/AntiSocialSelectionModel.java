package aos.gui;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Selection model that DefaultTree installs while it replays a press on a selected row: it
 * reports the real model's selection and absorbs every change, so a multi-row selection survives
 * the press that starts a drag.
 */
public class AntiSocialSelectionModel extends DefaultTreeSelectionModel {
  public static TreeSelectionModel originalModel = null;
  public static final AntiSocialSelectionModel sharedInstance = new AntiSocialSelectionModel();

  public static void setModel(TreeSelectionModel model) { originalModel = model; }

  public void setSelectionPath(TreePath path) {}
  public void setSelectionPaths(TreePath[] paths) {}
  public void addSelectionPath(TreePath path) {}
  public void addSelectionPaths(TreePath[] paths) {}
  public void removeSelectionPath(TreePath path) {}
  public void removeSelectionPaths(TreePath[] paths) {}
  public void clearSelection() {}

  public TreePath getSelectionPath() { return originalModel.getSelectionPath(); }
  public TreePath[] getSelectionPaths() { return originalModel.getSelectionPaths(); }
  public int getSelectionCount() { return originalModel.getSelectionCount(); }
  public boolean isPathSelected(TreePath path) { return originalModel.isPathSelected(path); }
  public boolean isSelectionEmpty() { return originalModel.isSelectionEmpty(); }
  public int[] getSelectionRows() { return originalModel.getSelectionRows(); }
  public boolean isRowSelected(int row) { return originalModel.isRowSelected(row); }
  public TreePath getLeadSelectionPath() { return originalModel.getLeadSelectionPath(); }
  public int getLeadSelectionRow() { return originalModel.getLeadSelectionRow(); }
}
