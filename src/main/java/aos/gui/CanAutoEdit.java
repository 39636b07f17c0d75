package aos.gui;

/** Optional interface for content-sensitive node auto-editing.
 */
public interface CanAutoEdit {

    /** Edit the chosen object at the given node.
     */
    public void autoEdit(Object chosen, DefaultNode addPoint);
}
