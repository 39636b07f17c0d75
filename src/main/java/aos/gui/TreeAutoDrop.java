package aos.gui;

/** Marks node data that opens in its own tree frame when dropped on the desktop. */
public interface TreeAutoDrop {
}
