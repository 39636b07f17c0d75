/*
 * Connects the plan graph editor's view to its graph model. The constructor stores the view's
 * graph component and the view in the shared ui object, then subscribes this object to the
 * workspace's MOVED events. After that, moved() copies a dragged node's new position into its
 * PlanNode. Delete, zoom and refresh requests act on the same view through inherited helpers.
 */
package aos.other;

import aos.gw.BBox;
import aos.gw.GEntity;
import aos.gw.MovedListener;
import aos.jack.ed.plan.PlanNode;
import aos.jack.dicts.BAPI_PlanGraph;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;


/**
 * The graph controller of the plan graph editor.
 */
public class GraphControllerImpl extends GraphController implements MovedListener {

    public GraphControllerImpl(Component frame, BasePlanGraphController controller, BAPI_PlanGraph graph) {
        super(frame, controller, graph);
        ui.listItem = getView().graphComponent;
        ui.editor = getView();
        getView().workSpace.addEvent("MOVED", this, 0);
    }

    /** A node moved with the mouse keeps its new place in the graph. */
    public void moved(GEntity entity, BBox origBounds) {
        Object node = entity.getUserData(null);
        // The editor is marked modified only when syncPosition reports a change, and only for
        // entities whose user data is a PlanNode.
        if (node instanceof PlanNode && ((PlanNode) node).syncPosition(entity))
            ((PlanGraphEditorController) context).markModified(this);
    }

    public void setZoom(int zoom) {
        applyZoom(fitZoom(zoom));
    }

    public int fitZoom(int zoom) {
        return clampZoom(zoom);
    }

    public void deleteSelection() {
        // The selection is copied first because it is cleared before any entity is removed. An
        // entity whose workspace is already null is skipped.
        Vector selected = new Vector();
        for (Enumeration en = getView().workSpace.getSelection(); en.hasMoreElements(); )
            selected.addElement(en.nextElement());
        getView().workSpace.clearSelection();
        for (int i = 0; i < selected.size(); i++) {
            GEntity e = (GEntity) selected.elementAt(i);
            if (e.workspace != null)
                removeEntity(e);
        }
        getView().workSpace.repaintCanvas();
    }

    public void updateDescriptive() {
        refreshGraphics();
        getView().canvas.refresh();
    }

    public void refreshView() {
        repopulate();
        getView().workSpace.repaintCanvas();
    }
}
