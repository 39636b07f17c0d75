package aos.gui;

/** Optional interface for handling non-standard actions on a
    particular file type:
 */
public interface CanHandleOpen {

    /** @return <code>TRUE</code> if the open of <code>node</code>
      was handled (no further processing needed).
     */
    public boolean handleOpen(MainFrame target, DefaultNode node);
	
}
