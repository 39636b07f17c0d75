package app.other;

import aos.gw.WorkSpaceCanvas;
import aos.other.DndPanel;

import javax.swing.JComponent;

/**
 * The view of one plan graph: a blank plan workspace on a panel that accepts palette drops, its
 * drawing canvas, and the component that the editor panel shows.
 */
public class GraphHost extends DndPanel {

    /** The canvas the workspace draws on. */
    public WorkSpaceCanvas canvas;

    /** The component that shows the graph (this panel). */
    public JComponent graphComponent;

    public GraphHost(PlanGraphController controller) {
        super(controller);
        canvas = (WorkSpaceCanvas) workSpace.getCanvas();
        graphComponent = this;
    }

    /** The component that has the focus while the graph is being edited. */
    public JComponent getEditorComponent() {
        return canvas;
    }

    /** Lets go of the graph when another graph is shown: its selection is cleared. */
    public void release() {
        workSpace.clearSelection();
        canvas.refresh();
    }
}
