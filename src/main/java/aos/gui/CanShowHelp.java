package aos.gui;

/** Optional interface for dynamically customized help
  */
public interface CanShowHelp {

    /** Show help for this node.
     */
    public void showHelp(MainFrame target, DefaultNode node);
}
