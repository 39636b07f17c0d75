package aos.gui;

/** Data whose subtree may be locked against editing in the tree. */
public interface CanBeReadOnly {
  boolean isReadOnly();
}
