package aos.jack.ed;

import aos.apib.Base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * The "Locate Missing Component" item of a reference's menu: the user picks the component file,
 * and the reference is pointed at the component found in it.
 */
class FileRefClosure3 implements ActionListener {
  FileRef owner;
  FileRef ref;

  FileRefClosure3(FileRef owner, FileRef ref) {
    this.owner = owner;
    this.ref = ref;
  }

  public void actionPerformed(ActionEvent e) {
    ProjectInfo projinfo = (ProjectInfo) ref.getData();
    if (projinfo == null) return;
    JFileChooser chooser = new JFileChooser(projinfo.getSaveDir());
    if (chooser.showOpenDialog(JackEd.dialogFrame()) != JFileChooser.APPROVE_OPTION) return;
    Base found = projinfo.locateFileObject(chooser.getSelectedFile());
    if (found == null) {
      Utils.errorPopup(JackEd.dialogFrame(), "No component found in " + chooser.getSelectedFile());
      return;
    }
    ref.copyFrom(found);
    ref.updateMissingState();
  }
}
