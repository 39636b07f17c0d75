package aos.other;

import app.other.GraphHost;
import app.other.PlanEditor;
import aos.jack.dicts.BAPI_PlanGraph;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * The controller of one graph in the plan's graph editor: its view, its entry in the graph list,
 * zoom, deletion and the descriptive mode.
 */
public abstract class GraphController extends PlanGraphPanel {

    /** What the editor frame shows of this graph. */
    public static class UI {
        /** What the graph list panel shows of the graph: its view. */
        public JComponent listItem;
        /** The view the graph is edited in. */
        public GraphHost editor;
    }

    public UI ui = new UI();

    public GraphController(Component component, PlanEditor context, BAPI_PlanGraph graph) {
        super(component, context, graph);
    }

    /** Shows the graph at the zoom in percent. */
    public abstract void setZoom(int zoom);

    /** The zoom in percent nearest to the one given that the view accepts. */
    public abstract int fitZoom(int zoom);

    /** Removes the selected nodes and links from the graph. */
    public abstract void deleteSelection();

    /** Shows the node texts in the plan controller's descriptive mode. */
    public abstract void updateDescriptive();

    /** Draws the graph anew from the plan's graph. */
    public abstract void refreshView();
}
