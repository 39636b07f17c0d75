package aos.other;

import aos.gw.GEntity;
import aos.jack.ed.plan.PlanNode;
import app.other.PlanController;
import app.other.PlanEditorBase;

import java.util.Enumeration;

import javax.swing.JInternalFrame;

/**
 * The plan level of the graph editor: the one editor frame of a plan, its panel, the graph
 * controller shown in it, the edit mode and the descriptive mode.
 */
public abstract class BasePlanGraphController extends PlanController {

    /** The editor frame, null while the editor is closed. */
    public JInternalFrame graphFrame;

    /** The controller of the graph shown. */
    public GraphController currentController;

    /** The editor panel in the frame. */
    public PlanEditorBase editorPanel;

    /** Whether the panel offers the mode, palette and delete buttons. */
    public boolean withModeControls = true;

    /** The edit mode: 0 selects and moves, 1 draws links. */
    public int modeIndex = 0;

    /** Whether nodes show their documentation in place of their arguments. */
    public boolean descriptiveMode = false;

    public BasePlanGraphController() {
        resources = PlanNode.resources;
    }

    public int getPosition() {
        return modeIndex;
    }

    public void setPosition(int position) {
        modeIndex = position;
    }

    /** Nodes show their documentation in descriptive mode. */
    public boolean isEnabled() {
        return descriptiveMode;
    }

    /** Called when an entity of a graph was selected or changed. */
    public abstract void entitySelected(GEntity e);

    public void refresh(GEntity entity) {
        entitySelected(entity);
    }

    /** The subtypes of the selected node, offered by its edit dialog. */
    public String[][] getChoices() {
        if (currentController == null)
            return null;
        for (Enumeration en = currentController.getView().workSpace.getSelection(); en.hasMoreElements(); ) {
            Object o = ((GEntity) en.nextElement()).getUserData(null);
            if (o instanceof PlanNode)
                return new String[][] { ((PlanNode) o).getSubtypes() };
        }
        return null;
    }
}
