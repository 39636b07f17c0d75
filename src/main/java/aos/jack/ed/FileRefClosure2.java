package aos.jack.ed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Reset" item of a reference's menu: empties the reference.
 */
class FileRefClosure2 implements ActionListener {
  FileRef owner;
  FileRef ref;

  FileRefClosure2(FileRef owner, FileRef ref) {
    this.owner = owner;
    this.ref = ref;
  }

  public void actionPerformed(ActionEvent e) {
    ref.clearReference();
  }
}
